/*
 * Gson-mapped pair of nullable strings, generoInf and its generoInfUid, with plain accessors.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Genero implements Serializable {

	private static final long serialVersionUID = 4502863602747533438L;
	
	@Expose @SerializedName("generoInf") @Nullable private String generoInf;
	@Expose @SerializedName("generoInfUid") @Nullable private String generoInfUid;
	
	/**
	 * Returns the value exactly as stored, so null stays null.
	 */
	@Nullable
	public String getGeneroInf() {
		return generoInf;
	}

	public void setGeneroInf(@Nullable String generoInf) {
		this.generoInf = generoInf;
	}

	@Nullable
	public String getGeneroInfUid() {
		return generoInfUid;
	}

	public void setGeneroInfUid(@Nullable String generoInfUid) {
		this.generoInfUid = generoInfUid;
	}

}
