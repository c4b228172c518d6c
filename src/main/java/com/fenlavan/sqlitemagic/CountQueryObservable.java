package com.fenlavan.sqlitemagic;

import io.reactivex.Observable;

/**
 * RxJava observable of a query's result as a row count, the type that CompiledCountSelect's observe()
 * returns. No select here compiles to that interface, so nothing extends it.
 */
public abstract class CountQueryObservable extends Observable<Long> {
}
