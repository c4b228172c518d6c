/*
 * Thin wrappers over android.util.Log at info, error and debug level that log nothing when either
 * the tag or the message is null.
 */
package com.sytenex.clan_androidtv.Utils;

import android.util.Log;

public class LogUtils {

    public static void i(String titulo, String log){
        if(titulo != null && log != null)
            Log.i(titulo, log);
    }

    public static void e(String titulo, String log){
        if(titulo != null && log != null)
            Log.e(titulo, log);
    }

    public static void d(String titulo, String log){
        if(titulo != null && log != null)
            Log.d(titulo, log);
    }

}
