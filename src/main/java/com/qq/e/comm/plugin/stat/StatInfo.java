package com.qq.e.comm.plugin.stat;

/**
 * What an event is about, as text.
 */
public class StatInfo {

    /**
     * Package-private so StatEvent can read it without a getter.
     */
    String text;

    public void setText(String text) {
        this.text = text;
    }
}
