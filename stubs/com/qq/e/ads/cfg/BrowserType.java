package com.qq.e.ads.cfg;

/**
 * Stand-in for the SDK shell's browser type: how a landing page was opened.
 */
public enum BrowserType {
    Sys
}
