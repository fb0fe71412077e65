/*
 * Areas are handled through the base cacheable manager, which gets operation names for fetch, add,
 * modify and delete, plus this class as serializer, deserializer and fetcher. Each public method
 * is synchronized and logs entry, then either the exit or the error before rethrowing it. Area has
 * no child entities, so the base persistence is used unchanged. SOAP conversion maps the service's
 * "areaId" to the entity's id and copies three further fields by their shared names.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.AreaManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.Area;
import com.brabedex.physicalaccess.models.DeltaUpdates;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Area Manager Implementation
 * 
 * @see AreaManager
 */
public class AreaManagerImpl extends BaseCacheableEntityManager<Area> implements AreaManager, FetchEntities<Area>, SoapSerializer<Area> {
    /**
     * Tag passed to every logging call in this class.
     */
    private static final String LOG_TAG = AreaManagerImpl.class.getName();
    
    /**
     * Constructs an Area Manager
     * 
     * @param username ACS credentials user name
     * @param password ACS credentials password
     * @param acsWebServiceHost ACS host address
     * @param port TCP port on which to communicate with HTTP service
     * @param helper         Database helper used for persistence
     * @throws PersistenceException If there was an error instantiating Dao objects
     * @throws IllegalArgumentException If parameters are invalid
     */
    public AreaManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        // Area entities and AreaUIObject go to the base manager. No extra Dao is set up here, and
        // the base create, update and delete are used unchanged.
        super(username, password, acsWebServiceHost, port, UIObjectType.AreaUIObject, Area.class, helper);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized List<Area> getAreas () throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);
        
        try {
            return logMethodExitReturn(LOG_TAG, getEntities());
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Area addArea (Area area) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{area});
        
        try {
            // Sent under the element name "area" with the "AddArea" operation; the result from the
            // base is returned after exit logging.
            return logMethodExitReturn(LOG_TAG, commonAddEntity(area, "area", "AddArea", this));
        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized Area modifyArea (Area area) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{area});
        
        try {
            // Same element name as add, with the "ModifyArea" operation.
            return logMethodExitReturn(LOG_TAG, commonModifyEntity(area, "area", "ModifyArea", this));
        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void deleteArea (int id) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[]{id});
        
        try {
            // Only the id and the "DeleteArea" operation are passed, so no serializer is needed
            // here.
            commonDeleteEntity(id, "DeleteArea");
            logMethodExit(LOG_TAG);
        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DeltaUpdates<Area> fetchEntitiesFromACSWebService (int lastKnownRevision) throws ACSDataManagementException {
        // Called by the base class with its last known revision; each item in the "GetAreas" reply
        // is deserialized by this class.
        return commonFetchEntities(lastKnownRevision, "GetAreas", this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SoapObject serializeEntity(Area area) throws ACSDataManagementException {
        // The element created here is named "Area".
        SoapObject areaSoapObject = createSoapObject("Area");
        
        // The entity's id goes out as the SOAP property "areaId"; deserializeSoapObject maps it
        // back the same way, so ids survive a round trip.
        addToSoap(areaSoapObject, area, "areaId", "id");
        addToSoap(areaSoapObject, area, "name");        
        addToSoap(areaSoapObject, area, "apbMode");        
        addToSoap(areaSoapObject, area, "apbResetSchedule");
        
        return areaSoapObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTotalObjectsCount () throws ACSDataManagementException {
        // The total comes from the area figure in the shared object count.
        return getObjectCount().getAreaCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Area deserializeSoapObject (SoapObject areaSoapObject) throws ACSDataManagementException {
        // A fresh Area is filled from the same four properties, using the same name mapping as
        // serializeEntity.
        Area area = new Area();
        
        addToEntity(areaSoapObject, area, "areaId", "id");
        addToEntity(areaSoapObject, area, "name");        
        addToEntity(areaSoapObject, area, "apbMode");        
        addToEntity(areaSoapObject, area, "apbResetSchedule");
        
        return area;
    }
}
