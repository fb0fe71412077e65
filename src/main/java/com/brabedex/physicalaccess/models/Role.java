/*
 * Names a role and carries its permissions, which are stored as separate Permission rows that
 * reference this role.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable
public class Role extends CacheableEntity {
	@DatabaseField
	private String name;
	
	/**
	 * Eager, so every Permission whose role column holds this role's id is loaded together with
	 * the role.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<Permission> permissions;

	/** Name of Role **/
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public Collection<Permission> getPermissions() {
		return permissions;
	}
	
	public void setPermissions(Collection<Permission> value) {
		this.permissions = value;
	}
}
