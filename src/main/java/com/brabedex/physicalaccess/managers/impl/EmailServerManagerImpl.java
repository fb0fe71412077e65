/*
 * Reads, modifies and tests the single email server configuration held by the ACS web service,
 * with the local caching inherited from BaseCacheableEntityManager for the EmailServerUIObject
 * type. Reads go through getSingleEntity, which is backed by fetchEntitiesFromACSWebService.
 * Modifications pass this class as the SoapSerializer so that serializeEntity builds the outgoing
 * payload. testEmailServer calls the service directly and does not touch the cache.
 * serializeEntity and deserializeEmailServer map the same nine fields in the same order, so a
 * field added to one belongs in the other too.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.EmailServerManager;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.EmailServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class EmailServerManagerImpl extends BaseCacheableEntityManager<EmailServer> implements EmailServerManager, SoapSerializer<EmailServer> {
    private static final String LOG_TAG = EmailServerManagerImpl.class.getName();

    /**
     * The base class is given the EmailServerUIObject type and the EmailServer entity class, and
     * any PersistenceException or IllegalArgumentException it raises ends construction.
     */
    public EmailServerManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        super(username, password, acsWebServiceHost, port, UIObjectType.EmailServerUIObject, EmailServer.class, helper);
    }

    /**
     * Gets the Email Server.
     *
     * @return email server
     * @throws com.brabedex.physicalaccess.ACSDataManagementException if the email server cannot be loaded.
     */
    @Override
    public synchronized EmailServer getEmailServer() throws ACSDataManagementException {
        // There are no parameters, so empty name and value arrays are logged.
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);
        try {
            return logMethodExitReturn(LOG_TAG, getSingleEntity());
        } catch (ACSDataManagementException e) {
            // The failure is logged here and rethrown unchanged, so callers still get the original
            // exception.
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Modifies the Email Server.
     *
     * @param entity Email Server to be modified.
     * @return modified Email Server.
     * @throws com.brabedex.physicalaccess.ACSDataManagementException if the Email Server cannot be modified.
     */
    @Override
    public synchronized EmailServer modifyEmailServer(EmailServer entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});
        try {
            // "EmailServer" and "ModifyEmailServer" are the SOAP property and operation names, and
            // this instance serializes the entity through serializeEntity.
            return logMethodExitReturn(LOG_TAG, commonModifyEntityWithClientCredential(entity, "EmailServer", "ModifyEmailServer", true, this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Tests the Email Server.
     *
     * @param testEmail e-mail address used for the test.
     * @return result code returned by the web service.
     * @throws com.brabedex.physicalaccess.ACSDataManagementException if the Email Server cannot be tested.
     */
    @Override
    public int testEmailServer(String testEmail) throws ACSDataManagementException {
        // Only builds a request and parses the reply, so no cached entity is read or changed.
        logMethodEntry(LOG_TAG, new String[]{"testEmail"}, new Object[]{testEmail});
        try {
            // A null or empty address is rejected before any SOAP object is built or sent.
            validateNotNullOrEmpty(testEmail, "testEmail");
            SoapObject testRequestSoapObject = createSoapObject("TestEmailServerRequest");
            testRequestSoapObject.addProperty("ClientCredentials", createCredentialSoapObject());
            testRequestSoapObject.addProperty("TestEmail", testEmail);
            // The outer TestEmailServer operation wraps a TestEmailServerRequest that carries the
            // credentials and the address.
            SoapObject request = createSoapObject("TestEmailServer");
            request.addProperty("TestEmailServerRequest", testRequestSoapObject);
            // The reply is a scalar, so it is cast to SoapPrimitive; a structured reply here would
            // throw ClassCastException.
            SoapPrimitive response = (SoapPrimitive) callACSWebService("TestEmailServer", request);
            // The reply text is parsed as an integer, so a reply of "0" is returned as 0.
            return logMethodExitReturn(LOG_TAG, parseInt(response.toString()));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    protected DeltaUpdates<EmailServer> fetchEntitiesFromACSWebService(final int revision) throws ACSDataManagementException {
        // The revision argument is not sent, so every fetch returns the full current
        // configuration.
        SoapObject request = createSoapObject("GetEmailServerRequest");
        request.addProperty("ClientCredentials", createCredentialSoapObject());

        SoapObject operation = createSoapObject("GetEmailServer");
        operation.addProperty("GetEmailServerRequest", request);
        SoapObject response = (SoapObject) callACSWebService("GetEmailServer", operation);
        EmailServer entity = deserializeEmailServer(response);
        // The single server is returned as a fixed-size one-element list, with an empty second
        // list.
        return new DeltaUpdates<EmailServer>(Arrays.asList(entity), new ArrayList<>());
    }

    @Override
    public SoapObject serializeEntity(EmailServer emailServer) throws ACSDataManagementException {
        SoapObject emailServerObject = createSoapObject("EmailServer");

        addToSoap(emailServerObject, emailServer, "EnableEmailNotification");
        addToSoap(emailServerObject, emailServer, "EnableAuthentication");
        addToSoap(emailServerObject, emailServer, "ServerHost");
        addToSoap(emailServerObject, emailServer, "Port");
        // The wire name "SSlRequired" differs from the entity property "sslRequired", so the
        // four-argument form maps the two names.
        addToSoap(emailServerObject, emailServer, "SSlRequired", "sslRequired");
        addToSoap(emailServerObject, emailServer, "EmailUser");
        addToSoap(emailServerObject, emailServer, "EmailPassword");
        addToSoap(emailServerObject, emailServer, "SenderName");
        addToSoap(emailServerObject, emailServer, "SenderEmail");

        return emailServerObject;
    }

    private EmailServer deserializeEmailServer(final SoapObject emailServerObject) throws ACSDataManagementException {
        final EmailServer emailServer = new EmailServer();

        addToEntity(emailServerObject, emailServer, "EnableEmailNotification");
        addToEntity(emailServerObject, emailServer, "EnableAuthentication");
        addToEntity(emailServerObject, emailServer, "ServerHost");
        addToEntity(emailServerObject, emailServer, "Port");
        // This uses the same name mapping as serializeEntity, so a round trip keeps the SSL flag.
        addToEntity(emailServerObject, emailServer, "SSlRequired", "sslRequired");
        addToEntity(emailServerObject, emailServer, "EmailUser");
        addToEntity(emailServerObject, emailServer, "EmailPassword");
        addToEntity(emailServerObject, emailServer, "SenderName");
        addToEntity(emailServerObject, emailServer, "SenderEmail");

        return emailServer;
    }
}
