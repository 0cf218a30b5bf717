/*
 * Collects long values in insertion order. After addValue(3) and addValue(5), toJson gives
 * {"metric": id, "values": [3,5]}, which StatReporter.reportMetric logs.
 */
package com.qq.e.comm.plugin.stat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A metric: its id and the values measured, in order.
 */
public class MetricEvent {

    private final int id;
    private final JSONArray values = new JSONArray();

    public MetricEvent(int id) {
        this.id = id;
    }

    public void addValue(long value) {
        values.put(value);
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("metric", id).put("values", values);
    }
}
