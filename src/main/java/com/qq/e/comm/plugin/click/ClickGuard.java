package com.qq.e.comm.plugin.click;

import android.os.SystemClock;

/**
 * Throttles repeated taps on one ad: a click within MIN_INTERVAL_MS of the last allowed one is
 * refused.
 */
public class ClickGuard {

    static final long MIN_INTERVAL_MS = 1000;

    private long lastClickTime;

    public synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no click yet, so the first click always passes. A refused
        // click does not move the window. Example: taps at 1000, 1500 and 2100 ms give allow,
        // refuse, allow.
        if (lastClickTime > 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
