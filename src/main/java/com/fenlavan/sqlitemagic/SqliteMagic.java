/*
 * Holds the process-wide default DbConnectionImpl that Select reaches through
 * getDefaultDbConnection. The Builder takes a Context and an open-helper factory.
 * openDefaultConnection then configures a helper for database.db at schema version 1 and stores
 * the connection. Until it runs, getDefaultDbConnection returns null.
 */
package com.fenlavan.sqlitemagic;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Entry point: opens the default database connection that generated handlers and selects use.
 */
public final class SqliteMagic {
    /**
     * Debug logging of every operation through {@link LogUtil}; off.
     */
    static final boolean LOGGING_ENABLED = false;
    /**
     * The app's database file, in the app's databases folder.
     */
    private static final String DATABASE_NAME = "database.db";

    /**
     * Each openDefaultConnection call replaces this field; nothing here closes the previous
     * connection.
     */
    private static DbConnectionImpl defaultConnection;

    private SqliteMagic() {
    }

    static DbConnectionImpl getDefaultDbConnection() {
        return defaultConnection;
    }

    @NonNull
    public static Builder builder(@NonNull Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private SupportSQLiteOpenHelper.Factory factory;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the factory of the helper that opens the database file.
         */
        @NonNull
        public Builder sqliteFactory(@NonNull SupportSQLiteOpenHelper.Factory factory) {
            // This must be set first: openDefaultConnection calls factory.create and throws
            // NullPointerException if factory is null.
            this.factory = factory;
            return this;
        }

        /**
         * Makes a connection to the app's database file the default one. The file is opened on
         * first use and, when new, gets the keep_watching table.
         */
        public void openDefaultConnection() {
            // Creating the helper does not open the file. onCreate runs on the first
            // getWritableDatabase call, when the file is new.
            defaultConnection = new DbConnectionImpl(factory.create(
                    SupportSQLiteOpenHelper.Configuration.builder(context)
                            .name(DATABASE_NAME)
                            .callback(new SupportSQLiteOpenHelper.Callback(1) {
                                @Override
                                public void onCreate(SupportSQLiteDatabase db) {
                                    db.execSQL(SqliteMagic_KeepWatching_Handler.TABLE_SCHEMA);
                                }

                                @Override
                                public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                                    // Version 1 is the only one.
                                }
                            })
                            .build()));
        }
    }
}
