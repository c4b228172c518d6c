/*
 * Keeps the last structure JSON in a static field for the life of the process and copies its
 * channel URLs into preferences.
 */
package com.sytenex.clan_androidtv.Storage;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;

public class MemoryStorage {
    private static RtveJson ESTRUCTURA;

    public static RtveJson getEstructura() {
        return ESTRUCTURA;
    }

    /**
     * Passing null clears the cached structure but leaves any saved URLs in place. A missing or
     * empty URL also keeps the previously saved one.
     */
    public static void setEstructura(RtveJson estructura) {
        ESTRUCTURA = estructura;

        if(estructura != null) {
            if(estructura.getPage().getChannelPrograms() != null && !estructura.getPage().getChannelPrograms().isEmpty())
                PreferencesManager.setString(com.sytenex.clan_androidtv.Storage.Constants.CHANNEL_PROGRAMS_URL, estructura.getPage().getChannelPrograms());
            if(estructura.getPage().getChannelVideos() != null && !estructura.getPage().getChannelVideos().isEmpty())
                PreferencesManager.setString(com.sytenex.clan_androidtv.Storage.Constants.CHANNEL_VIDEOS_URL, estructura.getPage().getChannelVideos());
        }
    }
}
