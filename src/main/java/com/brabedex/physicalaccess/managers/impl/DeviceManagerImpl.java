/*
 * Fetches device data from the access-control web service over SOAP and keeps a local ORMLite
 * table of devices. getDevices pulls the full device list in batches and writes each device into
 * that table. getDevice only reads the table back, so a device can be found there only after a
 * successful getDevices call. getDeviceInfo and getDeviceAccumulators call the service directly
 * and store nothing. Every public method logs entry, exit and errors through the inherited logging
 * helpers and rethrows what it catches.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.DeviceManager;
import com.brabedex.physicalaccess.managers.impl.helper.BatchRetrieve;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.DeviceAccumulator;
import com.brabedex.physicalaccess.models.DeviceInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class DeviceManagerImpl extends BaseManager implements DeviceManager {

    private final static String LOG_TAG = DeviceManagerImpl.class.getName();

    /**
     * Device table handle, obtained once in the constructor and used both for writing fetched
     * devices and for lookups by id.
     */
    private final Dao<Device, Integer> dao;

    public DeviceManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper) throws PersistenceException {
        super(username, password, acsWebServiceHost, port);
        try {
            // The field is final, so a SQLException here must end construction; it is wrapped in
            // PersistenceException rather than leaving the manager without a table.
            dao = helper.getDao(Device.class);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    @Override
    public synchronized List<Device> getDevices() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);
        try {
            // Integer.MAX_VALUE is passed as the first argument to executeRetrieve. The anonymous
            // callback below answers each offset and count pair it is given with one GetDevices
            // request.
            DeltaUpdates<Device> deltaUpdates = executeRetrieve(Integer.MAX_VALUE, new BatchRetrieve<Device>() {
                @Override
                public DeltaUpdates<Device> executeBatchRetrieve(int offset, int count) throws ACSDataManagementException {
                    List<Device> resultList = new ArrayList<Device>();
                    SoapObject request = createSoapWithCredential("GetDevices");
                    request.addProperty("count", count);
                    request.addProperty("offset", offset);
                    SoapObject response = (SoapObject)callACSWebService("GetDevices", request);
                    // Each child property of the response is one serialized device, so an empty
                    // response yields an empty batch.
                    for (int i = 0; i < response.getPropertyCount(); i++) {
                        SoapObject deviceObject = (SoapObject)response.getProperty(i);
                        Device device = deserializeDevice(deviceObject);
                        resultList.add(device);
                    }
                    // The second list is always empty, so this retrieval reports no ids alongside
                    // the devices.
                    return new DeltaUpdates<Device>(resultList, new ArrayList<Integer>());
                }
            });
            List<Device> devices = deltaUpdates.getEntities();

            // update device cache
            try {
                // Writing starts only after the whole retrieval has finished. createOrUpdate
                // inserts new ids and overwrites existing rows, so five fetched devices touch five
                // rows. Rows for devices the service no longer returns are left in the table, and
                // a SQLException partway through leaves the earlier devices already written.
                for (Device device : devices) {
                    dao.createOrUpdate(device);
                }
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while update devices cache.", e);
            }
            return logMethodExitReturn(LOG_TAG, devices);
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public Device getDevice(int devId) throws PersistenceException {
        logMethodEntry(LOG_TAG, "getDevice", new String[]{"devId"}, new Object[]{devId});
        try {
            // Runs before any query; its IllegalArgumentException is caught below, logged and
            // rethrown unchanged.
            validatePositive(devId, "devId");

            try {
                // Reads only the local table with no service call. ORMLite returns null when no
                // row has that id, for example before getDevices has ever run.
                Device device = dao.queryForId(devId);
                logMethodExitWithReturn(LOG_TAG, "getCachedEntity", device);
                return device;
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while getting device with id: " + devId, e);
            }
        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, "getDevice", ex);
            throw ex;
        } catch (PersistenceException ex) {
            logError(LOG_TAG, "getDevice", ex);
            throw ex;
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);
        try {
            SoapObject request = createSoapWithCredential("GetDeviceInformation");
            SoapObject response = (SoapObject)callACSWebService("GetDeviceInformation", request);
            DeviceInfo deviceInfo = new DeviceInfo();
            // Only these three properties are copied from the response into the new DeviceInfo.
            addToEntity(response, deviceInfo, "serialNumber");
            addToEntity(response, deviceInfo, "deviceType");
            addToEntity(response, deviceInfo, "deviceStatus");
            return logMethodExitReturn(LOG_TAG, deviceInfo);
        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public List<DeviceAccumulator> getDeviceAccumulators() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);
        try {
            SoapObject request = createSoapWithCredential("GetDeviceAccumulators");
            SoapObject response = (SoapObject)callACSWebService("GetDeviceAccumulators", request);
            List<DeviceAccumulator> resultList = new ArrayList<DeviceAccumulator>();
            // Each response child holds a nested "device" object, deserialized the same way as in
            // getDevices. The resulting accumulators are returned without touching the device
            // table.
            for (int i = 0; i < response.getPropertyCount(); i++) {
                SoapObject deviceAccumulatorObject = (SoapObject)response.getProperty(i);
                DeviceAccumulator deviceAccumulator = new DeviceAccumulator();
                SoapObject deviceObject = (SoapObject)deviceAccumulatorObject.getProperty("device");
                deviceAccumulator.setDevice(deserializeDevice(deviceObject));
                resultList.add(deviceAccumulator);
            }
            return logMethodExitReturn(LOG_TAG, resultList);
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }
}
