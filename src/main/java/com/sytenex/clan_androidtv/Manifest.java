/*
 * Holds the app's custom permission name as a string constant.
 */
package com.sytenex.clan_androidtv;

public final class Manifest
{
    /**
     * Each piece is a literal, so the joined string is a constant expression and can be used in
     * annotations and switch labels.
     */
    public static final class permission
    {
        /**
         * Compile-time concatenation; the value is
         * "com.sytenex.clan_androidtv.ProgramProviderPermission".
         */
        public static final String ProgramProviderPermission = "com" +
                                                               "." +
                                                               "rtve" +
                                                               "." +
                                                               "clan_androidtv" +
                                                               "." +
                                                               "ProgramProviderPermission";
    }
}
