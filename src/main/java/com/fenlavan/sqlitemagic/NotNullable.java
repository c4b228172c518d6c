package com.fenlavan.sqlitemagic;

/**
 * Type of a column that holds no NULL.
 */
public interface NotNullable {
}
