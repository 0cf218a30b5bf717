/*
 * Routes touches on a splash ad either to the skip path or to the ad's click action, and adapts
 * the shared click-action handling so each outcome ends or pauses the splash. bindAd must run
 * first: it stores the ad info and callback, builds the inner handler on the best context it can
 * find, and resets click state. Until then isInvalid is true, and both shouldIntercept and
 * handleEvent do nothing. handleEvent sends skip-area events to handleSkipClick and other accepted
 * events to reportAction, which fills the click stat record and dispatches to the inner handler.
 * The inner handler's overrides turn landing pages, app opens, downloads and confirm dialogs into
 * finish, jump or countdown calls on the same callback, and release cuts these links.
 */
package com.qq.ads.comm.plugin.splash;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.plugin.action.ClickActionDispatcher;
import com.qq.e.comm.plugin.action.ClickParams;
import com.qq.e.comm.plugin.action.handler.ActionHandler;
import com.qq.e.comm.plugin.action.handler.ConfirmCallback;
import com.qq.e.comm.plugin.action.handler.DefaultActionHandler;
import com.qq.e.comm.plugin.click.ClickGuard;
import com.qq.e.comm.plugin.dialog.ConfirmDialog;
import com.qq.e.comm.plugin.model.AppInfo;
import com.qq.e.comm.plugin.model.BaseAdInfo;
import com.qq.e.comm.plugin.model.PreloadAdInfo;
import com.qq.e.comm.plugin.nativeadunified.UnifiedClickState;
import com.qq.e.comm.plugin.splash.interaction.SplashCallback;
import com.qq.e.comm.plugin.splash.interaction.SplashEvent;
import com.qq.e.comm.plugin.stat.ClickStatManager;
import com.qq.e.comm.plugin.stat.ClickStatRecord;
import com.qq.e.comm.plugin.util.ActivityUtil;
import com.qq.e.comm.util.GDTLogger;

class SplashClickHandler {

    /**
     * Rebuilt by each bindAd around the resolved context. release dismisses its dialog and clears
     * its callback before dropping it.
     */
    private ClickActionHandler actionHandler;
    /**
     * Set by bindAd and cleared by release, together with splashInfo. A null in either makes
     * isInvalid true.
     */
    private SplashCallback callback;
    private SplashAdInfo splashInfo;



    /**
     * Reports the skip, then prefers zooming out over finishing. It zooms out only when the ad has
     * zoom-out enabled and SplashUtils.canZoomOut accepts the ad info and zoom-out config.
     * Otherwise it finishes with 0.
     */
    private void handleSkipClick(SplashAdInfo splashAdInfo, SplashCallback cb) {
        if (splashAdInfo == null || cb == null) {
            return;
        }
        SplashReporter.reportSkipClick(splashAdInfo);
        if (splashAdInfo.isZoomOutEnabled()) {
            // Reads the config from the splashInfo field rather than the parameter. handleEvent
            // passes the same object for both.
            if (SplashUtils.canZoomOut(splashAdInfo.getAdInfo(), splashInfo.getZoomOutConfig())) {
                GDTLogger.d("zoomOut from click");
                cb.zoomOut();
                return;
            }
        }
        cb.finish(0);
    }

    // A non-zero event type wins; otherwise the clicked area decides the action type.
    private int mapEventType(SplashEvent event) {
        int eventType = event.type;
        if (eventType != 0) {
            return eventType;
        }
        // Example: type 0 with skipAreaCheck set gives 11 whatever the area. Type 0 with area 10
        // gives 12, with area 8 gives 11, and with area 3 falls through both tests to -999.
        if (event.skipAreaCheck) {
            return 11;
        }
        int area = event.area;
        if (area != 8) {
            if (area != 10) {
                return -999;
            }
            return 12;
        }
        return 11;
    }


    /**
     * Ignores null events, all-zero events (type 0 and area 0) and calls made before bindAd.
     * Otherwise a skip area runs the skip path, and anything else reaches reportAction only with a
     * non-zero type or one of the listed areas.
     */
    public void handleEvent(SplashEvent splashEvent) {
        if (isInvalid() || splashEvent == null) {
            return;
        }
        if (splashEvent.type == 0 && splashEvent.area == 0) {
            return;
        }
        int area = splashEvent.area;
        // The skip test comes before the type check, so an event with a non-zero type on the skip
        // view still counts as a skip.
        if (isSkipArea(area, splashInfo)) {
            handleSkipClick(splashInfo, callback);
        } else {
            // A non-zero type bypasses the area list, e.g. type 5 with area 7 is still reported,
            // and mapEventType then returns 5.
            if (splashEvent.type == 0) {
                // Only these areas trigger the ad action.
                switch (area) {
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        break;
                    default:
                        return;
                }
            }
            reportAction(splashEvent, splashInfo, actionHandler);
        }
    }

    /**
     * Returns false for null or all-zero events, before bindAd or after release, while SplashFlags
     * blocks clicks, and when the ad's ClickGuard refuses the click. Any event with a non-zero
     * type that passes these checks is consumed.
     */
    public boolean shouldIntercept(SplashEvent splashEvent) {
        if (splashEvent != null && (splashEvent.type != 0 || splashEvent.area != 0)) {
            if (isInvalid() || SplashFlags.isClickBlocked()) {
                return false;
            }
            ClickGuard clickGuard = splashInfo.clickGuard;
            if (clickGuard != null && !clickGuard.isClickAllowed()) {
                return false;
            }
            if (splashEvent.type == 0) {
                int area = splashEvent.area;
                if (splashEvent.skipAreaCheck || isSkipArea(area, splashInfo)) {
                    return true;
                }
                // Interactive ads consume an area click only when their interaction config is off,
                // or for area 12. Example: area 3 with interaction enabled returns false.
                if (SplashUtils.isInteractiveAd(splashInfo.getAdInfo())) {
                    if (!SplashUtils.isEnabled(splashInfo.getInteractionConfig()) || area == 12) {
                        return true;
                    }
                    return false;
                } else if (SplashUtils.isEnabled(splashInfo.getZoomOutConfig())) {
                    SplashReporter.reportAreaClick(splashInfo.getPlacementId(), area);
                    if (area == 10 || area == 11) {
                        return true;
                    }
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }
        return false;
    }

    public void bindAd(SplashAdInfo splashAdInfo, SplashCallback cb) {
        this.splashInfo = splashAdInfo;
        this.callback = cb;
        Context context = null;
        // splashAdInfo must not be null, because its container is read before any check.
        ViewGroup viewGroup = splashAdInfo.container;
        if (viewGroup != null) {
            context = ActivityUtil.findActivity(viewGroup.getContext());
        }
        // Falls back from the Activity behind the container to the Activity behind the ad's
        // context, then to that context itself.
        if (context == null) {
            context = ActivityUtil.findActivity(splashAdInfo.context);
        }
        if (context == null) {
            context = splashAdInfo.context;
        }
        this.actionHandler = new ClickActionHandler(context);
        this.actionHandler.callback = cb;
        // Clears static click state shared across ads before this ad starts taking clicks.
        UnifiedClickState.reset();
        SplashFlags.resetClickState();
    }

    /**
     * Area 2 always counts as a skip. Otherwise an area matches only when it equals the id of the
     * ad's skip view, e.g. area 7 is a skip only if skipView.getId() is 7.
     */
    private boolean isSkipArea(int area, SplashAdInfo splashAdInfo) {
        View view;
        if (area == 2) {
            return true;
        }
        return splashAdInfo != null && (view = splashAdInfo.skipView) != null && view.getId() == area;
    }



    /**
     * Steps run in a fixed order: start report, stat record update, dispatch to the handler, an
     * ADEvent of type 4 to the listener, then the click report.
     */
    private void reportAction(SplashEvent splashEvent, SplashAdInfo splashAdInfo, ActionHandler handler) {
        if (splashEvent == null || splashAdInfo == null || handler == null) {
            return;
        }
        SplashReporter.reportActionStart(splashInfo);
        boolean localAd = SplashUtils.isLocalAd(splashAdInfo.adData);
        int actionType = mapEventType(splashEvent);
        PreloadAdInfo adInfo = splashAdInfo.getAdInfo();
        ClickStatManager statManager = ClickStatManager.getInstance();
        ClickStatRecord.Entry record = statManager.getRecord(splashAdInfo.statKey);
        boolean zoomOut = splashAdInfo.isZoomOutEnabled();
        // When no record exists for statKey, the record update is skipped, but dispatch and
        // reporting still happen.
        if (record != null) {
            record.setActionType(actionType);
            record.setScene(41);
            // The cache state is 1 when the ad was cached and 2 otherwise.
            record.setCacheState(splashAdInfo.cached.get() ? 1 : 2);
            record.setZoomOut(zoomOut);
            record.setDetail(splashEvent.detail);
            record.setPosition(splashEvent.position);
            record.setReportInfo(adInfo.getReportInfo());
        }
        String token = statManager.getStatToken(splashAdInfo.statKey);
        ClickActionDispatcher.dispatch(new ClickParams.Builder(adInfo)
                .setStatToken(token)
                .setActionType(actionType)
                .setLocalAd(localAd)
                .setZoomOut(zoomOut || splashAdInfo.isZoomOutMode())
                .setSplash(true)
                .setDetail(splashEvent.detail)
                .build(), handler);
        ADListener adListener = splashAdInfo.adListener;
        if (adListener != null) {
            adListener.onADEvent(new ADEvent(4));
        }
        SplashReporter.reportClick(splashAdInfo, splashEvent);
    }




    public boolean isInvalid() {
        return splashInfo == null || callback == null;
    }

    /**
     * Clearing the handler's callback makes any outcome arriving later from an already dispatched
     * action skip its finish, jump or countdown call, since every override checks for null first.
     */
    public void release() {
        if (this.actionHandler != null) {
            if (this.actionHandler.dialog != null) {
                this.actionHandler.dialog.dismiss();
                this.actionHandler.dialog = null;
            }
            this.actionHandler.callback = null;
            this.actionHandler.adInfo = null;
            this.actionHandler = null;
        }
        this.callback = null;
        this.splashInfo = null;
    }

    /**
     * Each overridden outcome also drives the splash through callback. A landing page, jump result
     * or browser open finishes with 30. An app open, a confirmed download or a cancelled or
     * dismissed confirm dialog finishes with 0. Downloads and URLs call onJump.
     */
    private static class ClickActionHandler extends DefaultActionHandler {

        ConfirmDialog dialog;
        SplashCallback callback;
        SplashAdInfo adInfo;


        public ClickActionHandler(Context context) {
            super(context);
        }


        @Override
        public void showConfirmDialog(String message, final ConfirmCallback confirmCallback) {
            // Shows nothing, and never calls confirmCallback, when callback is cleared or no
            // Activity is found behind the stored context.
            if (this.callback != null) {
                Activity activity = ActivityUtil.findActivity(this.contextRef.get());
                if (activity != null) {
                    // The dialog is kept in the field so release can dismiss it. Cancel and
                    // dismiss also finish with 0, while confirm only forwards.
                    dialog = new ConfirmDialog(activity, message,
                            new ConfirmCallback() {
                                @Override
                                public void onCancel() {
                                    confirmCallback.onCancel();
                                    if (callback != null) {
                                        callback.finish(0);
                                    }
                                }

                                @Override
                                public void onConfirm() {
                                    confirmCallback.onConfirm();
                                }

                                @Override
                                public void onDismiss() {
                                    confirmCallback.onDismiss();
                                    if (callback != null) {
                                        callback.finish(0);
                                    }
                                }
                            });
                    dialog.show();
                }
            }
        }


        @Override
        public void onLandingPageOpened() {
            if (callback != null) {
                callback.finish(30);
            }
        }

        @Override
        public void showDownloadConfirm(int code, final ConfirmCallback confirmCallback) {
            // The countdown is paused while the confirm is up. Cancel or dismiss resume it, and
            // confirm finishes with 0. The caller's callback is always invoked before the splash
            // callback.
            if (callback != null) {
                callback.pauseCountdown();
            }
            super.showDownloadConfirm(code, new ConfirmCallback() {
                @Override
                public void onCancel() {
                    confirmCallback.onCancel();
                    if (callback != null) {
                        callback.resumeCountdown();
                    }
                }

                @Override
                public void onConfirm() {
                    confirmCallback.onConfirm();
                    if (callback != null) {
                        callback.finish(0);
                    }
                }

                @Override
                public void onDismiss() {
                    confirmCallback.onDismiss();
                    if (callback != null) {
                        callback.resumeCountdown();
                    }
                }
            });
        }

        @Override
        public void showDownloadConfirm(String appName, DownloadConfirmListener downloadConfirmListener, final ConfirmCallback confirmCallback, boolean confirmRequired) {
            // Same pause, resume and finish wrapping as the code-based overload, with the listener
            // and confirmRequired passed through unchanged.
            if (callback != null) {
                callback.pauseCountdown();
            }
            super.showDownloadConfirm(appName, downloadConfirmListener, new ConfirmCallback() {
                @Override
                public void onCancel() {
                    confirmCallback.onCancel();
                    if (callback != null) {
                        callback.resumeCountdown();
                    }
                }

                @Override
                public void onConfirm() {
                    confirmCallback.onConfirm();
                    if (callback != null) {
                        callback.finish(0);
                    }
                }

                @Override
                public void onDismiss() {
                    confirmCallback.onDismiss();
                    if (callback != null) {
                        callback.resumeCountdown();
                    }
                }
            }, confirmRequired);
        }

        @Override
        public void openApp(AppInfo appInfo) {
            super.openApp(appInfo);
            if (callback != null) {
                callback.finish(0);
            }
        }

        @Override
        public void onJumpResult(boolean success) {
            super.onJumpResult(success);
            if (callback != null) {
                callback.finish(30);
            }
        }

        @Override
        public BrowserType openBrowser(String url, BaseAdInfo baseAdInfo) {
            // Finishes with 30 after the parent call and returns the parent's browser type
            // unchanged.
            BrowserType browserType = super.openBrowser(url, baseAdInfo);
            if (callback != null) {
                callback.finish(30);
            }
            return browserType;
        }

        @Override
        public void startDownload(BaseAdInfo baseAdInfo) {
            super.startDownload(baseAdInfo);
            if (callback != null) {
                // Reports a jump with a null URL, unlike openUrl, which passes its URL to onJump.
                callback.onJump(null);
            }
        }

        @Override
        public void openUrl(String url) {
            super.openUrl(url);
            if (callback != null) {
                callback.onJump(url);
            }
        }


    }

}
