/*
 * Plain holder of three integers, a cId, an APB area id and a neutral flag, with a getter and a
 * setter for each and no checks on their values.
 */
package com.brabedex.physicalaccess.models;

/**
 * Describes a Styx APB reset credential area.
 *
 */
public class ApbResetCredArea {
    private int cId;
    private int apbAreaId;
    private int neutralFlag;

    public ApbResetCredArea() {
    }

    public int getCId() {
        return cId;
    }

    public void setCId(int cId) {
        this.cId = cId;
    }

    public int getApbAreaId() {
        return apbAreaId;
    }

    public void setApbAreaId(int apbAreaId) {
        this.apbAreaId = apbAreaId;
    }

    public int getNeutralFlag() {
        return neutralFlag;
    }

    public void setNeutralFlag(int neutralFlag) {
        this.neutralFlag = neutralFlag;
    }
}
