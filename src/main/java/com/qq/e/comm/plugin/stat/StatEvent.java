/*
 * A mutable event filled through setters and serialized by toJson when StatReporter logs it. code
 * and errorCode default to 0 and are always written; info and extra appear only when set.
 */
package com.qq.e.comm.plugin.stat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One stat event: its id, a code, an error code, and optional info and extra data.
 */
public class StatEvent {

    private final int id;
    private int code;
    private int errorCode;
    private StatInfo info;
    private StatExtra extra;

    public StatEvent(int id) {
        this.id = id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setInfo(StatInfo info) {
        this.info = info;
    }

    public void setExtra(StatExtra extra) {
        this.extra = extra;
    }

    /**
     * info contributes only its text, under "text", and extra its values object, under "extra". A
     * null text drops "text", because JSONObject.put removes a key whose value is null.
     */
    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("code", code);
        json.put("errorCode", errorCode);
        if (info != null) {
            json.put("text", info.text);
        }
        if (extra != null) {
            json.put("extra", extra.values);
        }
        return json;
    }
}
