/*
 * Static string helpers that each accept null input.
 */
package com.sytenex.clan_androidtv.Utils;

import android.text.Html;

import java.text.Normalizer;

public class StringUtils {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Lower case without accents, so "Camión" gives "camion". Null gives an empty string.
     */
    public static String normalizeToLowerCase(String text) {
        if (text == null) {
            return "";
        }
        // NFD splits "ó" into "o" followed by a combining accent. \p{M} then removes every
        // combining mark, so only the base letters are left to lower-case.
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    /**
     * Plain text of an HTML fragment, with tags removed, entities decoded and the ends trimmed.
     * Null and empty text are returned as they are.
     */
    @SuppressWarnings("deprecation")
    public static String stripHtml(String html) {
        if (isNullOrEmpty(html)) {
            return html;
        }
        // fromHtml can leave newlines at the ends from block tags such as <p>, which trim removes.
        return Html.fromHtml(html).toString().trim();
    }
}
