/*
 * Stand-in for the bank-gateway platform's CosmicCache (the platform is not available here): an
 * in-memory cache whose entries lapse once their expiry has passed.
 */
package kd.ebg.egf.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class CosmicCache {

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    public static void putWithExpire(String key, Object value, long expire, TimeUnit unit) {
        ENTRIES.put(key, new Entry(value, System.nanoTime() + unit.toNanos(expire)));
    }

    public static Object get(String key) {
        Entry entry = ENTRIES.get(key);
        if (entry == null) {
            return null;
        }
        if (System.nanoTime() - entry.expiresAt >= 0) {
            ENTRIES.remove(key, entry);
            return null;
        }
        return entry.value;
    }

    public static void delete(String key) {
        ENTRIES.remove(key);
    }

    private static final class Entry {
        private final Object value;
        private final long expiresAt;

        private Entry(Object value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }
    }
}
