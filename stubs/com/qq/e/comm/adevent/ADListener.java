package com.qq.e.comm.adevent;

/**
 * Stand-in for the SDK shell's ad listener, which the host app implements.
 */
public interface ADListener {

    void onADEvent(ADEvent event);
}
