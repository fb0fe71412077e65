/*
 * Holds PIN reader limits (maximum PIN length, retry count and lockout time) as an ORMLite row. It
 * inherits its remaining columns and behaviour from CacheableEntity.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class PinReaderConfig extends CacheableEntity {
	@DatabaseField
	private int maxPinLength;

	@DatabaseField
	private int numRetries;

	@DatabaseField
	private int lockoutTime;
	
	/**
	 * All three limits start at 0, and this class enforces no units or ranges on them.
	 */
	public PinReaderConfig() {
		this.maxPinLength = 0;
		this.numRetries = 0;
		this.lockoutTime = 0;
	}
	
	public int getMaxPinLength() {
		return maxPinLength;
	}

	public void setMaxPinLength(int value) {
		this.maxPinLength = value;
	}

	public int getNumRetries() {
		return numRetries;
	}

	public void setNumRetries(int value) {
		this.numRetries = value;
	}

	public int getLockoutTime() {
		return lockoutTime;
	}

	public void setLockoutTime(int value) {
		this.lockoutTime = value;
	}
}
