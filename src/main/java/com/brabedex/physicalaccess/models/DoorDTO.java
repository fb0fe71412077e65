/*
 * Bundles one door's AccessPoint with text fields for its status and for the name and access mode
 * of its inbound and outbound readers.
 */
package com.brabedex.physicalaccess.models;

public class DoorDTO extends FavoriteableDTO {

	/**
	 * Status and modes are free text; no value is checked or converted here.
	 */
	private String doorStatus;

	private String readerInName;

	private String readerInAccessMode;

	private String readerOutName;

	private String readerOutAccessMode;

	public String getDoorStatus() {
		return doorStatus;
	}

	public void setDoorStatus(String doorStatus) {
		this.doorStatus = doorStatus;
	}

	public String getReaderInName() {
		return readerInName;
	}

	public void setReaderInName(String readerInName) {
		this.readerInName = readerInName;
	}

	public String getReaderInAccessMode() {
		return readerInAccessMode;
	}

	public void setReaderInAccessMode(String readerInAccessMode) {
		this.readerInAccessMode = readerInAccessMode;
	}

	public String getReaderOutName() {
		return readerOutName;
	}

	public void setReaderOutName(String readerOutName) {
		this.readerOutName = readerOutName;
	}

	public String getReaderOutAccessMode() {
		return readerOutAccessMode;
	}

	public void setReaderOutAccessMode(String readerOutAccessMode) {
		this.readerOutAccessMode = readerOutAccessMode;
	}

	public AccessPoint getDoor() {
		return door;
	}

	public void setDoor(AccessPoint door) {
		this.door = door;
	}

	/**
	 * Declared after its accessors but used like the other fields; it is an in-memory reference
	 * with no ORMLite annotation.
	 */
	private AccessPoint door;
}
