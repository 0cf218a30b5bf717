/*
 * Robolectric tests of SplashClickHandler against one ad that setUp binds. Each test feeds
 * SplashEvents built from a type and an area. It then checks the callback calls recorded in order,
 * the ad events reported to the listener, the activities started and the dialogs shown. Fields of
 * info are changed between events within a test, and some tests rebind.
 */
package com.qq.ads.comm.plugin.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.adevent.ADEvent;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.click.ClickGuard;
import com.qq.e.comm.plugin.model.AppInfo;
import com.qq.e.comm.plugin.model.PreloadAdInfo;
import com.qq.e.comm.plugin.splash.interaction.SplashCallback;
import com.qq.e.comm.plugin.splash.interaction.SplashEvent;
import com.qq.e.comm.plugin.stat.ClickStatManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashClickHandlerTest {

    private static final String PKG = "com.example.game";

    /**
     * Every callback method appends its name here, with its code or URL, so the order of calls can
     * be asserted.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Types of the ADEvents that the handler sends to the ad listener.
     */
    private final List<Integer> events = new ArrayList<>();
    private final SplashClickHandler handler = new SplashClickHandler();
    private final SplashAdInfo info = new SplashAdInfo();
    private Application app;
    private Activity activity;

    private final SplashCallback callback = new SplashCallback() {
        public void zoomOut() {
            calls.add("zoomOut");
        }

        public void finish(int code) {
            calls.add("finish " + code);
        }

        public void pauseCountdown() {
            calls.add("pause");
        }

        public void resumeCountdown() {
            calls.add("resume");
        }

        public void onJump(String url) {
            calls.add("jump " + url);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GDTADManager.getInstance().init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container is built on the activity, while info.context stays the Application.
        info.container = new FrameLayout(activity);
        info.context = app;
        info.placementId = "p1";
        info.statKey = "k1";
        info.adInfo = new PreloadAdInfo("r1");
        info.adListener = new ADListener() {
            public void onADEvent(ADEvent event) {
                events.add(event.getType());
            }
        };
        // Each test starts with the ad bound; some rebind after changing info.
        handler.bindAd(info, callback);
    }

    /**
     * Type and area are the two fields the tests vary; area 1 is the click used in most tests.
     */
    private static SplashEvent event(int type, int area) {
        SplashEvent e = new SplashEvent();
        e.type = type;
        e.area = area;
        return e;
    }

    /**
     * Gives the ad an app package and a download URL, which leads an area 1 click to the download
     * dialog unless the app is installed.
     */
    private void appAd() {
        info.adInfo.appInfo = new AppInfo();
        info.adInfo.appInfo.packageName = PKG;
        info.adInfo.appInfo.downloadUrl = "https://dl.example.com/game.apk";
    }

    /**
     * Clicks area 1, requires that a dialog is now showing, and returns that dialog.
     */
    private AlertDialog clickForDialog() {
        handler.handleEvent(event(0, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idles the main looper so that work posted by the button handler runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * After release, the open dialog is dismissed. Neither an area 2 click, an area 1 click nor a
     * shouldIntercept query then produces any callback or interception.
     */
    @Test
    public void bindUsesContainerActivityAndReleaseUnbinds() {
        appAd();
        AlertDialog dialog = clickForDialog();
        handler.release();
        assertFalse(dialog.isShowing());
        calls.clear();
        handler.handleEvent(event(0, 2));
        handler.handleEvent(event(0, 1));
        assertFalse(handler.shouldIntercept(event(1, 0)));
        assertEquals(0, calls.size());
    }

    /**
     * Traces shouldIntercept: null and type 0 area 0 are refused, type 5 with area 0 is taken, and
     * area 7 is taken. Once zoomOutConfig is enabled, areas 10 and 11 are taken too. Area 1 alone
     * is refused, while area 2 and the skip view's id 77 are taken, and skipAreaCheck forces area
     * 1 through.
     */
    @Test
    public void shouldInterceptByTypeAreaAndConfigs() throws Exception {
        View skip = new View(activity);
        skip.setId(77);
        info.skipView = skip;
        assertFalse(handler.shouldIntercept(null));
        assertFalse(handler.shouldIntercept(event(0, 0)));
        assertTrue(handler.shouldIntercept(event(5, 0)));
        assertTrue(handler.shouldIntercept(event(0, 7)));
        info.zoomOutConfig = new JSONObject("{\"enabled\":true}");
        assertTrue(handler.shouldIntercept(event(0, 10)));
        assertTrue(handler.shouldIntercept(event(0, 11)));
        assertFalse(handler.shouldIntercept(event(0, 1)));
        assertTrue(handler.shouldIntercept(event(0, 2)));
        assertTrue(handler.shouldIntercept(event(0, 77)));
        SplashEvent forced = event(0, 1);
        forced.skipAreaCheck = true;
        assertTrue(handler.shouldIntercept(forced));
        // An interactive ad alone still lets area 10 through; adding an enabled interactionConfig
        // takes area 12 and refuses area 10.
        info.adInfo.interactive = true;
        assertTrue(handler.shouldIntercept(event(0, 10)));
        info.interactionConfig = new JSONObject("{\"enabled\":true}");
        assertTrue(handler.shouldIntercept(event(0, 12)));
        assertFalse(handler.shouldIntercept(event(0, 10)));
    }

    /**
     * SplashFlags.clickBlocked refuses clicks until bindAd runs again. With a ClickGuard, a click
     * is taken and an immediate repeat is refused. After one second of main-looper time, a click
     * is taken again.
     */
    @Test
    public void blockedAndRepeatedClicksAreNotIntercepted() {
        SplashFlags.clickBlocked = true;
        assertFalse(handler.shouldIntercept(event(0, 1)));
        handler.bindAd(info, callback);
        assertTrue(handler.shouldIntercept(event(0, 1)));
        info.clickGuard = new ClickGuard();
        assertTrue(handler.shouldIntercept(event(0, 1)));
        assertFalse(handler.shouldIntercept(event(0, 1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(handler.shouldIntercept(event(0, 1)));
    }

    /**
     * An area 2 click of type 0 finishes with code 0 while zoomOutConfig is unset, even with
     * zoomOutEnabled. Once the config is set, a type 3 click calls zoomOut. Turning zoomOutEnabled
     * off then gives finish 0 again, and calls must hold exactly these three in order.
     */
    @Test
    public void skipClickZoomsOutOnlyWhenAdAndConfigAllow() throws Exception {
        info.zoomOutEnabled = true;
        handler.handleEvent(event(0, 2));
        info.zoomOutConfig = new JSONObject("{\"enabled\":true}");
        handler.handleEvent(event(3, 2));
        info.zoomOutEnabled = false;
        handler.handleEvent(event(0, 2));
        assertEquals(Arrays.asList("finish 0", "zoomOut", "finish 0"), calls);
    }

    /**
     * A web ad: area 7 starts nothing, while area 8 opens the landing page with ACTION_VIEW,
     * finishes with 30 and reports ADEvent type 4 once.
     */
    @Test
    public void webAdClickOpensLandingPageAndReports() {
        info.adInfo.landingPage = "https://ad.example.com/lp";
        info.cached.set(Boolean.TRUE);
        handler.handleEvent(event(0, 7));
        assertNull(shadowOf(app).getNextStartedActivity());
        handler.handleEvent(event(0, 8));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://ad.example.com/lp", intent.getDataString());
        assertEquals(Arrays.asList("finish 30"), calls);
        assertEquals(Arrays.asList(4), events);
        // The click's stat token under statKey k1 must carry action type 11, cache state 1 from
        // the cached flag, and the report info r1 given to PreloadAdInfo.
        String token = ClickStatManager.getInstance().getStatToken("k1");
        assertTrue(token, token.contains("\"action_type\":11") && token.contains("\"cache_state\":1")
                && token.contains("\"report_info\":\"r1\""));
        // The gdt_stat log must include the report code 1020004.
        assertTrue(ShadowLog.getLogsForTag("gdt_stat").toString().contains("1020004"));
    }

    /**
     * An area 1 click starts the deep link directly, then calls finish 30 and a jump with the
     * link.
     */
    @Test
    public void deepLinkOpensAsJump() {
        info.adInfo.deepLink = "game://level/3";
        handler.handleEvent(event(0, 1));
        assertEquals("game://level/3", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals(Arrays.asList("finish 30", "jump game://level/3"), calls);
    }

    /**
     * With the package installed and a launcher activity registered for it, the click launches
     * that app and finishes with 0.
     */
    @Test
    public void installedAppOpens() {
        appAd();
        PackageInfo pi = new PackageInfo();
        pi.packageName = PKG;
        shadowOf(app.getPackageManager()).installPackage(pi);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        handler.handleEvent(event(0, 1));
        assertEquals(PKG, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(Arrays.asList("finish 0"), calls);
    }

    /**
     * With no container, the dialog still shows when info.context only wraps the activity.
     * Negative pauses, resumes and finishes with 0. Positive pauses, jumps with a null URL,
     * finishes with 0 and enqueues one DownloadManager request.
     */
    @Test
    public void appToDownloadAsksFirst() {
        appAd();
        info.container = null;
        info.context = new ContextWrapper(activity);
        handler.bindAd(info, callback);
        press(clickForDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("pause", "resume", "finish 0"), calls);
        calls.clear();
        press(clickForDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("pause", "jump null", "finish 0"), calls);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
    }
}
