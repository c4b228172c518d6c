package com.fenlavan.sqlitemagic;

import android.database.Cursor;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * Next possible step: {@link #execute()}
 *
 * @see CompiledSelect
 * @see CompiledFirstSelect
 * @see CompiledCursorSelect
 * @see ListQueryObservable
 * @see SingleItemQueryObservable
 */
public interface CompiledRawSelect {

    /**
     * Execute composed database query and get {@link Cursor} for response.
     *
     * @return {@link Cursor} object
     */
    @CheckResult
    @NonNull
    @WorkerThread
    Cursor execute();
}
