package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Describes a Styx DVR table entity.
 * <p>
 * Used for storing the DVR entity in the local database.
 * </p>
 *
 */
@DatabaseTable
public class DVR
        extends CacheableEntity {
    /**
     * Only the device id is stored in this table; the DVR shares its id with the device.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Device device;

    @DatabaseField
    private String hostname;

    @DatabaseField
    private int port;

    @DatabaseField
    private String username;

    @DatabaseField
    private String password;

    @DatabaseField
    private boolean bandwidthLimited;

    /**
     * ORMLite needs a no-argument constructor to build rows read from the database.
     */
    public DVR() {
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
     * Gets the host name.
     *
     * @return Host name.
     */
    public String getHostname() {
        return hostname;
    }

    /**
     * Sets the host name.
     *
     * @param hostname Host name.
     */
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Gets the port.
     *
     * @return Port.
     */
    public int getPort() {
        return port;
    }

    /**
     * Sets the port.
     *
     * @param port Port.
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Gets the user name.
     *
     * @return User name.
     */
    public String getUsername() {
        return username;
    }

    /**
     * Sets the user name.
     *
     * @param username User name.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Gets the password.
     *
     * @return Password.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the password.
     *
     * @param password Password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Gets whether the bandwidth is limited.
     *
     * @return Whether the bandwidth is limited.
     */
    public boolean isBandwidthLimited() {
        return bandwidthLimited;
    }

    /**
     * Sets whether the bandwidth is limited.
     *
     * @param bandwidthLimited Whether the bandwidth is limited.
     */
    public void setBandwidthLimited(boolean bandwidthLimited) {
        this.bandwidthLimited = bandwidthLimited;
    }
}
