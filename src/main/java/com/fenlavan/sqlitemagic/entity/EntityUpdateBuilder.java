package com.fenlavan.sqlitemagic.entity;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.fenlavan.sqlitemagic.DbConnection;
import com.fenlavan.sqlitemagic.NotNullable;
import com.fenlavan.sqlitemagic.Unique;

import io.reactivex.Completable;

/**
 * Updates one entity by id.
 */
public interface EntityUpdateBuilder {
    /**
     * Runs on dbConnection instead of the default connection.
     */
    @NonNull
    EntityUpdateBuilder usingConnection(@NonNull DbConnection dbConnection);

    /**
     * Sets the statement's conflict algorithm, one of SQLiteDatabase's CONFLICT_* values.
     */
    @CheckResult
    @NonNull
    EntityUpdateBuilder conflictAlgorithm(int conflictAlgorithm);

    /**
     * Adds a unique, not nullable column to match rows by.
     */
    @CheckResult
    @NonNull
    <C extends Unique<NotNullable>> EntityUpdateBuilder byColumn(C byColumn);

    /**
     * Returns whether a row was updated.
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
