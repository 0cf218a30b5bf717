/*
 * Every action first reads the weak contextRef and quietly does nothing once the context is gone.
 * URL and browser actions go through view, which builds an ACTION_VIEW intent, and then start,
 * which adds FLAG_ACTIVITY_NEW_TASK for a non-Activity context and turns ActivityNotFoundException
 * into false. Both download-confirm forms end in showConfirmDialog, which shows nothing unless
 * unwrapping the context finds an Activity.
 */
package com.qq.e.comm.plugin.action.handler;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.plugin.dialog.ConfirmDialog;
import com.qq.e.comm.plugin.model.AppInfo;
import com.qq.e.comm.plugin.model.BaseAdInfo;
import com.qq.e.comm.plugin.util.ActivityUtil;
import com.qq.e.comm.plugin.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Carries out click actions with Android itself: ACTION_VIEW for the browser and URLs, the app's
 * launch intent, DownloadManager for downloads, and a ConfirmDialog on the context's Activity for
 * confirms.
 */
public class DefaultActionHandler implements ActionHandler {

    private static final String TAG = "ActionHandler";
    private static final String DOWNLOAD_CONFIRM = "确认下载";

    /**
     * Weak, so holding this handler does not keep an Activity alive. It is protected so that
     * subclasses can reach the context.
     */
    protected final WeakReference<Context> contextRef;

    public DefaultActionHandler(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Without an Activity behind the context no dialog is shown and the callback is not called.
     */
    @Override
    public void showConfirmDialog(String message, ConfirmCallback callback) {
        // A collected context gives null here, and findActivity returns null for null, so no
        // dialog appears.
        Activity activity = ActivityUtil.findActivity(contextRef.get());
        if (activity != null) {
            new ConfirmDialog(activity, message, callback).show();
        }
    }

    @Override
    public void onLandingPageOpened() {
        Logger.log(TAG, "landing page opened");
    }

    @Override
    public void showDownloadConfirm(int code, ConfirmCallback callback) {
        Logger.log(TAG, "download confirm, code %d", code);
        // The code is only logged; the prompt text is the same for every code.
        showConfirmDialog(DOWNLOAD_CONFIRM + "？", callback);
    }

    /**
     * The host's listener has no member to call here, so the plug-in's own dialog asks; without
     * confirmRequired the download is confirmed at once.
     */
    @Override
    public void showDownloadConfirm(String appName, DownloadConfirmListener listener, ConfirmCallback callback,
            boolean confirmRequired) {
        // onConfirm runs on the caller's thread before this method returns. The listener argument
        // is not used on either path.
        if (!confirmRequired) {
            callback.onConfirm();
            return;
        }
        // A null name gives the base text plus "？"; a name X gives the base text, one space, X,
        // then "？".
        showConfirmDialog(DOWNLOAD_CONFIRM + (appName == null ? "" : " " + appName) + "？", callback);
    }

    @Override
    public void openApp(AppInfo appInfo) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Null when the package has no launch intent; then nothing starts and no result is
        // reported.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
        if (intent != null) {
            start(context, intent);
        }
    }

    @Override
    public void onJumpResult(boolean success) {
        Logger.log(TAG, "jump %s", success ? "done" : "failed");
    }

    @Override
    public BrowserType openBrowser(String url, BaseAdInfo adInfo) {
        // BrowserType.Sys only when the system accepted the intent. A null url, a collected
        // context or no matching activity all give null.
        return view(url) ? BrowserType.Sys : null;
    }

    @Override
    public void startDownload(BaseAdInfo adInfo) {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // Expects the ad to carry appInfo with a download URL; the dispatcher calls this only on
        // confirm in its appInfo branch. The file goes to DownloadManager with the app name as
        // title, and the returned download id is not kept.
        AppInfo app = adInfo.appInfo;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(app.downloadUrl));
        request.setTitle(app.name);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    @Override
    public void openUrl(String url) {
        // Unlike openBrowser, reports the outcome through onJumpResult, which here only logs it.
        onJumpResult(view(url));
    }

    private boolean view(String url) {
        Context context = contextRef.get();
        return context != null && url != null && start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starting from an application or service context requires FLAG_ACTIVITY_NEW_TASK or
     * startActivity throws; an Activity context opens the new screen in its own task. Only
     * ActivityNotFoundException is caught, so other exceptions from startActivity propagate.
     */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error("no activity for " + intent, e);
            return false;
        }
    }
}
