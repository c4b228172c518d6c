package com.fenlavan.sqlitemagic;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * Next possible step: {@link #observe()} or {@link #execute()}
 *
 * @param <S> Select clause interface type
 * @see CompiledSelect
 * @see CompiledFirstSelect
 * @see CompiledCursorSelect
 * @see ListQueryObservable
 * @see SingleItemQueryObservable
 */
public interface CompiledCountSelect<S> {

    /**
     * Execute composed database query as an RxJava observable and get
     * item count as response.
     * <p>
     * Observable emits updates based on "query subscribed tables" updates.
     *
     * @return RxJava {@link CountQueryObservable} for more info check {@link
     * io.reactivex.Observable Observable}
     * @see CountQueryObservable
     * @see io.reactivex.Observable
     */
    @CheckResult
    @NonNull
    CountQueryObservable observe();

    /**
     * Execute composed database query and get item count as response.
     *
     * @return Item count in the database that match query composed using this API
     */
    @CheckResult
    @WorkerThread
    long execute();
}
