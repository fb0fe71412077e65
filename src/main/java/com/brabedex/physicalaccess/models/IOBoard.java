/*
 * Describes one input/output board as an ORMLite row attached to a Device, with its serial number
 * and its counts of doors, inputs and outputs.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class IOBoard extends CacheableEntity {

	/**
	 * The row keeps only the Device id; foreignAutoRefresh runs one extra query for each IOBoard
	 * read to load the full Device.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Device device;

	@DatabaseField
	private int serialNumber;

	@DatabaseField
	private int numDoors;

	/**
	 * tamperEnabled is an int, not a boolean, and its setter stores any value without checking it.
	 */
	@DatabaseField
	private int tamperEnabled;

	@DatabaseField
	private int numInputs;

	@DatabaseField
	private int numOutputs;

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device value) {
		this.device = value;
	}

	public int getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(int value) {
		this.serialNumber = value;
	}

	public int getNumDoors() {
		return numDoors;
	}

	public void setNumDoors(int value) {
		this.numDoors = value;
	}

	public int getTamperEnabled() {
		return tamperEnabled;
	}

	public void setTamperEnabled(int value) {
		this.tamperEnabled = value;
	}

	public int getNumInputs() {
		return numInputs;
	}

	public void setNumInputs(int value) {
		this.numInputs = value;
	}

	public int getNumOutputs() {
		return numOutputs;
	}

	public void setNumOutputs(int value) {
		this.numOutputs = value;
	}
}
