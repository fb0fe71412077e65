package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One favorite entity, found by its type and id columns. The key is a generated surrogate, so a
 * door and an input with the same id are kept apart.
 */
@DatabaseTable
public class FavoriteItem {
	@DatabaseField(generatedId = true)
	private int favoriteItemId;

	/** Simple name of the DTO class, e.g. "DoorDTO" **/
	@DatabaseField
	private String type;

	/** Id of the favorite entity **/
	@DatabaseField
	private int id;

	public void setType(String value) {
		this.type = value;
	}

	public void setId(int value) {
		this.id = value;
	}
}
