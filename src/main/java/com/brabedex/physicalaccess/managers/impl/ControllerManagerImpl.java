/*
 * Manages the single controller record, whose id is taken from the device it wraps. Reads go
 * through the inherited getSingleEntity. A change builds its own ModifyController request holding
 * the controller, its inputs, its outputs and the locally held revision, then hands it to the
 * inherited modifyEntity. Fetching asks GetController for the whole controller, ignoring the
 * revision argument. The deep create, update and delete overrides keep the related Device row in
 * its own table in step, setting the device's back-reference to the controller before saving.
 * Rebooting is a one-off call that parses an integer reply.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.ControllerManager;
import com.brabedex.physicalaccess.models.Controller;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.Input;
import com.brabedex.physicalaccess.models.Output;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements only ControllerManager; serialization uses the private serializeController and
 * deserializeController instead of the shared serializer interface.
 */
public class ControllerManagerImpl extends BaseCacheableEntityManager<Controller> implements ControllerManager {

	private static final String LOG_TAG = ControllerManagerImpl.class.getName();
	
	/**
	 * Separate DAO for Device rows, since the controller's device is stored in its own table by
	 * the deep overrides below.
	 */
	private final Dao<Device, Integer> deviceDao;
	
	public ControllerManagerImpl(String username, String password, 
			String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper) 
					throws PersistenceException, IllegalArgumentException{
		super(username, password, acsWebServiceHost, port, UIObjectType.ControllerUIObject, Controller.class, helper);
		try {
			// A failure to obtain the Device DAO is wrapped in PersistenceException, so
			// construction fails rather than leaving the field unset.
			deviceDao = helper.getDao(Device.class);
		} catch (SQLException e) {
			throw new PersistenceException("Error occurred while getting the Dao object.", e);
		}
	}
	
	
	@Override
	public synchronized Controller getController() throws ACSDataManagementException {
		logMethodEntry(LOG_TAG, new String[] {}, new Object[] {});

		try {
			// The controller is read through getSingleEntity, since this manager only ever fetches
			// one.
			return logMethodExitReturn(LOG_TAG, getSingleEntity());
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public synchronized Controller modifyController(final Controller entity, final List<Input> inputs, 
			final List<Output> outputs) throws ACSDataManagementException {
		logMethodEntry(LOG_TAG,
				new String[] { "entity", "inputs", "outputs" }, new Object[] { entity, inputs, outputs });

		try {
			// All three arguments are validated before any serialization or web service call, so a
			// bad list fails without contacting the service.
			validateNotNull(entity, "entity");
			validateList(inputs, "inputs");
			validateList(outputs, "outputs");

			// Controller, inputs and outputs are serialized before the credential request is
			// created, and added to it under fixed property names.
			final SoapObject entitySoapObject = serializeController(entity);
			final SoapObject inputsSoapObject = serializeInputs(inputs);
			final SoapObject outputsSoapObject = serializeOutputs(outputs);
			final SoapObject request = createSoapWithCredential("ModifyController");

			request.addProperty("controller", entitySoapObject);
			request.addProperty("inputs", inputsSoapObject);
			request.addProperty("outputs", outputsSoapObject);
			// The locally held revision is sent with the change, once the cache is up to date.
			ensureCacheUpToDate();
			request.addProperty("revision", getLocalUIObjectRevision());

			// modifyEntity receives the fully built request rather than a serializer, unlike the
			// card and DVR managers.
			return logMethodExitReturn(LOG_TAG, 
					modifyEntity(entity, request , "ModifyController"));
		} catch (IllegalArgumentException e) {
			logError(LOG_TAG, e);
			throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}
	
	@Override
	public int rebootController() throws ACSDataManagementException {
		logMethodEntry(LOG_TAG,	new String[] {}, new Object[] {});

		try {	
			final SoapObject request = createSoapWithCredential("RebootController");
			final SoapPrimitive response = (SoapPrimitive) callACSWebService("RebootController", request);

			// The reply is cast to SoapPrimitive and its text parsed as an int, which is returned
			// to the caller.
			return logMethodExitReturn(LOG_TAG, parseInt(response.toString()));
		} catch (IllegalArgumentException e) {
			logError(LOG_TAG, e);
			throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}


	/**
	 * Calls ACS Web Service to get the Controller for this ACS.
	 */
	@Override
	protected DeltaUpdates<Controller> fetchEntitiesFromACSWebService(final int revision) 
			throws ACSDataManagementException {
		// The revision argument is not used, so every fetch asks for the whole controller.
		final SoapObject request = createSoapWithCredential("GetController");
		final SoapObject response = (SoapObject) callACSWebService("GetController", request);
		final SoapObject resultItemSoapObj = (SoapObject) response.getProperty("item");

		final Controller entity = deserializeController(resultItemSoapObj);

		// Each fetch reports exactly one controller and an empty id list.
		return new DeltaUpdates<Controller>(Arrays.asList(entity), new ArrayList<Integer>());
	}
	

	/**
	 * Handles saving Device sub-entities.
	 */
	@Override
	protected void deepCreateEntity(Controller entity) throws PersistenceException {		
		// The controller row is written first; the device then gets its back-reference so the
		// stored Device points at this controller.
		super.deepCreateEntity(entity);
		
		if (entity.getDevice() != null) {
			try {
				
				entity.getDevice().setController(entity);
				// createOrUpdate inserts the device when no row with its id exists and updates it
				// otherwise.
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
	protected void deepUpdateEntity(Controller entity) throws PersistenceException {		
		super.deepUpdateEntity(entity);
		
		if (entity.getDevice() != null) {
			try {
				
				entity.getDevice().setController(entity);
				// Plain update is used here, so a device without an existing row is not inserted
				// by this path.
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

		// The cached controller is read before super.deepDeleteById runs, so its device is still
		// known after the controller row is deleted.
		Controller entity = getCachedEntity(id);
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
	 * Instantiates and populates a Controller entity from the specified
	 * {@code controllerObject}.
	 * 
	 * @param controllerObject
	 * @return the controller
	 * @throws ACSDataManagementException
	 */
	private Controller deserializeController(SoapObject controllerObject) throws ACSDataManagementException {
		/*
		 * Format of the controller SoapObject
		 * --------------------------------------------
		 * <device>
		 * <rev>
		 * <hidRev>
		 * <linuxRev>
		 * <acFailAlarmEnabled>
		 * <batteryFailAlarmEnabled>
		 */
		
		final Device device = deserializeDevice(
				(SoapObject) controllerObject.getProperty("device"));
		
		final Controller controller = new Controller();
		
		// The controller's id is copied from the device's devID, so both records share one id.
		controller.setId(device.getDevID());
		controller.setDevice(device);

		addToEntity(controllerObject, controller, "rev");
		addToEntity(controllerObject, controller, "hidRev");
		addToEntity(controllerObject, controller, "linuxRev");
		addToEntity(controllerObject, controller, "acFailAlarmEnabled");
		addToEntity(controllerObject, controller, "batteryFailAlarmEnabled");
		
		return controller;
	}
	
	/**
	 * Returns a Soap Object representation of the specified Controller entity.
	 * @param controller the Controller entity to be serialized
	 * @return the Controller as a Soap Object
	 * @throws ACSDataManagementException
	 */
	private SoapObject serializeController(Controller controller) throws ACSDataManagementException {

		// The device is serialized first and nested under "device", matching the property
		// deserializeController reads.
		final SoapObject deviceObject = serializeDevice(controller.getDevice());		
		final SoapObject controllerObject = createSoapObject("Controller");
		
		controllerObject.addProperty("device", deviceObject);
		
		// These five properties mirror the ones read in deserializeController.
		addToSoap(controllerObject, controller, "rev");
		addToSoap(controllerObject, controller, "hidRev");
		addToSoap(controllerObject, controller, "linuxRev");
		addToSoap(controllerObject, controller, "acFailAlarmEnabled");
		addToSoap(controllerObject, controller, "batteryFailAlarmEnabled");
		
		return controllerObject;
	}

}
