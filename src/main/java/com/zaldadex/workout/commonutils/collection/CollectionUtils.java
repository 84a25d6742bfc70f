/*
 * Emptiness checks that accept null: a null collection or map counts as empty. Each not-empty
 * check is the negation of its empty check, so null gives false there.
 */
package com.zaldadex.workout.commonutils.collection;

import java.util.Collection;
import java.util.Map;

/**
 * 集合工具类
 */
public final class CollectionUtils {
    public static final <T> boolean isCollectionNotEmpty(Collection<? extends T> collection) {
        return !isCollectionEmpty(collection);
    }

    public static final <K, V> boolean isMapNotEmpty(Map<K, ? extends V> map) {
        return !isMapEmpty(map);
    }

    public static final <T> boolean isCollectionEmpty(Collection<? extends T> collection) {
        return collection == null || collection.isEmpty();
    }

    public static final <K, V> boolean isMapEmpty(Map<K, ? extends V> map) {
        return map == null || map.isEmpty();
    }
}
