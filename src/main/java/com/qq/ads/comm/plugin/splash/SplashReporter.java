/*
 * Turns splash clicks into StatEvents. Each public method picks one of four ids and, for area and
 * click events, builds a StatExtra with the area (and the type for clicks). report then wraps the
 * id, the placement id as info text, and the extra, and passes them to StatReporter.
 */
package com.qq.ads.comm.plugin.splash;

import com.qq.e.comm.plugin.splash.interaction.SplashEvent;
import com.qq.e.comm.plugin.stat.StatEvent;
import com.qq.e.comm.plugin.stat.StatExtra;
import com.qq.e.comm.plugin.stat.StatInfo;
import com.qq.e.comm.plugin.stat.StatReporter;

/**
 * Splash click stats, each sent as a StatEvent about the placement.
 */
class SplashReporter {

    /**
     * Each constant becomes the "id" field of the logged event JSON.
     */
    static final int SKIP_CLICK = 1020001;
    static final int AREA_CLICK = 1020002;
    static final int ACTION_START = 1020003;
    static final int CLICK = 1020004;

    static void reportSkipClick(SplashAdInfo info) {
        report(SKIP_CLICK, info.getPlacementId(), null);
    }

    static void reportAreaClick(String placementId, int area) {
        StatExtra extra = new StatExtra();
        extra.put("area", area);
        report(AREA_CLICK, placementId, extra);
    }

    static void reportActionStart(SplashAdInfo info) {
        report(ACTION_START, info.getPlacementId(), null);
    }

    static void reportClick(SplashAdInfo info, SplashEvent event) {
        StatExtra extra = new StatExtra();
        extra.put("type", event.type);
        extra.put("area", event.area);
        report(CLICK, info.getPlacementId(), extra);
    }

    /**
     * A null extra leaves "extra" out of the event JSON. A null placement id drops "text" as well,
     * since JSONObject.put removes a key whose value is null.
     */
    private static void report(int id, String placementId, StatExtra extra) {
        StatEvent event = new StatEvent(id);
        StatInfo info = new StatInfo();
        info.setText(placementId);
        event.setInfo(info);
        event.setExtra(extra);
        StatReporter.report(event);
    }
}
