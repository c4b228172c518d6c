package com.fenlavan.sqlitemagic.entity;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.fenlavan.sqlitemagic.DbConnection;

import io.reactivex.Single;

/**
 * Deletes one entity by id.
 */
public interface EntityDeleteBuilder {
    /**
     * Runs on dbConnection instead of the default connection.
     */
    @NonNull
    EntityDeleteBuilder usingConnection(@NonNull DbConnection dbConnection);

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
