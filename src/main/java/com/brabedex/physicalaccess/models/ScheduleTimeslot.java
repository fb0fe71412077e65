package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One time range within a schedule group, from start hour and minute to end hour and minute.
 */
@DatabaseTable
public class ScheduleTimeslot {
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Back-reference read by ScheduleGroup.timeslots and stored as the group's id; must be set
	 * before create or the timeslot belongs to no group.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private ScheduleGroup scheduleGroup;

	@DatabaseField
	private int startHour;

	@DatabaseField
	private int startMinute;

	@DatabaseField
	private int endHour;

	@DatabaseField
	private int endMinute;

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int value) {
		this.startHour = value;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int value) {
		this.startMinute = value;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int value) {
		this.endHour = value;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int value) {
		this.endMinute = value;
	}

	public void setScheduleGroup(ScheduleGroup scheduleGroup) {
		this.scheduleGroup = scheduleGroup;
	}
}
