/*
 * A package-private contract for models that turn themselves into a non-null JSONObject.
 */
package com.zalmelio.android.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

interface JsonModel {
    @NonNull
    JSONObject toJson() throws JSONException;
}
