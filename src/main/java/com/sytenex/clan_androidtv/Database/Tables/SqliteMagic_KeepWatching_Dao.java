/*
 * Copies KeepWatching objects to and from the keep_watching table. It gets and sets the id, builds
 * an object from a cursor row either by fixed positions or through a name-to-position projection
 * map, and binds fields to a name map or to insert and update statements. Positional reads rely on
 * the column order id, item_id, program_id, season_id, percent, watch_date, position, app_mode,
 * and statement indexes 1 to 7 follow the same order without id, so any change to the columns must
 * update every method here.
 */
package com.sytenex.clan_androidtv.Database.Tables;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenlavan.sqlitemagic.internal.MutableInt;
import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;

public final class SqliteMagic_KeepWatching_Dao {
    /**
     * Returns model's id field
     */
    public static long getId(KeepWatching instance) {
        return instance.id;
    }

    /**
     * Sets id field
     */
    public static void setId(KeepWatching instance, long id) {
        instance.id = id;
    }

    /**
     * Create new instance of {@link KeepWatching} but set only id field
     */
    public static KeepWatching newInstanceWithOnlyId(long id) {
        // The remaining fields keep their defaults, null strings and zero numbers, so this object
        // identifies a row without describing it.
        final KeepWatching instance = new KeepWatching();
        instance.id = id;
        return instance;
    }

    /**
     * Reads eight consecutive columns starting at columnOffset.value and advances the counter by
     * 8, so a joined row can be read table by table with one shared counter; for example, offset 3
     * reads columns 3 to 10 and leaves 11.
     */
    public static KeepWatching shallowObjectFromCursorPosition(final Cursor cursor, @NonNull final MutableInt columnOffset) {
        final int thisTableOffset = columnOffset.value;
        columnOffset.value += 8;
        final KeepWatching instance = new KeepWatching();
        instance.id = cursor.getLong(thisTableOffset + 0);
        // NULL string columns leave the field null, while numeric columns are read without a null
        // check.
        if (!cursor.isNull(thisTableOffset + 1)) instance.itemId = cursor.getString(thisTableOffset + 1);
        if (!cursor.isNull(thisTableOffset + 2)) instance.programId = cursor.getString(thisTableOffset + 2);
        if (!cursor.isNull(thisTableOffset + 3)) instance.seasonId = cursor.getString(thisTableOffset + 3);
        instance.percent = cursor.getInt(thisTableOffset + 4);
        instance.watchDate = cursor.getLong(thisTableOffset + 5);
        instance.position = cursor.getLong(thisTableOffset + 6);
        instance.appMode = cursor.getInt(thisTableOffset + 7);
        return instance;
    }

    /**
     * Looks up this table's name under its prefix. An unknown non-empty prefix returns null, since
     * the table is not part of the query, and an unknown empty prefix falls back to keep_watching.
     */
    public static KeepWatching shallowObjectFromCursorPosition(final Cursor cursor, @Nullable final SimpleArrayMap<String, Integer> projection, final SimpleArrayMap<String, String> prefixes, final String thisTablePrefix) {
        String thisTableName = prefixes.get(thisTablePrefix);
        if (thisTableName == null) {
            if (thisTablePrefix.length() > 0) return null;
            thisTableName = "keep_watching";
        }
        // A table-name key means all eight columns were selected in order; otherwise the code
        // below looks up single columns.
        final Integer thisTableOffset = projection.get(thisTableName);
        if (thisTableOffset != null) {
            // The whole table is selected: columns follow each other from its offset
            final int offset = thisTableOffset;
            final KeepWatching tableInstance = new KeepWatching();
            tableInstance.id = cursor.getLong(offset + 0);
            if (!cursor.isNull(offset + 1)) tableInstance.itemId = cursor.getString(offset + 1);
            if (!cursor.isNull(offset + 2)) tableInstance.programId = cursor.getString(offset + 2);
            if (!cursor.isNull(offset + 3)) tableInstance.seasonId = cursor.getString(offset + 3);
            tableInstance.percent = cursor.getInt(offset + 4);
            tableInstance.watchDate = cursor.getLong(offset + 5);
            tableInstance.position = cursor.getLong(offset + 6);
            tableInstance.appMode = cursor.getInt(offset + 7);
            return tableInstance;
        }
        // Each column is looked up as "table.column"; a missing or NULL column leaves its default.
        // For example, selecting only keep_watching.percent gives an object with id 0 and only
        // percent set.
        final KeepWatching instance = new KeepWatching();
        Integer columnOffset = projection.get(thisTableName + ".id");
        if (columnOffset != null && !cursor.isNull(columnOffset)) instance.id = cursor.getLong(columnOffset);
        columnOffset = projection.get(thisTableName + ".item_id");
        if (columnOffset != null && !cursor.isNull(columnOffset)) instance.itemId = cursor.getString(columnOffset);
        columnOffset = projection.get(thisTableName + ".program_id");
        if (columnOffset != null && !cursor.isNull(columnOffset)) instance.programId = cursor.getString(columnOffset);
        columnOffset = projection.get(thisTableName + ".season_id");
        if (columnOffset != null && !cursor.isNull(columnOffset)) instance.seasonId = cursor.getString(columnOffset);
        columnOffset = projection.get(thisTableName + ".percent");
        if (columnOffset != null && !cursor.isNull(columnOffset)) instance.percent = cursor.getInt(columnOffset);
        columnOffset = projection.get(thisTableName + ".watch_date");
        if (columnOffset != null && !cursor.isNull(columnOffset)) instance.watchDate = cursor.getLong(columnOffset);
        columnOffset = projection.get(thisTableName + ".position");
        if (columnOffset != null && !cursor.isNull(columnOffset)) instance.position = cursor.getLong(columnOffset);
        columnOffset = projection.get(thisTableName + ".app_mode");
        if (columnOffset != null && !cursor.isNull(columnOffset)) instance.appMode = cursor.getInt(columnOffset);
        return instance;
    }

    public static void bindNotNull(final KeepWatching instance, final SimpleArrayMap<String, Object> map) {
        // Clearing first keeps keys from a previously bound object out of this one. Null strings
        // are left out rather than stored as null, while id and the numbers are always present.
        map.clear();
        map.put("id", instance.id);
        if (instance.itemId != null) map.put("item_id", instance.itemId);
        if (instance.programId != null) map.put("program_id", instance.programId);
        if (instance.seasonId != null) map.put("season_id", instance.seasonId);
        map.put("percent", instance.percent);
        map.put("watch_date", instance.watchDate);
        map.put("position", instance.position);
        map.put("app_mode", instance.appMode);
    }

    public static void bindToInsertStatement(final SupportSQLiteStatement statement, @NonNull final KeepWatching instance) {
        // Clearing sets every parameter to NULL, so a skipped null string is stored as NULL
        // instead of reusing the previous row's value; id is not bound here.
        statement.clearBindings();
        if (instance.itemId != null) statement.bindString(1, instance.itemId);
        if (instance.programId != null) statement.bindString(2, instance.programId);
        if (instance.seasonId != null) statement.bindString(3, instance.seasonId);
        statement.bindLong(4, instance.percent);
        statement.bindLong(5, instance.watchDate);
        statement.bindLong(6, instance.position);
        statement.bindLong(7, instance.appMode);
    }

    public static void bindToUpdateStatement(final SupportSQLiteStatement statement, final KeepWatching instance) {
        // Uses the same seven values at the same indexes as the insert binding and also leaves id
        // unbound.
        statement.clearBindings();
        if (instance.itemId != null) statement.bindString(1, instance.itemId);
        if (instance.programId != null) statement.bindString(2, instance.programId);
        if (instance.seasonId != null) statement.bindString(3, instance.seasonId);
        statement.bindLong(4, instance.percent);
        statement.bindLong(5, instance.watchDate);
        statement.bindLong(6, instance.position);
        statement.bindLong(7, instance.appMode);
    }
}
