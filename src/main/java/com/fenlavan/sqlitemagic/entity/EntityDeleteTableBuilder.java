package com.fenlavan.sqlitemagic.entity;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Single;

/**
 * Deletes every row of the table.
 */
public interface EntityDeleteTableBuilder {
    /**
     * Runs on dbConnection instead of the default connection.
     */
    @NonNull
    EntityDeleteTableBuilder usingConnection(@NonNull DbConnection dbConnection);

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
