/*
 * Opens program.db through SQLiteOpenHelper. onCreate builds the one program table from
 * ProgramEntry's names when the file is new. onUpgrade rebuilds that table from scratch whenever
 * DATABASE_VERSION rises above the stored version.
 */
package com.sytenex.clan_androidtv.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sytenex.clan_androidtv.Data.ProgramContract.ProgramEntry;

/**
 * Database behind ProgramProvider, holding the program table that feeds global search.
 */
public class VideoProgramDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "program.db";
    /**
     * Raising this number runs onUpgrade on existing installs, which drops every stored program
     * row.
     */
    private static final int DATABASE_VERSION = 1;

    public VideoProgramDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _ID is an AUTOINCREMENT key, so SQLite never reuses the ids of deleted rows. program_id
        // has no UNIQUE constraint, so the same program can be stored more than once.
        db.execSQL("CREATE TABLE " + ProgramEntry.PROGRAM_TABLE_NAME + " ("
                + ProgramEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + ProgramEntry.COLUMN_PROGRAM_ID + " TEXT, "
                + ProgramEntry.COLUMN_NAME + " TEXT, "
                + ProgramEntry.COLUMN_DESCRIPTION + " TEXT, "
                + ProgramEntry.COLUMN_CARD_IMG + " TEXT, "
                + ProgramEntry.COLUMN_CONTENT_TYPE + " TEXT, "
                + ProgramEntry.COLUMN_PRODUCTION_YEAR + " INTEGER, "
                + ProgramEntry.COLUMN_DURATION + " INTEGER, "
                + ProgramEntry.COLUMN_ACTION + " TEXT)");
    }

    /**
     * The table only caches the remote program list, so an upgrade drops it and starts again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + ProgramEntry.PROGRAM_TABLE_NAME);
        // Calling onCreate again keeps a single schema definition for both the create and upgrade
        // paths.
        onCreate(db);
    }
}
