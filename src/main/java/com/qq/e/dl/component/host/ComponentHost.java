/*
 * Receives the JSON data to show and the listener for element events.
 */
package com.qq.e.dl.component.host;

import com.qq.e.dl.component.ComponentListener;

import org.json.JSONObject;

public interface ComponentHost {

    void setData(JSONObject data);

    void setListener(ComponentListener listener);
}
