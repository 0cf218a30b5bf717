package com.qq.e.comm.plugin.model;

/**
 * The app that an app ad promotes: its package, its name and where to download it.
 */
public class AppInfo {

    /**
     * packageName is used both to check whether the app is installed and to launch it.
     */
    public String packageName;
    public String name;
    public String downloadUrl;
}
