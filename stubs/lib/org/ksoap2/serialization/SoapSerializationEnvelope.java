// Replacement written for this project of a library that no package registry serves (ksoap2):
// only the members the app calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes a {@link SoapObject} request and reads the reply into SoapObject / {@link SoapPrimitive} trees.
 * No <code>xsi:type</code> is written, and type attributes of the reply are ignored.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Kept for the callers; types are never written. */
    public boolean implicitTypes;

    private SoapObject bodyOut;

    /**
     * @param version {@link SoapEnvelope#VER10}, the only one supported.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = (SoapObject) soapObject;
    }

    /**
     * Gets the reply's result: <code>null</code> when the response element is empty, its only child
     * when it has one, otherwise a <code>Vector</code> of its children.
     *
     * @throws SoapFault if the reply was a fault.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject response = (SoapObject) bodyIn;
        switch (response.getPropertyCount()) {
            case 0:
                return null;
            case 1:
                return response.getProperty(0);
            default:
                return new Vector<Object>(response.values);
        }
    }

    @Override
    protected void writeBody(XmlSerializer xw) throws IOException {
        xw.startTag(bodyOut.namespace, bodyOut.name);
        xw.attribute("", "id", "o0");
        xw.attribute(ENC, "root", "1");
        writeProperties(xw, bodyOut);
        xw.endTag(bodyOut.namespace, bodyOut.name);
    }

    private static void writeProperties(XmlSerializer xw, SoapObject so) throws IOException {
        for (int i = 0; i < so.values.size(); i++) {
            String name = so.names.get(i);
            Object value = so.values.get(i);
            if (value instanceof SoapObject) {
                SoapObject child = (SoapObject) value;
                String tag = name.isEmpty() ? child.name : name;
                xw.startTag(child.namespace, tag);
                writeProperties(xw, child);
                xw.endTag(child.namespace, tag);
            }
            else {
                String tag = name.isEmpty() ? "item" : name;
                xw.startTag("", tag);
                if (value == null) {
                    xw.attribute(XSI, "null", "true");
                }
                else {
                    xw.text(String.valueOf(value));
                }
                xw.endTag("", tag);
            }
        }
    }

    @Override
    protected Object readBody(XmlPullParser xp) throws IOException, XmlPullParserException {
        return read(xp, new SoapObject(xp.getNamespace(), xp.getName()));
    }

    /**
     * Reads the element the parser is on up to its end tag: with child elements (or when
     * <code>so</code> is given) into a SoapObject, with text only into a SoapPrimitive, and an empty
     * one into an empty SoapObject named <code>anyType</code>.
     */
    private static Object read(XmlPullParser xp, SoapObject so) throws IOException, XmlPullParserException {
        StringBuilder text = new StringBuilder();
        while (next(xp) != XmlPullParser.END_TAG) {
            if (xp.getEventType() == XmlPullParser.START_TAG) {
                if (so == null) {
                    so = new SoapObject(XSD, "anyType");
                }
                so.addProperty(xp.getName(), read(xp, null));
            }
            else if (xp.getEventType() == XmlPullParser.TEXT) {
                text.append(xp.getText());
            }
        }
        if (so != null) {
            if (!text.toString().trim().isEmpty()) {
                throw new XmlPullParserException("text mixed with elements", xp, null);
            }
            return so;
        }
        return text.length() == 0 ? new SoapObject(XSD, "anyType") : new SoapPrimitive(text.toString());
    }
}
