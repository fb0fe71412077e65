/*
 * Groups the status items reported for one device, identified by devID and devType. getItems
 * returns the stored list itself and setItems keeps the caller's list, so changes made through
 * either reference are shared.
 */
package com.brabedex.physicalaccess.models;

import java.util.List;

public class HardwareStatus {

    private int devID;

    private int devType;

    private List<HardwareStatusItem> items;

    public int getDevID() {
        return devID;
    }

    public void setDevID(int value) {
        this.devID = value;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int value) {
        this.devType = value;
    }

    public List<HardwareStatusItem> getItems() {
        return items;
    }

    public void setItems(List<HardwareStatusItem> value) {
        this.items = value;
    }

}
