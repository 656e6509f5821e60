/*
 * Holds a signaling message as a name plus a JSON params object: outgoing subclasses fill params
 * through chained put calls, incoming text is parsed by fromJson, and the typed getters read
 * fields back with defaults instead of throwing. The params object is held by reference, so a
 * subclass such as M_handleIncomingConnection works on the very object of the message it wraps.
 */
package com.melbevex.sdk.internal.proto;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One signaling message, sent as the JSON text {"name": ..., "params": {...}}.
 */
public class Message {
    private final String name;
    protected final JSONObject params;

    Message(String name) {
        this(name, new JSONObject());
    }

    Message(String name, JSONObject params) {
        this.name = name;
        this.params = params;
    }

    /**
     * Throws JSONException when the text is not a JSON object or lacks a name or an object-valued
     * params.
     */
    public static Message fromJson(String text) throws JSONException {
        JSONObject json = new JSONObject(text);
        return new Message(json.getString("name"), json.getJSONObject("params"));
    }

    public String toJson() {
        try {
            return new JSONObject().put("name", name).put("params", params).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns this so calls chain; a null value removes the key instead of storing it, and a
     * JSONException, such as for a NaN or infinite number, is rethrown as
     * IllegalArgumentException.
     */
    Message put(String key, Object value) {
        try {
            params.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    Message putHeaders(Map<String, String> headers) {
        // Null headers become an empty object, so the "headers" field is always present in the
        // sent JSON.
        return put("headers", new JSONObject(headers == null ? Collections.<String, String>emptyMap() : headers));
    }

    public String getName() {
        return name;
    }

    public String getString(String key) {
        // The null fallback makes a missing key read as null rather than as an empty string.
        return params.optString(key, null);
    }

    public int getInt(String key) {
        // A missing or non-numeric value reads as 0.
        return params.optInt(key);
    }

    public boolean getBoolean(String key) {
        return params.optBoolean(key);
    }

    public Map<String, String> getHeaders() {
        // Always returns a new map, empty when "headers" is absent or not an object; non-string
        // values are turned into text, so {"n":5} gives n mapped to "5".
        Map<String, String> headers = new HashMap<>();
        JSONObject json = params.optJSONObject("headers");
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                headers.put(key, json.optString(key));
            }
        }
        return headers;
    }
}
