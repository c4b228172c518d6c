/*
 * Marks a class as a table model; it cannot be read by reflection at run time.
 */
package com.fenlavan.sqlitemagic.annotation;

/**
 * Marks a class as a table model. With persistAll every field is a column.
 */
public @interface Table {
    boolean persistAll() default false;
}
