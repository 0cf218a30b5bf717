/*
 * Interface whose implementations decide how each step is done. The shown dispatcher calls
 * openApp, the app-name form of showDownloadConfirm, startDownload, openUrl and openBrowser. The
 * other members are prompts and result callbacks.
 */
package com.qq.e.comm.plugin.action.handler;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.plugin.model.AppInfo;
import com.qq.e.comm.plugin.model.BaseAdInfo;

/**
 * Carries out the action that ClickActionDispatcher picks for a click, and hears how it went.
 */
public interface ActionHandler {

    void showConfirmDialog(String message, ConfirmCallback callback);

    void onLandingPageOpened();

    void showDownloadConfirm(int code, ConfirmCallback callback);

    void showDownloadConfirm(String appName, DownloadConfirmListener listener, ConfirmCallback callback,
            boolean confirmRequired);

    void openApp(AppInfo appInfo);

    void onJumpResult(boolean success);

    /**
     * Returns which browser took the page; DefaultActionHandler returns null when none could.
     */
    BrowserType openBrowser(String url, BaseAdInfo adInfo);

    void startDownload(BaseAdInfo adInfo);

    void openUrl(String url);
}
