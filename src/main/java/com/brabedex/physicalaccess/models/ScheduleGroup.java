package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

/**
 * One set of weekdays within a schedule; the seven applies ints are independent, so any
 * combination of days can be set.
 */
@DatabaseTable
public class ScheduleGroup {
	@DatabaseField(generatedId = true)
	private int id;
	
	/**
	 * Back-reference read by Schedule.groups and stored as the schedule's id; must be set before
	 * create or the group belongs to no schedule.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private Schedule schedule;

	@DatabaseField
	private int appliesSunday;

	@DatabaseField
	private int appliesMonday;

	@DatabaseField
	private int appliesTuesday;

	@DatabaseField
	private int appliesWednesday;

	@DatabaseField
	private int appliesThursday;

	@DatabaseField
	private int appliesFriday;

	@DatabaseField
	private int appliesSaturday;

	@DatabaseField
	private int midnightHolidayMode;

	/**
	 * Loaded eagerly from HolidayGroup rows that reference this group; null on an instance made
	 * with new until set.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<HolidayGroup> holidayGroups;

	/**
	 * Loaded eagerly from ScheduleTimeslot rows that reference this group; null on a new instance
	 * until set.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<ScheduleTimeslot> timeslots;

	/**
	 * All seven day flags and the holiday mode start at 0; id stays 0 so the database assigns it
	 * on create.
	 */
	public ScheduleGroup() {
		this.appliesSunday = 0;
		this.appliesMonday = 0;
		this.appliesTuesday = 0;
		this.appliesWednesday = 0;
		this.appliesThursday = 0;
		this.appliesFriday = 0;
		this.appliesSaturday = 0;
		this.midnightHolidayMode = 0;
	}

	/** Does this group apply to Sundays? **/
	public int getAppliesSunday() {
		return appliesSunday;
	}

	public void setAppliesSunday(int value) {
		this.appliesSunday = value;
	}

	/** Does this group apply to Mondays? **/
	public int getAppliesMonday() {
		return appliesMonday;
	}

	public void setAppliesMonday(int value) {
		this.appliesMonday = value;
	}

	/** Does this group apply to Tuesdays? **/
	public int getAppliesTuesday() {
		return appliesTuesday;
	}

	public void setAppliesTuesday(int value) {
		this.appliesTuesday = value;
	}

	/** Does this group apply to Wednesdays? **/
	public int getAppliesWednesday() {
		return appliesWednesday;
	}

	public void setAppliesWednesday(int value) {
		this.appliesWednesday = value;
	}

	/** Does this group apply to Thursdays? **/
	public int getAppliesThursday() {
		return appliesThursday;
	}

	public void setAppliesThursday(int value) {
		this.appliesThursday = value;
	}

	/** Does this group apply to Fridays? **/
	public int getAppliesFriday() {
		return appliesFriday;
	}

	public void setAppliesFriday(int value) {
		this.appliesFriday = value;
	}

	/** Does this group apply to Saturdays? **/
	public int getAppliesSaturday() {
		return appliesSaturday;
	}

	public void setAppliesSaturday(int value) {
		this.appliesSaturday = value;
	}

	/** What is the midnight holiday mode for this group? **/
	public int getMidnightHolidayMode() {
		return midnightHolidayMode;
	}

	public void setMidnightHolidayMode(int value) {
		this.midnightHolidayMode = value;
	}

	/** Collection of holidays which this group applies to **/
	public Collection<HolidayGroup> getHolidayGroups() {
		return holidayGroups;
	}

	public void setHolidayGroups(Collection<HolidayGroup> value) {
		this.holidayGroups = value;
	}

	/** Collection of timeslots for this schedule group **/
	public Collection<ScheduleTimeslot> getTimeslots() {
		return timeslots;
	}

	public void setTimeslots(Collection<ScheduleTimeslot> value) {
		this.timeslots = value;
	}
	
	public Schedule getSchedule() {
		return this.schedule;
	}
	
	public void setSchedule(Schedule schedule) {
		this.schedule = schedule;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
