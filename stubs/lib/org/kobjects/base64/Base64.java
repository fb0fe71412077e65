// Replacement written for this project of a library that no package registry serves (kobjects):
// only the members the app calls.
package org.kobjects.base64;

/**
 * Base64 encoding (standard alphabet, <code>=</code> padding, no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
