package com.brabedex.physicalaccess.models;

public class UserUISettings {
	/**
	 * This is an int flag rather than a boolean, and it reads as 0 when never set.
	 */
	private int tooltipsEnabled;
	/**
	 * A new object starts at 0, which already matches the "not set on client" meaning noted beside
	 * this field.
	 */
	private int defaultVideoLayout; // points to videoLayout.layoutId,
                                    // 0-default when not set on client but set on
                                    // server, -1 when not set on server

	public int getTooltipsEnabled() {
		return tooltipsEnabled;
	}

	public void setTooltipsEnabled(int value) {
		this.tooltipsEnabled = value;
	}

	public int getDefaultVideoLayout() {
		return defaultVideoLayout;
	}

	public void setDefaultVideoLayout(int value) {
		this.defaultVideoLayout = value;
	}
}
