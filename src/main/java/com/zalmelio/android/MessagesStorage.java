/*
 * Keeps each id set as a read-modify-write cycle over one preferences key, which subclasses
 * choose. The synchronized methods stop overlapping updates on the same instance from losing ids;
 * duplicates collapse because the ids form a set.
 */
package com.zalmelio.android;

import android.content.SharedPreferences;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A set of message ids kept in the shared preferences under one key.
 */
abstract class MessagesStorage {
    private final SharedPreferences sharedPreferences;
    private final String key;

    MessagesStorage(SharedPreferences sharedPreferences, String key) {
        this.sharedPreferences = sharedPreferences;
        this.key = key;
    }

    synchronized Set<String> getMessageIds() {
        // Returns a copy, because the set SharedPreferences returns must not be modified; a
        // missing key gives an empty set.
        return new HashSet<>(sharedPreferences.getStringSet(key, Collections.<String>emptySet()));
    }

    synchronized void addMessageIds(Collection<String> ids) {
        Set<String> set = getMessageIds();
        set.addAll(ids);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        sharedPreferences.edit().putStringSet(key, set).apply();
    }

    synchronized void removeMessageIds(Collection<String> ids) {
        Set<String> set = getMessageIds();
        set.removeAll(ids);
        sharedPreferences.edit().putStringSet(key, set).apply();
    }

    synchronized void clearMessageIds() {
        // Removing the key makes the next read return an empty set.
        sharedPreferences.edit().remove(key).apply();
    }
}
