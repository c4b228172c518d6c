package com.fenlavan.sqlitemagic;

import android.database.Cursor;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

/**
 * Next possible steps:
 * <ul>
 * <li>{@link #getFromCurrentPosition(Cursor)} or {@link #observe()} or {@link #execute()}</li>
 * </ul>
 *
 * @param <T> Object type to extract from cursor
 * @param <S> Select clause interface type
 * @see CompiledSelect
 * @see CompiledCountSelect
 * @see ListQueryObservable
 * @see SingleItemQueryObservable
 */
public interface CompiledCursorSelect<T, S> {

    /**
     * Get an object of type <T> from cursor using <T> table model creator.
     *
     * @param cursor Cursor that needs to be focused at the correct position before calling
     *               this method
     * @return <T> object from specified cursor or null if mapping failed
     */
    @CheckResult
    @android.support.annotation.Nullable
    @WorkerThread
    T getFromCurrentPosition(@NonNull Cursor cursor);

    /**
     * Execute composed database query as an RxJava observable and get
     * {@link Cursor} as response.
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
    SingleItemQueryObservable<Cursor> observe();

    /**
     * Execute composed database query and get {@link Cursor} object for response.
     *
     * @return {@link Cursor} object
     */
    @CheckResult
    @NonNull
    @WorkerThread
    Cursor execute();
}
