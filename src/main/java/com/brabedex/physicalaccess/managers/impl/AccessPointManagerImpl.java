/*
 * Access points are handled through the base cacheable manager, which this class supplies with
 * SOAP operation names and with itself as serializer, fetcher and deserializer. Each access point
 * carries a Device that is stored through its own Dao. The create and update hooks save the device
 * after the access point, once its back-reference is set. The delete hook reads the cached access
 * point before the base delete so its device can be removed afterwards. The public methods are
 * synchronized on the instance, and each logs entry, then either exit with the result or the error
 * before rethrowing it unchanged.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.AccessPointManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.AccessPoint;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.ModificationResult;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Access Point Manager Implementation
 * 
 * @see AccessPointManager
 */
public class AccessPointManagerImpl extends BaseCacheableEntityManager<AccessPoint> implements AccessPointManager, FetchEntities<AccessPoint>, SoapSerializer<AccessPoint> { 
    /**
     * Tag passed to every logging call in this class.
     */
    private static final String LOG_TAG = AccessPointManagerImpl.class.getName();
    
    /**
     * Obtained once in the constructor and used only by the deep create, update and delete hooks
     * to persist the device attached to an access point.
     */
    private final Dao<Device, Integer> deviceDao;
    
    /**
     * Constructs an Access Point Manager
     * 
     * @param username ACS credentials user name
     * @param password ACS credentials password
     * @param acsWebServiceHost ACS host address
     * @param port TCP port on which to communicate with HTTP service
     * @param helper         Database helper used for persistence
     * @throws PersistenceException If there was an error instantiating Dao objects
     * @throws IllegalArgumentException If parameters are invalid
     */
    public AccessPointManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        // The access point entity class, AccessPointUIObject and the database helper go to the
        // base manager.
        super(username, password, acsWebServiceHost, port, UIObjectType.AccessPointUIObject, AccessPoint.class, helper);
        
        // The SQLException from getDao is wrapped, so a helper that cannot supply a Device Dao
        // makes construction fail with PersistenceException.
        try {
            deviceDao = helper.getDao(Device.class);
        } catch (SQLException ex) {
            throw new PersistenceException("Error occurred while getting the Dao object.", ex);
        }        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized List<AccessPoint> getAccessPoints() throws ACSDataManagementException {
        // No parameters, so empty name and value arrays are logged.
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);
        
        try {
            // The list goes through logMethodExitReturn before being returned, so exit is logged
            // only on success; a failure is logged in the catch and rethrown as is.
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
    public synchronized AccessPoint modifyAccessPoint(AccessPoint accessPoint) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{accessPoint});
        
        try {
            // The entity is sent under the element name "accessPoint" with the "ModifyAccessPoint"
            // operation, and this instance serializes it; this class offers modify but no add or
            // delete for access points.
            return logMethodExitReturn(LOG_TAG, commonModifyEntity(accessPoint, "accessPoint", "ModifyAccessPoint", this));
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
    public synchronized void modifyAccessPointSchedule(int accessPointId, int scheduleId, int scheduledUnlockMode) throws ACSDataManagementException {
        // The id is logged under the name "accessPointDeviceId", the same name it is sent under
        // below.
        logMethodEntry(LOG_TAG, new String[]{"accessPointDeviceId", "scheduleId", "scheduleMode"},
                new Object[]{accessPointId, scheduleId, scheduledUnlockMode});
        
        try {
            // The access point id is sent as the device id, which matches deserializeSoapObject
            // taking the access point id from the device's devID.
            ModificationResult modificationResult = modifyDeviceSchedule(accessPointId, "accessPointDeviceId", scheduleId, scheduledUnlockMode, "ModifyAccessPointSchedule");
            
            // Once the remote call returns, the cached copy is patched with the same schedule id
            // and unlock mode instead of being fetched again.
            AccessPoint cachedAccessPoint = getCachedEntity(accessPointId);
            cachedAccessPoint.setScheduleID(scheduleId);
            cachedAccessPoint.setScheduledUnlockMode(scheduledUnlockMode);
            
            // The revision comes from the modification result and is passed to the cache together
            // with the patched entity.
            updateCachedEntity(cachedAccessPoint, modificationResult.getRevision());
            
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
    protected DeltaUpdates<AccessPoint> fetchEntitiesFromACSWebService(int lastKnownRevision) throws ACSDataManagementException {
        // The base class calls this with the last revision it knows; each item in the
        // "GetAccessPoints" reply is turned into an entity by this class.
        return commonFetchEntities(lastKnownRevision, "GetAccessPoints", this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void deepCreateEntity(AccessPoint accessPoint) throws PersistenceException {
        // The access point row is written by the base first; the device is handled afterwards.
        super.deepCreateEntity(accessPoint);
        
        if (accessPoint.getDevice() != null) {
            try {
                // The back-reference is set before saving so the device row points at this access
                // point. createOrUpdate inserts the device when it has no row yet and updates it
                // when it does.
                accessPoint.getDevice().setAccessPoint(accessPoint);
                deviceDao.createOrUpdate(accessPoint.getDevice());
            } catch (SQLException ex) {
                throw new PersistenceException("Error occurred while creating Device.", ex);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void deepUpdateEntity(AccessPoint accessPoint) throws PersistenceException {
        super.deepUpdateEntity(accessPoint);
        
        if (accessPoint.getDevice() != null) {
            try {
                accessPoint.getDevice().setAccessPoint(accessPoint);
                // Plain update rather than createOrUpdate, so a device without an existing row is
                // not inserted on this path.
                deviceDao.update(accessPoint.getDevice());
            } catch (SQLException ex) {
                throw new PersistenceException("Error occurred while updating Device.", ex);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void deepDeleteById(int accessPointId) throws PersistenceException {
        // Looked up before the base delete runs, so the device is at hand for the delete that
        // follows it.
        AccessPoint accessPoint = getCachedEntity(accessPointId);
        
        super.deepDeleteById(accessPointId);
        
        if (accessPoint.getDevice() != null) {
            try {
                deviceDao.delete(accessPoint.getDevice());
            } catch (SQLException ex) {
                throw new PersistenceException("Error occurred while deleting Device.", ex);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SoapObject serializeEntity(AccessPoint accessPoint) throws ACSDataManagementException {
        // The device goes in as a nested "device" property built by serializeDevice.
        SoapObject accessPointSoapObject = createSoapObject("accessPoint");
        
        accessPointSoapObject.addProperty("device", serializeDevice(accessPoint.getDevice()));
        
        // The remaining fields are copied by property name in the same list and order that
        // deserializeSoapObject reads, so a field added to one list must also be added to the
        // other.
        addToSoap(accessPointSoapObject, accessPoint, "enabled");
        addToSoap(accessPointSoapObject, accessPoint, "position");
        addToSoap(accessPointSoapObject, accessPoint, "accessMode");
        addToSoap(accessPointSoapObject, accessPoint, "scheduledUnlockMode");
        addToSoap(accessPointSoapObject, accessPoint, "scheduleID");
        addToSoap(accessPointSoapObject, accessPoint, "grantAccessTime");
        addToSoap(accessPointSoapObject, accessPoint, "extendedGrantAccessTime");
        addToSoap(accessPointSoapObject, accessPoint, "doorHeldOpenEnabled");
        addToSoap(accessPointSoapObject, accessPoint, "doorHeldOpenTime");
        addToSoap(accessPointSoapObject, accessPoint, "extendedDoorHeldOpenTime");
        addToSoap(accessPointSoapObject, accessPoint, "doorForcedOpenEnabled");
        addToSoap(accessPointSoapObject, accessPoint, "doorCircuitType");
        addToSoap(accessPointSoapObject, accessPoint, "rexEnabled");
        addToSoap(accessPointSoapObject, accessPoint, "rexCircuitType");
        addToSoap(accessPointSoapObject, accessPoint, "tamperEnabled");
        addToSoap(accessPointSoapObject, accessPoint, "tamperCircuitType");
        addToSoap(accessPointSoapObject, accessPoint, "doorStrikeMode");
        addToSoap(accessPointSoapObject, accessPoint, "auxInputMode");
        addToSoap(accessPointSoapObject, accessPoint, "auxCircuit");
        addToSoap(accessPointSoapObject, accessPoint, "auxOutputMode");
        addToSoap(accessPointSoapObject, accessPoint, "auxOutputRelayTime");
        addToSoap(accessPointSoapObject, accessPoint, "noStrikeOnRex");
                
        return accessPointSoapObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // The total comes from the access point figure in the shared object count.
        return getObjectCount().getAccessPointCount();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AccessPoint deserializeSoapObject(SoapObject accessPointSoapObject) throws ACSDataManagementException {
        // The cast requires the "device" property to be a nested SoapObject.
        SoapObject deviceSoapObject = (SoapObject)accessPointSoapObject.getProperty("device");
        Device device = deserializeDevice(deviceSoapObject);
        
        AccessPoint accessPoint = new AccessPoint();
        accessPoint.setDevice(device);
        // No separate id property is read; the access point takes its id from the device's devID.
        accessPoint.setId(device.getDevID());
        
        addToEntity(accessPointSoapObject, accessPoint, "enabled");
        addToEntity(accessPointSoapObject, accessPoint, "position");
        addToEntity(accessPointSoapObject, accessPoint, "accessMode");
        addToEntity(accessPointSoapObject, accessPoint, "scheduledUnlockMode");
        addToEntity(accessPointSoapObject, accessPoint, "scheduleID");
        addToEntity(accessPointSoapObject, accessPoint, "grantAccessTime");
        addToEntity(accessPointSoapObject, accessPoint, "extendedGrantAccessTime");
        addToEntity(accessPointSoapObject, accessPoint, "doorHeldOpenEnabled");
        addToEntity(accessPointSoapObject, accessPoint, "doorHeldOpenTime");
        addToEntity(accessPointSoapObject, accessPoint, "extendedDoorHeldOpenTime");
        addToEntity(accessPointSoapObject, accessPoint, "doorForcedOpenEnabled");
        addToEntity(accessPointSoapObject, accessPoint, "doorCircuitType");
        addToEntity(accessPointSoapObject, accessPoint, "rexEnabled");
        addToEntity(accessPointSoapObject, accessPoint, "rexCircuitType");
        addToEntity(accessPointSoapObject, accessPoint, "tamperEnabled");
        addToEntity(accessPointSoapObject, accessPoint, "tamperCircuitType");
        addToEntity(accessPointSoapObject, accessPoint, "doorStrikeMode");
        addToEntity(accessPointSoapObject, accessPoint, "auxInputMode");
        addToEntity(accessPointSoapObject, accessPoint, "auxCircuit");
        addToEntity(accessPointSoapObject, accessPoint, "auxOutputMode");
        addToEntity(accessPointSoapObject, accessPoint, "auxOutputRelayTime");
        addToEntity(accessPointSoapObject, accessPoint, "noStrikeOnRex");
        
        return accessPoint;
    }
}
