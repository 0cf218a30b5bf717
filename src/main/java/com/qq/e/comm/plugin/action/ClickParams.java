/*
 * Immutable carrier of one click. A Builder takes the ad up front and collects the optional fields
 * through chained setters; build copies them into final fields that ClickActionDispatcher reads
 * within the package. Fields never set keep Java defaults: null strings, action type 0 and false
 * flags. Only adInfo decides the action; the other fields reach just the dispatcher's log line.
 */
package com.qq.e.comm.plugin.action;

import com.qq.e.comm.plugin.model.PreloadAdInfo;

/**
 * One click as ClickActionDispatcher gets it: the ad and what the clicking side knows of the click.
 */
public class ClickParams {

    final PreloadAdInfo adInfo;
    final String statToken;
    final int actionType;
    final boolean localAd;
    final boolean zoomOut;
    final boolean splash;
    final String detail;

    /**
     * Copies the builder's values, so setter calls made on the same builder after build() do not
     * change an instance already built.
     */
    private ClickParams(Builder builder) {
        adInfo = builder.adInfo;
        statToken = builder.statToken;
        actionType = builder.actionType;
        localAd = builder.localAd;
        zoomOut = builder.zoomOut;
        splash = builder.splash;
        detail = builder.detail;
    }

    public static class Builder {

        private final PreloadAdInfo adInfo;
        private String statToken;
        private int actionType;
        private boolean localAd;
        private boolean zoomOut;
        private boolean splash;
        private String detail;

        /**
         * The ad is the only required value. It must be non-null by the time of dispatch, because
         * the dispatcher reads its fields without a check.
         */
        public Builder(PreloadAdInfo adInfo) {
            this.adInfo = adInfo;
        }

        public Builder setStatToken(String statToken) {
            this.statToken = statToken;
            return this;
        }

        public Builder setActionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder setLocalAd(boolean localAd) {
            this.localAd = localAd;
            return this;
        }

        public Builder setZoomOut(boolean zoomOut) {
            this.zoomOut = zoomOut;
            return this;
        }

        public Builder setSplash(boolean splash) {
            this.splash = splash;
            return this;
        }

        public Builder setDetail(String detail) {
            this.detail = detail;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can produce several with different
         * settings.
         */
        public ClickParams build() {
            return new ClickParams(this);
        }
    }
}
