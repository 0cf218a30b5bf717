package com.qq.e.comm.util;

import android.util.Log;

/**
 * Stand-in for the SDK shell's logger, writing to android.util.Log.
 */
public class GDTLogger {

    private static final String TAG = "gdt_ad_mob";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
