/*
 * Wraps a set of settings operations on the ACS SOAP web service. Each method builds one named
 * request, sends it through the base class's callACSWebService and turns the reply into a result.
 * The device-wide operations (save, restore and factory init) carry an explicit username and
 * password. The user-interface, time-date, EULA and license calls instead start from
 * createSoapWithCredential. Write calls treat the reply text "0" as success and throw
 * ACSDataManagementException otherwise. Read calls either copy fields out of the reply's "item"
 * object or return the reply primitive directly. Every method logs its entry, its exit and any
 * error it rethrows.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.managers.SettingsManager;
import com.brabedex.physicalaccess.models.TimeDate;
import com.brabedex.physicalaccess.models.UserUISettings;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SettingsManagerImpl extends BaseManager implements SettingsManager {
	
	//	Constants
	private static final String LOG_TAG = SettingsManagerImpl.class.getName();

	/**
	 * The connection details and credentials go straight to BaseManager; this class keeps no state
	 * of its own beyond the log tag.
	 */
	public SettingsManagerImpl(String username, String password, String acsWebServiceHost, int port) {
		super(username, password, acsWebServiceHost, port);
	}

	@Override
	public void saveDefaultSettings(String username, String password) throws ACSDataManagementException {
        // The password is logged as "???" so its real value never reaches the entry log, while the
        // username is logged as given.
        logMethodEntry(LOG_TAG, new String[]{"username", "password"}, 											
                new Object[]{username, "???"});												
        
        try {
        	// Validation runs inside the try, so an IllegalArgumentException for a null or empty
        	// argument is logged by the first catch before being rethrown, and no request is
        	// built.
        	validateNotNullOrEmpty(username, "username");
        	validateNotNullOrEmpty(password, "password");
		
			SoapObject request = createSoapObject("SaveDefaultSettings");
			// The username and password passed in travel as plain request properties, rather than
			// through the createSoapWithCredential request that the other methods in this class
			// use.
			request.addProperty("UserName", username);
			request.addProperty("Password", password);
			
			SoapPrimitive soapPrimitive = (SoapPrimitive) callACSWebService("SaveDefaultSettings", request);
			// Only the exact text "0" counts as success; any other code, such as "1" or "-1",
			// becomes an ACSDataManagementException, which the second catch logs and rethrows.
			if (! "0".equals(soapPrimitive.toString()))
				throw new ACSDataManagementException("Operation 'SaveDefaultSettings' failed. Returned invalid result code.");
			
			logMethodExit(LOG_TAG);

		} catch(IllegalArgumentException e) {
            logError(LOG_TAG, e);
            // Both catches rethrow the same exception object, so callers see the original type and
            // message, and logging is the only added effect.
            throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}		
	}

	@Override
	public void restoreDefaultSettings(String username, String password) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"username", "password"}, 											
                new Object[]{username, "???"});
        
        try {
        	validateNotNullOrEmpty(username, "username");
        	validateNotNullOrEmpty(password, "password");
		
			// Same shape as saveDefaultSettings, differing only in the operation name sent and in
			// the failure message.
			SoapObject request = createSoapObject("RestoreDefaultSettings");
			request.addProperty("UserName", username);
			request.addProperty("Password", password);
			
			SoapPrimitive soapPrimitive = (SoapPrimitive) callACSWebService("RestoreDefaultSettings", request);
			if (! "0".equals(soapPrimitive.toString()))
				throw new ACSDataManagementException("Operation 'RestoreDefaultSettings' failed. Returned invalid result code.");
			
			logMethodExit(LOG_TAG);
			
		} catch(IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public void factoryInit(String username, String password) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"username", "password"}, 											
                new Object[]{username, "???"});
		try {
			validateNotNullOrEmpty(username, "username");
			validateNotNullOrEmpty(password, "password");
			
			// Same request shape and "0" success check as the other two device-wide operations,
			// under the FactoryInit operation name.
			SoapObject request = createSoapObject("FactoryInit");
			request.addProperty("UserName", username);
			request.addProperty("Password", password);
			
			SoapPrimitive soapPrimitive = (SoapPrimitive) callACSWebService("FactoryInit", request);
			
			if (! "0".equals(soapPrimitive.toString()))
				throw new ACSDataManagementException("Operation 'FactoryInit' failed. Returned invalid result code.");
			
			logMethodExit(LOG_TAG);
			
		} catch(IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public UserUISettings getUserUISettings() 	throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});

        try {
		    // There are no arguments to validate, so the try only catches
		    // ACSDataManagementException from building and sending the call.
		    SoapObject request = createSoapWithCredential("GetUserUISettings");
			SoapObject soapResult = (SoapObject) callACSWebService("GetUserUISettings", request);
			// The settings sit one level down, under the reply's "item" property, not at the top
			// of the reply object.
			SoapObject soapObject = (SoapObject) soapResult.getProperty("item");
		
			UserUISettings entity = new UserUISettings();
			// Each addToEntity call reads one property of that item by name and stores it on the
			// new entity; any field not listed here keeps the value a fresh UserUISettings has.
			addToEntity(soapObject, entity, "tooltipsEnabled");
			addToEntity(soapObject, entity, "defaultVideoLayout");

	        return logMethodExitReturn(LOG_TAG, entity);
	        
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public UserUISettings modifyUserUISetting(UserUISettings settings) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"settings"}, new Object[]{settings});

        try {
        	validateNotNull(settings, "settings");

			// The entity is serialized into its own "UserUISettings" object, which is then
			// attached as the "settings" property of the credentialed request.
			SoapObject entitySoapObject = createSoapObject("UserUISettings");
			addToSoap(entitySoapObject, settings, "tooltipsEnabled");
			addToSoap(entitySoapObject, settings, "defaultVideoLayout");
			
			SoapObject request = createSoapWithCredential("ModifyUserUISettings");
			request.addProperty("settings", entitySoapObject);

			SoapPrimitive soapPrimitive = (SoapPrimitive) callACSWebService("ModifyUserUISettings", request);
			
			if (! "0".equals(soapPrimitive.toString()))
				throw new ACSDataManagementException("Operation 'ModifyUserUISettings' failed. Returned invalid result code.");
			

	        // The same settings object that was passed in is returned after a "0" reply; nothing
	        // from the server is read back into it.
	        return logMethodExitReturn(LOG_TAG, settings);
			
		} catch(IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public TimeDate getTimeDate() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});
        
        try {
			SoapObject request = createSoapWithCredential("GetTimeDate");
			SoapObject soapResult = (SoapObject) callACSWebService("GetTimeDate", request);
			SoapObject soapObject = (SoapObject) soapResult.getProperty("item");
			
			TimeDate entity = new TimeDate();
			// Seven fields are copied from the item: the six date and time parts plus timezone,
			// each under the same name on both sides.
			addToEntity(soapObject, entity, "currentMonth");
			addToEntity(soapObject, entity, "currentDay");
			addToEntity(soapObject, entity, "currentYear");
			addToEntity(soapObject, entity, "currentHour");
			addToEntity(soapObject, entity, "currentMin");
			addToEntity(soapObject, entity, "currentSecond");
			addToEntity(soapObject, entity, "timezone");
			
	        return logMethodExitReturn(LOG_TAG, entity);
    		
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public TimeDate modifyTimeDate(TimeDate timeDate) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"timeDate"}, new Object[]{timeDate});

        try {
        	validateNotNull(timeDate, "timeDate");
			
			// This field list matches getTimeDate one for one, so a TimeDate read there can be
			// sent back here unchanged.
			SoapObject timeDateObject = createSoapObject("TimeDate");
			addToSoap(timeDateObject, timeDate, "currentMonth");
			addToSoap(timeDateObject, timeDate, "currentDay");
			addToSoap(timeDateObject, timeDate, "currentYear");
			addToSoap(timeDateObject, timeDate, "currentHour");
			addToSoap(timeDateObject, timeDate, "currentMin");
			addToSoap(timeDateObject, timeDate, "currentSecond");
			addToSoap(timeDateObject, timeDate, "timezone");
			
			SoapObject request = createSoapWithCredential("ModifyTimeDate");
			request.addProperty("timeDate", timeDateObject);

			SoapPrimitive soapPrimitive = (SoapPrimitive) callACSWebService("ModifyTimeDate", request);
			
			if (! "0".equals(soapPrimitive.toString()))
				throw new ACSDataManagementException("Operation 'ModifyTimeDate' failed. Returned invalid result code.");
			

	        return logMethodExitReturn(LOG_TAG, timeDate);
			
		} catch(IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public int getEULAStatus() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});

        try {
			SoapObject request = createSoapWithCredential("GetEULAStatus");
			// The reply text is converted with the base class's parseInt, and no success check is
			// made, because the number itself is the status.
			SoapPrimitive soapPrimitive = (SoapPrimitive) callACSWebService("GetEULAStatus", request);
			
	        return logMethodExitReturn(LOG_TAG, parseInt(soapPrimitive.toString()));
			
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public void modifyEULAStatus(int status) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"status"}, new Object[]{status});

        try {
			SoapObject request = createSoapWithCredential("ModifyEULAStatus");
			// The new status is sent as an int property named "newStatus"; no range check is made
			// on it here.
			request.addProperty("newStatus", status);

			SoapPrimitive soapPrimitive = (SoapPrimitive) callACSWebService("ModifyEULAStatus", request);
			
			// Unlike the reply to getEULAStatus, this reply is a result code, so "0" means the
			// change was accepted.
			if (! "0".equals(soapPrimitive.toString()))
				throw new ACSDataManagementException("Operation 'ModifyEULAStatus' failed. Returned invalid result code.");

			logMethodExit(LOG_TAG);
			
		} catch(IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public String getLicenseCode() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});

        try {
			SoapObject request = createSoapWithCredential("GetLicenseCode");
			SoapPrimitive soapPrimitive = (SoapPrimitive) callACSWebService("GetLicenseCode", request);
			
	        // The license code is the reply's text as it stands, returned without parsing or
	        // checking.
	        return logMethodExitReturn(LOG_TAG, soapPrimitive.toString());
			
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}
}
