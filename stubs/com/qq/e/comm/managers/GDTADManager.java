package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the SDK shell's manager. The host app starts it with its Context; the settings that
 * the ad server would send are not rebuilt, so getSM() holds none.
 */
public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private final SM sm = new SM();
    private volatile Context appContext;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public SM getSM() {
        return sm;
    }
}
