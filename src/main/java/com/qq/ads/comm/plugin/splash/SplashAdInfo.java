/*
 * Holds one splash's state as package-private fields that other splash classes write directly. The
 * getters only read those fields back and add no checks, so anything not yet set reads as null or
 * false.
 */
package com.qq.ads.comm.plugin.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.plugin.click.ClickGuard;
import com.qq.e.comm.plugin.model.PreloadAdInfo;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The splash's ad and views, filled by the splash and bound to SplashClickHandler.
 */
class SplashAdInfo {

    ViewGroup container;
    Context context;
    View skipView;
    ClickGuard clickGuard;
    JSONObject adData;
    String statKey;
    /**
     * Starts as false. The reference is final and never replaced; only the Boolean inside it
     * changes, and the atomic holder makes one thread's set visible to another.
     */
    final AtomicReference<Boolean> cached = new AtomicReference<>(Boolean.FALSE);
    ADListener adListener;
    PreloadAdInfo adInfo;
    JSONObject zoomOutConfig;
    JSONObject interactionConfig;
    String placementId;
    /**
     * Set by whoever fills this object, not computed here. SplashUtils.canZoomOut derives its own
     * answer, true only for a non-null ad and a config with "enabled": true.
     */
    boolean zoomOutEnabled;
    boolean zoomOutMode;

    boolean isZoomOutEnabled() {
        return zoomOutEnabled;
    }

    boolean isZoomOutMode() {
        return zoomOutMode;
    }

    PreloadAdInfo getAdInfo() {
        return adInfo;
    }

    JSONObject getZoomOutConfig() {
        return zoomOutConfig;
    }

    JSONObject getInteractionConfig() {
        return interactionConfig;
    }

    String getPlacementId() {
        return placementId;
    }
}
