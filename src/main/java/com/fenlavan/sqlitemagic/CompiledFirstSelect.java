package com.fenlavan.sqlitemagic;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * Next possible step: {@link #observe()} or {@link #execute()}
 *
 * @param <T> Object type to extract from cursor
 * @param <S> Select clause interface type
 * @see CompiledSelect
 * @see CompiledCursorSelect
 * @see CompiledCountSelect
 * @see ListQueryObservable
 * @see SingleItemQueryObservable
 */
public interface CompiledFirstSelect<T, S> {

    /**
     * Execute composed database query as an RxJava observable and get
     * object of type <T> as response.
     * <p>
     * Observable emits updates based on "query subscribed tables" updates.
     *
     * @return RxJava {@link SingleItemQueryObservable} for more info check {@link
     * io.reactivex.Observable Observable}
     * @see SingleItemQueryObservable
     * @see io.reactivex.Observable
     */
    @CheckResult
    @NonNull
    SingleItemQueryObservable<T> observe();

    /**
     * Execute composed database query and get object of type <T> as response.
     *
     * @return <T> object or null if database doesn't contain matching data
     */
    @CheckResult
    @android.support.annotation.Nullable
    @WorkerThread
    T execute();
}
