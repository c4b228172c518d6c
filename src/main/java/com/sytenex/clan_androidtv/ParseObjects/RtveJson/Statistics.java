/*
 * Gson-mapped pair of counters, numCompartidas and numComentarios.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Statistics implements Serializable {

	private static final long serialVersionUID = -3178327503169582416L;
	
	/**
	 * Boxed Integer rather than int, so a missing key stays null instead of becoming 0. Unboxing
	 * that null into an int throws NullPointerException.
	 */
	@Expose @SerializedName("numCompartidas") private Integer numCompartidas;
	@Expose @SerializedName("numComentarios") private Integer numComentarios;

	public Integer getNumComentarios() {
		return numComentarios;
	}

	public void setNumComentarios(Integer numComentarios) {
		this.numComentarios = numComentarios;
	}

	public Integer getNumCompartidas() {
		return numCompartidas;
	}

	public void setNumCompartidas(Integer numCompartidas) {
		this.numCompartidas = numCompartidas;
	}
}
