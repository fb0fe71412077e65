package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Describes a Styx access point table entity.
 * <p>
 * Used for storing the access point entity in the local database.
 * </p>
 *
 */
@DatabaseTable
public class AccessPoint
        extends CacheableEntity {
    /**
     * Only the device id is stored in this table. foreignAutoRefresh loads the full Device on each
     * query, which costs one extra query per access point.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Device device;

    /**
     * Flags here are ints, not booleans, and no setter checks their range, so any int is stored as
     * given.
     */
    @DatabaseField
    private int enabled;

    @DatabaseField
    private int position;

    @DatabaseField
    private int accessMode;

    @DatabaseField
    private int scheduledUnlockMode;

    /**
     * A plain id, not a foreign field, so no schedule object is loaded with the access point.
     */
    @DatabaseField
    private int scheduleID;

    /**
     * No unit is fixed here; grantAccessTime and extendedGrantAccessTime are stored as given.
     */
    @DatabaseField
    private int grantAccessTime;

    @DatabaseField
    private int extendedGrantAccessTime;

    @DatabaseField
    private int doorHeldOpenEnabled;

    /**
     * Stored as given with no unit or range check, like the other time fields.
     */
    @DatabaseField
    private int doorHeldOpenTime;

    @DatabaseField
    private int extendedDoorHeldOpenTime;

    @DatabaseField
    private int doorForcedOpenEnabled;

    /**
     * The circuit type fields are codes stored as raw ints, and nothing here limits their values.
     */
    @DatabaseField
    private int doorCircuitType;

    @DatabaseField
    private int rexEnabled;

    @DatabaseField
    private int rexCircuitType;

    @DatabaseField
    private int tamperEnabled;

    @DatabaseField
    private int tamperCircuitType;

    @DatabaseField
    private int doorStrikeMode;

    @DatabaseField
    private int auxInputMode;

    @DatabaseField
    private int auxCircuit;

    @DatabaseField
    private int auxOutputMode;

    /**
     * The relay time is stored as given, with no check against auxOutputMode.
     */
    @DatabaseField
    private int auxOutputRelayTime;

    /**
     * The only boolean flag in this table. The other enabled flags are ints.
     */
    @DatabaseField
    private boolean noStrikeOnRex;

    /**
     * ORMLite needs a no-argument constructor to build rows read from the database.
     */
    public AccessPoint() {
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
        // Only the device's id is persisted, so the device needs its id set for the link to
        // survive a save. A null device stores no link.
        this.device = device;
    }

    /**
     * Gets the enabled flag.
     *
     * @return Enabled flag.
     */
    public int getEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled flag.
     *
     * @param enabled Enabled flag.
     */
    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    /**
     * Gets the position number.
     *
     * @return Position number.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the position number.
     *
     * @param position Position number.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Gets the access mode.
     *
     * @return Access mode.
     */
    public int getAccessMode() {
        return accessMode;
    }

    /**
     * Sets the access mode.
     *
     * @param accessMode Access mode.
     */
    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }

    /**
     * Gets the scheduled unlock mode.
     *
     * @return Scheduled unlock mode.
     */
    public int getScheduledUnlockMode() {
        return scheduledUnlockMode;
    }

    /**
     * Sets the scheduled unlock mode.
     *
     * @param scheduledUnlockMode Scheduled unlock mode.
     */
    public void setScheduledUnlockMode(int scheduledUnlockMode) {
        this.scheduledUnlockMode = scheduledUnlockMode;
    }

    /**
     * Gets the schedule id.
     *
     * @return Schedule id.
     */
    public int getScheduleID() {
        return scheduleID;
    }

    /**
     * Sets the schedule id.
     *
     * @param scheduleID Schedule id.
     */
    public void setScheduleID(int scheduleID) {
        this.scheduleID = scheduleID;
    }

    /**
     * Gets the granted access time.
     *
     * @return Granted access time.
     */
    public int getGrantAccessTime() {
        return grantAccessTime;
    }

    /**
     * Sets the granted access time.
     *
     * @param grantAccessTime Granted access time.
     */
    public void setGrantAccessTime(int grantAccessTime) {
        this.grantAccessTime = grantAccessTime;
    }

    /**
     * Gets the extended access time.
     *
     * @return Extended access time.
     */
    public int getExtendedGrantAccessTime() {
        return extendedGrantAccessTime;
    }

    /**
     * Sets the extended access time.
     *
     * @param extendedGrantAccessTime Extended access time.
     */
    public void setExtendedGrantAccessTime(int extendedGrantAccessTime) {
        this.extendedGrantAccessTime = extendedGrantAccessTime;
    }

    /**
     * Gets the door held open enabled status.
     *
     * @return Door held open enabled status.
     */
    public int getDoorHeldOpenEnabled() {
        return doorHeldOpenEnabled;
    }

    /**
     * Sets the door held open enabled status.
     *
     * @param doorHeldOpenEnabled Door held open enabled status.
     */
    public void setDoorHeldOpenEnabled(int doorHeldOpenEnabled) {
        this.doorHeldOpenEnabled = doorHeldOpenEnabled;
    }

    /**
     * Gets the door held open time.
     *
     * @return Door held open time.
     */
    public int getDoorHeldOpenTime() {
        return doorHeldOpenTime;
    }

    /**
     * Sets the door held open time.
     *
     * @param doorHeldOpenTime Door held open time.
     */
    public void setDoorHeldOpenTime(int doorHeldOpenTime) {
        this.doorHeldOpenTime = doorHeldOpenTime;
    }

    /**
     * Gets the extended door held open time.
     *
     * @return Extended door held open time.
     */
    public int getExtendedDoorHeldOpenTime() {
        return extendedDoorHeldOpenTime;
    }

    /**
     * Sets the extended door held open time.
     *
     * @param extendedDoorHeldOpenTime Extended door held open time.
     */
    public void setExtendedDoorHeldOpenTime(int extendedDoorHeldOpenTime) {
        this.extendedDoorHeldOpenTime = extendedDoorHeldOpenTime;
    }

    /**
     * Gets the door forced open enabled flag.
     *
     * @return Door forced open enabled flag.
     */
    public int getDoorForcedOpenEnabled() {
        return doorForcedOpenEnabled;
    }

    /**
     * Sets the door forced open enabled flag.
     *
     * @param doorForcedOpenEnabled Door forced open enabled flag.
     */
    public void setDoorForcedOpenEnabled(int doorForcedOpenEnabled) {
        this.doorForcedOpenEnabled = doorForcedOpenEnabled;
    }

    /**
     * Gets the type of circuit for the door.
     *
     * @return Type of circuit for the door.
     */
    public int getDoorCircuitType() {
        return doorCircuitType;
    }

    /**
     * Sets the type of circuit for the door.
     *
     * @param doorCircuitType Type of circuit for the door.
     */
    public void setDoorCircuitType(int doorCircuitType) {
        this.doorCircuitType = doorCircuitType;
    }

    /**
     * Gets the Rex enabled flag.
     *
     * @return Rex enabled flag.
     */
    public int getRexEnabled() {
        return rexEnabled;
    }

    /**
     * Sets the Rex enabled flag.
     *
     * @param rexEnabled Rex enabled flag.
     */
    public void setRexEnabled(int rexEnabled) {
        this.rexEnabled = rexEnabled;
    }

    /**
     * Gets the type of circuit for the Rex.
     *
     * @return Type of circuit for the Rex.
     */
    public int getRexCircuitType() {
        return rexCircuitType;
    }

    /**
     * Sets the type of circuit for the Rex.
     *
     * @param rexCircuitType Type of circuit for the Rex.
     */
    public void setRexCircuitType(int rexCircuitType) {
        this.rexCircuitType = rexCircuitType;
    }

    /**
     * Gets the tamper enabled flag.
     *
     * @return Tamper enabled flag.
     */
    public int getTamperEnabled() {
        return tamperEnabled;
    }

    /**
     * Sets the tamper enabled flag.
     *
     * @param tamperEnabled Tamper enabled flag.
     */
    public void setTamperEnabled(int tamperEnabled) {
        this.tamperEnabled = tamperEnabled;
    }

    /**
     * Gets the type of circuit for the tamper.
     *
     * @return Type of circuit for the tamper.
     */
    public int getTamperCircuitType() {
        return tamperCircuitType;
    }

    /**
     * Sets the type of circuit for the tamper.
     *
     * @param tamperCircuitType Type of circuit for the tamper.
     */
    public void setTamperCircuitType(int tamperCircuitType) {
        this.tamperCircuitType = tamperCircuitType;
    }

    /**
     * Gets the mode of strike for the door.
     *
     * @return Mode of strike for the door.
     */
    public int getDoorStrikeMode() {
        return doorStrikeMode;
    }

    /**
     * Sets the mode of strike for the door.
     *
     * @param doorStrikeMode Mode of strike for the door.
     */
    public void setDoorStrikeMode(int doorStrikeMode) {
        this.doorStrikeMode = doorStrikeMode;
    }

    /**
     * Gets the mode of auxiliary input for the door.
     *
     * @return Mode of auxiliary input for the door.
     */
    public int getAuxInputMode() {
        return auxInputMode;
    }

    /**
     * Sets the mode of auxiliary input for the door.
     *
     * @param auxInputMode Mode of auxiliary input for the door.
     */
    public void setAuxInputMode(int auxInputMode) {
        this.auxInputMode = auxInputMode;
    }

    /**
     * Gets the circuit number for the auxiliary input.
     *
     * @return Circuit number for the auxiliary input.
     */
    public int getAuxCircuit() {
        return auxCircuit;
    }

    /**
     * Sets the circuit number for the auxiliary input.
     *
     * @param auxCircuit Circuit number for the auxiliary input.
     */
    public void setAuxCircuit(int auxCircuit) {
        this.auxCircuit = auxCircuit;
    }

    /**
     * Gets the mode of auxiliary output for the door.
     *
     * @return Mode of auxiliary output for the door.
     */
    public int getAuxOutputMode() {
        return auxOutputMode;
    }

    /**
     * Sets the mode of auxiliary output for the door.
     *
     * @param auxOutputMode Mode of auxiliary output for the door.
     */
    public void setAuxOutputMode(int auxOutputMode) {
        this.auxOutputMode = auxOutputMode;
    }

    /**
     * Gets the relay time for auxiliary output.
     *
     * @return Relay time for auxiliary output.
     */
    public int getAuxOutputRelayTime() {
        return auxOutputRelayTime;
    }

    /**
     * Sets the relay time for auxiliary output.
     *
     * @param auxOutputRelayTime Relay time for auxiliary output.
     */
    public void setAuxOutputRelayTime(int auxOutputRelayTime) {
        this.auxOutputRelayTime = auxOutputRelayTime;
    }

    /**
     * Gets the "no strike on rex" flag.
     *
     * @return "No strike on rex" flag.
     */
    public boolean isNoStrikeOnRex() {
        return noStrikeOnRex;
    }

    /**
     * Sets the "no strike on rex" flag.
     *
     * @param noStrikeOnRex "No strike on rex" flag.
     */
    public void setNoStrikeOnRex(boolean noStrikeOnRex) {
        this.noStrikeOnRex = noStrikeOnRex;
    }
}
