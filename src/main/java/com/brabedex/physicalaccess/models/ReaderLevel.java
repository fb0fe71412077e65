/*
 * Ties an AccessGroup to a single reader id and a schedule id as one ORMLite row. It mirrors
 * ReaderGroupLevel but targets one reader and exposes its own id.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ReaderLevel {
	/**
	 * The database assigns this when the row is inserted, so a new object keeps 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * A plain int, so ORMLite never loads a Reader from it.
	 */
	@DatabaseField
	private int readerID;
	
	@DatabaseField
	private int scheduleID;
	
	/**
	 * Only the group's id is stored, and the whole AccessGroup is loaded on each read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private AccessGroup accessGroup;
	
	public ReaderLevel() {
		this.readerID = 0;
		this.scheduleID = 0;
		this.accessGroup = null;
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getReaderID() {
		return readerID;
	}

	public void setReaderID(int value) {
		this.readerID = value;
	}

	public int getScheduleID() {
		return scheduleID;
	}

	public void setScheduleID(int value) {
		this.scheduleID = value;
	}


	public AccessGroup getAccessGroup() {
		return accessGroup;
	}

	public void setAccessGroup(AccessGroup accessGroup) {
		this.accessGroup = accessGroup;
	}

}
