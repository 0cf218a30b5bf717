package com.qq.e.comm.plugin.ad;

/**
 * Ad types, each with the numeric value that keys its templates.
 */
public enum AdType {
    /**
     * Splash templates are keyed by 4, so changing this value changes which templates match.
     */
    SPLASH(4);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
