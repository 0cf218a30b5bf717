package com.qq.e.comm.plugin.model;

/**
 * Where a click on an ad leads: its landing page, a deep link, or the app it promotes.
 */
public class BaseAdInfo {

    public String landingPage;
    public String deepLink;
    /**
     * When set, a click goes to the app and both links are ignored.
     */
    public AppInfo appInfo;
}
