/*
 * Integer codes for reader direction: 0 for in, 1 for out.
 */
package com.brabedex.physicalaccess.managers.impl;

public class ReaderTypes {

    public static final int ReaderIn = 0;
    public static final int ReaderOut = 1;

}
