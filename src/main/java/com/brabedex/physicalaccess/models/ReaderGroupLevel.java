/*
 * Ties an AccessGroup to a reader group id and a schedule id as one ORMLite row.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ReaderGroupLevel  {
	/**
	 * The database assigns this key, and no getter or setter exposes it.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * A plain int id, so the ReaderGroup itself is never loaded through this field.
	 */
	@DatabaseField
	private int readerGroupID;
	
	@DatabaseField
	private int scheduleID;
	
	/**
	 * Only the access group's id is stored. foreignAutoRefresh loads the full AccessGroup on every
	 * read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private AccessGroup accessGroup;
	
	public ReaderGroupLevel() {
		this.readerGroupID = 0;
		this.scheduleID = 0;
		this.accessGroup = null;
	}
	
	public int getReaderGroupID() {
		return readerGroupID;
	}

	public void setReaderGroupID(int value) {
		this.readerGroupID = value;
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
