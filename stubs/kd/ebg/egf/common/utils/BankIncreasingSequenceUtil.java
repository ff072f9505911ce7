/*
 * Stand-in for the bank-gateway platform's BankIncreasingSequenceUtil (the platform is not
 * available here): an in-memory counter per key that starts at 1.
 */
package kd.ebg.egf.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BankIncreasingSequenceUtil {

    private static final Map<String, AtomicLong> SEQUENCES = new ConcurrentHashMap<>();

    public static long getIncreasingSequence(String key) {
        return SEQUENCES.computeIfAbsent(key, k -> new AtomicLong()).incrementAndGet();
    }
}
