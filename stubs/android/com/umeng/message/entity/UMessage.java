// Stand-in for Umeng push's UMessage (not served), built from the message JSON: display_type at the top,
// custom (the app's own payload) in the "body" object. toString gives the JSON back.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public String display_type;
    public String custom;
    private final JSONObject json;

    public UMessage(JSONObject json) throws JSONException {
        this.json = json;
        display_type = json.getString("display_type");
        custom = json.getJSONObject("body").optString("custom", null);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
