package com.qq.e.comm.plugin.splash.interaction;

/**
 * What the splash does when a click ends, zooms or pauses it. The splash hands it in.
 */
public interface SplashCallback {

    void zoomOut();

    /**
     * The code comes from the caller; this interface gives it no meaning of its own.
     */
    void finish(int code);

    void pauseCountdown();

    void resumeCountdown();

    void onJump(String url);
}
