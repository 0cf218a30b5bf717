package com.qq.e.comm.managers;

/**
 * Stand-in for the SDK shell's server settings: no ad server, so every key answers its default.
 */
public class SM {

    public int getInteger(String key, int defaultValue) {
        return defaultValue;
    }

    public String getString(String key, String defaultValue) {
        return defaultValue;
    }
}
