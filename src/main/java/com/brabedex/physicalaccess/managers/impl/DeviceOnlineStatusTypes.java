/*
 * Integer codes for a board's online state, with offline as zero.
 */
package com.brabedex.physicalaccess.managers.impl;

public class DeviceOnlineStatusTypes
{
    public static final int BoardOffline = 0;
    public static final int BoardOnline =  1;
}
