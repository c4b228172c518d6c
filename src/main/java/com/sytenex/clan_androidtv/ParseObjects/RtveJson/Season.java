/*
 * Season copies an Item's id, uri, titles, permalink, description and image and adds a list of
 * video Items. newListFrom converts a list of Items into Seasons in the same order.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Season extends Item implements Serializable {

    private static final long serialVersionUID = 2955958558796798185L;
    private List<Item> videos;

    public static List<Season> newListFrom(List<Item> seasonItems) {

        List<Season> seasonsList = new ArrayList<>();
        // A null input gives an empty list, not null.
        if (seasonItems != null) {
            for (Item item : seasonItems) {
                Season season = new Season(item);
                seasonsList.add(season);
                season.toString();
            }
        }
        return seasonsList;
    }

    public Season(Item seasonItem) {
        // A null item yields a Season with every copied property left unset; only these eight
        // properties are taken from the item.
        if (seasonItem != null) {
            setId(seasonItem.getId());
            setUri(seasonItem.getUri());
            setTitle(seasonItem.getTitle());
            setShortTitle(seasonItem.getShortTitle());
            setLongTitle(seasonItem.getLongTitle());
            setPermalink(seasonItem.getPermalink());
            setDescription(seasonItem.getDescription());
            setImage(seasonItem.getImage());
        }
    }

    /**
     * Never returns null: the first call creates and stores an empty list, so callers can add to
     * it directly. hasVideos stays false until that list has an entry.
     */
    public List<Item> getVideos() {
        if (videos == null) {
            videos = new ArrayList<>();
        }
        return videos;
    }

    public void setVideos(List<Item> videos) {
        this.videos = videos;
    }

    public boolean hasVideos() {
        return videos != null && videos.size() > 0;
    }

}
