package com.zalmelio.android;

import android.support.annotation.Nullable;

/**
 * One instance per process, created lazily by the holder class. It remembers the last 100 session
 * keys and evicts the oldest first.
 */
class SessionKeyCache {
    private static final int SESSION_KEY_CACHE_SIZE = 100;

    private final SizedLinkedList<String> sessionKeyCache = new SizedLinkedList<>(SESSION_KEY_CACHE_SIZE);

    private SessionKeyCache() {
    }

    public static SessionKeyCache getInstance() {
        return SessionKeyCache.SessionKeyCacheHolder.INSTANCE;
    }

    private static class SessionKeyCacheHolder {
        private static final SessionKeyCache INSTANCE = new SessionKeyCache();
    }

    /**
     * Null keys are never stored, and checking for null returns false. Both methods synchronize
     * because the list is not thread-safe.
     */
    synchronized boolean contains(@Nullable final String sessionKey) {
        return sessionKey != null && sessionKeyCache.contains(sessionKey);
    }

    synchronized boolean add(@Nullable final String sessionKey) {
        return sessionKey != null && sessionKeyCache.add(sessionKey);
    }
}
