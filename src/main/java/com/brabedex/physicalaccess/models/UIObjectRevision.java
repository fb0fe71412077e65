/*
 * Pairs a UI object id with its current revision and its last dropped revision, all plain ints set
 * and read independently.
 */
package com.brabedex.physicalaccess.models;

public class UIObjectRevision {
	private int uiObjectId;
	private int revision;
	private int lastDroppedRevision;
	
	public int getUiObjectId() {
		return uiObjectId;
	}
	public void setUiObjectId(int value) {
		this.uiObjectId = value;
	}
	public int getRevision() {
		return revision;
	}
	public void setRevision(int value) {
		this.revision = value;
	}
	public int getLastDroppedRevision() {
		return lastDroppedRevision;
	}
	public void setLastDroppedRevision(int value) {
		this.lastDroppedRevision = value;
	}

}
