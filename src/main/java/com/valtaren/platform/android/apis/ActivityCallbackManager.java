/*
 * Static registry that hands out a numeric id for each callback so it can be looked up and removed
 * later, backed by a synchronized map.
 */
package com.valtaren.platform.android.apis;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 维护和管理activity到callback的映射
 * 
 * 
 */
public class ActivityCallbackManager {

    private static AtomicLong callbackId = new AtomicLong(0);

    private static Map<Long, IDispatcherCallback> callbackMap = Collections.synchronizedMap(new HashMap<Long, IDispatcherCallback>());// 线程安全

    public static long addCallback(IDispatcherCallback callback) {
        if (callback == null)
            return 0;

        // Ids start at 1 because the counter begins at 0, so 0, returned for a null callback,
        // never names a stored entry.
        long nextId = callbackId.incrementAndGet();
        callbackMap.put(nextId, callback);

        return nextId;
    }

    public static IDispatcherCallback removeCallback(long callbackId) {

        return callbackMap.remove(callbackId);
    }

    public static boolean isCallbackExist(long callbackId) {
        return callbackMap.containsKey(callbackId);

    }
}
