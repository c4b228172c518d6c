package com.fenlavan.sqlitemagic.entity;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Single;

/**
 * Deletes many entities by id.
 */
public interface EntityBulkDeleteBuilder {
    /**
     * Runs on dbConnection instead of the default connection.
     */
    @NonNull
    EntityBulkDeleteBuilder usingConnection(@NonNull DbConnection dbConnection);

    /**
     * Returns the number of rows deleted.
     */
    @WorkerThread
    int execute();

    /**
     * The same operation, run on subscription.
     */
    @CheckResult
    @NonNull
    Single<Integer> observe();
}
