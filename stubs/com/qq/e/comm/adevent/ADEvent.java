package com.qq.e.comm.adevent;

/**
 * Stand-in for the SDK shell's ad event, handed to the app's ADListener.
 */
public class ADEvent {

    private final int type;

    public ADEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
