/*
 * Caches the access controller's outputs locally and sends output commands to the ACS web service.
 * getOutputs serves entities through the base class. On refresh, commonFetchEntities calls
 * GetOutputs with the revision, and deserializeSoapObject builds each Output together with its
 * Device. The deep create, update and delete overrides keep the Device row, reached through a
 * second DAO, beside its Output. updateOutputsStates goes straight to the server: it packs the
 * requested commands into one UpdateOutputStateArray and treats any reply other than "0" as a
 * failure.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.OutputManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.Output;
import com.brabedex.physicalaccess.models.OutputsState;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OutputManagerImpl extends BaseCacheableEntityManager<Output> implements OutputManager, FetchEntities<Output> {

    private static final String LOG_TAG = OutputManagerImpl.class.getName();

    /**
     * DAO for the Device rows attached to outputs. It is obtained once in the constructor and used
     * only by the deep create, update and delete overrides.
     */
    private final Dao<Device, Integer> deviceDao;

    public OutputManagerImpl(String username,
                             String password,
                             String acsWebServiceHost,
                             int port,
                             OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        super(username, password, acsWebServiceHost, port, UIObjectType.OutputsUIObject, Output.class, helper);

        // The base constructor has already run here. A failure to get the Device DAO becomes a
        // PersistenceException, the type the constructor already declares.
        try {
            deviceDao = helper.getDao(Device.class);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    @Override
    public synchronized List<Output> getOutputs() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});

        try {

            return logMethodExitReturn(LOG_TAG,
                    getEntities());
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public void updateOutputsStates(List<OutputsState> outputsStates) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"states"}, new Object[]{outputsStates});

        try {

            // The list is checked before any SOAP object is built or the server is contacted.
            validateList(outputsStates, "states");

            SoapObject opsState = serializeOutputsState(outputsStates);

            SoapObject soap = createSoapWithCredential("UpdateOutputsState");

            // The whole array travels as the single OpsStateNS1 property of the credentialed
            // request.
            soap.addProperty("OpsStateNS1", opsState);

            SoapPrimitive serverResponse = (SoapPrimitive) callACSWebService("UpdateOutputsState", soap);

            // The reply is a primitive status: "0" means success, and any other value, for example
            // "1", raises ACSDataManagementException. This call writes nothing to the local cache.
            if (!"0".equals(serverResponse.toString())) {
                throw new ACSDataManagementException("Couldn't update OutputsState list.");
            }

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
    protected DeltaUpdates<Output> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        return commonFetchEntities(revision, "GetOutputs", this);
    }

    @Override
    protected void deepCreateEntity(Output output) throws PersistenceException {
        super.deepCreateEntity(output);

        // Persist the (non-null) associated object Device
        Device device = output.getDevice();
        if (device != null) {
            try {
                // The back-reference is set before saving so the stored Device points to this
                // Output. createOrUpdate inserts the row the first time and updates it afterwards.
                device.setOutput(output);
                deviceDao.createOrUpdate(device);
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while creating Device.", e);
            }
        }

    }

    @Override
    protected void deepUpdateEntity(Output output) throws PersistenceException {
        super.deepUpdateEntity(output);

        // Persist the (non-null) associated object Device
        Device device = output.getDevice();
        if (device != null) {
            try {
                device.setOutput(output);
                deviceDao.update(device);
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while updating Device.", e);
            }
        }

    }

    @Override
    protected void deepDeleteById(int outputId) throws PersistenceException {

        // The cached Output is read before the base delete runs, so its Device can still be
        // reached and removed afterwards.
        Output output = getCachedEntity(outputId);

        super.deepDeleteById(outputId);

        // Delete the associated object Device
        Device device = output.getDevice();
        if (device != null) {
            try {
                deviceDao.delete(device);
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while deleting Device.", e);
            }
        }

    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // The total comes from the outputs count in the object count report, not from the size of
        // the cache.
        return getObjectCount().getOutputsCount();
    }

    @Override
    public Output deserializeSoapObject(SoapObject outputObject) throws ACSDataManagementException {

        SoapObject deviceObject = (SoapObject) outputObject.getProperty("device");

        Device device = deserializeDevice(deviceObject);

        Output output = new Output();
        // The Output takes its id from its device's devID, so the output and its device share one
        // identifier.
        output.setId(device.getDevID());
        output.setDevice(device);

        // The SOAP "id" is stored in the separate outputId field and does not replace the entity
        // id set above.
        addToEntity(outputObject, output, "id", "outputId");
        addToEntity(outputObject, output, "activeOff");
        addToEntity(outputObject, output, "disable");

        return output;
    }

    private SoapObject serializeOutputsState(List<OutputsState> outputsStates) throws ACSDataManagementException {

        SoapObject opsState = createSoapObject("UpdateOutputStateArray");

        // Each state becomes one UpdateOutputState child carrying outputID and outputCommand.
        // Every child is added under an empty name, so the array is a plain sequence of items in
        // list order.
        for (OutputsState outputsState : outputsStates) {
            SoapObject upState = createSoapObject("UpdateOutputState");
            addToSoap(upState, outputsState, "outputID", "outputId");
            addToSoap(upState, outputsState, "outputCommand");
            opsState.addProperty("", upState);
        }

        return opsState;
    }
}
