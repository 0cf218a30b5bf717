package com.qq.e.comm.plugin.model;

/**
 * An ad loaded ahead of its display, with the report info that its click stats carry.
 */
public class PreloadAdInfo extends BaseAdInfo {

    private final String reportInfo;
    /**
     * Set after construction; SplashUtils.isInteractiveAd reads it.
     */
    public boolean interactive;

    public PreloadAdInfo(String reportInfo) {
        this.reportInfo = reportInfo;
    }

    public String getReportInfo() {
        return reportInfo;
    }
}
