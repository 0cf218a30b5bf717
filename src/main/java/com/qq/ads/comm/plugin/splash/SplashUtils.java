package com.qq.ads.comm.plugin.splash;

import com.qq.e.comm.plugin.model.PreloadAdInfo;

import org.json.JSONObject;

/**
 * Reads the splash's ad data and configs; a config is on when it holds "enabled": true.
 */
class SplashUtils {

    static boolean canZoomOut(PreloadAdInfo adInfo, JSONObject zoomOutConfig) {
        return adInfo != null && isEnabled(zoomOutConfig);
    }

    static boolean isInteractiveAd(PreloadAdInfo adInfo) {
        return adInfo != null && adInfo.interactive;
    }

    static boolean isEnabled(JSONObject config) {
        // A missing key counts as off. optBoolean also accepts the string "true".
        return config != null && config.optBoolean("enabled");
    }

    static boolean isLocalAd(JSONObject adData) {
        return adData != null && adData.optBoolean("local");
    }
}
