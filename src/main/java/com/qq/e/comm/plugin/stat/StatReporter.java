package com.qq.e.comm.plugin.stat;

import com.qq.e.comm.plugin.util.Logger;

import org.json.JSONException;

/**
 * Where every stat event ends. The stats server is not rebuilt: each event is written to the log
 * as one JSON line.
 */
public class StatReporter {

    static final String TAG = "gdt_stat";

    /**
     * Never throws; an event that can't be serialized is logged and dropped.
     */
    public static void report(StatEvent event) {
        try {
            Logger.log(TAG, "%s", event.toJson());
        } catch (JSONException e) {
            Logger.error("stat event not written", e);
        }
    }

    public static void reportMetric(MetricEvent event) {
        try {
            Logger.log(TAG, "%s", event.toJson());
        } catch (JSONException e) {
            Logger.error("metric not written", e);
        }
    }
}
