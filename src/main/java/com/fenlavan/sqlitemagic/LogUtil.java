/*
 * Writes lines tagged "SqliteMagic" to Android's log. logDebug formats its arguments with
 * String.format, so a format that does not match its arguments throws.
 */
package com.fenlavan.sqlitemagic;

import android.util.Log;

/**
 * Debug and error log lines of database operations.
 */
final class LogUtil {
    private static final String TAG = "SqliteMagic";

    private LogUtil() {
    }

    static void logDebug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    static void logError(Throwable e, String message) {
        Log.e(TAG, message, e);
    }
}
