/*
 * Stores one output's settings as an ORMLite row tied to a Device: an activeOff setting, a disable
 * setting and the output's own outputId, all ints stored without checks.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Output extends CacheableEntity {

	/**
	 * Only the Device id is stored; foreignAutoRefresh loads the full Device on every Output read.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Device device;

	@DatabaseField
	private int activeOff;

	@DatabaseField
	private int disable;

	@DatabaseField
	private int outputId;

	public Device getDevice() {
		return device;
	}

	public void setDevice(Device value) {
		this.device = value;
	}

	public int getActiveOff() {
		return activeOff;
	}

	public void setActiveOff(int value) {
		this.activeOff = value;
	}

	public int getDisable() {
		return disable;
	}

	public void setDisable(int value) {
		this.disable = value;
	}

	public int getOutputId() {
		return outputId;
	}

	public void setOutputId(int outputId) {
		this.outputId = outputId;
	}

}
