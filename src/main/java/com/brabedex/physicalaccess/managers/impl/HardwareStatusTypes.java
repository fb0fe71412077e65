package com.brabedex.physicalaccess.managers.impl;

/**
 * Constants for hardware status type ids.
 */
public final class HardwareStatusTypes {
    /**
     * no status.
     */
    public static final int NoStatus = 0;

    /**
     * door forced alarm status.
     */
    public static final int DoorForcedAlarmStatus = 2;

    /**
     * door held alarm status.
     */
    public static final int DoorHeldAlarmStatus = 3;

    /**
     * door status.
     */
    public static final int DoorStatus = 6;

    /**
     * reader status.
     */
    public static final int ReaderStatus = 7;

    /**
     * compass online status.
     */
    public static final int CompassOnlineStatus = 8;

    /**
     * device online status.
     */
    public static final int DeviceOnlineStatus = 9;

    /**
     * tamper status.
     */
    public static final int TamperStatus = 10;

    /**
     * input status.
     */
    public static final int InputStatus = 11;

    /**
     * output status.
     */
    public static final int OutputStatus = 12;

    /**
     * door contact status.
     */
    public static final int DoorContactStatus = 13;

    /**
     * RTE tamper status.
     */
    public static final int RteTamperStatus = 14;

    /**
     * door tamper status.
     */
    public static final int DoorTamperStatus = 15;

    /**
     * door tamper simple diagnostics status.
     */
    public static final int DoorTamperSimpleDiagStatus = 16;

    /**
     * controller emergency status.
     */
    public static final int ControllerEmergencyStatus = 17;

    /**
     * door aux input tamper status.
     */
    public static final int DoorAuxInputTamperStatus = 18;
}
