package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.IOBoardManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.IOBoard;
import com.brabedex.physicalaccess.models.Input;
import com.brabedex.physicalaccess.models.Output;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * This is an implementation of <code>IOBoardManager</code>.
 */
public class IOBoardManagerImpl extends BaseCacheableEntityManager<IOBoard>
        implements IOBoardManager, FetchEntities<IOBoard>, SoapSerializer<IOBoard> {
    /** Constant for use within logger. */
    private static final String LOG_TAG = IOBoardManagerImpl.class.getName();

    /**
     * Used for IOBoard.Device entity.
     */
    private final Dao<Device, Integer> deviceDao;

    /**
     * Default constructor.
     *
     * @param username                the ACS web service username.
     * @param password                the ACS web service password.
     * @param acsWebServiceHost       the ACS web service host.
     * @param port                    the ACS web service port.
     * @param helper                  the OrmLiteSqliteOpenHelper used by DAOs.
     * @throws PersistenceException     if any error occurs during creation of <code>Dao</code> objects.
     * @throws IllegalArgumentException if any of the parameters is <code>null</code> or empty string.
     */
    public IOBoardManagerImpl(String username, String password, String acsWebServiceHost,
                              int port, OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {
        // The base manager is built first from the web service credentials and the IOBoard model
        // class. The Device DAO below depends on the same helper.
        super(username, password, acsWebServiceHost, port,
                UIObjectType.IOBoardUIObject, IOBoard.class, helper);

        try {
            // The Device DAO is kept because each board's Device row is written separately by the
            // deep create, update and delete overrides. A DAO failure is reported as
            // PersistenceException.
            deviceDao = helper.getDao(Device.class);
        } catch(SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    /**
     * Reads through getEntities. Failures are logged here and rethrown unchanged.
     */
    @Override
    public synchronized List<IOBoard> getIOBoards() throws ACSDataManagementException {
        // entry point
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});
        try {
            // delegate to abstract method
            // and exit point
            return logMethodExitReturn(LOG_TAG, getEntities());
        } catch (ACSDataManagementException e) {
            // log the error and throw the exception
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized IOBoard addIOBoard(IOBoard entity, List<Input> inputs, List<Output> outputs)
            throws ACSDataManagementException {
        // entry point
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});
        try {
            // validate parameters
            validateNotNull(entity, "entity");

            // All three parts are serialized before the request is created, so a serialization
            // error is thrown before the web service is called.
            SoapObject entitySoapObject = serializeEntity(entity);
            SoapObject inputsSoapObject = serializeInputs(inputs);
            SoapObject outputsSoapObject = serializeOutputs(outputs);

            // method invocation
            SoapObject request = createSoapWithCredential("AddIOBoard");

            // The board and its lists must be on the request before addEntity sends it.
            request.addProperty("ioBoard", entitySoapObject);
            // add non-null inputs list to SoapObject request
            if (inputs != null) {
            request.addProperty("inputs", inputsSoapObject);
            }
            // add non-null outputs list to SoapObject request
            if (outputs != null) {
            request.addProperty("outputs", outputsSoapObject);
            }

            IOBoard createdEntity = addEntity(entity, request, "AddIOBoard");

            // Copies the created board id into its Device, the mirror of deserializeSoapObject,
            // where the board id is read from the device DevID. The created board must carry a
            // Device.
            createdEntity.getDevice().setDevID(createdEntity.getId());

            // exit point
            return logMethodExitReturn(LOG_TAG, createdEntity);
        } catch (IllegalArgumentException e) {
            // log the error and throw the exception
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            // log the error and throw the exception
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized IOBoard modifyIOBoard(IOBoard entity, List<Input> inputs, List<Output> outputs)
            throws ACSDataManagementException {
        // entry point
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});
        try {
            // validate parameters
            validateNotNull(entity, "entity");

            // Serialized before the request is created. ksoap2 writes properties in the order they
            // are added: revision, ioBoard, inputs, outputs. Null lists are left out of the
            // request rather than sent empty.
            SoapObject entitySoapObject = serializeEntity(entity);
            SoapObject inputsSoapObject = serializeInputs(inputs);
            SoapObject outputsSoapObject = serializeOutputs(outputs);

            // method invocation
            SoapObject request = createSoapWithCredential("ModifyIOBoard");

            // add the revision to SoapObject request, once the cache is up to date
            ensureCacheUpToDate();
            request.addProperty("revision", getLocalUIObjectRevision());
            // add IOBoard to SoapObject request
            request.addProperty("ioBoard", entitySoapObject);
            // add non-null inputs list to SoapObject request
            if (inputs != null) request.addProperty("inputs", inputsSoapObject);
            // add non-null outputs list to SoapObject request
            if (outputs != null) request.addProperty("outputs", outputsSoapObject);

            // delegate to abstract method
            // and exit point
            return logMethodExitReturn(LOG_TAG, modifyEntity(entity, request, "ModifyIOBoard"));
        } catch (IllegalArgumentException e) {
            // log the error and throw the exception
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            // log the error and throw the exception
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized void deleteIOBoard(int id) throws ACSDataManagementException {
        // entry point
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[]{id});
        // The web service call and the local removal are both left to commonDeleteEntity under the
        // "DeleteIOBoard" operation.
        try {
            // delegate to abstract method
            commonDeleteEntity(id, "DeleteIOBoard");
            // exit point
            logMethodExit(LOG_TAG);
        } catch (IllegalArgumentException e) {
            // log the error and throw the exception
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            // log the error and throw the exception
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Fetches the entities from the ACS Web Service starting with the given revision.
     *
     * @param revision the revision to start from.
     * @return the delta updates.
     * @throws ACSDataManagementException if there was a problem contacting the ACS web service
     *                                    or processing the result.
     */
    @Override
    protected DeltaUpdates<IOBoard> fetchEntitiesFromACSWebService(int revision)
            throws ACSDataManagementException {
        // delegate to common method and return the result
        return commonFetchEntities(revision, "GetIOBoards", this);
    }

    @Override
    protected void deepCreateEntity(IOBoard entity) throws PersistenceException {
        // The board row is stored before its Device, so the Device's back-reference points at an
        // existing board. A board without a Device is stored on its own.
        super.deepCreateEntity(entity);
        if(entity.getDevice() != null) {
            // insert Device object
            try {
                // The back-reference is set before saving so the Device row links to this board.
                entity.getDevice().setIoBoard(entity);
                deviceDao.createOrUpdate(entity.getDevice());
            } catch(SQLException e) {
                throw new PersistenceException("Error occurred while creating Device.", e);
            }
        }
    }

    @Override
    protected void deepUpdateEntity(IOBoard entity) throws PersistenceException {
        super.deepUpdateEntity(entity);
        if(entity.getDevice() != null) {
            // update Device object
            try {
                entity.getDevice().setIoBoard(entity);
                // Unlike deepCreateEntity, update only changes a Device row that already exists. A
                // Device that was never stored is not inserted here.
                deviceDao.update(entity.getDevice());
            } catch(SQLException e) {
                throw new PersistenceException("Error occurred while updating Device.", e);
            }
        }
    }

    @Override
    protected void deepDeleteById(int id) throws PersistenceException {
        // get the entity before deletion
        IOBoard entity = getCachedEntity(id);

        super.deepDeleteById(id);
        // Uses the entity read before the base deletion to find the Device row to remove. A board
        // with no Device has nothing more to delete.
        if(entity.getDevice() != null) {
            try {
                deviceDao.delete(entity.getDevice());
            } catch(SQLException e) {
                throw new PersistenceException("Error occurred while deleting Device.", e);
            }
        }
    }

    /**
     * Serializes an entity to SoapObject.
     *
     * @param ioBoard the entity to serialize.
     * @return serialized SoapObject.
     */
    @Override
    public SoapObject serializeEntity(IOBoard ioBoard) throws ACSDataManagementException {
        // serialize Device first
        SoapObject deviceSoapObject = serializeDevice(ioBoard.getDevice());

        // create ioboard soap object
        SoapObject ioBoardSoapObject = createSoapObject("IOBoard");

        // add device soap object to ioboard soap object
        ioBoardSoapObject.addProperty("device", deviceSoapObject);

        // add other properties
        addToSoap(ioBoardSoapObject, ioBoard, "serialNumber");
        // The same property names are read back in deserializeSoapObject, so a rename must be made
        // in both places.
        addToSoap(ioBoardSoapObject, ioBoard, "numDoors");
        addToSoap(ioBoardSoapObject, ioBoard, "tamperEnabled");
        addToSoap(ioBoardSoapObject, ioBoard, "numInputs");
        addToSoap(ioBoardSoapObject, ioBoard, "numOutputs");

        // exit point
        return ioBoardSoapObject;
    }

    /**
     * Gets the total number of IO Boards in the system from web service call.
     *
     * @return the total number of IO Boards.
     * @throws ACSDataManagementException If an error occurs in the communication with the ACS Web Service.
     */
    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // delegate to getObjectCount call
        return getObjectCount().getIoBoardCount();
    }

    @Override
    public IOBoard deserializeSoapObject(SoapObject entitySoapObject)
            throws ACSDataManagementException {
        // deserialize Device first
        SoapObject deviceSoapObject = (SoapObject) entitySoapObject.getProperty("device");
        Device device = deserializeDevice(deviceSoapObject);

        // deserialize IOBoard
        IOBoard ioBoard = new IOBoard();
        // The board takes its id from the device DevID, so board and device share one id.
        ioBoard.setId(device.getDevID());

        addToEntity(entitySoapObject, ioBoard, "serialNumber");
        addToEntity(entitySoapObject, ioBoard, "numDoors");
        addToEntity(entitySoapObject, ioBoard, "tamperEnabled");
        addToEntity(entitySoapObject, ioBoard, "numInputs");
        addToEntity(entitySoapObject, ioBoard, "numOutputs");

        // The Device is attached last, so the returned board carries it for deepCreateEntity to
        // persist.
        ioBoard.setDevice(device);

        // exit point
        return ioBoard;
    }
}
