/*
 * Stores one remote share as an ORMLite row: a name, host, path, login, port, and the
 * FileTransferProtocol used to reach it.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NetworkShare extends CacheableEntity {

    @DatabaseField
    private String name;

    @DatabaseField
    private String serverHost;

    @DatabaseField
    private String serverPath;

    @DatabaseField
    private String serverUser;

    @DatabaseField
    private String serverPassword;

    /**
     * port is a primitive int, so a share saved without one stores 0.
     */
    @DatabaseField
    private int port;

    /**
     * By default ORMLite stores an enum field by its constant name. Renaming a
     * FileTransferProtocol constant therefore leaves existing rows that no longer map, while
     * reordering the constants does no harm. A null protocol is saved as NULL.
     */
    @DatabaseField
    private FileTransferProtocol protocol;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String value) {
        this.serverHost = value;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setServerPath(String value) {
        this.serverPath = value;
    }

    public String getServerUser() {
        return serverUser;
    }

    public void setServerUser(String value) {
        this.serverUser = value;
    }

    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String value) {
        this.serverPassword = value;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int value) {
        this.port = value;
    }

    public FileTransferProtocol getProtocol() {
        return protocol;
    }

    public void setProtocol(FileTransferProtocol value) {
        this.protocol = value;
    }

}
