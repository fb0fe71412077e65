/*
 * Maps one reader's configuration to an ORMLite row: the Device it belongs to, an enabled flag,
 * its position, access method, schedule mode and schedule id, the areas it leads into and out of,
 * and an apbType code. Every setting except the device is a raw int with no range checks. The
 * class only carries these values between the database and its callers.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Reader extends CacheableEntity {
	/**
	 * Stored as the device's id column. foreignAutoRefresh loads the whole Device whenever the
	 * reader is queried, so each reader read also costs a device lookup.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Device device;
	
	/**
	 * Kept as an int rather than a boolean, so any nonzero value passes through unchanged.
	 */
	@DatabaseField
	private int enabled;

	@DatabaseField
	private int readerPos;

	@DatabaseField
	private int accessMethod;

	@DatabaseField
	private int scheduleMode;

	/**
	 * A plain int rather than a foreign reference, so ORMLite never loads a Schedule through this
	 * field.
	 */
	@DatabaseField
	private int scheduleID;

	@DatabaseField
	private int areaIn;

	@DatabaseField
	private int areaOut;

	@DatabaseField
	private int apbType;

	/**
	 * device is left null here until setDevice is called or ORMLite fills it from the row.
	 */
	public Reader() {
		this.enabled = 0;
		this.readerPos = 0;
		this.accessMethod = 0;
		this.scheduleMode = 0;
		this.scheduleID = 0;
		this.areaIn = 0;
		this.areaOut = 0;
		this.apbType = 0;
	}

	public Device getDevice() {
		return this.device;
	}

	public void setDevice(Device value) {
		this.device = value;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int value) {
		enabled = value;
	}

	public int getReaderPos() {
		return readerPos;
	}

	public void setReaderPos(int value) {
		readerPos = value;
	}

	public int getAccessMethod() {
		return accessMethod;
	}

	public void setAccessMethod(int value) {
		accessMethod = value;
	}

	public int getScheduleMode() {
		return scheduleMode;
	}

	public void setScheduleMode(int value) {
		scheduleMode = value;
	}

	public int getScheduleID() {
		return scheduleID;
	}

	public void setScheduleID(int value) {
		scheduleID = value;
	}

	public int getAreaIn() {
		return areaIn;
	}

	public void setAreaIn(int value) {
		areaIn = value;
	}

	public int getAreaOut() {
		return areaOut;
	}

	public void setAreaOut(int value) {
		areaOut = value;
	}

	public int getApbType() {
		return this.apbType;
	}

	public void setApbType(int value) {
		this.apbType = value;
	}
}
