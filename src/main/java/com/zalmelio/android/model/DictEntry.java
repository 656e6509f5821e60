/*
 * An immutable key/value string pair that can only be written to JSON. There is no constructor
 * that reads it back.
 */
package com.zalmelio.android.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class DictEntry implements JsonModel {
        public final String key;
        public final String value;

        public DictEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @NonNull
        @Override
        public JSONObject toJson() throws JSONException {
            final JSONObject jsonObject = new JSONObject();

            // Both calls act as put on the new object, so a null key or value is left out of the
            // output.
            jsonObject.accumulate("key", key);
            jsonObject.accumulate("value", value);

            return jsonObject;
        }
    }
