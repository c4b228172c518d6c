/*
 * Gson-mapped set of three nullable reference strings, videosRef, audiosRef and multimediasRef,
 * with plain accessors and no logic.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Link implements Serializable {

	private static final long serialVersionUID = 2790114862587784729L;
	
	@Expose @SerializedName("videosRef") @Nullable private String videosRef;
	@Expose @SerializedName("audiosRef") @Nullable private String audiosRef;
	@Expose @SerializedName("multimediasRef") @Nullable private String multimediasRef;

	/**
	 * No fallback between the three refs; an absent one just returns null.
	 */
	@Nullable
	public String getVideosRef() {
		return videosRef;
	}

	public void setVideosRef(@Nullable String videosRef) {
		this.videosRef = videosRef;
	}

	@Nullable
	public String getAudiosRef() {
		return audiosRef;
	}

	public void setAudiosRef(@Nullable String audiosRef) {
		this.audiosRef = audiosRef;
	}

	@Nullable
	public String getMultimediasRef() {
		return multimediasRef;
	}

	public void setMultimediasRef(@Nullable String multimediasRef) {
		this.multimediasRef = multimediasRef;
	}

}
