/*
 * Names a group of readers and holds its ReaderMap rows, each of which points back to this group
 * and carries one reader id.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable
public class ReaderGroup extends CacheableEntity {
	@DatabaseField
	private String name;
	
	/**
	 * Eager, so ORMLite fills this with every ReaderMap whose readerGroup is this group as soon as
	 * the group is loaded.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<ReaderMap> readerMaps;

	public String getName() {
		return this.name;
	}
	
	public void setName(String value) {
		this.name = value;
	}
	
	public Collection<ReaderMap> getReaderMaps() {
		return this.readerMaps;
	}
	
	public void setReaderMaps(Collection<ReaderMap> value) {
		this.readerMaps = value;
	}
}
