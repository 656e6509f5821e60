/*
 * Each getter rereads the meta-data on every call, except for the server map, which is built once
 * in the constructor. The map holds the primary id and URL first, then the entries from "servers",
 * where a repeated id replaces the earlier URL. Missing settings fall back to false, 0, "primary",
 * the package name or null.
 */
package com.zalmelio.android;

import android.content.Context;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Settings from the manifest's application meta-data, keys prefixed with "com.zalmelio.android.".
 * "servers" may list more servers as "id=url,id=url" besides "server_id"/"server_url".
 */
class Configuration {
    private static final String PREFIX = "com.zalmelio.android.";

    private final Bundle metaData;
    private final String packageName;
    private final Map<String, String> servers = new LinkedHashMap<>();

    Configuration(Bundle metaData, Context context) {
        // Null meta-data acts as an empty bundle, so every setting takes its default.
        this.metaData = metaData == null ? new Bundle() : metaData;
        this.packageName = context.getPackageName();
        // The primary id is always a key, even when no server_url is set and its URL is null.
        servers.put(getPrimaryServerId(), getPrimaryServerUrl());
        String list = value("servers");
        if (list != null) {
            for (String entry : list.split(",")) {
                String[] pair = entry.trim().split("=", 2);
                if (pair.length == 2) servers.put(pair[0], pair[1]);
            }
        }
    }

    private String value(String key) {
        Object value = metaData.get(PREFIX + key);
        // Any meta-data type is read as text, so an integer 30 becomes "30".
        return value == null ? null : String.valueOf(value);
    }

    Boolean isLoggingEnabled() {
        return Boolean.parseBoolean(value("logging"));
    }

    boolean hasHashTimeout() {
        return getHashTimeOut() > 0;
    }

    long getHashTimeOut() {
        String value = value("hash_timeout");
        // A value that is not a whole number throws NumberFormatException; hasHashTimeout is true
        // only for values above 0.
        return value == null ? 0 : Long.parseLong(value);
    }

    boolean isUsingDefaultDeviceUID() {
        return Boolean.parseBoolean(value("use_default_device_uid"));
    }

    String getSenderId() {
        return value("sender_id");
    }

    String getPrimaryServerId() {
        String value = value("server_id");
        return value == null ? "primary" : value;
    }

    String getPrimaryServerUrl() {
        return value("server_url");
    }

    boolean isServerIdValid(String serverId) {
        return servers.containsKey(serverId);
    }

    Set<String> getServerList() {
        // Keys come in insertion order, primary first.
        return servers.keySet();
    }

    String getServerUrlByCode(String serverId) {
        // Returns null for an unknown id.
        return servers.get(serverId);
    }

    String getPermissionsPrefix() {
        String value = value("permissions_prefix");
        return value == null ? packageName : value;
    }

    String getUploadServerUrl() {
        return value("upload_url");
    }

    String getProviderUid() {
        return value("provider_uid");
    }

    int getHeartbeatDelay() {
        String value = value("heartbeat_delay");
        // A value that is not an integer throws NumberFormatException.
        return value == null ? 0 : Integer.parseInt(value);
    }

    Class getServiceClass() {
        String value = value("service_class");
        try {
            // Returns null both when the setting is absent and when the class cannot be loaded.
            return value == null ? null : Class.forName(value);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
