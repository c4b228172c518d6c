/*
 * A plain HashMap under this name, so iteration does not follow insertion order and a null key is
 * allowed.
 */
package com.fenlavan.sqlitemagic.internal;

import java.util.HashMap;

/**
 * Map of column names or table prefixes to bound values or cursor offsets.
 */
public final class SimpleArrayMap<K, V> extends HashMap<K, V> {
    public SimpleArrayMap() {
    }

    public SimpleArrayMap(int capacity) {
        super(capacity);
    }
}
