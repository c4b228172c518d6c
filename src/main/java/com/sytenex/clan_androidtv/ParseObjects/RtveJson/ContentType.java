/*
 * Holds string constants for content types and maps a MediaType int to one of the ApiTypes
 * strings.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.sytenex.clan_androidtv.ParseObjects.UserPreferences.MediaType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ContentType {

    public static @interface Types {
        String NONE = "";
        String VIDEO = "video";
        String AUDIO = "audio";
        String PROGRAM = "programa";
    }

    @Retention(RetentionPolicy.RUNTIME)
    public static @interface ApiTypes {
        String VIDEO = "videos";
        String AUDIO = "audios";
        String MULTIMEDIA = "multimedias";
    }

    public static String getRtveApiContentTypeFrom(@MediaType int mediaType) {
        // Values other than TELEVISION and RADIO fall through the switch and return "" rather than
        // null. ApiTypes.MULTIMEDIA is never returned by this method.
        String contentType = "";
        switch (mediaType) {
            case MediaType.TELEVISION:
                contentType = ContentType.ApiTypes.VIDEO;
                break;
            case MediaType.RADIO:
                contentType = ContentType.ApiTypes.AUDIO;
                break;
        }
        return contentType;
    }
}
