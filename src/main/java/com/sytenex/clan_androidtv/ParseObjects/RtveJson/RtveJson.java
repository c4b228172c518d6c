/*
 * Top of the Gson model. getPage returns null when the JSON has no "page" key, so reading items
 * through it needs the guard in hasItems first.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope of every API answer and of the app structure: {"page": {...}}.
 */
public class RtveJson implements Serializable {

	private static final long serialVersionUID = 6348170925561934021L;

	@Expose @SerializedName("page") private Page page;

	public Page getPage() {
		return page;
	}

	/**
	 * True only when the page and its item list both exist and the list is non-empty.
	 */
	public boolean hasItems() {
		return page != null && page.getItems() != null && page.getItems().size() > 0;
	}
}
