/*
 * Middle layer of the envelope, reached through RtveJson.getPage, holding one answer's entries
 * plus two url strings. Gson sets the fields by reflection, so there are no setters, and getItems
 * hands out the stored list itself rather than a copy.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Page of an RtveJson answer. The structure's page also carries the program list and featured
 * videos urls, which other answers leave null.
 */
public class Page implements Serializable {

	private static final long serialVersionUID = -2158736614508973412L;

	/**
	 * Null when the JSON has no "items" key. RtveJson.hasItems guards against this.
	 */
	@Expose @SerializedName("items") private List<Item> items;
	@Expose @SerializedName("channelPrograms") private String channelPrograms;
	@Expose @SerializedName("channelVideos") private String channelVideos;

	public List<Item> getItems() {
		return items;
	}

	public String getChannelPrograms() {
		return channelPrograms;
	}

	public String getChannelVideos() {
		return channelVideos;
	}
}
