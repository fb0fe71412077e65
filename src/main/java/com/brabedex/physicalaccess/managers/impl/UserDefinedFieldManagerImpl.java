/*
 * Keeps user-defined fields in the base class's local cache and sends changes back to the ACS web
 * service. Reads go through getEntities; on refresh, commonFetchEntities uses this manager to
 * deserialize each item. modifyUserDefinedFields serializes the whole list, adds the credentials
 * and the cached revision, and hands off to the base modifyEntities. The serializer and
 * deserializer cover the same six properties, so a field read from the server can be written back
 * unchanged.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.UserDefinedFieldManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.UserDefinedField;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class UserDefinedFieldManagerImpl extends BaseCacheableEntityManager<UserDefinedField> implements
                 UserDefinedFieldManager, FetchEntities<UserDefinedField> {
	
	//	Constants
	private static final String LOG_TAG = UserDefinedFieldManagerImpl.class.getName();

    public UserDefinedFieldManagerImpl(String username, String password, String acsWebServiceHost, int port,
                                       OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {

		// Passes the user-defined-fields UI object code and the entity class to the base cache
		// manager; no Dao of its own is set up here.
		super(username, password, acsWebServiceHost, port, UIObjectType.UserDefinedFieldsUIObject,
              UserDefinedField.class, helper);
	}
	
	//	Interface Methods
	@Override
	public synchronized List<UserDefinedField> getUserDefinedFields() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[] {}, new Object[] {});

        try {
            return logMethodExitReturn(LOG_TAG, getEntities());

        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
	}

	@Override
	public synchronized List<UserDefinedField> modifyUserDefinedFields(List<UserDefinedField> fields)
            throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[] {"fields"}, new Object[] {fields});

        // Any IllegalArgumentException from validateList is raised before a SOAP object is built,
        // and the first catch logs and rethrows it.
        try {
            // Validation on fields param
            validateList(fields, "fields");

            // Serialize UserDefinedField objects
            SoapObject serializedFieldObjects = serializeUserDefinedFields(fields);

            // Create SOAP with credential and set appropriate relevant parameters
            SoapObject request = createSoapWithCredential("ModifyUserDefinedFields");
            // The serialized list is sent whole under the "udfs" property.
            request.addProperty("udfs", serializedFieldObjects);
            // The locally cached revision is sent along with the changed fields, once the cache
            // is up to date.
            ensureCacheUpToDate();
            request.addProperty("revision", getLocalUIObjectRevision());

            // Call common modifyEntities method
            List<UserDefinedField> result = modifyEntities(fields, request, "ModifyUserDefinedFields");

            // Log exiting method
            return logMethodExitReturn(LOG_TAG, result);


        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
	}

    /*
     * BASE CLASS AND FetchEntities METHODS
     */
    @Override
    protected DeltaUpdates<UserDefinedField> fetchEntitiesFromACSWebService(int revision)
            throws ACSDataManagementException {

        // Call common fetchEntities method
        return commonFetchEntities(revision, "GetUserDefinedFields", this);
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // The total comes from the server's object count for user-defined fields, unlike managers
        // that return a fixed number.
        return getObjectCount().getUserDefinedFieldsCount();
    }

    @Override
    public UserDefinedField deserializeSoapObject(SoapObject fieldSoapObject) throws ACSDataManagementException {
        // Every property has the same name on the server and on the entity, so the single-name
        // form of addToEntity is enough.
        UserDefinedField field = new UserDefinedField();
        addToEntity(fieldSoapObject, field, "id");
        addToEntity(fieldSoapObject, field, "enabled");
        addToEntity(fieldSoapObject, field, "name");
        addToEntity(fieldSoapObject, field, "displayOrder");
        addToEntity(fieldSoapObject, field, "required");
        addToEntity(fieldSoapObject, field, "secured");

        return field;
    }

    /*
     * SERIALIZATION
     */

    public SoapObject serializeUserDefinedFields(List<UserDefinedField> fields) throws ACSDataManagementException {
        // Create UserDefinedFields object
        SoapObject userDefinedFieldsSoapObj = createSoapObject("UserDefinedFields");

        // Add UserDefinedField objects
        for (UserDefinedField field : fields) {
            // Create UserDefinedField object
            SoapObject userDefinedFieldSoapObj = createSoapObject("UserDefinedField");
            // Each field becomes its own UserDefinedField object carrying the six properties that
            // deserializeSoapObject reads, in the same order.
            addToSoap(userDefinedFieldSoapObj, field, "id");
            addToSoap(userDefinedFieldSoapObj, field, "enabled");
            addToSoap(userDefinedFieldSoapObj, field, "name");
            addToSoap(userDefinedFieldSoapObj, field, "displayOrder");
            addToSoap(userDefinedFieldSoapObj, field, "required");
            addToSoap(userDefinedFieldSoapObj, field, "secured");

            // Add this field object to UserDefinedFields object
            userDefinedFieldsSoapObj.addProperty("", userDefinedFieldSoapObj);
        }

        // Each item was added under an empty property name, so the wrapper holds unnamed children
        // in list order; an empty list yields an empty UserDefinedFields object.
        return userDefinedFieldsSoapObj;
    }
}
