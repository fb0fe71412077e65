/*
 * Carries 23 separate object totals, from users and cards to cameras and video layouts, each as an
 * int field with a getter and a setter. It is a plain holder with no ORMLite annotations and no
 * logic: nothing sums, checks or relates the counts, so whatever fills the object decides what
 * they mean.
 */
package com.brabedex.physicalaccess.models;

/**
 * Class that represents the result returned when getting object counts
 * 
 */
public class ObjectCount {

	/**
	 * Every counter is a primitive int, so a total the sender never set reads as 0, the same as a
	 * real zero. The largest count an int can hold is 2,147,483,647.
	 */
	private int userCount;

	private int visitorCount;
	private int cardCount;
	private int compassPinCount;

	/**
	 * compassPinCount, compassDESCount and compassDECCount are three independent totals; nothing
	 * here checks how they relate to cardCount or to each other.
	 */
	private int compassDESCount;
	private int compassDECCount;
	private int ioBoardCount;
	private int readerCount;
	private int accessPointCount;

	private int areaCount;
	private int scheduleCount;
	private int accessLevelCount;
	private int holidayGroupCount;

	private int cardFormatCount;
	private int userDefinedFieldsCount;
	private int rolesCount;

	private int floorCount;

	private int floorGroupCount;
	private int cameraCount;
	private int dvrCount;

	/**
	 * JavaBean property names come from the accessors, so these appear as inputsCount,
	 * outputsCount and videoLayoutsCount, with the plural, unlike readerCount or cameraCount. A
	 * mapper matching by name needs those exact spellings.
	 */
	private int inputsCount;
	private int outputsCount;
	private int videoLayoutsCount;

	public int getUserCount() {
		return userCount;
	}

	/**
	 * Each setter stores its value without checks, so a negative count is accepted as is.
	 */
	public void setUserCount(int value) {
		this.userCount = value;
	}

	public int getVisitorCount() {
		return visitorCount;
	}

	public void setVisitorCount(int value) {
		this.visitorCount = value;
	}

	public int getCardCount() {
		return cardCount;
	}

	public void setCardCount(int value) {
		this.cardCount = value;
	}

	public int getCompassPinCount() {
		return compassPinCount;
	}

	public void setCompassPinCount(int value) {
		this.compassPinCount = value;
	}

	public int getFloorCount() {
		return floorCount;
	}

	public void setFloorCount(int value) {
		this.floorCount = value;
	}

	public int getFloorGroupCount() {
		return floorGroupCount;
	}

	public void setFloorGroupCount(int value) {
		this.floorGroupCount = value;
	}

	public int getCompassDESCount() {
		return compassDESCount;
	}

	public void setCompassDESCount(int value) {
		this.compassDESCount = value;
	}

	public int getCompassDECCount() {
		return compassDECCount;
	}

	public void setCompassDECCount(int value) {
		this.compassDECCount = value;
	}

	public int getIoBoardCount() {
		return ioBoardCount;
	}

	public void setIoBoardCount(int value) {
		this.ioBoardCount = value;
	}

	public int getReaderCount() {
		return readerCount;
	}

	public void setReaderCount(int value) {
		this.readerCount = value;
	}

	public int getAccessPointCount() {
		return accessPointCount;
	}

	public void setAccessPointCount(int value) {
		this.accessPointCount = value;
	}

	public int getScheduleCount() {
		return scheduleCount;
	}

	public void setScheduleCount(int value) {
		this.scheduleCount = value;
	}

	public int getAccessLevelCount() {
		return accessLevelCount;
	}

	public void setAccessLevelCount(int value) {
		this.accessLevelCount = value;
	}

	public int getHolidayGroupCount() {
		return holidayGroupCount;
	}

	public void setHolidayGroupCount(int value) {
		this.holidayGroupCount = value;
	}

	public int getCardFormatCount() {
		return cardFormatCount;
	}

	public void setCardFormatCount(int value) {
		this.cardFormatCount = value;
	}

	public int getUserDefinedFieldsCount() {
		return userDefinedFieldsCount;
	}

	public void setUserDefinedFieldsCount(int value) {
		this.userDefinedFieldsCount = value;
	}

	public int getRolesCount() {
		return rolesCount;
	}

	public void setRolesCount(int value) {
		this.rolesCount = value;
	}

	public int getAreaCount() {
		return areaCount;
	}

	public void setAreaCount(int value) {
		this.areaCount = value;
	}

	public int getCameraCount() {
		return cameraCount;
	}

	public void setCameraCount(int value) {
		this.cameraCount = value;
	}

	public int getDvrCount() {
		return dvrCount;
	}

	public void setDvrCount(int value) {
		this.dvrCount = value;
	}

	public int getInputsCount() {
		return inputsCount;
	}

	public void setInputsCount(int value) {
		this.inputsCount = value;
	}

	public int getOutputsCount() {
		return outputsCount;
	}

	public void setOutputsCount(int value) {
		this.outputsCount = value;
	}

	/**
	 * No equals or hashCode is defined, so equals falls back to identity, and comparing two
	 * results needs field-by-field checks.
	 */
	public int getVideoLayoutsCount() {
		return videoLayoutsCount;
	}

	public void setVideoLayoutsCount(int value) {
		this.videoLayoutsCount = value;
	}
}
