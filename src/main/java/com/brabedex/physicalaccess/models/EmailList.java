/*
 * ORMLite row for a named list whose Email rows load as a collection.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable
public class EmailList extends CacheableEntity {

	@DatabaseField
	private String name;

	/**
	 * eager loads all matching Email rows whenever the list is read; ORMLite finds them through a
	 * foreign field on Email that points back to this class.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<Email> emails;

	public String getName() {
		return this.name;
	}
	public void setName(String value) {
		this.name = value;
	}

	public Collection<Email> getEmails() {
		return this.emails;
	}
	public void setEmails(Collection<Email> value) {
		this.emails = value;
	}
}
