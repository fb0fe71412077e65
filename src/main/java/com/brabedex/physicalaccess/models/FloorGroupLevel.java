/*
 * Links an AccessGroup to a floor group number and a schedule number, one row per pairing.
 * floorGroupID and scheduleID are plain int columns, not foreign fields, so ORMLite loads only the
 * numbers and never the rows they may name.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This table has no CacheableEntity base; its generated id lets ORMLite update and delete rows.
 */
@DatabaseTable
public class FloorGroupLevel {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int floorGroupID;

    @DatabaseField
    private int scheduleID;

    /**
     * Only the AccessGroup's id is kept in this row; foreignAutoRefresh makes ORMLite query the
     * full group each time a FloorGroupLevel is read.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private AccessGroup accessGroup;

    public int getFloorGroupID() {
        return floorGroupID;
    }

    public void setFloorGroupID(int value) {
        this.floorGroupID = value;
    }

    public int getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(int value) {
        this.scheduleID = value;
    }

    public AccessGroup getAccessGroup() {
        return accessGroup;
    }

    public void setAccessGroup(AccessGroup accessGroup) {
        this.accessGroup = accessGroup;
    }
}
