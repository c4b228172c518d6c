package com.fenlavan.sqlitemagic.entity;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Completable;

/**
 * Inserts many entities in one transaction.
 */
public interface EntityBulkInsertBuilder {
    /**
     * Runs on dbConnection instead of the default connection.
     */
    @NonNull
    EntityBulkInsertBuilder usingConnection(@NonNull DbConnection dbConnection);

    /**
     * Sets the statement's conflict algorithm, one of SQLiteDatabase's CONFLICT_* values.
     */
    @CheckResult
    @NonNull
    EntityBulkInsertBuilder conflictAlgorithm(int conflictAlgorithm);

    /**
     * Returns whether at least one row was written and the batch did not fail.
     */
    @WorkerThread
    boolean execute();

    /**
     * The same operation, run on subscription.
     */
    @CheckResult
    @NonNull
    Completable observe();
}
