package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One address of an email list; EmailList loads these eagerly through the emailList column below.
 */
@DatabaseTable
public class Email {
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String email;

	/**
	 * Stored as the list's id only; the EmailList object is reloaded from its table when this row
	 * is read. Null until set.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private EmailList emailList;

	public void setName(String value) {
		this.name = value;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public void setEmailList(EmailList emailList) {
		this.emailList = emailList;
	}
}
