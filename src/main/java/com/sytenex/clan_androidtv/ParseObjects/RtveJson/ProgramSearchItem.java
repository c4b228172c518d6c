/*
 * Gson target for one program in the search list, read-only after parsing. ProgramSearchPresenter
 * shows text as the card title and imgPortada as the card image. The other fields are only exposed
 * through getters. Every field stays null when its key is absent.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the program list used by search, which arrives as a bare JSON array of these.
 */
public class ProgramSearchItem implements Serializable {

	private static final long serialVersionUID = 8841530267916004753L;

	@Expose @SerializedName("id") private String id;
	/**
	 * Program name.
	 */
	@Expose @SerializedName("text") private String text;
	@Expose @SerializedName("description") private String description;
	@Expose @SerializedName("imgPortada") private String imgPortada;
	/**
	 * "tve" for television, "rne" for radio.
	 */
	@Expose @SerializedName("media") private String media;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getDescription() {
		return description;
	}

	public String getImgPortada() {
		return imgPortada;
	}

	public String getMedia() {
		return media;
	}
}
