/*
 * Maps a user-defined field's name, display order and enabled, required and secured settings to an
 * ORMLite table, with the rest of its state inherited from CacheableEntity.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * With no table name given, ORMLite derives it from the class name, so renaming the class changes
 * which table is used.
 */
@DatabaseTable
public class UserDefinedField extends CacheableEntity {
	/**
	 * The enabled, required and secured settings are stored as ints, not booleans.
	 */
	@DatabaseField
	private int enabled;
	@DatabaseField
	private String name;
	@DatabaseField
	private int displayOrder;
	@DatabaseField
	private int required;
	@DatabaseField
	private int secured;
	
	public int getEnabled() {
		return enabled;
	}
	public void setEnabled(int value) {
		this.enabled = value;
	}
	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int value) {
		this.displayOrder = value;
	}
	public int getRequired() {
		return required;
	}
	public void setRequired(int value) {
		this.required = value;
	}
	public int getSecured() {
		return secured;
	}
	public void setSecured(int value) {
		this.secured = value;
	}
}
