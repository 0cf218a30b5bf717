package com.qq.e.comm.plugin.splash.interaction;

/**
 * A touch on the splash as the splash reports it: a non-zero type, or else the area that was hit.
 */
public class SplashEvent {

    public int type;
    /**
     * Every click stat sends area together with type, whether or not type is zero.
     */
    public int area;
    public boolean skipAreaCheck;
    public String detail;
    public String position;
}
