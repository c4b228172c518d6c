package com.fenlavan.sqlitemagic.entity;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.fenlavan.sqlitemagic.DbConnection;
import com.fenlavan.sqlitemagic.NotNullable;
import com.fenlavan.sqlitemagic.Unique;

import io.reactivex.Single;

/**
 * Updates one entity by id, or inserts it when no row matches.
 */
public interface EntityPersistBuilder {
    /**
     * Runs on dbConnection instead of the default connection.
     */
    @NonNull
    EntityPersistBuilder usingConnection(@NonNull DbConnection dbConnection);

    /**
     * Sets the statement's conflict algorithm, one of SQLiteDatabase's CONFLICT_* values.
     */
    @CheckResult
    @NonNull
    EntityPersistBuilder conflictAlgorithm(int conflictAlgorithm);

    /**
     * Adds a unique, not nullable column to match rows by.
     */
    @CheckResult
    @NonNull
    <C extends Unique<NotNullable>> EntityPersistBuilder byColumn(C byColumn);

    /**
     * Writes only the entity's non-null values.
     */
    @CheckResult
    @NonNull
    EntityPersistBuilder ignoreNullValues();

    /**
     * Returns the row id, or -1 when no row was written.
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
