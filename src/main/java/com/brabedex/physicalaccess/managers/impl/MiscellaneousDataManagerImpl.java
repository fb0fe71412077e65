/*
 * Wraps standalone ACS web service operations (ping, diagnostics, usage statistics, hardware
 * status, session state id, APB resets and credential current areas) that keep no cached entity
 * behind them. Every public method follows one pattern: log entry, build a SoapObject request,
 * call callACSWebService with the same operation name, then either map the response onto model
 * objects, parse a value or check a result code, and log the exit value. Ping is the one request
 * built without credentials; the rest use createSoapWithCredential. ACSDataManagementException is
 * logged and rethrown unchanged, so callers see the exception the base class raised.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.managers.MiscellaneousDataManager;
import com.brabedex.physicalaccess.models.ApbResetCredArea;
import com.brabedex.physicalaccess.models.CPULoad;
import com.brabedex.physicalaccess.models.CredCurrentArea;
import com.brabedex.physicalaccess.models.HardwareStatus;
import com.brabedex.physicalaccess.models.HardwareStatusItem;
import com.brabedex.physicalaccess.models.HardwareStatusResult;
import com.brabedex.physicalaccess.models.SimpleDiagnostics;
import com.brabedex.physicalaccess.models.Usage;
import com.brabedex.physicalaccess.models.UsageStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MiscellaneousDataManagerImpl extends BaseManager implements MiscellaneousDataManager {

    /**
     * Fully qualified class name, used as the tag for every log call in this class.
     */
    private static final String LOG_TAG = MiscellaneousDataManagerImpl.class.getName();

    /**
     * Hands the connection and credential values straight to BaseManager; no request is sent here.
     */
    public MiscellaneousDataManagerImpl(String username, String password, String acsWebServiceHost, int port){
        super(username, password, acsWebServiceHost, port);
    }

    /**
     * @inheritDoc
     */
    @Override
    public String ping() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            // construct the request
            SoapObject request = createSoapObject("Ping");
            // Ping is built with createSoapObject rather than createSoapWithCredential, so its
            // request carries no client credentials; the reply is cast to a primitive and returned
            // as its string form.
            SoapPrimitive response = (SoapPrimitive) callACSWebService("Ping", request);

            return logMethodExitReturn(LOG_TAG, response.toString());
        }catch(ACSDataManagementException ex){
            // Logging then rethrowing records the failure under this class's tag while the caller
            // still receives the original exception.
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public SimpleDiagnostics getSimpleDiagnostics() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            // construct the request
            SoapObject request = createSoapWithCredential("GetSimpleDiagnostics");

            // make the call to webservice
            SoapObject result = (SoapObject) callACSWebService("GetSimpleDiagnostics", request);

            // parse result
            SoapObject sdObject = (SoapObject)result.getProperty("item");
            // The diagnostics payload sits under the result's 'item' property; each addToEntity
            // call below names one property of that payload for the matching field of sd.
            SimpleDiagnostics sd = new SimpleDiagnostics();

            addToEntity(sdObject, sd, "acStatus");
            addToEntity(sdObject, sd, "dcStatus");
            addToEntity(sdObject, sd, "dcVoltage");
            addToEntity(sdObject, sd, "dcCurrent");
            addToEntity(sdObject, sd, "batteryStatus");
            addToEntity(sdObject, sd, "batteryChargeStatus");
            addToEntity(sdObject, sd, "batteryVoltage");
            addToEntity(sdObject, sd, "batteryCurrent");
            addToEntity(sdObject, sd, "coinCellVoltage");
            addToEntity(sdObject, sd, "coinCellStatus");
            addToEntity(sdObject, sd, "circuitFuseStatus");
            addToEntity(sdObject, sd, "doorFuseStatus");
            addToEntity(sdObject, sd, "aux2FuseStatus");
            addToEntity(sdObject, sd, "aux1FuseStatus");

            return logMethodExitReturn(LOG_TAG, sd);
        }catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public UsageStatistics getUsageStatistics() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            // construct the request
            SoapObject request = createSoapWithCredential("GetUsageStatistics");

            // make the call to webservice
            SoapObject result = (SoapObject) callACSWebService("GetUsageStatistics", request);

            // parse result
            SoapObject usObject = (SoapObject)result.getProperty("item");

            // cpuLoad is a nested object with its own three averages, so it is read into a
            // separate CPULoad before the UsageStatistics is assembled.
            SoapObject cpuLoadObject = (SoapObject)usObject.getProperty("cpuLoad");
            CPULoad cpuLoad = new CPULoad();
            addToEntity(cpuLoadObject, cpuLoad, "avg1minute");
            addToEntity(cpuLoadObject, cpuLoad, "avg5minute");
            addToEntity(cpuLoadObject, cpuLoad, "avg15minute");

            UsageStatistics us = new UsageStatistics();

            us.setCpuLoad(cpuLoad);

            // Every resource counter below has the same three-field shape, so deserializeUsage is
            // reused with only the property name changing; for example 'doors' yields a Usage
            // filled from the maxSize, currentSize and percentage of the doors child.
            us.setMainPartition(deserializeUsage(usObject, "mainPartition"));
            us.setBackupPartition(deserializeUsage(usObject, "backupPartition"));
            us.setPicturesPartition(deserializeUsage(usObject, "picturesPartition"));
            us.setMemory(deserializeUsage(usObject, "memory"));
            us.setAccessLevels(deserializeUsage(usObject, "accessLevels"));
            us.setSchedules(deserializeUsage(usObject, "schedules"));
            us.setHolidayGroups(deserializeUsage(usObject, "holidayGroups"));
            us.setHolidays(deserializeUsage(usObject, "holidays"));
            us.setInputs(deserializeUsage(usObject,"inputs"));
            us.setOutputs(deserializeUsage(usObject,"outputs"));
            us.setDoors(deserializeUsage(usObject, "doors"));
            us.setReaders(deserializeUsage(usObject,"readers"));
            us.setEioBoards(deserializeUsage(usObject, "eioBoards"));
            us.setAdpBoards(deserializeUsage(usObject,"adpBoards"));
            us.setAdpIPBoards(deserializeUsage(usObject, "adpIPBoards"));
            us.setDvrs(deserializeUsage(usObject,"dvrs"));
            us.setCameras(deserializeUsage(usObject,"cameras"));
            us.setCredentials(deserializeUsage(usObject,"credentials"));
            us.setPersons(deserializeUsage(usObject, "persons"));
            us.setAreas(deserializeUsage(usObject, "areas"));
            us.setReaderGroups(deserializeUsage(usObject, "readerGroups"));
            us.setOperatorRoles(deserializeUsage(usObject, "operatorRoles"));
            us.setVideoLayouts(deserializeUsage(usObject, "videoLayouts"));
            us.setCardFormats(deserializeUsage(usObject, "cardFormats"));
            us.setNetworkShares(deserializeUsage(usObject, "networkShares"));
            us.setEmailLists(deserializeUsage(usObject, "emailLists"));
            us.setEmails(deserializeUsage(usObject, "emails"));
            us.setSystemActionMaps(deserializeUsage(usObject, "systemActionMaps"));

            // uptime and maxCredentialsPerPerson are flat values on the item itself, not nested
            // Usage objects.
            addToEntity(usObject, us, "uptime");
            addToEntity(usObject, us, "maxCredentialsPerPerson");

            return logMethodExitReturn(LOG_TAG, us);
        }catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public HardwareStatusResult getHardwareStatus() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            // construct the request
            SoapObject request = createSoapWithCredential("GetHardwareStatus");

            // These request values are fixed on every call; the method takes no parameters to
            // change them.
            request.addProperty("devID", 0);
            request.addProperty("devType", 0);
            request.addProperty("invalidateCache", 1);
            request.addProperty("seqToken", 0);

            // make the call to webservice
            Object result = callACSWebService("GetHardwareStatus", request);

            // the response holds the session state id, the status array and the sequence token
            Vector<Object> response = (Vector) result;

            HardwareStatusResult hs = new HardwareStatusResult();
            // Positions matter: index 0 is parsed as the session state id and index 2 as the
            // sequence token, while index 1 holds the device array read below.
            hs.setSessionStateId(parseInt(((SoapPrimitive) response.get(0)).toString()));
            hs.setSeqToken(parseInt(((SoapPrimitive) response.get(2)).toString()));

            SoapObject hardwareStatusArrayObject = (SoapObject)response.get(1);

            List<HardwareStatus> hardwareStatusArray = new ArrayList<HardwareStatus>();
            // The outer loop walks one entry per device and the inner loop walks that device's
            // statusArray, turning each element into a HardwareStatusItem with its type and value;
            // an empty array yields an empty list rather than null.
            for(int i = 0; i < hardwareStatusArrayObject.getPropertyCount(); i++) {
                SoapObject hardwareStatusObject = (SoapObject)hardwareStatusArrayObject.getProperty(i);
                SoapObject itemsObject = (SoapObject)hardwareStatusObject.getProperty("statusArray");

                List<HardwareStatusItem> items = new ArrayList<HardwareStatusItem>();
                for(int j = 0; j < itemsObject.getPropertyCount(); j++) {
                    SoapObject itemObject = (SoapObject)itemsObject.getProperty(j);
                    HardwareStatusItem item = new HardwareStatusItem();

                    addToEntity(itemObject, item, "type");
                    addToEntity(itemObject, item, "value");

                    items.add(item);
                }

                // The item list is built first and attached after devID and devType are mapped, so
                // each HardwareStatus gets its own fresh list.
                HardwareStatus hardwareStatus = new HardwareStatus();

                addToEntity(hardwareStatusObject, hardwareStatus, "devID");
                addToEntity(hardwareStatusObject, hardwareStatus, "devType");

                hardwareStatus.setItems(items);

                hardwareStatusArray.add(hardwareStatus);
            }

            hs.setHardwareStatusArray(hardwareStatusArray);

            return logMethodExitReturn(LOG_TAG, hs);
        }catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public int getSessionStateId() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            // construct the request
            SoapObject request = createSoapWithCredential("GetSessionStateId");

            // make the call to webservice
            SoapPrimitive response = (SoapPrimitive) callACSWebService("GetSessionStateId", request);

            // The primitive reply is converted to an int through the base class parseInt before
            // being logged and returned.
            return logMethodExitReturn(LOG_TAG, parseInt(response.toString()));
        }catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void globalApbReset() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            // construct the request
            SoapObject request = createSoapWithCredential("GlobalApbReset");

            SoapPrimitive primitiveResponse = (SoapPrimitive) callACSWebService("GlobalApbReset", request);
            // A reply of exactly "0" is the only success; any other string becomes an
            // ACSDataManagementException, which the catch below logs and rethrows.
            if(!"0".equals(primitiveResponse.toString())){
                throw new ACSDataManagementException("Operation 'GlobalApbReset' failed. Returned invalid result code.");
            }

            logMethodExit(LOG_TAG);
        }catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void apbResetCredAreas(List<ApbResetCredArea> areas) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[] {"areas"}, new Object[] {areas});

        try {
            // Validation runs before any SOAP object is built, so a rejected list raises
            // IllegalArgumentException without a network call; that exception is logged and
            // rethrown by its own catch.
            validateList(areas, "areas");

            // construct the parameter
            SoapObject areasSoapObject = createSoapObject("ApbResetCredAreaArray");

            // Each area becomes an 'item' object carrying cId, apbAreaId and neutralFlag, appended
            // with an empty property name so the array holds unnamed elements in list order.
            for(ApbResetCredArea area : areas) {
                SoapObject areaObject = createSoapObject("item");

                addToSoap(areaObject, area, "cId");
                addToSoap(areaObject, area, "apbAreaId");
                addToSoap(areaObject, area, "neutralFlag");

                areasSoapObject.addProperty("", areaObject);
            }

            // construct the request
            SoapObject request = createSoapWithCredential("ApbResetCredAreas");
            // The assembled array is sent as the 'arca' argument; the reply is then checked for
            // "0" the same way as in globalApbReset.
            request.addProperty("arca", areasSoapObject);

            SoapPrimitive primitiveResponse = (SoapPrimitive) callACSWebService("ApbResetCredAreas", request);
            if(!"0".equals(primitiveResponse.toString())){
                throw new ACSDataManagementException("Operation 'ApbResetCredAreas' failed. Returned invalid result code.");
            }

            logMethodExit(LOG_TAG);
        }catch(IllegalArgumentException ex){
            logError(LOG_TAG, ex);
            throw ex;
        }catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public List<CredCurrentArea> getCredCurrentArea() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            // construct the request
            SoapObject request = createSoapWithCredential("GetCredCurrentArea");

            // make the call to webservice
            SoapObject areasObject = (SoapObject) callACSWebService("GetCredCurrentArea", request);

            // parse result
            List<CredCurrentArea> resultList = new ArrayList<CredCurrentArea>();
            // The response itself is the array: one child per credential, each mapped to a
            // CredCurrentArea with cId, inArea and neutralFlag and kept in response order; no
            // children yields an empty list.
            for(int i = 0; i < areasObject.getPropertyCount(); i++) {
                SoapObject areaObject = (SoapObject)areasObject.getProperty(i);
                CredCurrentArea area = new CredCurrentArea();

                addToEntity(areaObject, area, "cId");
                addToEntity(areaObject, area, "inArea");
                addToEntity(areaObject, area, "neutralFlag");

                resultList.add(area);
            }

            return logMethodExitReturn(LOG_TAG, resultList);
        }catch(ACSDataManagementException ex){
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * Deserializes Usage object from SoapObject.
     *
     * @param parent        The parent SoapObject.
     * @param propertyName  The name of particular property.
     *
     * @return              The deserialized Usage object.
     *
     * @throws ACSDataManagementException
     */
    private Usage deserializeUsage(SoapObject parent, String propertyName) throws ACSDataManagementException {
        // The named child is cast to a SoapObject and its maxSize, currentSize and percentage are
        // copied as given, so percentage is not recomputed from the two sizes.
        SoapObject usageObject = (SoapObject) parent.getProperty(propertyName);
        Usage usage = new Usage();

        addToEntity(usageObject, usage, "maxSize");
        addToEntity(usageObject, usage, "currentSize");
        addToEntity(usageObject, usage, "percentage");

        return usage;
    }
}
