package com.brabedex.physicalaccess.models;

/**
 * Plain holder with no ORMLite annotations, so it never maps to a table; all four ids start at 0
 * until set.
 */
public class ReaderAreaItem  {
	private int readerId;
	private int fromAreaId;
	private int toAreaId;
	private int apbType;
	
	public ReaderAreaItem() {
		this.readerId = 0;
		this.fromAreaId = 0;
		this.toAreaId = 0;
		this.apbType = 0;
	}

	/** Reader we're tracking area for **/
	public int getReaderId() {
		return readerId;
	}

	public void setReaderId(int value) {
		this.readerId = value;
	}

	/** Area we came from **/
	public int getFromAreaId() {
		return fromAreaId;
	}

	public void setFromAreaId(int value) {
		this.fromAreaId = value;
	}

	/** Area we went to **/
	public int getToAreaId() {
		return toAreaId;
	}

	public void setToAreaId(int value) {
		this.toAreaId = value;
	}

	/** APB type for this configuration **/
	public int getApbType() {
		return apbType;
	}

	public void setApbType(int value) {
		this.apbType = value;
	}
}
