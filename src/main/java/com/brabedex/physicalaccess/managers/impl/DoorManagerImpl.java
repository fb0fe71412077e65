/*
 * Sends door commands to the access-control web service and checks each result code. Most
 * single-door commands share executeOperation, which builds a credentialed request with a "doorID"
 * property and treats any result other than the string "0" as failure. The secure-mode and
 * all-doors commands build their requests separately but apply the same "0" check. Nothing is
 * cached, so every call is one service round trip.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.managers.DoorManager;
import com.brabedex.physicalaccess.models.DoorCommand;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DoorManagerImpl extends BaseManager implements DoorManager {

    private final static String LOG_TAG = DoorManagerImpl.class.getName();

    public DoorManagerImpl(String username, String password, String acsWebServiceHost, int port) {
        super(username, password, acsWebServiceHost, port);
    }

    @Override
    public void unlockDoor(int doorId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"doorId"}, new Object[]{doorId});
        try {
            executeOperation(doorId, "DoorUnlock");
            logMethodExit(LOG_TAG);
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public void lockDoor(int doorId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"doorId"}, new Object[]{doorId});
        try {
            executeOperation(doorId, "DoorLock");
            logMethodExit(LOG_TAG);
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public void changeDoorToSecureMode(int doorId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"doorId"}, new Object[]{doorId});
        try {
            // Secure mode uses a different request shape, so executeOperation cannot be reused
            // here. Credentials and a capitalized "DoorID" go into a nested command object, which
            // is then placed under "doorCmdRequest" in the outer request.
            SoapObject commandRequest = createSoapObject("GetDoorSecureCmdRequest");
            commandRequest.addProperty("ClientCredentials", createCredentialSoapObject());
            commandRequest.addProperty("DoorID", doorId);
            SoapObject request = createSoapObject("DoorSecureMode");
            request.addProperty("doorCmdRequest", commandRequest);
            // The response is cast to SoapPrimitive. A structured reply would raise
            // ClassCastException, which the ACSDataManagementException handler does not catch.
            SoapPrimitive response = (SoapPrimitive)callACSWebService("DoorSecureMode", request);
            if (!"0".equals(response.toString()))
                throw new ACSDataManagementException("Operation 'DoorSecureMode' failed. Returned invalid result code.");
            logMethodExit(LOG_TAG);
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public void changeDoorToNormalMode(int doorId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"doorId"}, new Object[]{doorId});
        try {
            executeOperation(doorId, "DoorNormalMode");
            logMethodExit(LOG_TAG);
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public void grantDoorAccess(int doorId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"doorId"}, new Object[]{doorId});
        try {
            executeOperation(doorId, "DoorGrantAccess");
            logMethodExit(LOG_TAG);
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public void commandAllDoors(DoorCommand command) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"command"}, new Object[]{command});
        try {
            SoapObject request = createSoapWithCredential("CommandAllDoors");
            // The enum's ordinal is what goes over the wire, so reordering DoorCommand constants
            // or inserting new ones changes which command the service receives.
            request.addProperty("command", command.ordinal());
            SoapPrimitive response = (SoapPrimitive)callACSWebService("CommandAllDoors", request);
            if (!"0".equals(response.toString()))
                throw new ACSDataManagementException("Operation 'CommandAllDoors' failed. Returned invalid result code.");
            logMethodExit(LOG_TAG);
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    // the web service answers with result code "0" on success
    private void executeOperation(int doorId, String operationName) throws ACSDataManagementException {
        SoapObject request = createSoapWithCredential(operationName);
        // The property name here is lower-case "doorID", unlike the secure-mode request above.
        request.addProperty("doorID", doorId);
        SoapPrimitive response = (SoapPrimitive)callACSWebService(operationName, request);
        // The result is compared as text, so a reply of "00" or " 0" also counts as failure.
        if (!"0".equals(response.toString()))
            throw new ACSDataManagementException("Operation '" + operationName + "' failed. Returned invalid result code.");
    }
}
