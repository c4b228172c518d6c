package com.fenlavan.sqlitemagic;

import io.reactivex.Observable;

import java.util.List;

/**
 * RxJava observable of a query's result as a list of T, the type that CompiledSelect's observe()
 * returns. No select here compiles to that interface, so nothing extends it.
 */
public abstract class ListQueryObservable<T> extends Observable<List<T>> {
}
