// Replacement written for this project of a library that no package registry serves (ksoap2):
// only the members the app calls.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Node;

/**
 * A SOAP Fault read from a reply; its message is the faultstring.
 */
public class SoapFault extends IOException {

    private static final long serialVersionUID = 1L;

    /** The fault's detail, parsed from its start tag: <code>detail.getElement(0)</code> is <code>&lt;detail&gt;</code>. */
    public Node detail;

    public SoapFault(String faultString, Node detail) {
        super(faultString);
        this.detail = detail;
    }
}
