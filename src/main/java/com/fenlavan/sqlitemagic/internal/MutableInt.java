/*
 * A public int holder shared between caller and callee; it starts at 0.
 */
package com.fenlavan.sqlitemagic.internal;

/**
 * An int that a callee can advance, such as a cursor column offset.
 */
public final class MutableInt {
    public int value;
}
