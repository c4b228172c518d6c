/*
 * An unchecked exception, so callers need not declare it; it carries only a message.
 */
package com.fenlavan.sqlitemagic.exception;

/**
 * Thrown when a database operation wrote no row.
 */
public class OperationFailedException extends RuntimeException {
    public OperationFailedException(String message) {
        super(message);
    }
}
