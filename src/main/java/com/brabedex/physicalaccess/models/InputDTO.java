/*
 * Adds to FavoriteableDTO a device referenced by a plain int id rather than a Device object, and
 * an integer online status.
 */
package com.brabedex.physicalaccess.models;

public class InputDTO extends FavoriteableDTO {
	private int deviceId;

	private int onlineStatus;

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}
}
