// Replacement written for this project of a library that no package registry serves (ksoap2):
// only the members the app calls.
package org.ksoap2.serialization;

/**
 * A text-only element of a reply.
 */
public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    /** The element's text, verbatim. */
    @Override
    public String toString() {
        return value;
    }
}
