/*
 * Serializable holder that keeps a list of favourite Items as one object.
 */
package com.sytenex.clan_androidtv.ParseObjects;

import com.sytenex.clan_androidtv.ParseObjects.RtveJson.Item;

import java.io.Serializable;
import java.util.List;

public class Favorites implements Serializable {

	private static final long serialVersionUID = 1188049979232860581L;
	
	private List<Item> mFavorites;
	
	public Favorites() {
		
	}

	/**
	 * Returns null until setFavorites runs, because the constructor leaves the list unset.
	 */
	public List<Item> getFavorites() {
		return mFavorites;
	}

	public void setFavorites(List<Item> mFavorites) {
		this.mFavorites = mFavorites;
	}
}
