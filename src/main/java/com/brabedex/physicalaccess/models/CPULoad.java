/*
 * Holds three load averages, over one, five and fifteen minutes, with a getter and a setter for
 * each and no parsing or validation.
 */
package com.brabedex.physicalaccess.models;

/**
 * Describes a CPU load.
 *
 */
public class CPULoad {
    /**
     * Kept as strings, so any numeric use has to parse them first.
     */
    private String avg1minute;
    private String avg5minute;
    private String avg15minute;

    public CPULoad() {
    }

    public String getAvg1minute() {
        return avg1minute;
    }

    public void setAvg1minute(String avg1minute) {
        this.avg1minute = avg1minute;
    }

    public String getAvg5minute() {
        return avg5minute;
    }

    public void setAvg5minute(String avg5minute) {
        this.avg5minute = avg5minute;
    }

    public String getAvg15minute() {
        return avg15minute;
    }

    public void setAvg15minute(String avg15minute) {
        this.avg15minute = avg15minute;
    }
}
