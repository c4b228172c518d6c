/*
 * Ordered list of Items with a cursor that next and previous move one step, returning null at
 * either end.
 */
package com.sytenex.clan_androidtv.ParseObjects;

import android.support.annotation.Nullable;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;

import java.util.ArrayList;
import java.util.List;

public class Playlist {

    private List<Item> playlist = new ArrayList<>();
    /**
     * The cursor starts at the first entry, so the first next() call returns the second item.
     */
    private int currentPosition = 0;

    public Playlist() {
    }

    /**
     * Empties the list but leaves currentPosition as it was, so set it again after refilling.
     */
    public void clear() {
        playlist.clear();
    }

    public void add(Item video) {
        playlist.add(video);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int size() {
        return playlist.size();
    }

    @Nullable
    public Item next() {
        Item item = null;
        // Example: with size 3 and position 2, 3 < 3 fails, so next returns null and the position
        // stays 2.
        if (currentPosition + 1 < size()) {
            item = playlist.get(++currentPosition);
        }
        return item;
    }

    @Nullable
    public Item previous() {
        Item item = null;
        // At position 0 the check fails, so previous returns null and the cursor does not go
        // negative.
        if (currentPosition - 1 >= 0) {
            item = playlist.get(--currentPosition);
        }
        return item;
    }

}
