/*
 * Keeps a local cache of readers in step with the access-control web service, storing each reader
 * together with its device record. Reads and the count come from the base class, and edits go
 * through the base helpers, with this class supplying the SOAP conversion. After a schedule change
 * the cached reader is patched and saved with the revision the service returned. The deep create,
 * update and delete overrides write the reader's device through a separate DAO alongside the
 * reader. Area item updates go straight to the service and leave the cache untouched.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.ReaderManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.ModificationResult;
import com.brabedex.physicalaccess.models.Reader;
import com.brabedex.physicalaccess.models.ReaderAreaItem;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ReaderManagerImpl extends BaseCacheableEntityManager<Reader> implements ReaderManager, FetchEntities<Reader>, SoapSerializer<Reader> {

    private final static String LOG_TAG = ReaderManagerImpl.class.getName();
    /**
     * DAO for Device rows, which the deep create, update and delete overrides write next to each
     * reader.
     */
    private final Dao<Device, Integer> deviceDao;

    public ReaderManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {

        super(username, password, acsWebServiceHost, port, UIObjectType.ReaderUIObject, Reader.class, helper);

        try {
            // Failing to get the DAO aborts construction as a PersistenceException; the final
            // field cannot be left unassigned.
            this.deviceDao = helper.getDao(Device.class);
        } catch (java.sql.SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    @Override
    public synchronized List<Reader> getReaders() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            // Gets the list from the base class and logs it on the way out; failures are logged
            // and rethrown unchanged.
            return logMethodExitReturn(LOG_TAG, getEntities());
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized Reader modifyReader(Reader entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

        try {
            // The shared modify path sends the reader under the SOAP name "reader" to
            // "ModifyReader", using this class to serialize the request and read back the reply.
            return logMethodExitReturn(LOG_TAG, commonModifyEntity(entity, "reader", "ModifyReader", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized void modifyReaderSchedule(int readerDeviceId, int scheduleId, int scheduleMode) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"readerDeviceId", "scheduleId", "scheduleMode"}, new Object[]{readerDeviceId, scheduleId, scheduleMode});

        try {
            // Sends the schedule change keyed by "readerDeviceId"; the returned result carries the
            // revision used for the cache update below.
            ModificationResult result = modifyDeviceSchedule(readerDeviceId, "readerDeviceId", scheduleId, scheduleMode, "ModifyReaderSchedule");

            // puts the cached entity in sync with the webservice's data
            Reader reader = getCachedEntity(readerDeviceId);
            reader.setScheduleID(scheduleId);
            reader.setScheduleMode(scheduleMode);
            // Saves the patched reader with the service's revision, so the cached copy and its
            // revision match the server after the call.
            updateCachedEntity(reader, result.getRevision());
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
    public void updateReaderAreaItems(List<ReaderAreaItem> items) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"items"}, new Object[]{items});

        try {
            // Checks the list before any SOAP is built, so a rejected list never reaches the
            // service.
            validateList(items, "items");

            SoapObject itemsSoapObject = createSoapObject("ReaderAreaItems");
            // Each item becomes one ReaderAreaItem child with four fields copied by name.
            for (ReaderAreaItem item : items) {
                SoapObject itemObject = createSoapObject("ReaderAreaItem");

                addToSoap(itemObject, item, "readerId");
                addToSoap(itemObject, item, "fromAreaId");
                addToSoap(itemObject, item, "toAreaId");
                addToSoap(itemObject, item, "apbType");

                itemsSoapObject.addProperty("", itemObject);
            }

            SoapObject request = createSoapWithCredential("UpdateReaderAreaItems");
            request.addProperty("rai", itemsSoapObject);

            // The service answers with a status primitive: only "0" counts as success, so a reply
            // of "1" raises the exception below.
            SoapPrimitive result = (SoapPrimitive) callACSWebService("UpdateReaderAreaItems", request);
            if (!"0".equals(result.toString())) {
                throw new ACSDataManagementException("Failed to update the reader area items.");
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
    protected DeltaUpdates<Reader> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // Delta fetch of "GetReaders" from the given revision, with this class as the deserializer
        // for each returned reader.
        return commonFetchEntities(revision, "GetReaders", this);
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // Takes the reader figure from the shared object-count result.
        return getObjectCount().getReaderCount();
    }

    @Override
    protected void deepCreateEntity(Reader entity) throws PersistenceException {
        // The base class saves the reader first, then the device is linked back to it and saved.
        super.deepCreateEntity(entity);

        if (entity.getDevice() != null) {
            try {
                entity.getDevice().setReader(entity);
                // createOrUpdate, so a device already stored is overwritten rather than inserted a
                // second time.
                deviceDao.createOrUpdate(entity.getDevice());
            } catch (java.sql.SQLException e) {
                throw new PersistenceException("Error occurred while creating Device.", e);
            }
        }
    }

    @Override
    protected void deepUpdateEntity(Reader entity) throws PersistenceException {
        super.deepUpdateEntity(entity);

        if (entity.getDevice() != null) {
            try {
                entity.getDevice().setReader(entity);
                // Plain update, so the device row is expected to exist already.
                deviceDao.update(entity.getDevice());
            } catch (java.sql.SQLException e) {
                throw new PersistenceException("Error occurred while updating Device.", e);
            }
        }
    }

    @Override
    protected void deepDeleteById(int id) throws PersistenceException {
        // Looked up before the base deletion so the reader's device can still be reached and
        // removed afterwards.
        Reader entity = getCachedEntity(id);
        super.deepDeleteById(id);

        if (entity.getDevice() != null) {
            try {
                deviceDao.delete(entity.getDevice());
            } catch (java.sql.SQLException e) {
                throw new PersistenceException("Error occurred while deleting Device.", e);
            }
        }
    }

    @Override
    public SoapObject serializeEntity(Reader reader) throws ACSDataManagementException {
        SoapObject readerObject = createSoapObject("Reader");

        // The device is nested under "device", followed by eight flat reader fields copied by
        // name.
        SoapObject deviceObject = serializeDevice(reader.getDevice());
        readerObject.addProperty("device", deviceObject);

        addToSoap(readerObject, reader, "enabled");
        addToSoap(readerObject, reader, "readerPos");
        addToSoap(readerObject, reader, "accessMethod");
        addToSoap(readerObject, reader, "scheduleMode");
        addToSoap(readerObject, reader, "scheduleID");
        addToSoap(readerObject, reader, "areaIn");
        addToSoap(readerObject, reader, "areaOut");
        addToSoap(readerObject, reader, "apbType");

        return readerObject;
    }

    @Override
    public Reader deserializeSoapObject(SoapObject readerObject) throws ACSDataManagementException {
        // We have to get the device object and set its ID (DevID) to the reader entity, to have the reader
        // for the device
        Device device = deserializeDevice((SoapObject) readerObject.getProperty("device"));

        Reader reader = new Reader();
        // The reader id is the device's DevID; a device with DevID 17 yields reader 17, which is
        // the id that modifyReaderSchedule uses to find the cached reader.
        reader.setId(device.getDevID());
        reader.setDevice(device);

        // Reads back the same field names that serializeEntity writes.
        addToEntity(readerObject, reader, "enabled");
        addToEntity(readerObject, reader, "readerPos");
        addToEntity(readerObject, reader, "accessMethod");
        addToEntity(readerObject, reader, "scheduleMode");
        addToEntity(readerObject, reader, "scheduleID");

        addToEntity(readerObject, reader, "areaIn");
        addToEntity(readerObject, reader, "areaOut");
        addToEntity(readerObject, reader, "apbType");

        return reader;
    }

}
