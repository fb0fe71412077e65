/*
 * Holds a calendar date, a time of day and a timezone as separate ints, each read and written
 * through its own getter and setter. Nothing ties the fields together, so a caller can store an
 * impossible date such as day 31 of month 2.
 */
package com.brabedex.physicalaccess.models;

public class TimeDate {
    private int currentMonth; // current month <1-12>
    private int currentDay; // day of month <1-31>
    private int currentYear; // Current Year including Century (e.g. 2003)
    private int currentHour; // hour of day <0-23>
    private int currentMin; // minute of hour <0-59>
    private int currentSecond; // second of minute <0-59>
    /**
     * No unit or range is fixed here; the value is stored exactly as given.
     */
    private int timezone;


    public int getCurrentMonth() {
        return currentMonth;
    }

    /**
     * Stores the value unchecked; the 1-12 range in the field's comment is not enforced, and none
     * of the other setters check their ranges either.
     */
    public void setCurrentMonth(int value) {
        this.currentMonth = value;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int value) {
        this.currentDay = value;
    }

    public int getCurrentYear() {
        return currentYear;
    }

    public void setCurrentYear(int value) {
        this.currentYear = value;
    }

    public int getCurrentHour() {
        return currentHour;
    }

    public void setCurrentHour(int value) {
        this.currentHour = value;
    }

    public int getCurrentMin() {
        return currentMin;
    }

    public void setCurrentMin(int value) {
        this.currentMin = value;
    }

    public int getCurrentSecond() {
        return currentSecond;
    }

    public void setCurrentSecond(int value) {
        this.currentSecond = value;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int value) {
        this.timezone = value;
    }


}
