/*
 * Gson root for a response holding a page of LiveChannel entries, with null-safe checks on it.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveJson implements Serializable {

	private static final long serialVersionUID = 3199812184800964166L;

    @Expose @SerializedName("page") private LivePage page;

	public LivePage getPage() {
		return page;
	}

	public void setPage(LivePage page) {
		this.page = page;
	}

	/**
	 * False for a missing page, a null list or an empty list.
	 */
	public boolean hasItems() {
	    return page != null && page.getItems() != null && page.getItems().size() > 0;
    }

	/**
	 * Returns null, never an empty list, when hasItems is false.
	 */
	public List<LiveChannel> getItems() {
		return hasItems() ? page.getItems() : null;
	}
}
