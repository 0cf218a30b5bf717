package com.qq.e.comm.plugin.util;

import android.os.Build;

/**
 * Tells the device's maker from Build's manufacturer.
 */
public class RomUtil {

    /**
     * Case is ignored, so "OPPO" and "Oppo" both match; a null manufacturer gives false.
     */
    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
