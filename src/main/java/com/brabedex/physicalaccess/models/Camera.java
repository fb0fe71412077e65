package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Describes a Styx camera table entity.
 * <p>
 * Used for storing the camera entity in the local database.
 * </p>
 *
 */
@DatabaseTable
public class Camera
        extends CacheableEntity {
    /**
     * Only the device id is stored in this table. foreignAutoRefresh loads the full Device on each
     * query, which costs one extra query per camera.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Device device;

    @DatabaseField
    private int inputNumber;

    /**
     * No unit is fixed here, and no setter checks these deltas, so negative values are stored as
     * given.
     */
    @DatabaseField
    private int preEventDelta;

    @DatabaseField
    private int postEventDelta;

    /**
     * ORMLite needs a no-argument constructor to build rows read from the database.
     */
    public Camera() {
    }

    /**
     * Gets the device.
     *
     * @return The device.
     */
    public Device getDevice() {
        return device;
    }

    /**
     * Sets the device.
     *
     * @param device The device.
     */
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Gets the input number.
     *
     * @return Input number.
     */
    public int getInputNumber() {
        return inputNumber;
    }

    /**
     * Sets the input number.
     *
     * @param inputNumber Input number.
     */
    public void setInputNumber(int inputNumber) {
        this.inputNumber = inputNumber;
    }

    /**
     * Gets the pre-event delta.
     *
     * @return Pre-event delta.
     */
    public int getPreEventDelta() {
        return preEventDelta;
    }

    /**
     * Sets the pre-event delta.
     *
     * @param preEventDelta Pre-event delta.
     */
    public void setPreEventDelta(int preEventDelta) {
        this.preEventDelta = preEventDelta;
    }

    /**
     * Gets the post-event delta.
     *
     * @return Post-event delta.
     */
    public int getPostEventDelta() {
        return postEventDelta;
    }

    /**
     * Sets the post-event delta.
     *
     * @param postEventDelta Post-event delta.
     */
    public void setPostEventDelta(int postEventDelta) {
        this.postEventDelta = postEventDelta;
    }
}
