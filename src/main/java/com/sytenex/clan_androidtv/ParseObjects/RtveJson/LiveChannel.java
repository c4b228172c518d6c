/*
 * Holds no fields, so a list of these keeps only how many entries the page had.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import java.io.Serializable;

/**
 * Entry of a LivePage. Nothing reads its fields, so Gson skips every key of it.
 */
public class LiveChannel implements Serializable {

	private static final long serialVersionUID = -3370528119463387730L;
}
