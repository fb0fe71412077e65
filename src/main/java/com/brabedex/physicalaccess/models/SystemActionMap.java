package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable
public class SystemActionMap extends CacheableEntity {

	@DatabaseField
	private String name;

	@DatabaseField
	private boolean enabled;

	/**
	 * Eager loading means every query for a map also loads all of its SystemActionCommand rows.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<SystemActionCommand> systemActionCommands;

	public String getName() {
		return this.name;
	}
	public void setName(String value) {
		this.name = value;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}

	public Collection<SystemActionCommand> getSystemActionCommands() {
		return this.systemActionCommands;
	}
	/**
	 * Only replaces the collection reference held here. It does not by itself add or remove
	 * SystemActionCommand rows.
	 */
	public void setSystemActionCommands(Collection<SystemActionCommand> value) {
		this.systemActionCommands = value;
	}
}
