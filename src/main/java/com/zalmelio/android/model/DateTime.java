/*
 * Wraps a nullable epoch-millisecond count and converts it to and from a JSON object with a single
 * "millis" key.
 */
package com.zalmelio.android.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class DateTime implements JsonModel {
    public final Long millis;

    public DateTime(Long millis) {
        this.millis = millis;
    }

    /**
     * A missing "millis" key gives a null millis rather than a JSONException.
     */
    public DateTime(JSONObject jsonObject) throws JSONException {
        this(
            jsonObject.has("millis") ? jsonObject.getLong("millis") : null
        );
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // On a fresh object accumulate acts as put, so a null millis leaves the key out, and the
        // JSON constructor reads that back as null.
        jsonObject.accumulate("millis", millis);

        return jsonObject;
    }
}
