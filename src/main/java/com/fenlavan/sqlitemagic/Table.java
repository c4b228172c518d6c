/*
 * Base of the table descriptors. It holds the SQL table name that Select writes after FROM and
 * uses as its projection key, and leaves row mapping to each subclass.
 */
package com.fenlavan.sqlitemagic;

import android.database.Cursor;

import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

/**
 * A table whose rows map to objects of type T.
 */
public abstract class Table<T> {
    public final String name;

    Table(String name) {
        this.name = name;
    }

    /**
     * Maps the cursor's current row. projection gives the offset of the whole table under its
     * name, or of each selected column under "table.column".
     */
    abstract T fromCurrentPosition(Cursor cursor, SimpleArrayMap<String, Integer> projection);
}
