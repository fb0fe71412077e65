package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One user's value for a UserDefinedField; User loads these eagerly through the user column below.
 */
@DatabaseTable
public class CustomField implements Serializable {
	private static final long serialVersionUID = 3853519595854829759L;

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private int userDefinedFieldId;

	@DatabaseField
	private String data;

	/**
	 * Stored as the user's id only; the User object is reloaded from its table when this row is
	 * read. Null until set.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private User user;

	/** Id of the UserDefinedField this value belongs to **/
	public int getUserDefinedFieldId() {
		return userDefinedFieldId;
	}

	public void setUserDefinedFieldId(int value) {
		this.userDefinedFieldId = value;
	}

	/** Value of the field **/
	public String getData() {
		return data;
	}

	public void setData(String value) {
		this.data = value;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
