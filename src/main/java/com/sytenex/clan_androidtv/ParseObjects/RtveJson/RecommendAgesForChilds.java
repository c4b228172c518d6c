/*
 * Gson-mapped pair holding an ageRangeInf label and its ageRangeInfUid.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecommendAgesForChilds implements Serializable {

	private static final long serialVersionUID = 3657316016999319795L;
	
	/**
	 * Both keys are named explicitly, and each is left null if absent. Nothing here checks that
	 * the two belong together.
	 */
	@Expose @SerializedName("ageRangeInfUid") private String ageRangeInfUid;
	@Expose @SerializedName("ageRangeInf") private String ageRangeInf;

	public String getAgeRangeInf() {
		return ageRangeInf;
	}

	public void setAgeRangeInf(String ageRangeInf) {
		this.ageRangeInf = ageRangeInf;
	}

	public String getAgeRangeInfUid() {
		return ageRangeInfUid;
	}

	public void setAgeRangeInfUid(String ageRangeInfUid) {
		this.ageRangeInfUid = ageRangeInfUid;
	}

}
