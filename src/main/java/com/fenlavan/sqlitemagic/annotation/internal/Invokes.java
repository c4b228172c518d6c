/*
 * Links a model method to a generated method through a "class#method" string; it cannot be read by
 * reflection at run time.
 */
package com.fenlavan.sqlitemagic.annotation.internal;

/**
 * Names the generated method ("class#method") that the annotated model method calls. With
 * useThisAsOnlyParam the model instance is that method's only argument.
 */
public @interface Invokes {
    String value();

    boolean useThisAsOnlyParam() default false;
}
