/*
 * Names a schedule and owns its ScheduleGroup rows, each of which refers back to it through a
 * foreign schedule column.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable
public class Schedule extends CacheableEntity {
	@DatabaseField
	private String name;
	
	/**
	 * Loaded eagerly with the schedule. ScheduleGroup in turn eagerly loads its holiday groups and
	 * timeslots, so one schedule read pulls in the whole tree.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<ScheduleGroup> groups;

	/** Name of the schedule **/
	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	/** Collection of schedule groups **/
	public Collection<ScheduleGroup> getGroups() {
		return groups;
	}
	
	public void setGroups(Collection<ScheduleGroup> value) {
		this.groups= value;
	}
}
