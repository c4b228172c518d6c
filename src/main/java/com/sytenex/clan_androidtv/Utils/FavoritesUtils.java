/*
 * Keeps favorite items in Storo storage under one key: each change reads the whole Favorites
 * object, edits its list and writes the object back. Membership and removal go through the list's
 * contains and remove, so they depend on Item equality.
 */
package com.sytenex.clan_androidtv.Utils;

import com.sytenex.clan_androidtv.ParseObjects.Favorites;
import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;

import java.util.ArrayList;

import st.lowlevel.storo.Storo;

public class FavoritesUtils {

    private static final String FAV_KEY = "com.sytenex.clan_androidtv.fav";

    public static void putFavorite(Item item) {

        Favorites fav;

        if(Storo.contains(FAV_KEY)){
            fav = Storo.get(FAV_KEY, Favorites.class).execute();

            // A stored object can hold a null list; it is replaced before the add below.
            if(fav.getFavorites() == null)
                fav.setFavorites(new ArrayList<>());

        }else{
            fav = new Favorites();
            fav.setFavorites(new ArrayList<>());

        }

        // Nothing checks for duplicates, so adding the same item twice stores it twice.
        fav.getFavorites().add(item);


        Storo.put(FAV_KEY, fav).execute();

    }

    public static boolean containsFavorite(Item item){

        if(Storo.contains(FAV_KEY)){
            Favorites fav = Storo.get(FAV_KEY, Favorites.class).execute();


            if(fav.getFavorites() != null){

                if(fav.getFavorites().contains(item))
                    return true;

            }
        }

        return false;
    }

    public static Favorites getFavorites() {

        Favorites fav = null;

        // Returns null when nothing has ever been stored under the key.
        if (Storo.contains(FAV_KEY)) {

            fav = Storo.get(FAV_KEY, Favorites.class).execute();

        }

        return fav;

    }

    public static void removeFavorite(Item item){

        if(Storo.contains(FAV_KEY)){

            Favorites fav = Storo.get(FAV_KEY, Favorites.class).execute();

            if(fav.getFavorites() != null){

                // List.remove drops only the first matching entry, so a duplicate added twice
                // needs two removals.
                fav.getFavorites().remove(item);

                Storo.put(FAV_KEY, fav).execute();

            }
        }
    }



}
