/*
 * Gson-mapped summary of a program: title, web address, channel permalink and an age range with
 * its uid. Each is an explicitly keyed String with plain accessors.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProgramInfo implements Serializable {

	/**
	 * A negative value is valid for any long; changing it breaks reading copies serialized with
	 * the old value.
	 */
	private static final long serialVersionUID = -7149898234767571000L;

	/**
	 * The explicit key names let the fields be renamed without changing which JSON keys they read.
	 */
	@Expose @SerializedName("title") private String title;
	@Expose @SerializedName("htmlUrl") private String htmlUrl;
	@Expose @SerializedName("channelPermalink") private String channelPermalink;
	/**
	 * ageRangeUid and ageRange are separate keys and are not kept in step here, so one may be set
	 * while the other is null.
	 */
	@Expose @SerializedName("ageRangeUid") private String ageRangeUid;
	@Expose @SerializedName("ageRange") private String ageRange;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getChannelPermalink() {
		return channelPermalink;
	}

	public void setChannelPermalink(String channelPermalink) {
		this.channelPermalink = channelPermalink;
	}

	public String getAgeRangeUid() {
		return ageRangeUid;
	}

	public void setAgeRangeUid(String ageRangeUid) {
		this.ageRangeUid = ageRangeUid;
	}

	public String getAgeRange() {
		return ageRange;
	}

	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}

}
