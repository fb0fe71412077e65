/*
 * Stores one holiday as an ORMLite row in a HolidayGroup, keeping month, day and year as separate
 * ints plus an optional duration.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Holiday extends CacheableEntity {

    @DatabaseField
    private int month;

    @DatabaseField
    private int day;

    @DatabaseField
    private int year;

    /**
     * Using Integer rather than int lets duration be null, which is stored as a NULL column and
     * stays distinct from a stored 0.
     */
    @DatabaseField
    private Integer duration;

    /**
     * HolidayGroup's eager holidays collection is filled from this column, so a Holiday saved with
     * a null group never appears in any group's collection.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private HolidayGroup holidayGroup;

    public int getMonth() {
        return month;
    }

    public void setMonth(int value) {
        this.month = value;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int value) {
        this.day = value;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int value) {
        this.year = value;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer value) {
        this.duration = value;
    }

    public HolidayGroup getHolidayGroup() {
        return holidayGroup;
    }

    public void setHolidayGroup(HolidayGroup holidayGroup) {
        this.holidayGroup = holidayGroup;
    }
}
