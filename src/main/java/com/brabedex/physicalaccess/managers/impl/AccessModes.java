/*
 * Int codes, 2 to 5, naming card-only, PIN-only, card-and-PIN and card-or-PIN access modes.
 */
package com.brabedex.physicalaccess.managers.impl;

public class AccessModes {
    public static final int CardOnlyAccess = 2;
    public static final int PinOnlyAccess = 3;
    public static final int CardAndPinAccess = 4;
    public static final int CardOrPinAccess = 5;
}
