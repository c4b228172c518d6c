/*
 * Gson-mapped description of a channel: an id, uid and title, web addresses, and many *Ref
 * strings. Each field is a plain String with a getter and a setter and no other logic. Every field
 * except serialVersionUID carries @Expose, and only uri names its JSON key explicitly; the others
 * map to keys spelled like the field. Serializable, so a Channel can be written and read with Java
 * serialization.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable {

	/**
	 * Fixed id that Java serialization compares on reading; changing it makes previously
	 * serialized Channels fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 2877194217716071382L;

	/**
	 * Like every field here, it stays null when its key is missing from the JSON, since nothing
	 * sets a default.
	 */
	@Expose private String id;
	/**
	 * The *Ref fields keep the strings exactly as the JSON gives them; this class neither resolves
	 * nor checks them.
	 */
	@Expose private String programsRef;
	@Expose private String videosRef;
	@Expose private String audiosRef;
	@Expose private String multimediasRef;
	@Expose private String agrupadoresRef;
	@Expose private String directosAhoraRef;
	@Expose private String directosProximosRef;
	@Expose private String directosTodosAhoraRef;
	@Expose private String directosTodosProximosRef;
	@Expose private String directosEnvivoAhoraRef;
	@Expose private String directosEnvivoProximosRef;
	/**
	 * audios, videos and multimedias each get a Vistos key here and a Populares key below,
	 * matching the three base refs above.
	 */
	@Expose private String audiosVistosRef;
	@Expose private String videosVistosRef;
	@Expose private String multimediasVistosRef;
	@Expose private String medioRef;
	@Expose private String uid;
	@Expose private String title;
	/**
	 * The annotation repeats the field name, so it maps the key Gson would use anyway; it only
	 * matters if the field is renamed, when it keeps the key as uri.
	 */
	@Expose @SerializedName("uri") private String uri;
	@Expose private String permalink;
	@Expose private String htmlUrl;
	@Expose private String htmlShortUrl;
	@Expose private String videosPopularesRef;
	@Expose private String multimediasPopularesRef;
	@Expose private String audiosPopularesRef;

	/**
	 * The accessors below only read or write their field and do no copying, checks or defaulting.
	 */
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getHtmlUrl() {
		return htmlUrl;
	}

	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	public String getHtmlShortUrl() {
		return htmlShortUrl;
	}

	public void setHtmlShortUrl(String htmlShortUrl) {
		this.htmlShortUrl = htmlShortUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMedioRef() {
		return medioRef;
	}

	public void setMedioRef(String medioRef) {
		this.medioRef = medioRef;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public String getProgramsRef() {
		return programsRef;
	}

	public void setProgramsRef(String programsRef) {
		this.programsRef = programsRef;
	}

	public String getVideosRef() {
		return videosRef;
	}

	public void setVideosRef(String videosRef) {
		this.videosRef = videosRef;
	}

	public String getAudiosRef() {
		return audiosRef;
	}

	public void setAudiosRef(String audiosRef) {
		this.audiosRef = audiosRef;
	}

	public String getMultimediasRef() {
		return multimediasRef;
	}

	public void setMultimediasRef(String multimediasRef) {
		this.multimediasRef = multimediasRef;
	}

	public String getDirectosAhoraRef() {
		return directosAhoraRef;
	}

	public void setDirectosAhoraRef(String directosAhoraRef) {
		this.directosAhoraRef = directosAhoraRef;
	}

	public String getDirectosEnvivoAhoraRef() {
		return directosEnvivoAhoraRef;
	}

	public void setDirectosEnvivoAhoraRef(String directosEnvivoAhoraRef) {
		this.directosEnvivoAhoraRef = directosEnvivoAhoraRef;
	}

	public String getDirectosTodosAhoraRef() {
		return directosTodosAhoraRef;
	}

	public void setDirectosTodosAhoraRef(String directosTodosAhoraRef) {
		this.directosTodosAhoraRef = directosTodosAhoraRef;
	}

	public String getDirectosProximosRef() {
		return directosProximosRef;
	}

	public void setDirectosProximosRef(String directosProximosRef) {
		this.directosProximosRef = directosProximosRef;
	}

	public String getDirectosEnvivoProximosRef() {
		return directosEnvivoProximosRef;
	}

	public void setDirectosEnvivoProximosRef(String directosEnvivoProximosRef) {
		this.directosEnvivoProximosRef = directosEnvivoProximosRef;
	}

	public String getDirectosTodosProximosRef() {
		return directosTodosProximosRef;
	}

	public void setDirectosTodosProximosRef(String directosTodosProximosRef) {
		this.directosTodosProximosRef = directosTodosProximosRef;
	}

	public String getAgrupadoresRef() {
		return agrupadoresRef;
	}

	public void setAgrupadoresRef(String agrupadoresRef) {
		this.agrupadoresRef = agrupadoresRef;
	}

	public String getVideosVistosRef() {
		return videosVistosRef;
	}

	public void setVideosVistosRef(String videosVistosRef) {
		this.videosVistosRef = videosVistosRef;
	}

	public String getAudiosVistosRef() {
		return audiosVistosRef;
	}

	public void setAudiosVistosRef(String audiosVistosRef) {
		this.audiosVistosRef = audiosVistosRef;
	}

	public String getMultimediasVistosRef() {
		return multimediasVistosRef;
	}

	public void setMultimediasVistosRef(String multimediasVistosRef) {
		this.multimediasVistosRef = multimediasVistosRef;
	}

	public String getVideosPopularesRef() {
		return videosPopularesRef;
	}

	public void setVideosPopularesRef(String videosPopularesRef) {
		this.videosPopularesRef = videosPopularesRef;
	}

	public String getAudiosPopularesRef() {
		return audiosPopularesRef;
	}

	public void setAudiosPopularesRef(String audiosPopularesRef) {
		this.audiosPopularesRef = audiosPopularesRef;
	}

	public String getMultimediasPopularesRef() {
		return multimediasPopularesRef;
	}

	public void setMultimediasPopularesRef(String multimediasPopularesRef) {
		this.multimediasPopularesRef = multimediasPopularesRef;
	}
}
