/*
 * Shared app-wide constants: a debug switch, a network timeout, preference and intent key strings,
 * and one mutable static playlist.
 */
package com.sytenex.clan_androidtv.Storage;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;

import java.util.List;

public class Constants {

    /**
     * Gates debug logging, for example in the recommendation service.
     */
    public static final boolean DEBUG_MODE = true;

    public static final int TIMEOUT_SECONDS = 20;

    public static final String FEATURED_CHANNEL_PROGRAMS_SAVED = "com.sytenex.clan_androidtv.FEATURED_CHANNEL_PROGRAMS_SAVED";
    public static final String FEATURED_CHANNEL_ID_SAVED = "com.sytenex.clan_androidtv.FEATURED_CHANNEL_ID_SAVED";
    public static final String WATCH_NEXT_CHANNEL_PROGRAMS_SAVED = "com.sytenex.clan_androidtv.WATCH_NEXT_CHANNEL_PROGRAMS_SAVED";

    public static final String PROGRAM_ITEM_CARD_PRESENTER_LOAD_MORE = "com.sytenex.clan_androidtv.program_item_card_presenter_load_more";

    public static final String FILTER_AGE_RANGE_SELECTED = "com.sytenex.clan_androidtv.FILTER_AGE_RANGE_SELECTED";

    /**
     * Preference keys under which MemoryStorage saves the channel URLs taken from the structure
     * JSON.
     */
    public static final String CHANNEL_PROGRAMS_URL = "com.sytenex.clan_androidtv.CHANNEL_PROGRAMS_URL";
    public static final String CHANNEL_VIDEOS_URL = "com.sytenex.clan_androidtv.CHANNEL_VIDEOS_URL";

    /**
     * Mutable and static, shared by every caller. It is null until some code assigns it.
     */
    public static List<Item> PLAYBACK_SCREEN_PLAYLIST;
}
