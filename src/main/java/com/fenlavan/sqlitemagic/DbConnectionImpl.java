/*
 * Wraps one SupportSQLiteOpenHelper and hands out its writable database in three forms: raw,
 * inside an EntityDbManager for entity operations, or as an already begun Transaction. Every path
 * goes through getWritableDatabase, so the helper opens the file on the first of these calls.
 */
package com.fenlavan.sqlitemagic;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.support.annotation.Nullable;

/**
 * A connection over one open helper; the database file is opened on first use.
 */
public final class DbConnectionImpl implements DbConnection {
    private final SupportSQLiteOpenHelper openHelper;

    DbConnectionImpl(SupportSQLiteOpenHelper openHelper) {
        this.openHelper = openHelper;
    }

    SupportSQLiteDatabase getWritableDatabase() {
        return openHelper.getWritableDatabase();
    }

    /**
     * Generated handlers pass (null, 0); one database serves every table and operation here, so
     * the arguments select nothing.
     */
    EntityDbManager getEntityDbManager(@Nullable String tableName, int operation) {
        // A new wrapper is made on every call; only the database inside it is shared.
        return new EntityDbManager(getWritableDatabase());
    }

    /**
     * Begins a transaction that the caller ends with {@link Transaction#end()}.
     */
    Transaction newTransaction() {
        // The transaction is begun inside the Transaction constructor, before this method returns.
        return new Transaction(getWritableDatabase());
    }

    /**
     * Called after each write to tableName. Nothing observes tables here, so nobody is notified.
     */
    void sendTableTrigger(String tableName) {
    }
}
