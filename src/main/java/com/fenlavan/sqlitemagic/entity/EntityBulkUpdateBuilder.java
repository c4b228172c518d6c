package com.fenlavan.sqlitemagic.entity;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.fenlavan.sqlitemagic.DbConnection;
import com.fenlavan.sqlitemagic.NotNullable;
import com.fenlavan.sqlitemagic.Unique;

import io.reactivex.Completable;

/**
 * Updates many entities by id in one transaction.
 */
public interface EntityBulkUpdateBuilder {
    /**
     * Runs on dbConnection instead of the default connection.
     */
    @NonNull
    EntityBulkUpdateBuilder usingConnection(@NonNull DbConnection dbConnection);

    /**
     * Sets the statement's conflict algorithm, one of SQLiteDatabase's CONFLICT_* values.
     */
    @CheckResult
    @NonNull
    EntityBulkUpdateBuilder conflictAlgorithm(int conflictAlgorithm);

    /**
     * Adds a unique, not nullable column to match rows by.
     */
    @CheckResult
    @NonNull
    <C extends Unique<NotNullable>> EntityBulkUpdateBuilder byColumn(C byColumn);

    /**
     * Returns whether at least one row was updated and the batch did not fail.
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
