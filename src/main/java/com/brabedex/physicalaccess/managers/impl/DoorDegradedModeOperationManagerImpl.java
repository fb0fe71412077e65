/*
 * Manages a single door degraded-mode operation record through the cacheable-entity base class.
 * Reads go through getSingleEntity, which is fed by the overridden fetch that requests one object
 * from the service. Changes go through commonModifyEntity, with this class passed as the
 * serializer. serializeEntity and deserializeEntity map the same thirteen fields between the model
 * and SOAP, so the two field lists must be kept in step. The public entry points are synchronized
 * on the manager, so a read and a modify never overlap on one instance.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.DoorDegradedModeOperationManager;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.DoorDegradedModeOperation;

import java.util.ArrayList;
import java.util.Arrays;

import org.ksoap2.serialization.SoapObject;

public class DoorDegradedModeOperationManagerImpl extends BaseCacheableEntityManager<DoorDegradedModeOperation>
        implements  DoorDegradedModeOperationManager, SoapSerializer<DoorDegradedModeOperation> {
    private final static String LOG_TAG = DoorDegradedModeOperationManagerImpl.class.getName();

    public DoorDegradedModeOperationManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {
        // The UI object type and model class tell the base class which kind of entity and which
        // table this manager serves.
        super(username, password, acsWebServiceHost, port, UIObjectType.DoorDegradedOperationUIObject, DoorDegradedModeOperation.class, helper);
    }

    @Override
    public synchronized DoorDegradedModeOperation getDoorDegradedModeOperation() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);
        try {
            return logMethodExitReturn(LOG_TAG, getSingleEntity());
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public synchronized DoorDegradedModeOperation modifyDoorDegradedModeOperation(DoorDegradedModeOperation entity)
            throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});
        try {
            // "ddmo" and "ModifyDoorDegrOpMode" are handed to the base helper along with this
            // instance, which supplies serializeEntity for building the outgoing object.
            return logMethodExitReturn(LOG_TAG,
                    commonModifyEntity(entity, "ddmo", "ModifyDoorDegrOpMode", this));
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
    protected DeltaUpdates<DoorDegradedModeOperation> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // The revision argument is not sent, so each fetch returns the whole current record.
        SoapObject request = createSoapWithCredential("GetDoorDgrMdOpn");
        SoapObject response = (SoapObject)callACSWebService("GetDoorDgrMdOpn", request);
        SoapObject resultItemSoapObj = (SoapObject)response.getProperty("item");
        DoorDegradedModeOperation entity = deserializeEntity(resultItemSoapObj);
        // The single record is wrapped as a one-element entity list with an empty integer list as
        // the second argument, the same shape that collection fetches return. Arrays.asList makes
        // that list fixed-size.
        return new DeltaUpdates<DoorDegradedModeOperation>(Arrays.asList(entity), new ArrayList<Integer>());
    }

    @Override
    public SoapObject serializeEntity(DoorDegradedModeOperation entity) throws ACSDataManagementException {
        // Fields are written in the same order that deserializeEntity reads them. A field added to
        // one method and not the other will not round-trip.
        SoapObject entityObject = createSoapObject("DoorDegradedModeOperation");
        addToSoap(entityObject, entity, "id");
        addToSoap(entityObject, entity, "degradedMode");
        addToSoap(entityObject, entity, "degradedIPSDCUMode");
        addToSoap(entityObject, entity, "cId1");
        addToSoap(entityObject, entity, "cId2");
        addToSoap(entityObject, entity, "cId3");
        addToSoap(entityObject, entity, "cId4");
        addToSoap(entityObject, entity, "cId5");
        addToSoap(entityObject, entity, "cId6");
        addToSoap(entityObject, entity, "cId7");
        addToSoap(entityObject, entity, "cId8");
        addToSoap(entityObject, entity, "cId9");
        addToSoap(entityObject, entity, "cId10");
        return entityObject;
    }

    /**
     * Used by the fetch above on the "item" child of the response; it builds a fresh model object
     * and copies each named property into it.
     */
    public DoorDegradedModeOperation deserializeEntity(SoapObject entityObject) throws ACSDataManagementException {
        DoorDegradedModeOperation entity = new DoorDegradedModeOperation();
        addToEntity(entityObject, entity, "id");
        addToEntity(entityObject, entity, "degradedMode");
        addToEntity(entityObject, entity, "degradedIPSDCUMode");
        addToEntity(entityObject, entity, "cId1");
        addToEntity(entityObject, entity, "cId2");
        addToEntity(entityObject, entity, "cId3");
        addToEntity(entityObject, entity, "cId4");
        addToEntity(entityObject, entity, "cId5");
        addToEntity(entityObject, entity, "cId6");
        addToEntity(entityObject, entity, "cId7");
        addToEntity(entityObject, entity, "cId8");
        addToEntity(entityObject, entity, "cId9");
        addToEntity(entityObject, entity, "cId10");
        return entity;
    }
}
