// Replacement written for this project of a library that no package registry serves (ksoap2):
// only the members the app calls.
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * SOAP 1.1 envelope: writes Envelope and Body around the request and reads the Body of the reply,
 * keeping its first element or the Fault it holds.
 */
public abstract class SoapEnvelope {

    /** SOAP 1.1 with the 1999 XML Schema namespaces, the only version supported. */
    public static final int VER10 = 100;

    protected static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    protected static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    protected static final String XSI = "http://www.w3.org/1999/XMLSchema-instance";
    protected static final String XSD = "http://www.w3.org/1999/XMLSchema";

    /** The Body's first element as read by {@link #readBody}, or the {@link SoapFault} it held. */
    protected Object bodyIn;

    /**
     * Writes the whole envelope.
     */
    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("i", XSI);
        xw.setPrefix("d", XSD);
        xw.setPrefix("c", ENC);
        xw.setPrefix("v", ENV);
        xw.startTag(ENV, "Envelope");
        xw.startTag(ENV, "Body");
        writeBody(xw);
        xw.endTag(ENV, "Body");
        xw.endTag(ENV, "Envelope");
    }

    /**
     * Reads an envelope (a Header is skipped) into {@link #bodyIn}.
     */
    public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
        xp.nextTag();
        if (ENV.equals(xp.getNamespace()) && "Header".equals(xp.getName())) {
            int depth = xp.getDepth();
            while (next(xp) != XmlPullParser.END_TAG || xp.getDepth() > depth) {
            }
            xp.nextTag();
        }
        xp.require(XmlPullParser.START_TAG, ENV, "Body");
        xp.nextTag();
        xp.require(XmlPullParser.START_TAG, null, null);
        bodyIn = ENV.equals(xp.getNamespace()) && "Fault".equals(xp.getName()) ? readFault(xp) : readBody(xp);
    }

    /** Writes the Body's content. */
    protected abstract void writeBody(XmlSerializer xw) throws IOException;

    /** Reads the Body's first element, the parser being on its start tag. */
    protected abstract Object readBody(XmlPullParser xp) throws IOException, XmlPullParserException;

    /**
     * <code>xp.next()</code>, failing at the end of the document, which kxml2 reports again and
     * again when the reply is cut short.
     */
    protected static int next(XmlPullParser xp) throws IOException, XmlPullParserException {
        if (xp.next() == XmlPullParser.END_DOCUMENT) {
            throw new XmlPullParserException("unexpected end of document", xp, null);
        }
        return xp.getEventType();
    }

    private static SoapFault readFault(XmlPullParser xp) throws IOException, XmlPullParserException {
        String faultString = null;
        while (xp.nextTag() == XmlPullParser.START_TAG) {
            String name = xp.getName();
            if ("detail".equals(name)) {
                // Node.parse reads from the <detail> start tag to the end of the Fault, so the
                // detail's first element is <detail> itself.
                Node detail = new Node();
                detail.parse(xp);
                return new SoapFault(faultString, detail);
            }
            String text = xp.nextText();
            if ("faultstring".equals(name)) {
                faultString = text;
            }
        }
        return new SoapFault(faultString, null);
    }
}
