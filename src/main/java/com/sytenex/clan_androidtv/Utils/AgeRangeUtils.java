/*
 * Maps age-range ids to circle drawables and narrows an item list to the age range saved in
 * preferences; with no range saved, the list passes through unchanged.
 */
package com.sytenex.clan_androidtv.Utils;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.R;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;

import java.util.ArrayList;
import java.util.List;

public class AgeRangeUtils {

    public static final String
            IF_REDAD0 = "IF_REDAD0",
            IF_REDAD1 = "IF_REDAD1",
            IF_REDAD2 = "IF_REDAD2";


    /**
     * Returns -1 for a null or empty id or for any id other than the three constants, so callers
     * must check the result before using it as a resource.
     */
    public static int getImageRangeByUid(String uid) {
        int resId = -1;
        if (uid != null && !uid.isEmpty()) {
            switch (uid) {
                case AgeRangeUtils.IF_REDAD0:
                    resId = R.drawable.blue_circle;
                    break;
                case AgeRangeUtils.IF_REDAD1:
                    resId = R.drawable.green_circle;
                    break;
                case AgeRangeUtils.IF_REDAD2:
                    resId = R.drawable.yellow_circle;
                    break;
            }
        }
        return resId;
    }

    public static List<Item> getItemsByAgeRange(List<Item> programas) {
        String rangeSelected = PreferencesManager.getString(Constants.FILTER_AGE_RANGE_SELECTED, null);
        List<Item> channelList = new ArrayList<>();
        // An unset or empty preference returns the very list passed in, even if it is null;
        // otherwise a new list holds only items whose age range uid equals the saved value
        // exactly, and a null input gives an empty list.
        if (rangeSelected == null || rangeSelected.isEmpty()) {
            channelList = programas;
        } else {
            if (programas != null) {
                for (Item channel : programas) {
                    if (channel.getAgeRangeUid() != null && channel.getAgeRangeUid().equals(rangeSelected)) {
                        channelList.add(channel);
                    }
                }
            }
        }
        return channelList;
    }
}
