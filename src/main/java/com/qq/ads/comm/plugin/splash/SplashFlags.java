package com.qq.ads.comm.plugin.splash;

/**
 * Click state shared by the splash: the splash sets clickBlocked while clicks must not act, and a
 * new bind clears it.
 */
class SplashFlags {

    /**
     * Volatile so a block set on one thread is seen by a click handled on another.
     */
    static volatile boolean clickBlocked;

    static boolean isClickBlocked() {
        return clickBlocked;
    }

    static void resetClickState() {
        clickBlocked = false;
    }
}
