/*
 * True for a null list or a list of size zero, false otherwise.
 */
package com.sytenex.clan_androidtv.Utils;

import java.util.List;

public class ArrayUtils {


    public static boolean isNullOrEmpty(List<?> list) {
        boolean response = true;
        if (list != null && list.size() > 0) {
            response = false;
        }
        return response;
    }
}
