package com.fenlavan.sqlitemagic;

/**
 * A database connection that entity operations can be pointed at with usingConnection.
 */
public interface DbConnection {
}
