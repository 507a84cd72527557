/* Stand-in for Capacitor (not served): the host of the app's plugins; only what the app uses. */
package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON object as it travels between the web UI and a plugin. */
public class JSObject extends JSONObject {

    public JSObject() {
        super();
    }

    public JSObject(String json) throws JSONException {
        super(json);
    }

    /** The nested object under name, or null when there is none. */
    public JSObject getJSObject(String name) {
        JSONObject value = optJSONObject(name);
        if (value == null) {
            return null;
        }
        try {
            return new JSObject(value.toString());
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public JSObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
