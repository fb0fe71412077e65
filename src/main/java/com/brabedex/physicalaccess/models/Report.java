package com.brabedex.physicalaccess.models;

/**
 * This class is not persisted. It holds one report listed by the ACS Web Service.
 */
public class Report {

    private int id;

    private String name;

    private String type;

    public void setId(int value) {
        this.id = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setType(String value) {
        this.type = value;
    }
}
