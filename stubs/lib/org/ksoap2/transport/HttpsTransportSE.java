// Replacement written for this project of a library that no package registry serves (ksoap2):
// only the members the app calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import org.ksoap2.SoapEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Posts a SOAP envelope over HTTPS (default trust store) and reads the reply into it.
 */
public class HttpsTransportSE {

    /** When set, {@link #call} keeps the request and response text. */
    public boolean debug;
    public String requestDump;
    public String responseDump;

    private final String host;
    private final int port;
    private final String file;
    private final int timeout;

    /**
     * @param timeout connect and read timeout in milliseconds.
     */
    public HttpsTransportSE(String host, int port, String file, int timeout) {
        this.host = host;
        this.port = port;
        this.file = file;
        this.timeout = timeout;
    }

    /**
     * Sends the envelope's request and parses the body of a 200 or 500 reply into the envelope.
     *
     * @throws IOException on network errors or any other HTTP status.
     * @throws XmlPullParserException if the reply is not a SOAP envelope.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        KXmlSerializer xw = new KXmlSerializer();
        xw.setOutput(bos, "UTF-8");
        envelope.write(xw);
        xw.flush();
        byte[] request = bos.toByteArray();
        if (debug) {
            requestDump = new String(request, StandardCharsets.UTF_8);
        }

        HttpsURLConnection connection = (HttpsURLConnection) new URL("https", host, port, file).openConnection();
        byte[] response;
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("SOAPAction", soapAction);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setFixedLengthStreamingMode(request.length);
            try (OutputStream os = connection.getOutputStream()) {
                os.write(request);
            }
            // getInputStream throws for any status >= 400, so a fault sent with 500 is read from the error stream.
            InputStream is = connection.getResponseCode() == 500 ? connection.getErrorStream() : connection.getInputStream();
            if (is == null) {
                throw new IOException("HTTP 500 without a body");
            }
            try (InputStream in = is) {
                response = in.readAllBytes();
            }
        }
        finally {
            connection.disconnect();
        }
        if (debug) {
            responseDump = new String(response, StandardCharsets.UTF_8);
        }

        KXmlParser xp = new KXmlParser();
        xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xp.setInput(new ByteArrayInputStream(response), null);
        envelope.parse(xp);
    }
}
