package com.fenlavan.sqlitemagic;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import java.util.List;

/**
 * If you want to know if query has any matching items then you can use:
 * <ul>
 * <li>{@link #takeFirst()} {@code .}{@link CompiledFirstSelect#execute() execute()} {@code != null}</li>
 * <li>{@link #count()} {@code .}{@link CompiledCountSelect#execute() execute()} {@code > 0}</li>
 * </ul>
 *
 * @param <T> Object type to extract from cursor
 * @param <S> Select clause interface type
 * @see CompiledCursorSelect
 * @see CompiledCountSelect
 * @see CompiledFirstSelect
 * @see ListQueryObservable
 * @see SingleItemQueryObservable
 */
public interface CompiledSelect<T, S> {

    /**
     * Narrows selected data further to first element only.
     * <p>
     * Valid compositions:
     * <ul>
     * <li>{@link #takeFirst()} {@code .}{@link CompiledFirstSelect#execute() execute()}</li>
     * <li>{@link #takeFirst()} {@code .}{@link CompiledFirstSelect#observe() observe()}</li>
     * </ul>
     */
    @CheckResult
    @NonNull
    CompiledFirstSelect<T, S> takeFirst();

    /**
     * Valid compositions:
     * <ul>
     * <li>{@link #count()} {@code .}{@link CompiledCountSelect#execute() execute()}</li>
     * <li>{@link #count()} {@code .}{@link CompiledCountSelect#observe() observe()}</li>
     * </ul>
     */
    @CheckResult
    @NonNull
    CompiledCountSelect<S> count();

    /**
     * Valid compositions:
     * <ul>
     * <li>{@link #toCursor()} {@code .}{@link CompiledCursorSelect#observe() observe()}</li>
     * <li>{@link #toCursor()} {@code .}{@link CompiledCursorSelect#execute() execute()}</li>
     * </ul>
     */
    @CheckResult
    @NonNull
    CompiledCursorSelect<T, S> toCursor();

    /**
     * Execute composed database query and get {@link List} of type <T> elements as response.
     * <p>
     * Note: Valid only for queries that produces them.
     *
     * @return {@link List} of type <T> elements or empty list if database doesn't contain matching data
     */
    @CheckResult
    @NonNull
    @WorkerThread
    List<T> execute();

    /**
     * Execute composed database query as an RxJava observable and get
     * {@link List} of type <T> elements as response.
     * <p>
     * Observable emits updates based on "query subscribed tables" updates.
     * <p>
     * Note: Valid only for queries that produces them.
     *
     * @return RxJava {@link ListQueryObservable} for more info check {@link
     * io.reactivex.Observable Observable}
     * @see ListQueryObservable
     * @see io.reactivex.Observable
     */
    @CheckResult
    @NonNull
    ListQueryObservable<T> observe();
}
