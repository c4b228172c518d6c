/*
 * Gson fills these objects field by field through @SerializedName, and Serializable lets them
 * travel whole, for example as the PlaybackScreen item extra. Identity rests on id alone: equals
 * and hashCode both read only id, so two items with equal ids but different titles or images count
 * as the same element in lists and hash sets. Fields such as name, imgBackground, itemContentType
 * and emission have getters but no setters, so only Gson gives them values.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of one API entry: a program, a video, an audio or a structure row. Fields absent
 * from the JSON stay null (duration stays 0). Two items with the same id are equal, so favorites
 * read back from the cache are found with List.contains and remove.
 */
public class Item implements Serializable {

	/**
	 * Kept fixed because Java serialization rejects a stream whose UID differs from the class's.
	 * Changing this value makes every item serialized before unreadable.
	 */
	private static final long serialVersionUID = -4519628401327763845L;

	@Expose @SerializedName("id") private String id;
	@Expose @SerializedName("uri") private String uri;
	@Expose @SerializedName("title") private String title;
	@Expose @SerializedName("shortTitle") private String shortTitle;
	@Expose @SerializedName("longTitle") private String longTitle;
	@Expose @SerializedName("permalink") private String permalink;
	@Expose @SerializedName("description") private String description;
	@Expose @SerializedName("image") private String image;
	/**
	 * Row name of a structure entry.
	 */
	@Expose @SerializedName("name") private String name;
	@Expose @SerializedName("imgBackground") private String imgBackground;
	@Expose @SerializedName("imgPoster") private String imgPoster;
	/**
	 * "programa", "video" or "audio".
	 */
	@Expose @SerializedName("contentType") private String contentType;
	/**
	 * What a program holds: "video", "audio" or "programa".
	 */
	@Expose @SerializedName("itemContentType") private String itemContentType;
	@Expose @SerializedName("imageSEO") private String imageSEO;
	/**
	 * Emission date as sent, "dd-MM-yyyy HH:mm:ss".
	 */
	@Expose @SerializedName("emission") private String emission;
	@Expose @SerializedName("ageRangeUid") private String ageRangeUid;
	/**
	 * Url of a video's program, containing "programas/<id>".
	 */
	@Expose @SerializedName("programRef") private String programRef;
	/**
	 * Milliseconds.
	 */
	@Expose @SerializedName("duration") private int duration;

	/**
	 * True when the content type equals the given one, ignoring case. A null content type is of
	 * no type.
	 */
	public boolean isType(String type) {
		// For example, contentType "Video" matches isType("video"). isType(null) is false, because
		// equalsIgnoreCase returns false for a null argument.
		return contentType != null && contentType.equalsIgnoreCase(type);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Item)) {
			return false;
		}
		// Two null ids are equal, so all items without an id count as one item in contains and
		// remove. The instanceof test also lets a subclass instance with the same id compare
		// equal.
		return id != null ? id.equals(((Item) o).id) : ((Item) o).id == null;
	}

	@Override
	public int hashCode() {
		// Matches equals by using only id. A null id hashes to 0, which keeps every null-id item,
		// all equal to each other, in one bucket.
		return id != null ? id.hashCode() : 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public String getLongTitle() {
		return longTitle;
	}

	public void setLongTitle(String longTitle) {
		this.longTitle = longTitle;
	}

	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public String getImgBackground() {
		return imgBackground;
	}

	public String getImgPoster() {
		return imgPoster;
	}

	public void setImgPoster(String imgPoster) {
		this.imgPoster = imgPoster;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getItemContentType() {
		return itemContentType;
	}

	public String getImageSEO() {
		return imageSEO;
	}

	public String getEmission() {
		return emission;
	}

	public String getAgeRangeUid() {
		return ageRangeUid;
	}

	public String getProgramRef() {
		return programRef;
	}

	public int getDuration() {
		return duration;
	}
}
