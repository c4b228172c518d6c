package com.fenlavan.sqlitemagic.annotation;

/**
 * Marks the table model's primary key field.
 */
public @interface Id {
}
