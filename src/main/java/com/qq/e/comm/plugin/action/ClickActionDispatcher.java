package com.qq.e.comm.plugin.action;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.action.handler.ActionHandler;
import com.qq.e.comm.plugin.action.handler.ConfirmCallback;
import com.qq.e.comm.plugin.model.AppInfo;
import com.qq.e.comm.plugin.model.PreloadAdInfo;
import com.qq.e.comm.plugin.util.Logger;

/**
 * Picks a click's action from the ad: an app ad opens its app when installed, else asks to confirm
 * its download and starts it on confirm; a deep link opens as a URL; anything else opens the
 * landing page in the browser. The click server is not rebuilt: a click's stat fields are written
 * to the log instead of being sent.
 */
public class ClickActionDispatcher {

    private static final String TAG = "ClickAction";

    /**
     * adInfo must not be null, because its fields are read after the log line. Exactly one action
     * runs per click.
     */
    public static void dispatch(ClickParams params, final ActionHandler handler) {
        final PreloadAdInfo adInfo = params.adInfo;
        Logger.log(TAG, "click: action %d, local %b, zoom-out %b, splash %b, detail %s, stat %s",
                params.actionType, params.localAd, params.zoomOut, params.splash, params.detail,
                params.statToken);
        // The app check comes first, so an app ad never reaches the deep link or the landing page,
        // even when they are set.
        AppInfo app = adInfo.appInfo;
        if (app != null) {
            if (isInstalled(app.packageName)) {
                handler.openApp(app);
                return;
            }
            // No host listener is passed and confirmRequired is true, so the handler's own dialog
            // asks. Cancel and dismiss do nothing.
            handler.showDownloadConfirm(app.name, null, new ConfirmCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                    handler.startDownload(adInfo);
                }

                @Override
                public void onDismiss() {
                }
            }, true);
            return;
        }
        if (!TextUtils.isEmpty(adInfo.deepLink)) {
            handler.openUrl(adInfo.deepLink);
            return;
        }
        // landingPage may be null; DefaultActionHandler then opens nothing and returns null.
        handler.openBrowser(adInfo.landingPage, adInfo);
    }

    private static boolean isInstalled(String packageName) {
        Context context = GDTADManager.getInstance().getAppContext();
        // Without an app context the app counts as not installed, so a download is offered
        // instead.
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
