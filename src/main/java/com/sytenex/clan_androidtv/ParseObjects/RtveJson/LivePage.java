/*
 * Gson-mapped page that holds the LiveChannel list LiveJson reads.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LivePage implements Serializable {
	
	private static final long serialVersionUID = 5561078117445289890L;
	
	/**
	 * Null when the response has no items key; LiveJson.hasItems guards against that case.
	 */
	@Expose @SerializedName("items") private List<LiveChannel> items;

	public LivePage() {
		
	}

	/**
	 * Static accessor for the serialization id only, unrelated to the items.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public List<LiveChannel> getItems() {
		return items;
	}

	public void setItems(List<LiveChannel> items) {
		this.items = items;
	}
}
