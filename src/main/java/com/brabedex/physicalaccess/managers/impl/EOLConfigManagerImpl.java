/*
 * Manages the single EOLConfig record through the cacheable-entity base class. Reads use
 * getSingleEntity, backed by an overridden fetch of one "item" object. Writes use
 * commonModifyEntity, with this instance acting as the serializer. Only the supervisedEolType
 * field is mapped in either direction.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.EOLConfigManager;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.EOLConfig;

import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.serialization.SoapObject;

public class EOLConfigManagerImpl extends BaseCacheableEntityManager<EOLConfig>
        implements EOLConfigManager, SoapSerializer<EOLConfig> {
    private final static String LOG_TAG = EOLConfigManagerImpl.class.getName();

    public EOLConfigManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {
        super(username, password, acsWebServiceHost, port, UIObjectType.EOLConfigUIObject, EOLConfig.class, helper);
    }

    @Override
    public synchronized EOLConfig getEOLConfig() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);
        try {
            return logMethodExitReturn(LOG_TAG, getSingleEntity());
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public synchronized EOLConfig modifyEOLConfig(EOLConfig entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});
        try {
            // "eolCfg" and "ModEOLConfig" go to the base helper, and this instance supplies
            // serializeEntity for building the outgoing object.
            return logMethodExitReturn(LOG_TAG,
                    commonModifyEntity(entity, "eolCfg", "ModEOLConfig", this));
        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    // we overwrite this method since expected result is not a collection in this case
    @Override
    protected DeltaUpdates<EOLConfig> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // No revision is sent, so the whole configuration is fetched every time and read from the
        // "item" child.
        SoapObject request = createSoapWithCredential("GetEOLConfig");
        SoapObject response = (SoapObject)callACSWebService("GetEOLConfig", request);
        SoapObject resultItemSoapObj = (SoapObject)response.getProperty("item");
        EOLConfig config = deserializeSoapObject(resultItemSoapObj);
        // A one-element fixed-size list plus an empty integer list: the shape the base class
        // expects back from a fetch.
        return new DeltaUpdates<EOLConfig>(Arrays.asList(config), new ArrayList<Integer>());
    }

    @Override
    public SoapObject serializeEntity(EOLConfig entity) throws ACSDataManagementException {
        // Only supervisedEolType is written, matching the single field that deserializeSoapObject
        // reads back.
        SoapObject entitySoapObject = createSoapObject("EOLConfig");
        addToSoap(entitySoapObject, entity, "supervisedEolType");
        return entitySoapObject;
    }

    public EOLConfig deserializeSoapObject(SoapObject entitySoapObject) throws ACSDataManagementException {
        EOLConfig config = new EOLConfig();
        addToEntity(entitySoapObject, config, "supervisedEolType");
        return config;
    }
}
