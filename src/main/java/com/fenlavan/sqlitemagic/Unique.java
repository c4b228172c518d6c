package com.fenlavan.sqlitemagic;

/**
 * Type of a column whose values are unique; N tells whether it is {@link NotNullable}.
 */
public interface Unique<N> {
}
