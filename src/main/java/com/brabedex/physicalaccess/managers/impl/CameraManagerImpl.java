/*
 * Keeps cameras in step between the ACS Web Service and the local ORMLite store, with each
 * camera's Device saved alongside it. The public methods are synchronized, log entry and exit
 * through the base logging helpers, and hand the work to inherited common add, modify, fetch and
 * delete routines, passing this object as the SOAP serializer and fetcher. The deep create, update
 * and delete overrides extend the base persistence by writing the linked Device through its own
 * DAO. serializeEntity and deserializeSoapObject convert between Camera and SOAP objects, nesting
 * the device under a "device" property.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.CameraManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.Camera;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Implementation of {@link com.brabedex.physicalaccess.managers.CameraManager}.
 *
 */
public class CameraManagerImpl extends BaseCacheableEntityManager<Camera> implements CameraManager, FetchEntities<Camera>, SoapSerializer<Camera> {

    private static final String LOG_TAG = CameraManagerImpl.class.getName();

    /**
     * Separate DAO for Device rows, used only by the deep create, update and delete overrides,
     * because a camera's device is stored in its own table.
     */
    private final Dao<Device, Integer> deviceDao;

    /**
     * Creates a new CameraManager with the given information.
     *
     * @param username             Username for the ACS Web Service host server.
     * @param password             Password for the ACS Web Service host server.
     * @param acsWebServiceHost    Host address of the ACS Web Service host server.
     * @param port                 ACS Web Service port on the host server.
     * @param helper               Helper used to get the DAO objects.
     * @throws PersistenceException     If there were problems in creating the underlying data classes.
     * @throws IllegalArgumentException If any of the input parameters were wrong.
     */
    public CameraManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {
        super(username, password, acsWebServiceHost, port, UIObjectType.CameraUIObject, Camera.class, helper);
        try {
            // getDao throws SQLException, which is wrapped so the constructor only reports
            // persistence failures as PersistenceException.
            this.deviceDao = helper.getDao(Device.class);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    /**
     * Gets the collection of all Cameras which have been cached. If not yet performed, this method will also fetch all Cameras from the ACS Web Service.
     */
    @Override
    public synchronized List<Camera> getCameras() throws ACSDataManagementException {
        // Empty arrays make logMethodEntry log only the method name, which it reads from the call
        // stack.
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});
        try {
            // logMethodExitReturn logs the list and returns the same list unchanged.
            return logMethodExitReturn(LOG_TAG, getEntities());
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Adds the passed Camera to the ACS Web Service and the persistent store.
     */
    @Override
    public synchronized Camera addCamera(Camera camera) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{camera});
        try {
            // commonAddEntity returns the camera after it has been added, and its id is then
            // copied onto the device. deserializeSoapObject rebuilds the camera id from the
            // device's devID, so both ids must agree.
            camera = commonAddEntity(camera, "camera", "AddCamera", this);
            camera.getDevice().setDevID(camera.getId());
            return logMethodExitReturn(LOG_TAG, camera);
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Modify a Camera with information in the passed Camera.
     */
    @Override
    public synchronized Camera modifyCamera(Camera camera) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{camera});
        try {
            return logMethodExitReturn(LOG_TAG, commonModifyEntity(camera, "camera", "ModifyCamera", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Deletes the Camera with the given ID.
     */
    @Override
    public synchronized void deleteCamera(int id) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[]{id});
        try {
            // Rejects zero and negative ids before any SOAP request is built; for example, id 0
            // throws IllegalArgumentException, which is logged and rethrown.
            validatePositive(id, "id");
            // The request carries the credentials and the cameraId; deleteEntity is given both the
            // id and the request for the deletion.
            SoapObject request = createSoapWithCredential("DeleteCamera");
            request.addProperty("cameraId", id);
            deleteEntity(id, request, "DeleteCamera");
            logMethodExit(LOG_TAG);
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    protected DeltaUpdates<Camera> fetchEntitiesFromACSWebService(int revisionNumber) throws ACSDataManagementException {
        // Returns the DeltaUpdates for the given revision, with this object deserializing each
        // camera from the GetCameras response.
        return commonFetchEntities(revisionNumber, "GetCameras", this);
    }

    @Override
    protected void deepCreateEntity(Camera entity) throws PersistenceException {
        // The camera is persisted first, then the device gets its back reference so its row links
        // to that camera. createOrUpdate overwrites an existing device row instead of adding a
        // second one.
        super.deepCreateEntity(entity);
        if (entity.getDevice() != null) {
            try {
                entity.getDevice().setCamera(entity);
                deviceDao.createOrUpdate(entity.getDevice());
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while creating Device.", e);
            }
        }
    }

    @Override
    protected void deepUpdateEntity(Camera entity) throws PersistenceException {
        super.deepUpdateEntity(entity);
        if (entity.getDevice() != null) {
            try {
                entity.getDevice().setCamera(entity);
                // Uses update rather than createOrUpdate, so the device row must already exist in
                // the store.
                deviceDao.update(entity.getDevice());
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while updating Device.", e);
            }
        }
    }

    @Override
    protected void deepDeleteById(int id) throws PersistenceException {
        // The cached camera is read before the base delete runs, so its device is still known when
        // the device row is deleted afterwards.
        Camera entity = getCachedEntity(id);
        super.deepDeleteById(id);
        if (entity.getDevice() != null) {
            try {
                deviceDao.delete(entity.getDevice());
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while deleting Device.", e);
            }
        }
    }

    @Override
    public SoapObject serializeEntity(Camera camera) throws ACSDataManagementException {
        // The device is serialized first and nested under "device"; the three camera fields are
        // then copied by property name.
        SoapObject deviceSoapObject = serializeDevice(camera.getDevice());
        SoapObject cameraSoapObject = createSoapObject("Camera");
        cameraSoapObject.addProperty("device", deviceSoapObject);
        addToSoap(cameraSoapObject, camera, "inputNumber");
        addToSoap(cameraSoapObject, camera, "preEventDelta");
        addToSoap(cameraSoapObject, camera, "postEventDelta");
        return cameraSoapObject;
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // The total comes from the camera count in the object counts returned by getObjectCount.
        return getObjectCount().getCameraCount();
    }

    @Override
    public Camera deserializeSoapObject(SoapObject cameraSoapObject) throws ACSDataManagementException {
        SoapObject deviceSoapObject = (SoapObject) cameraSoapObject.getProperty("device");
        Device device = deserializeDevice(deviceSoapObject);
        Camera camera = new Camera();
        // The camera id is taken from the device's devID, mirroring addCamera, where devID is set
        // from the camera id.
        camera.setId(device.getDevID());
        addToEntity(cameraSoapObject, camera, "inputNumber");
        addToEntity(cameraSoapObject, camera, "preEventDelta");
        addToEntity(cameraSoapObject, camera, "postEventDelta");
        camera.setDevice(device);
        return camera;
    }
}
