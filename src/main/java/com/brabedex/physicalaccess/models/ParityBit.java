/*
 * Persists one parity-bit definition as an ORMLite table row. It holds a set of int settings plus
 * an optional mask string, and exposes them through plain getters and setters with no checks or
 * logic of its own.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class ParityBit {
	/**
	 * The database assigns this id when the row is created, so a new instance keeps 0 until it is
	 * inserted.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private int type;

	@DatabaseField
	private int bitLocation;

	@DatabaseField
	private int start;

	@DatabaseField
	private int length;

	/**
	 * Kept as an int rather than a boolean, and never compared with mask here.
	 */
	@DatabaseField
	private int usesMask;

	@DatabaseField
	private String mask;

	/**
	 * ORMLite builds instances through this no-argument constructor. mask is left null, while
	 * every int field starts at 0.
	 */
	public ParityBit() {
		this.id = 0;
		this.type = 0;
		this.bitLocation = 0;
		this.start = 0;
		this.length = 0;
		this.usesMask = 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int value) {
		this.id = value;
	}

	public int getType() {
		return type;
	}

	public void setType(int value) {
		this.type = value;
	}

	public int getBitLocation() {
		return bitLocation;
	}

	public void setBitLocation(int value) {
		this.bitLocation = value;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int value) {
		this.start = value;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		this.length = value;
	}

	public int getUsesMask() {
		return usesMask;
	}

	public void setUsesMask(int value) {
		this.usesMask = value;
	}

	public String getMask() {
		return mask;
	}

	public void setMask(String value) {
		this.mask = value;
	}
}
