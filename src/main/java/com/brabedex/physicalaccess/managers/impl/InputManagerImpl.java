package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.InputManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.Input;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * This is an implementation of <code>InputManager</code>.
 */
public class InputManagerImpl extends BaseCacheableEntityManager<Input> implements InputManager, FetchEntities<Input> {

    /** Constant for use within logger. */
    private static final String LOG_TAG = InputManagerImpl.class.getName();

    /**
     * Used for Input.Device entity.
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
    public InputManagerImpl(String username, String password, String acsWebServiceHost,
                            int port, OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {
        // The base manager is built first from the web service credentials and the Input model
        // class.
        super(username, password, acsWebServiceHost, port,
                UIObjectType.InputsUIObject, Input.class, helper);

        try {
            // The Device DAO is kept because each input's Device row is written separately by the
            // deep create, update and delete overrides.
            deviceDao = helper.getDao(Device.class);
        } catch(SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    /**
     * This manager only reads inputs. They are sent to the web service as lists inside
     * IOBoardManagerImpl's add and modify requests.
     */
    @Override
    public synchronized List<Input> getInputs() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});
        try {
            return logMethodExitReturn(LOG_TAG, getEntities());
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    protected DeltaUpdates<Input> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // This manager is passed as the deserializer for each returned entry.
        return commonFetchEntities(revision, "GetInputs", this);
    }

    @Override
    protected void deepCreateEntity(Input entity) throws PersistenceException {
        // The input row is stored before its Device, so the Device's back-reference points at an
        // existing input.
        super.deepCreateEntity(entity);
        if(entity.getDevice() != null) {
            // insert Device object
            try {
                entity.getDevice().setInput(entity);
                deviceDao.createOrUpdate(entity.getDevice());
            } catch(SQLException e) {
                throw new PersistenceException("Error occurred while creating Device.", e);
            }
        }
    }

    @Override
    protected void deepUpdateEntity(Input entity) throws PersistenceException {
        super.deepUpdateEntity(entity);
        if(entity.getDevice() != null) {
            // update Device object
            try {
                entity.getDevice().setInput(entity);
                // update only changes an existing Device row. A Device that was never stored is
                // not inserted here.
                deviceDao.update(entity.getDevice());
            } catch(SQLException e) {
                throw new PersistenceException("Error occurred while updating Device.", e);
            }
        }
    }

    @Override
    protected void deepDeleteById(int id) throws PersistenceException {
        // get the entity before deletion
        Input entity = getCachedEntity(id);

        super.deepDeleteById(id);
        // The entity read before the base deletion identifies the Device row to remove. An input
        // without a Device needs nothing more.
        if(entity.getDevice() != null) {
            try {
                deviceDao.delete(entity.getDevice());
            } catch(SQLException e) {
                throw new PersistenceException("Error occurred while deleting Device.", e);
            }
        }
    }

    /**
     * Gets the total number of Inputs in the system from web service call.
     *
     * @return the total number of Inputs.
     * @throws ACSDataManagementException If an error occurs in the communication with the ACS Web Service.
     */
    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // delegate to getObjectCount call
        return getObjectCount().getInputsCount();
    }

    @Override
    public Input deserializeSoapObject(SoapObject entitySoapObject)
            throws ACSDataManagementException {
        // deserialize Device first
        SoapObject deviceSoapObject = (SoapObject) entitySoapObject.getProperty("device");
        Device device = deserializeDevice(deviceSoapObject);

        // deserialize Input
        Input input = new Input();
        // The input id is taken from the device DevID, so input and device share one id.
        input.setId(device.getDevID());
        input.setDevice(device);

        // Pairs the "id" property with "inputId", which is kept separate from the entity id set
        // above from the device.
        addToEntity(entitySoapObject, input, "id", "inputId");
        addToEntity(entitySoapObject, input, "circuitType");
        addToEntity(entitySoapObject, input, "pointType");
        addToEntity(entitySoapObject, input, "area");
        addToEntity(entitySoapObject, input, "bufferArea");
        addToEntity(entitySoapObject, input, "schedule");
        addToEntity(entitySoapObject, input, "disable");
        addToEntity(entitySoapObject, input, "unlockAllDoors");

        // exit point
        return input;
    }
}
