/*
 * Wraps the begin, mark-successful and end steps of one transaction on a SupportSQLiteDatabase.
 */
package com.fenlavan.sqlitemagic;

import android.arch.persistence.db.SupportSQLiteDatabase;

/**
 * A database transaction, begun on creation. It commits at {@link #end()} only if
 * {@link #markSuccessful()} was called.
 */
public final class Transaction {
    private final SupportSQLiteDatabase db;

    Transaction(SupportSQLiteDatabase db) {
        this.db = db;
        // The transaction begins here, so every Transaction must reach end(), or the database
        // stays inside it.
        db.beginTransaction();
    }

    public void markSuccessful() {
        db.setTransactionSuccessful();
    }

    public void end() {
        db.endTransaction();
    }
}
