/*
 * Integer codes for device kinds, held as plain int constants rather than an enum. The values have
 * gaps and are not sorted (the last constant is 29), so compare against the named constants and do
 * not rely on ranges or order.
 */
package com.brabedex.physicalaccess.managers.impl;

public final class DeviceTypes
{
    public static final int InputDevice = 1;
    public static final int OutputDevice = 2;
    public static final int AccessPointDevice = 4;
    public static final int ReaderDevice = 53;
    public static final int SP142d4rBuiltinDevice = 54;
    public static final int ControllerDevice = 59;
    public static final int SP142d4rPodDevice = 60;
    public static final int VideoHardwareAccumulator = 61;
    public static final int TVR10 = 62;
    public static final int TVR30 = 63;
    public static final int CameraDevice = 64;
    public static final int TVR31 = 66;
    public static final int TVR11 = 67;
    public static final int TVR41 = 68;
    public static final int TVR60 = 69;
    public static final int TVN20 = 70;
    public static final int TVN21 = 71;
    public static final int TVN50 = 72;
    public static final int SP14IP1d2rDevice = 73;
    public static final int SP14EIODevice = 29;
}
