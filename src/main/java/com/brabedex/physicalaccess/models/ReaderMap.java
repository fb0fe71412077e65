/*
 * Joins one reader id to a ReaderGroup. ReaderGroup's eager readerMaps collection is built from
 * these rows.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ReaderMap {
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * The ReaderGroup collection matches on this foreign column, so a map whose group is null
	 * appears in no group's readerMaps.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private ReaderGroup readerGroup;

	/**
	 * Stored as a bare int id rather than as a foreign Reader.
	 */
	@DatabaseField
	private int readerID;

	public ReaderMap() {
		this.id = 0;
		this.readerID = 0;
		this.readerGroup = null;
	}

	/** ID of reader map **/
	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	/** ID of associated reader **/
	public int getReaderID() {
		return readerID;
	}

	public void setReaderID(int value) {
		this.readerID = value;
	}


	/** Reader group associated with this reader map **/
	public ReaderGroup getReaderGroup() {
		return readerGroup;
	}

	public void setReaderGroup(ReaderGroup readerGroup) {
		this.readerGroup = readerGroup;

	}

}
