/*
 * Stores one permission row that links an object code and a permission value to a Role through
 * ORMLite. The Role side lists these rows in its eager permissions collection.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Permission {
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private int object;

	@DatabaseField
	private int permission;

	/**
	 * Only the role's id is kept in this table's column. Because of foreignAutoRefresh, ORMLite
	 * loads the full Role whenever a Permission is read, and a null role leaves the column empty.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Role role;

	public Permission() {
		this.id = 0;
		this.object = 0;
		this.permission = 0;
		this.role = null;
	}

	/** ID of permission **/
	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	/** Permission object **/
	public int getObject() {
		return object;
	}

	public void setObject(int value) {
		this.object = value;
	}

	/** Permission value **/
	public int getPermission() {
		return permission;
	}

	public void setPermission(int value) {
		this.permission = value;
	}

	/** Permission associated role **/
	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}
}
