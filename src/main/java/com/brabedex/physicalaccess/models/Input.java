/*
 * Stores one input point's configuration as an ORMLite row linked to a Device. The row holds
 * circuit and point type codes, an area and a buffer area, a schedule, disable and
 * unlock-all-doors settings, and the input's own inputId. Every setting is an int stored exactly
 * as set, and nothing here checks ranges.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Input extends CacheableEntity {

	/**
	 * Only the Device id lives in this row; because of foreignAutoRefresh, reading an Input runs a
	 * further query to fill in the Device.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Device device;

	@DatabaseField
	private int circuitType;

	@DatabaseField
	private int pointType;

	@DatabaseField
	private int area;

	@DatabaseField
	private int bufferArea;

	/**
	 * schedule is a bare int rather than a foreign reference, so ORMLite loads nothing for it.
	 */
	@DatabaseField
	private int schedule;

	@DatabaseField
	private int disable;

	@DatabaseField
	private int unlockAllDoors;

	@DatabaseField
	private int inputId;

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device value) {
		this.device = value;
	}

	public int getCircuitType() {
		return circuitType;
	}

	public void setCircuitType(int value) {
		this.circuitType = value;
	}

	public int getPointType() {
		return pointType;
	}

	public void setPointType(int value) {
		this.pointType = value;
	}

	public int getArea() {
		return area;
	}

	public void setArea(int value) {
		this.area = value;
	}

	public int getBufferArea() {
		return bufferArea;
	}

	public void setBufferArea(int value) {
		this.bufferArea = value;
	}

	public int getSchedule() {
		return schedule;
	}

	public void setSchedule(int value) {
		this.schedule = value;
	}

	public int getDisable() {
		return disable;
	}

	public void setDisable(int value) {
		this.disable = value;
	}

	public int getUnlockAllDoors() {
		return unlockAllDoors;
	}

	public void setUnlockAllDoors(int value) {
		this.unlockAllDoors = value;
	}

	public int getInputId() {
		return inputId;
	}

	public void setInputId(int inputId) {
		this.inputId = inputId;
	}

}
