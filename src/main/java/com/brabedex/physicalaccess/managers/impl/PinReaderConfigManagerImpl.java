/*
 * Mirrors the single PIN reader configuration, made of maximum PIN length, retry count and lockout
 * time, between the ACS web service and the local cache. getPinReaderConfig returns the one entity
 * from getSingleEntity. modifyPinReaderConfig passes the entity, the "config" parameter name, the
 * ModifyPinReaderConfig operation and this manager as serializer to commonModifyEntity.
 * fetchEntitiesFromACSWebService ignores the revision, calls GetPinReaderConfig and wraps the
 * deserialized "item" as one updated entity. serializeEntity and deserializePinReaderConfig handle
 * the same three fields.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.PinReaderConfigManager;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.PinReaderConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.serialization.SoapObject;

public class PinReaderConfigManagerImpl extends BaseCacheableEntityManager<PinReaderConfig> implements PinReaderConfigManager, SoapSerializer<PinReaderConfig> {
    private static final String LOG_TAG = PinReaderConfigManagerImpl.class.getName();

    public PinReaderConfigManagerImpl(String username,
                                      String password,
                                      String acsWebServiceHost,
                                      int port,
                                      OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        super(username, password, acsWebServiceHost, port, UIObjectType.PinReaderConfigUIObject, PinReaderConfig.class, helper);
    }

    @Override
    public synchronized PinReaderConfig getPinReaderConfig() throws ACSDataManagementException {
        // No arguments, so empty name and value arrays are logged.
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});

        try {

            return logMethodExitReturn(LOG_TAG,
                    getSingleEntity());
        } catch (ACSDataManagementException e) {
            // The error is logged and rethrown unchanged.
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized PinReaderConfig modifyPinReaderConfig(PinReaderConfig entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

        try {

            return logMethodExitReturn(LOG_TAG,
                    commonModifyEntity(entity, "config", "ModifyPinReaderConfig", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    protected DeltaUpdates<PinReaderConfig> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {

        SoapObject soap = createSoapWithCredential("GetPinReaderConfig");

        SoapObject responseSoapObj = (SoapObject) callACSWebService("GetPinReaderConfig", soap);

        // The configuration arrives in the response's "item" property, and the cast expects it to
        // be a complex SoapObject.
        SoapObject resultItemSoapObj = (SoapObject) responseSoapObj.getProperty("item");

        PinReaderConfig entity = deserializePinReaderConfig(resultItemSoapObj);

        // Arrays.asList gives a fixed-size list holding the one entity, and the second list is
        // left empty.
        return new DeltaUpdates<>(Arrays.asList(entity), new ArrayList<>());
    }

    @Override
    public SoapObject serializeEntity(PinReaderConfig pinReaderConfig) throws ACSDataManagementException {

        SoapObject pinReaderConfigObject = createSoapObject("PinReaderConfig");

        // These three names must match the ones read back in deserializePinReaderConfig, or a
        // modified field would not survive a later fetch.
        addToSoap(pinReaderConfigObject, pinReaderConfig, "maxPinLength");
        addToSoap(pinReaderConfigObject, pinReaderConfig, "numRetries");
        addToSoap(pinReaderConfigObject, pinReaderConfig, "lockoutTime");

        return pinReaderConfigObject;
    }

    private PinReaderConfig deserializePinReaderConfig(SoapObject pinReaderConfigObject) throws ACSDataManagementException {
        PinReaderConfig pinReaderConfig = new PinReaderConfig();
        pinReaderConfig.setId(1); // Only 1 PinReaderConfig will be saved.

        // The entity starts with id 1 and takes its three fields from the same-named SOAP
        // properties.
        addToEntity(pinReaderConfigObject, pinReaderConfig, "maxPinLength");
        addToEntity(pinReaderConfigObject, pinReaderConfig, "numRetries");
        addToEntity(pinReaderConfigObject, pinReaderConfig, "lockoutTime");
        return pinReaderConfig;
    }
}
