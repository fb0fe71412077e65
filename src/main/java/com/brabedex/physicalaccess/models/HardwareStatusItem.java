/*
 * Pairs one status type code with its integer value; HardwareStatus keeps a list of these for each
 * device.
 */
package com.brabedex.physicalaccess.models;

public class HardwareStatusItem {

    private int type;

    private int value;

    public int getType() {
        return type;
    }

    public void setType(int value) {
        this.type = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
