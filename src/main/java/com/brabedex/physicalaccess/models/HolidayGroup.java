/*
 * Names a group of holidays and ties it to a ScheduleGroup by that group's id.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable
public class HolidayGroup extends CacheableEntity {

    /**
     * holidays is not a column: because eager is true, ORMLite fills it whenever a group is read,
     * using every Holiday row whose holidayGroup column holds this group's id.
     */
    @ForeignCollectionField(eager = true)
    private Collection<Holiday> holidays;

    @DatabaseField
    private String name;

    /**
     * Only the ScheduleGroup id is stored; foreignAutoRefresh loads the whole group on each read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private ScheduleGroup scheduleGroup;

    public Collection<Holiday> getHolidays() {
        return holidays;
    }

    public void setHolidays(Collection<Holiday> value) {
        this.holidays = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public ScheduleGroup getScheduleGroup() {
        return scheduleGroup;
    }

    public void setScheduleGroup(ScheduleGroup scheduleGroup) {
        this.scheduleGroup = scheduleGroup;
    }
}
