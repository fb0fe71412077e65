package com.brabedex.physicalaccess.models;

/**
 * Base of the transfer objects that can be marked as favorite: doors, inputs and outputs.
 */
public abstract class FavoriteableDTO {
	private int id;

	private String name;

	private boolean favorite;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
