/*
 * Keeps the device's one NTP configuration, an enabled flag and a server, in step between the ACS
 * web service and the local cache. getNtpCfg reads it through getSingleEntity. modifyNtpCfg passes
 * the entity, the "ntpCfg" parameter name, the ModifyNtpConfig operation and this manager as
 * serializer to commonModifyEntity. When the base class asks for fresh data,
 * fetchEntitiesFromACSWebService calls GetNtpConfig and turns the returned "item" into one NtpCfg.
 * serializeEntity and deserializeSoapObject map the same two fields in opposite directions.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.NtpCfgManager;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.NtpCfg;

import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.serialization.SoapObject;

public class NtpCfgManagerImpl extends BaseCacheableEntityManager<NtpCfg> implements NtpCfgManager, SoapSerializer<NtpCfg> {

    private static final String LOG_TAG = NtpCfgManagerImpl.class.getName();

    public NtpCfgManagerImpl(String username,
                             String password,
                             String acsWebServiceHost,
                             int port,
                             OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        super(username, password, acsWebServiceHost, port, UIObjectType.NTPConfigUIObject, NtpCfg.class, helper);
    }

    @Override
    public synchronized NtpCfg getNtpCfg() throws ACSDataManagementException {
        // The getter takes no arguments, so empty name and value arrays are logged on entry.
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});

        try {

            return logMethodExitReturn(LOG_TAG,
                    getSingleEntity());
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized NtpCfg modifyNtpCfg(NtpCfg entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

        try {

            return logMethodExitReturn(LOG_TAG,
                    commonModifyEntity(entity, "ntpCfg", "ModifyNtpConfig", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    protected DeltaUpdates<NtpCfg> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // The revision argument is not sent, so every fetch asks for the whole configuration. The
        // result is one updated entity with an empty second list.
        SoapObject soap = createSoapWithCredential("GetNtpConfig");

        SoapObject responseSoapObj = (SoapObject) callACSWebService("GetNtpConfig", soap);

        SoapObject resultItemSoapObj = (SoapObject) responseSoapObj.getProperty("item");

        NtpCfg config = deserializeSoapObject(resultItemSoapObj);

        return new DeltaUpdates<>(Arrays.asList(config), new ArrayList<>());
    }

    @Override
    public SoapObject serializeEntity(NtpCfg ntpCfg) throws ACSDataManagementException {

        SoapObject ntpCfgObject = createSoapObject("NtpCfg");
        // Only enabled and server are sent. deserializeSoapObject reads the same two names, so a
        // new field must be added in both places.
        addToSoap(ntpCfgObject, ntpCfg, "enabled");
        addToSoap(ntpCfgObject, ntpCfg, "server");
        return ntpCfgObject;
    }

    public NtpCfg deserializeSoapObject(SoapObject ntpCfgObject) throws ACSDataManagementException {
        NtpCfg ntpCfg = new NtpCfg();
        ntpCfg.setId(1); // Only 1 NtpCfg will be saved.
        // Because the id is fixed, every fetched configuration has the same key whatever the
        // server returns.
        addToEntity(ntpCfgObject, ntpCfg, "enabled");
        addToEntity(ntpCfgObject, ntpCfg, "server");
        return ntpCfg;
    }
}
