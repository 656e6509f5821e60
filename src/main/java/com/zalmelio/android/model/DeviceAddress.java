/*
 * Holds a single nullable device address string and maps it to and from a JSON object under the
 * "deviceAddress" key.
 */
package com.zalmelio.android.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAddress implements JsonModel {
    public final String deviceAddress;

    public DeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    /**
     * An absent key yields null instead of throwing. A present key with a non-string value is
     * still coerced by getString.
     */
    public DeviceAddress(JSONObject jsonObject) throws JSONException {
        this(
            jsonObject.has("deviceAddress") ? jsonObject.getString("deviceAddress") : null
        );
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // put with a null value stores nothing, so a null address serialises as an empty object.
        jsonObject.put("deviceAddress", this.deviceAddress);

        return jsonObject;
    }
}
