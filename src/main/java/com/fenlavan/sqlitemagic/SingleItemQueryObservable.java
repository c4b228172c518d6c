package com.fenlavan.sqlitemagic;

import io.reactivex.Observable;

/**
 * RxJava observable of a query's result as one item of T, the type that the observe() of
 * CompiledFirstSelect, CompiledCursorSelect and CompiledObservableRawSelect returns. No select
 * here compiles to those interfaces, so nothing extends it.
 */
public abstract class SingleItemQueryObservable<T> extends Observable<T> {
}
