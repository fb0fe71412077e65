/*
 * Integer codes for door states, from secure at zero to locked out at four.
 */
package com.brabedex.physicalaccess.managers.impl;

public class DoorStatusTypes
{
    public static final int DoorSecure = 0;
    public static final int DoorUnlocked = 1;
    public static final int DoorFirstCardIn = 2;
    public static final int DoorLocked =  3;
    public static final int DoorLockedOut =  4;
}
