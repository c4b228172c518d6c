/*
 * Plain holder that pairs a row name with its item list. Both fields start null, and nothing here
 * copies or checks the list, so the caller and this object share the list that was set.
 */
package com.sytenex.clan_androidtv.ParseObjects;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;

import java.util.List;

/**
 * One row of the main screen: its header name and its items.
 */
public class MainElement {

    private String name;
    private List<Item> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }
}
