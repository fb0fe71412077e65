/*
 * Carries one event record: its id, a numeric type, a timestamp, the device and person involved by
 * both id and name, and a description. It has no ORMLite annotations and implements Serializable,
 * so it moves as a plain object rather than a table row.
 */
package com.brabedex.physicalaccess.models;

import java.io.Serializable;
import java.util.Date;

public class Event implements Serializable {
	/**
	 * Keeping this value fixed lets instances serialized before a compatible field change still
	 * deserialize; changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4331756933578364358L;

	private int id;

	private int eventType;

	private Date timeStamp;

	private int deviceId;
	
	private String eventDescription;
	
	private String deviceName;
	
	private String personName;
	
	private int personId;

	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int value) {
		this.eventType = value;
	}

	public Date getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Date value) {
		this.timeStamp = value;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int value) {
		this.deviceId = value;
	}

	public String getEventDescription() {
		return eventDescription;
	}

	public void setEventDescription(String eventDescription) {
		this.eventDescription = eventDescription;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public int getPersonId() {
		return personId;
	}

	public void setPersonId(int personId) {
		this.personId = personId;
	}

}
