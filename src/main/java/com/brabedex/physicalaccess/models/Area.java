package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Describes a Styx area table entity.
 * <p>
 * Used for storing the area entity in the local database.
 * </p>
 *
 */
@DatabaseTable
public class Area
        extends CacheableEntity {
    @DatabaseField
    private String name;

    @DatabaseField
    private int apbMode;

    /**
     * A byte, so only values from -128 to 127 fit.
     */
    @DatabaseField
    private byte apbResetSchedule;

    /**
     * ORMLite needs a no-argument constructor to build rows read from the database.
     */
    public Area() {
    }

    /**
     * Gets the name.
     *
     * @return Name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     *
     * @param name Name.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the APB mode.
     *
     * @return APB mode.
     */
    public int getApbMode() {
        return apbMode;
    }

    /**
     * Sets the APB mode.
     *
     * @param apbMode APB mode.
     */
    public void setApbMode(int apbMode) {
        this.apbMode = apbMode;
    }

    /**
     * Gets the APB reset schedule.
     *
     * @return APB reset schedule.
     */
    public byte getApbResetSchedule() {
        return apbResetSchedule;
    }

    /**
     * Sets the APB reset schedule.
     *
     * @param apbResetSchedule APB reset schedule.
     */
    public void setApbResetSchedule(byte apbResetSchedule) {
        this.apbResetSchedule = apbResetSchedule;
    }
}
