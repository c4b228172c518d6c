/*
 * Describes the keep_watching table as a single Table instance. It exposes one typed Column per
 * SQL column for building Select conditions, and it maps cursor rows to KeepWatching through the
 * generated Dao.
 */
package com.fenlavan.sqlitemagic;

import android.database.Cursor;

import com.fenlavan.sqlitemagic.internal.SimpleArrayMap;
import com.sytenex.clan_androidtv.Database.Tables.KeepWatching;
import com.sytenex.clan_androidtv.Database.Tables.SqliteMagic_KeepWatching_Dao;

/**
 * The keep_watching table of {@link KeepWatching}; column names as in
 * {@link SqliteMagic_KeepWatching_Handler#TABLE_SCHEMA}.
 */
public final class KeepWatchingTable extends Table<KeepWatching> {
    /**
     * The constructor is private, so this is the only instance; queries reach the columns through
     * it.
     */
    public static final KeepWatchingTable KEEP_WATCHING = new KeepWatchingTable();

    /**
     * Instance field initializers run after the super constructor, so name already holds
     * "keep_watching" here.
     */
    public final Column<String> ITEM_ID = new Column<>(name, "item_id");
    public final Column<String> PROGRAM_ID = new Column<>(name, "program_id");
    public final Column<String> SEASON_ID = new Column<>(name, "season_id");
    public final Column<Integer> PERCENT = new Column<>(name, "percent");
    public final Column<Long> WATCH_DATE = new Column<>(name, "watch_date");
    public final Column<Long> POSITION = new Column<>(name, "position");
    public final Column<Integer> APP_MODE = new Column<>(name, "app_mode");

    private KeepWatchingTable() {
        super("keep_watching");
    }

    @Override
    KeepWatching fromCurrentPosition(Cursor cursor, SimpleArrayMap<String, Integer> projection) {
        // Passes Select's projection through unchanged and gives a fresh, empty map as the Dao's
        // third argument.
        return SqliteMagic_KeepWatching_Dao.shallowObjectFromCursorPosition(cursor, projection,
                new SimpleArrayMap<String, String>(), "");
    }
}
