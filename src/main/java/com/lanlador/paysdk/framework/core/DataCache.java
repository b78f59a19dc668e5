/*
 * Caches values in two levels: the outer map by key, the inner map by a sign string that buildSign
 * makes from the request's fields. Expired entries are hidden by get but stay in memory until
 * evictExpired runs for their key or a put with the same sign replaces them. Every access to the
 * stored entries is synchronized on the cache.
 */
package com.lanlador.paysdk.framework.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * In-memory cache of replies, per key (the API method) and sign (the request's fields), each entry
 * kept for its own duration.
 */
public class DataCache<T> {
    private final Map<String, Map<String, Entry<T>>> entries = new HashMap<>();

    private static class Entry<T> {
        final T value;
        final long expiresAt;

        Entry(T value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }

    /** The request's fields in key order, leaving out the ignored key (e.g. the timestamp). */
    public String buildSign(Map<String, String> params, String ignoredKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders by key, so {b=2, a=1, ts=9} with "ts" ignored gives "a=1&b=2&" whatever
        // the map's order; a null key makes the copy throw, and a null value prints as "null".
        for (Map.Entry<String, String> p : new TreeMap<>(params).entrySet()) {
            if (!p.getKey().equals(ignoredKey)) {
                sb.append(p.getKey()).append('=').append(p.getValue()).append('&');
            }
        }
        return sb.toString();
    }

    public synchronized void evictExpired(String key) {
        Map<String, Entry<T>> byKey = entries.get(key);
        if (byKey == null) {
            return;
        }
        long now = System.currentTimeMillis();
        Iterator<Entry<T>> it = byKey.values().iterator();
        while (it.hasNext()) {
            // Inner maps left empty are kept.
            if (it.next().expiresAt <= now) {
                it.remove();
            }
        }
    }

    /** The cached value, or null. */
    public synchronized T get(String key, String sign) {
        Map<String, Entry<T>> byKey = entries.get(key);
        Entry<T> entry = byKey == null ? null : byKey.get(sign);
        return entry == null || entry.expiresAt <= System.currentTimeMillis() ? null : entry.value;
    }

    public synchronized void put(String key, String sign, T value, long durationMs) {
        Map<String, Entry<T>> byKey = entries.get(key);
        if (byKey == null) {
            byKey = new HashMap<>();
            entries.put(key, byKey);
        }
        // Expiry is absolute: a duration of 0 or less is already expired, and a huge duration
        // overflows to a past time.
        byKey.put(sign, new Entry<>(value, System.currentTimeMillis() + durationMs));
    }
}
