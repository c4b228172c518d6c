/*
 * Exposes the program SQLite table as a ContentProvider, for plain reads and writes on the program
 * directory URI and for search suggestions on the search paths. sUriMatcher turns each URI into a
 * code. query, insert, update and delete act only on the program directory, and bulkInsert adds
 * rows in one transaction while skipping rows with no program id or an id already stored.
 * Suggestions go through a shared SQLiteQueryBuilder whose projection map aliases _id as the
 * intent data id. Writes notify observers of the URI, and returned cursors are registered on it.
 */
package com.sytenex.clan_androidtv.Data;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;

import com.sytenex.clan_androidtv.Data.ProgramContract.ProgramEntry;

import java.util.HashMap;

/*
 * Important: Search suggestions are not generally secured, so please use caution
 * when storing sensitive information in a suggestions table.
 */

public class ProgramProvider extends ContentProvider {

    /**
     * Set in onCreate; used both to register cursor notification URIs and to notify changes after
     * writes.
     */
    private ContentResolver mContentResolver;
    /**
     * Every operation opens its readable or writable database from this helper.
     */
    private VideoProgramDbHelper mOpenHelper;
    private static final int PROGRAM = 1;
    /**
     * Matched for program/<segment>, but no method has a case for it, so such URIs reach each
     * default branch and throw UnsupportedOperationException, or go to the superclass in
     * bulkInsert.
     */
    private static final int PROGRAM_WITH_CATEGORY = 2;
    private static final int SEARCH_SUGGEST = 3;
    private static final UriMatcher sUriMatcher = buildUriMatcher();
    /**
     * Static fields initialize in text order, so this map exists before the static block below
     * hands it to setProjectionMap; moving that block above this line would pass null.
     */
    private static final HashMap<String, String> sColumnMap = buildColumnMap();
    private static final SQLiteQueryBuilder sProgramContainingQueryBuilder;

    static {
        // Shared by all provider instances and used only by getSuggestions; every requested column
        // must be a key of sColumnMap, which supplies the SQL expression for it.
        sProgramContainingQueryBuilder = new SQLiteQueryBuilder();
        sProgramContainingQueryBuilder.setTables(ProgramEntry.PROGRAM_TABLE_NAME);
        /*
         * Defines a projection map that contains column names offered to the UI or other external clients. These are columns that
         * maps to their actual column names in the program database
         */
        sProgramContainingQueryBuilder.setProjectionMap(sColumnMap);
    }

    /**
     * Fixed column set for suggestion cursors. The last entry is mapped to _id AS
     * suggest_intent_data_id, so the search framework receives each row id as the intent data id.
     */
    private static final String[] sProgramContainingQueryColumns = {
            BaseColumns._ID,
            ProgramContract.ProgramEntry.COLUMN_NAME,
            ProgramContract.ProgramEntry.COLUMN_DESCRIPTION,
            ProgramContract.ProgramEntry.COLUMN_CARD_IMG,
            ProgramContract.ProgramEntry.COLUMN_PROGRAM_ID,
            ProgramEntry.COLUMN_CONTENT_TYPE,
            ProgramEntry.COLUMN_PRODUCTION_YEAR,
            ProgramEntry.COLUMN_DURATION,
            ProgramEntry.COLUMN_ACTION,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID
    };

    /**
     * "*" matches exactly one path segment, so program/5 gives PROGRAM_WITH_CATEGORY, and a
     * suggestion URI with or without a trailing query segment gives SEARCH_SUGGEST. Unmatched URIs
     * return NO_MATCH, which every switch sends to its default.
     */
    static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(ProgramContract.CONTENT_AUTHORITY, ProgramContract.PATH_PROGRAM, PROGRAM);
        matcher.addURI(ProgramContract.CONTENT_AUTHORITY, ProgramContract.PATH_PROGRAM + "/*", PROGRAM_WITH_CATEGORY);
        matcher.addURI(ProgramContract.CONTENT_AUTHORITY, "search/" + SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(ProgramContract.CONTENT_AUTHORITY, "search/" + SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Define the entry point for the provider
        Context context = getContext();
        // Both fields are set here because query and the write methods use them without a null
        // check.
        mContentResolver = context.getContentResolver();
        mOpenHelper = new VideoProgramDbHelper(context);
        return true;
    }

    /***
     * Handle search suggestions. Suggestions will be matched by program name
     */

    private Cursor getSuggestions(String query) {
        // The text is wrapped in % on both sides, so "Pep" becomes "%pep%" and matches any name
        // containing it. Any % or _ typed by the user also acts as a wildcard because nothing
        // escapes them.
        query = query.toLowerCase();
        return sProgramContainingQueryBuilder.query(mOpenHelper.getReadableDatabase(), sProgramContainingQueryColumns,
                ProgramEntry.COLUMN_NAME + " LIKE ? ",
                new String[]{"%" + query + "%"},
                null,
                null,
                null);
    }

    /**
     * Maps each exposed column to itself, except the intent data id, whose value is an SQL alias
     * expression over _id that the query builder places in the SELECT list.
     */
    private static HashMap<String, String> buildColumnMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put(ProgramContract.ProgramEntry._ID, ProgramEntry._ID);
        map.put(ProgramContract.ProgramEntry.COLUMN_NAME, ProgramEntry.COLUMN_NAME);
        map.put(ProgramContract.ProgramEntry.COLUMN_DESCRIPTION, ProgramEntry.COLUMN_DESCRIPTION);
        map.put(ProgramContract.ProgramEntry.COLUMN_CARD_IMG, ProgramEntry.COLUMN_CARD_IMG);
        map.put(ProgramContract.ProgramEntry.COLUMN_CONTENT_TYPE, ProgramEntry.COLUMN_CONTENT_TYPE);
        map.put(ProgramContract.ProgramEntry.COLUMN_PRODUCTION_YEAR, ProgramEntry.COLUMN_PRODUCTION_YEAR);
        map.put(ProgramContract.ProgramEntry.COLUMN_DURATION, ProgramEntry.COLUMN_DURATION);
        map.put(ProgramContract.ProgramEntry.COLUMN_ACTION, ProgramEntry.COLUMN_ACTION);
        map.put(ProgramContract.ProgramEntry.COLUMN_PROGRAM_ID, ProgramEntry.COLUMN_PROGRAM_ID);
        map.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, ProgramEntry._ID + " AS " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        return map;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // given a query Uri, returns a result cursor (this cursor contains query data)
        Cursor retCursor;
        // PROGRAM passes the caller's projection, selection and sort order straight to SQLite;
        // SEARCH_SUGGEST ignores all of them except the first selection argument.
        switch (sUriMatcher.match(uri)) {
            case PROGRAM: {
                retCursor = mOpenHelper.getReadableDatabase().query(
                        ProgramEntry.PROGRAM_TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case SEARCH_SUGGEST: {
                // The first selection argument, if any, is the search text
                String query = "";
                // With no arguments the text stays empty and the pattern becomes "%%", which
                // matches every row whose name is not null.
                if (selectionArgs != null && selectionArgs.length > 0) {
                    query = selectionArgs[0];
                }
                retCursor = getSuggestions(query);
                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Ties the cursor to this URI, so the notifyChange calls made by the write methods let its
        // observers reload.
        retCursor.setNotificationUri(mContentResolver, uri);
        return retCursor;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        String retVal;
        // Only the directory and suggestion URIs have a type; a single-program URI such as
        // program/5 throws.
        switch (sUriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                retVal = SearchManager.SUGGEST_MIME_TYPE;
                break;
            case PROGRAM:
                retVal = ProgramEntry.CONTENT_TYPE;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return retVal;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        final int match = sUriMatcher.match(uri);
        Uri returnUri;
        switch (match) {
            case PROGRAM: {
                // SQLite returns -1 when the insert fails; that case and any non-positive id
                // become an SQLException instead of a URI.
                long _id = mOpenHelper.getWritableDatabase().insert(ProgramEntry.PROGRAM_TABLE_NAME, null, values);
                if (_id > 0) {
                    returnUri = ProgramEntry.buildProgramUri(_id);
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                // Observers of the directory URI are notified; the returned item URI carries the
                // new row id, e.g. program/12.
                mContentResolver.notifyChange(uri, null);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
        return returnUri;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        final int match = sUriMatcher.match(uri);
        int rowsDeleted;
        // A null selection is refused before the URI is even matched, so clearing the whole table
        // needs an explicit selection such as "1".
        if (selection == null) {
            throw new UnsupportedOperationException("Cannot delete without selection specified.");
        }
        switch (match) {
            case PROGRAM:
                rowsDeleted = mOpenHelper.getWritableDatabase().delete(
                        ProgramEntry.PROGRAM_TABLE_NAME, selection, selectionArgs);
                // Observers are notified only when at least one row actually changed.
                if (rowsDeleted != 0) {
                    mContentResolver.notifyChange(uri, null);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return rowsDeleted;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int match = sUriMatcher.match(uri);
        int rowsUpdated;
        switch (match) {
            case PROGRAM:
                rowsUpdated = mOpenHelper.getWritableDatabase().update(
                        ProgramEntry.PROGRAM_TABLE_NAME, values, selection, selectionArgs);
                if (rowsUpdated != 0) {
                    mContentResolver.notifyChange(uri, null);
                }
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
        return rowsUpdated;
    }

    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        final int match = sUriMatcher.match(uri);
        // Counts only rows really inserted; skipped and failed rows are not included.
        int returnCount = 0;
        Cursor cursor = null;
        // El id del programa es lo mas imporante del contenido. No deberitamos insertar contennido con el campo idPrograma a null o vacio.
        switch (match) {
            case PROGRAM:
                SQLiteDatabase db = mOpenHelper.getWritableDatabase();
                SQLiteDatabase dbRead = mOpenHelper.getReadableDatabase();
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // Rows whose program id is null or empty are skipped without error and are
                        // not counted.
                        String idPrograma = value.getAsString(ProgramEntry.COLUMN_PROGRAM_ID);
                        if (!(idPrograma == null || idPrograma.isEmpty())) { //Si tiene id lo que inserta
                            StringBuilder query = new StringBuilder();
                            query.append("SELECT ").append(ProgramEntry.COLUMN_PROGRAM_ID)
                                    .append(" FROM ")
                                    .append(ProgramEntry.PROGRAM_TABLE_NAME)
                                    .append(" WHERE ").append(ProgramEntry.COLUMN_PROGRAM_ID).append(" = ?");
                            // Looks the id up before inserting, so a program already stored is
                            // kept as it is. For example, values with ids a and b, where a is
                            // already stored, insert only b and return 1.
                            cursor = dbRead.rawQuery(query.toString(), new String[]{idPrograma});
                            if (cursor.getCount() <= 0) { //Si no tenemos la row en la base de datos ya
                                // CONFLICT_REPLACE means a row conflicting on another constraint
                                // is replaced rather than aborting the batch; -1 marks a failed
                                // insert, which is not counted.
                                if (-1 != db.insertWithOnConflict(ProgramEntry.PROGRAM_TABLE_NAME, null, value, SQLiteDatabase.CONFLICT_REPLACE)) {
                                    ++returnCount;
                                }
                            }
                            cursor.close();
                        }
                    }
                    // Success is marked only after the whole loop, so an exception from any row
                    // makes endTransaction roll back every row of the batch.
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                // Observers are notified once per call, even when no row was inserted.
                mContentResolver.notifyChange(uri, null);
                break;
            default:
                // Other URIs fall back to the default bulkInsert, which calls insert for each
                // value, and insert throws for anything but PROGRAM.
                return super.bulkInsert(uri, values);
        }
        return returnCount;
    }
}
