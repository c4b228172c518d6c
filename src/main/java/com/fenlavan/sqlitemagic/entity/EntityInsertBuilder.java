package com.fenlavan.sqlitemagic.entity;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Single;

/**
 * Inserts one entity.
 */
public interface EntityInsertBuilder {
    /**
     * Runs on dbConnection instead of the default connection.
     */
    @NonNull
    EntityInsertBuilder usingConnection(@NonNull DbConnection dbConnection);

    /**
     * Sets the statement's conflict algorithm, one of SQLiteDatabase's CONFLICT_* values.
     */
    @CheckResult
    @NonNull
    EntityInsertBuilder conflictAlgorithm(int conflictAlgorithm);

    /**
     * Returns the new row id, or -1 when no row was written.
     */
    @WorkerThread
    long execute();

    /**
     * The same operation, run on subscription.
     */
    @CheckResult
    @NonNull
    Single<Long> observe();
}
