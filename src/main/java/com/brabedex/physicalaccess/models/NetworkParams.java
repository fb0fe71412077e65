/*
 * Stores network settings as one ORMLite row: DHCP use, MAC address, actual and alias IPs, a
 * static IP with netmask, broadcast, gateway and DNS, the hostname, and the SSL and service-port
 * settings.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NetworkParams extends CacheableEntity {

    /**
     * usingDHCP and sslEnabled are int flags rather than booleans, so any integer is accepted and
     * stored.
     */
    @DatabaseField
    private int usingDHCP;

    /**
     * Every address here is a plain String. Nothing parses or validates it, so a malformed value
     * is saved as given, and a value that was never set stays null.
     */
    @DatabaseField
    private String macAddress;

    @DatabaseField
    private String ipActual;

    @DatabaseField
    private String ipAlias;

    /**
     * staticIP and ipActual are separate columns, and nothing here keeps them in step; setting one
     * leaves the other untouched.
     */
    @DatabaseField
    private String staticIP;

    @DatabaseField
    private String netmask;

    @DatabaseField
    private String broadcast;

    @DatabaseField
    private String gateway;

    @DatabaseField
    private String dns;

    @DatabaseField
    private String hostname;

    @DatabaseField
    private int sslEnabled;

    /**
     * servicePort is 0 when never set, and its setter stores any int, including values outside 1
     * to 65535.
     */
    @DatabaseField
    private int servicePort;

    public int getUsingDHCP() {
        return usingDHCP;
    }

    public void setUsingDHCP(int value) {
        this.usingDHCP = value;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String value) {
        this.macAddress = value;
    }

    public String getIpActual() {
        return ipActual;
    }

    public void setIpActual(String value) {
        this.ipActual = value;
    }

    public String getIpAlias() {
        return ipAlias;
    }

    public void setIpAlias(String value) {
        this.ipAlias = value;
    }

    public String getStaticIP() {
        return staticIP;
    }

    public void setStaticIP(String value) {
        this.staticIP = value;
    }

    public String getNetmask() {
        return netmask;
    }

    public void setNetmask(String value) {
        this.netmask = value;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String value) {
        this.broadcast = value;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String value) {
        this.gateway = value;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String value) {
        this.dns = value;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String value) {
        this.hostname = value;
    }

    public int getSslEnabled() {
        return sslEnabled;
    }

    public void setSslEnabled(int value) {
        this.sslEnabled = value;
    }

    public int getServicePort() {
        return servicePort;
    }

    public void setServicePort(int value) {
        this.servicePort = value;
    }


}
