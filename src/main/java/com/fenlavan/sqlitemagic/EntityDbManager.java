/*
 * Carries the writable database on which OperationHelper compiles an operation's statements.
 */
package com.fenlavan.sqlitemagic;

import android.arch.persistence.db.SupportSQLiteDatabase;

/**
 * The database an entity operation compiles its statements on.
 */
public final class EntityDbManager {
    final SupportSQLiteDatabase db;

    EntityDbManager(SupportSQLiteDatabase db) {
        this.db = db;
    }
}
