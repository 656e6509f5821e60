/*
 * A geographic fix with latitude, longitude, optional timestamp and accuracy, created only through
 * Builder and serialised one way to JSON.
 */
package com.zalmelio.android.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class Location implements JsonModel {
    public final double longitude;
    public final double latitude;
    public final DateTime dateTime;
    public final double accuracy;

    /**
     * Private, so every instance comes from Builder.build(), which copies the builder's current
     * values.
     */
    private Location(Builder builder) {
        this.longitude = builder.longitude;
        this.latitude = builder.latitude;
        this.dateTime = builder.dateTime;
        this.accuracy = builder.accuracy;
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        final JSONObject jsonObject = new JSONObject();

        // Numbers pass through JSONObject's put, which rejects NaN or infinite doubles with a
        // JSONException. A fix with NaN coordinates fails here.
        jsonObject.accumulate("latitude", this.latitude);
        jsonObject.accumulate("longitude", this.longitude);
        // The timestamp is optional and is left out of the output entirely when unset.
        if (dateTime != null) {
            jsonObject.accumulate("dateTime", dateTime.toJson());
        }
        // Written even if never set, in which case it is 0.0.
        jsonObject.accumulate("accuracy", this.accuracy);

        return jsonObject;
    }

    public static final class Builder {
        private final double longitude;
        private final double latitude;
        private DateTime dateTime;
        /**
         * Stays 0.0 unless accuracy(...) is called.
         */
        private double accuracy;

        /**
         * Takes latitude first, the reverse of the field declaration order. For example, new
         * Builder(52.5, 13.4) sets latitude 52.5 and longitude 13.4.
         */
        public Builder(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Builder dateTime(DateTime dateTime) {
            this.dateTime = dateTime;
            return this;
        }

        public Builder accuracy(double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Location build() {
            return new Location(this);
        }
    }
}
