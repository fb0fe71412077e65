/*
 * Keeps time-sync settings as one ORMLite row: an int enabled flag stored as set, and the server
 * as a String that stays null until set.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NtpCfg extends CacheableEntity {

    @DatabaseField
    private int enabled;

    @DatabaseField
    private String server;

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int value) {
        this.enabled = value;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String value) {
        this.server = value;
    }
}
