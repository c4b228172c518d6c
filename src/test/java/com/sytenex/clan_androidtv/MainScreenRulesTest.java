/*
 * Checks AgeRangeUtils' filter and badge lookup. It also checks how MemoryStorage.setEstructura
 * copies the channel URLs into PreferencesManager, keeping earlier values that a later structure
 * lacks.
 */
package com.sytenex.clan_androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.RtveJson;
import com.sytenex.clan_androidtv.Storage.Constants;
import com.sytenex.clan_androidtv.Storage.MemoryStorage;
import com.sytenex.clan_androidtv.Storage.PreferencesManager;
import com.sytenex.clan_androidtv.Utils.AgeRangeUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The rules the main screen rests on: the age filter and the URLs kept from the structure. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenRulesTest {

    /**
     * Gson parses a String leniently, so the single-quoted JSON used in these tests is accepted.
     */
    private static <T> T json(String json, java.lang.reflect.Type type) {
        return new Gson().fromJson(json, type);
    }

    @Test
    public void ageRangeFilterKeepsOnlyTheStoredRangeAndBadgesEachRange() {
        List<Item> items = json("[{'id':'1','ageRangeUid':'IF_REDAD0'},{'id':'2','ageRangeUid':'IF_REDAD1'},{'id':'3'}]",
                new TypeToken<List<Item>>() {}.getType());

        // With no range stored, the filter returns the very list it was given.
        assertSame(items, AgeRangeUtils.getItemsByAgeRange(items));
        PreferencesManager.setString(Constants.FILTER_AGE_RANGE_SELECTED, AgeRangeUtils.IF_REDAD1);
        // Once IF_REDAD1 is stored only item 2 remains; item 3, which has no range at all, is
        // dropped too.
        assertEquals(List.of(items.get(1)), AgeRangeUtils.getItemsByAgeRange(items));
        assertTrue(AgeRangeUtils.getItemsByAgeRange(null).isEmpty());

        assertEquals(R.drawable.blue_circle, AgeRangeUtils.getImageRangeByUid(AgeRangeUtils.IF_REDAD0));
        assertEquals(R.drawable.green_circle, AgeRangeUtils.getImageRangeByUid(AgeRangeUtils.IF_REDAD1));
        assertEquals(R.drawable.yellow_circle, AgeRangeUtils.getImageRangeByUid(AgeRangeUtils.IF_REDAD2));
        // A range with no badge, or null, gives -1 instead of a drawable id.
        assertEquals(-1, AgeRangeUtils.getImageRangeByUid("IF_REDAD3"));
        assertEquals(-1, AgeRangeUtils.getImageRangeByUid(null));
    }

    @Test
    public void structureKeepsTheProgramAndVideoUrlsAStructureLacks() {
        MemoryStorage.setEstructura(json("{'page':{'channelPrograms':'http://p1','channelVideos':'http://v1'}}", RtveJson.class));
        // The empty program URL leaves p1 in place, while the new video URL replaces v1.
        MemoryStorage.setEstructura(json("{'page':{'channelPrograms':'','channelVideos':'http://v2'}}", RtveJson.class));
        // A page with neither field, and then a null structure, change neither stored URL.
        MemoryStorage.setEstructura(json("{'page':{}}", RtveJson.class));
        MemoryStorage.setEstructura(null);
        assertEquals("http://p1", PreferencesManager.getString(Constants.CHANNEL_PROGRAMS_URL, null));
        assertEquals("http://v2", PreferencesManager.getString(Constants.CHANNEL_VIDEOS_URL, null));
    }
}
