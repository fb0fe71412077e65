/*
 * Holds one set of outgoing-mail settings as an ORMLite table row: a notification switch, server
 * host and port, whether SSL and authentication apply, login credentials, and the sender name and
 * address. Each annotated field maps to a column of the same name. The accessors only read or
 * store fields, so any checking of these values falls to whatever fills or uses the object.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EmailServer extends CacheableEntity {

    /**
     * Primitive booleans and ints never hold null, so a row saved without setting them stores
     * false or 0.
     */
    @DatabaseField
    private boolean enableEmailNotification;

    @DatabaseField
    private boolean enableAuthentication;

    @DatabaseField
    private String serverHost;

    @DatabaseField
    private int port;

    @DatabaseField
    private boolean sslRequired;

    /**
     * Nothing here links these credentials to enableAuthentication; both are stored as given,
     * whichever way that flag is set.
     */
    @DatabaseField
    private String emailUser;

    @DatabaseField
    private String emailPassword;

    @DatabaseField
    private String senderName;

    @DatabaseField
    private String senderEmail;

    public boolean isEnableEmailNotification() {
        return enableEmailNotification;
    }

    public void setEnableEmailNotification(boolean value) {
        this.enableEmailNotification = value;
    }

    public boolean isEnableAuthentication() {
        return enableAuthentication;
    }

    public void setEnableAuthentication(boolean enableAuthentication) {
        this.enableAuthentication = enableAuthentication;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String value) {
        this.serverHost = value;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int value) {
        this.port = value;
    }

    public boolean isSslRequired() {
        return sslRequired;
    }

    public void setSslRequired(boolean sslRequired) {
        this.sslRequired = sslRequired;
    }

    public String getEmailUser() {
        return emailUser;
    }

    public void setEmailUser(String value) {
        this.emailUser = value;
    }

    public String getEmailPassword() {
        return emailPassword;
    }

    public void setEmailPassword(String value) {
        this.emailPassword = value;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String value) {
        this.senderName = value;
    }

    public String getSenderEmail() {
        return senderEmail;
    }

    public void setSenderEmail(String value) {
        this.senderEmail = value;
    }
}
