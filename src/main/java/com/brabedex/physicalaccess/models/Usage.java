/*
 * Holds a maximum size, a current size and a percentage as strings, so any arithmetic or
 * comparison first needs the caller to parse them.
 */
package com.brabedex.physicalaccess.models;

public class Usage {
	private String maxSize;
	private String currentSize;
	private String percentage;
	
	public String getMaxSize() {
		return maxSize;
	}
	public void setMaxSize(String value) {
		this.maxSize = value;
	}
	public String getCurrentSize() {
		return currentSize;
	}
	public void setCurrentSize(String value) {
		this.currentSize = value;
	}
	public String getPercentage() {
		return percentage;
	}
	public void setPercentage(String value) {
		this.percentage = value;
	}
}
