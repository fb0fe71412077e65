/*
 * Manages DVR records through the inherited caching manager, each DVR carrying a Device stored in
 * its own table. The class acts as its own fetcher and serializer. DVR properties sit directly on
 * the DVR SOAP object, the device is nested under "device", and the DVR id is taken from the
 * device's devID. Add, modify and fetch use the inherited common helpers, while delete builds its
 * own request keyed by devID. The deep overrides set the device's back-reference to the DVR and
 * create, update or delete the Device row alongside the DVR.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.DVRManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DVR;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Implementation of {@code DVRManager}. Handles all actions involving 
 * {@code DVR}s including getting, adding, and modifying DVRs. 
 */
public class DVRManagerImpl extends BaseCacheableEntityManager<DVR> implements DVRManager, FetchEntities<DVR>, SoapSerializer<DVR> {

	private static final String LOG_TAG = DVRManagerImpl.class.getName();

	/**
	 * Separate DAO for the Device rows that the deep overrides keep in step with each DVR.
	 */
	private final Dao<Device, Integer> deviceDao;

	public DVRManagerImpl(String username, String password, 
			String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper) 
					throws PersistenceException, IllegalArgumentException{
		super(username, password, acsWebServiceHost, port, UIObjectType.DVRUIObject, DVR.class, helper);
		try {
			// A failure here is wrapped in PersistenceException so the manager is never built
			// without a Device DAO.
			deviceDao = helper.getDao(Device.class);
		} catch (SQLException e) {
			throw new PersistenceException("Error occurred while getting the Dao object.", e);
		}
	}

	@Override
	public synchronized List<DVR> getDVRs() throws ACSDataManagementException {
		logMethodEntry(LOG_TAG, new String[] {}, new Object[] {});

		try {
			return logMethodExitReturn(LOG_TAG, getEntities());
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}	

	@Override
	public synchronized DVR addDVR(final DVR entity) throws ACSDataManagementException {
		logMethodEntry(LOG_TAG, new String[] { "entity" }, new Object[] { entity });

		try {
			// "dvr" is the property name for the serialized entity and "AddDVR" the web service
			// operation.
			final DVR dvr = commonAddEntity(entity, "dvr", "AddDVR", this);
			// After adding, the device's devID is set to the DVR's id, keeping the two equal as
			// deserializeSoapObject does.
			dvr.getDevice().setDevID(dvr.getId());
			return logMethodExitReturn(LOG_TAG,	dvr);
		} catch (IllegalArgumentException e) {
			logError(LOG_TAG, e);
			throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public synchronized DVR modifyDVR(final DVR entity) throws ACSDataManagementException {
		logMethodEntry(LOG_TAG, new String[] { "entity" },
				new Object[] { entity });

		try {			
			// Same pattern as addDVR with the ModifyDVR operation; no devID copy follows here.
			return logMethodExitReturn(LOG_TAG, 
					commonModifyEntity(entity, "dvr", "ModifyDVR", this));
		} catch (IllegalArgumentException e) {
			logError(LOG_TAG, e);
			throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	/**
	 * Deletes the DVR with the specified DVR ID.
	 */
	@Override
	public synchronized void deleteDVR(int id) throws ACSDataManagementException {
		logMethodEntry(LOG_TAG,	new String[] { "id" }, new Object[] { id });
		try {

			// The id must be positive; the check runs before any request is built.
			validatePositive(id, "id");

			final SoapObject request = createSoapWithCredential("DeleteDVR");
			// The id is sent as "devID", since a DVR's id is its device's devID.
			request.addProperty("devID", id);			
			// The prebuilt request goes to the inherited deleteEntity, which drives the deep
			// delete below.
			deleteEntity(id, request , "DeleteDVR");

			logMethodExit(LOG_TAG);
		} catch (IllegalArgumentException e) {
			logError(LOG_TAG, e);
			throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	/**
	 * Calls the ACS Web Service to fetch all DVRs which have a revision
	 * number newer than the specified revision number. 
	 * 
	 * @param revision - the revision number to compute delta updates
	 */
	@Override
	protected DeltaUpdates<DVR> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
		// Delta fetch uses the shared helper with the GetDVRs operation and this class as
		// deserializer.
		return commonFetchEntities(revision, "GetDVRs", this);
	}

	/**
	 * Handles saving Device sub-entities.
	 */
	@Override
	protected void deepCreateEntity(DVR entity) throws PersistenceException {		
		// The DVR row is saved first, then the device gets its back-reference to the DVR before it
		// is stored.
		super.deepCreateEntity(entity);

		if (entity.getDevice() != null) {
			try {

				entity.getDevice().setDvr(entity);
				// createOrUpdate inserts a new device row or updates the one with the same id.
				deviceDao.createOrUpdate(entity.getDevice());
			} catch (SQLException e) {
				throw new PersistenceException("Error occurred while creating Device.", e);
			}
		}
	}

	/**
	 * Handles updating Device sub-entities.
	 */
	@Override
	protected void deepUpdateEntity(DVR entity) throws PersistenceException {		
		super.deepUpdateEntity(entity);

		if (entity.getDevice() != null) {
			try {

				entity.getDevice().setDvr(entity);
				// Plain update, so a device with no existing row is not inserted by this path.
				deviceDao.update(entity.getDevice());
			} catch (SQLException e) {
				throw new PersistenceException("Error occurred while updating Device.", e);
			}
		}
	}

	/**
	 * Handles deleting Device sub-entities.
	 */
	@Override
	protected void deepDeleteById(int id) throws PersistenceException {

		// The cached DVR is read before super.deepDeleteById so its device is still known for
		// deletion afterwards.
		DVR entity = getCachedEntity(id);
		super.deepDeleteById(id);

		if (entity.getDevice() != null) {
			try {
				deviceDao.delete(entity.getDevice());
			} catch (SQLException e) {
				throw new PersistenceException("Error occurred while deleting Device.", e);
			}
		}

	}

	/**
	 * Returns a Soap Object representation of the specified DVR entity.
	 * @param dvr the DVR entity to be serialized
	 * @return the DVR as a Soap Object
	 * @throws ACSDataManagementException
	 */
	@Override
	public SoapObject serializeEntity(DVR dvr) throws ACSDataManagementException {

		// The device is nested under "device" and the five DVR properties follow, mirroring
		// deserializeSoapObject.
		SoapObject deviceObject = serializeDevice(dvr.getDevice());		
		SoapObject dvrObject = createSoapObject("DVR");
		dvrObject.addProperty("device", deviceObject);
		addToSoap(dvrObject, dvr, "hostname");
		addToSoap(dvrObject, dvr, "username");
		addToSoap(dvrObject, dvr, "password");
		addToSoap(dvrObject, dvr, "port");
		addToSoap(dvrObject, dvr, "bandwidthLimited");

		return dvrObject;
	}

	/**
	 * Returns the total number of DVRs that are recorded on the ACS Web Service.
	 */
	@Override
	public int getTotalObjectsCount() throws ACSDataManagementException {
		// Reads only the DVR figure from the shared object count result.
		return getObjectCount().getDvrCount();
	}

	@Override
	public DVR deserializeSoapObject(SoapObject dvrObject) throws ACSDataManagementException {

		final SoapObject deviceObject = (SoapObject) dvrObject.getProperty("device");
		final Device device = deserializeDevice(deviceObject);

		final DVR dvr = new DVR();
		// The DVR id comes from the device's devID before the DVR's own properties are read.
		dvr.setId(device.getDevID());		
		addToEntity(dvrObject, dvr, "hostname");
		addToEntity(dvrObject, dvr, "username");
		addToEntity(dvrObject, dvr, "password");
		addToEntity(dvrObject, dvr, "port");
		addToEntity(dvrObject, dvr, "bandwidthLimited");			
		// The device is attached last, after the five DVR properties have been read.
		dvr.setDevice(device);

		return dvr;
	}

}
