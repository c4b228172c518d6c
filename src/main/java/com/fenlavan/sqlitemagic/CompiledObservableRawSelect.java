package com.fenlavan.sqlitemagic;

import android.database.Cursor;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

/**
 * Next possible step: {@link #observe()}
 *
 * @see CompiledSelect
 * @see CompiledFirstSelect
 * @see CompiledCursorSelect
 * @see ListQueryObservable
 * @see SingleItemQueryObservable
 */
public interface CompiledObservableRawSelect extends CompiledRawSelect {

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
}
