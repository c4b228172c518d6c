package com.sytenex.clan_androidtv.ParseObjects.UserPreferences;

/**
 * Enumerate to identify if the current profile is for
 * television or radio media.
 */

public @interface MediaType {
    /**
     * Values are plain int constants, so callers store and compare ints, not enum instances.
     */
    int TELEVISION = 0;
    int RADIO = 1;
}
