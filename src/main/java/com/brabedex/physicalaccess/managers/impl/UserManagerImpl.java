/*
 * Manages users through the ACS web service with a local database cache behind it. Reads go
 * through the inherited getEntity and getEntities, and add, modify, delete and fetch go through
 * the base class's shared paths, with this object passed in to turn users into and out of SOAP.
 * Each user's custom fields are stored as their own rows through a second DAO from the same
 * database helper, and the deep create, update and delete hooks keep those rows in step with the
 * user row. Login and image upload build their requests here and call the web service directly.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.UserManager;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemDeserializer;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemSerializer;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.BinaryData;
import com.brabedex.physicalaccess.models.CustomField;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.User;

import java.sql.SQLException;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.serialization.SoapObject;

/**
 * A {@link UserManager} implementation.
 * <p>
 * Implementation is based on persisting data in local database.
 * </p>
 */
public class UserManagerImpl
        extends BaseCacheableEntityManager<User>
        implements UserManager, FetchEntities<User>, SoapSerializer<User> {
    /**
     * Full class name, used as the tag on every log call in this class.
     */
    private static final String LOG_TAG = UserManagerImpl.class.getName();
    /**
     * DAO for the custom field child rows, obtained from the same helper as the base class's user
     * storage.
     */
    private final Dao<CustomField, Integer> customFieldDao;

    /**
     * Creates a {@link UserManagerImpl} instance.
     *
     * @param username           Username credential required for using the ACS web service
     * @param password           Password credential required for using the ACS web service
     * @param acsWebServiceHost  Host name of ACS web service
     * @param port               Port to use for ACS web service
     * @param helper             Used for sharing database connection between entity managers
     * @throws PersistenceException     Error occurred while performing data persistence related operation
     * @throws IllegalArgumentException if any of the parameters provided is not valid
     */
    public UserManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        // Ties this manager to the user object type and the User table, then takes the custom
        // field DAO from the same helper.
        super(username, password, acsWebServiceHost, port, UIObjectType.UserUIObject, User.class, helper);

        try {
            this.customFieldDao = helper.getDao(CustomField.class);

        } catch (SQLException ex) {
            // A failure to get the DAO stops construction, wrapped as a PersistenceException.
            throw new PersistenceException("Error occurred while getting the Dao object.", ex);
        }
    }

    @Override
    public User login()
            throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            // The request holds only what createSoapWithCredential puts in it. The reply wraps the
            // user as its first property, which is unwrapped before deserializing.
            SoapObject soapObject = createSoapWithCredential("Login");

            soapObject = (SoapObject) this.callACSWebService("Login", soapObject);

            soapObject = (SoapObject) soapObject.getProperty(0);

            User entity = deserializeSoapObject(soapObject);

            return logMethodExitReturn(LOG_TAG, entity);

        } catch (ACSDataManagementException ex) {
            // Errors are logged and rethrown unchanged, as in every public method here, so callers
            // see the original exception.
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public synchronized User getUser(int id)
            throws ACSDataManagementException {
        // Synchronized on this manager, like getUsers, addUser, modifyUser and deleteUser, so
        // cache work through these methods does not interleave.
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[] {id});

        try {
            // Both IllegalArgumentException and ACSDataManagementException from getEntity are
            // logged and passed on as they are.
            return logMethodExitReturn(LOG_TAG, getEntity(id));

        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;

        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public synchronized List<User> getUsers()
            throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            return logMethodExitReturn(LOG_TAG, getEntities());
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public synchronized User addUser(User entity)
            throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[] {"entity"});

        try {
            // Hands the property name 'user', the operation 'AddUser' and this object as converter
            // to the shared add path. The method returns whatever entity that path returns, not
            // the argument.
            entity = commonAddEntity(entity, "user", "AddUser", this);

            return logMethodExitReturn(LOG_TAG, entity);

        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;

        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public synchronized User modifyUser(User entity)
            throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[] {"entity"});

        try {
            // Same shape as addUser, but uses the 'ModifyUser' operation and returns the entity
            // from the shared modify path.
            entity = commonModifyEntity(entity, "user", "ModifyUser", this);

            return logMethodExitReturn(LOG_TAG, entity);

        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;

        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public synchronized void deleteUser(int entityId)
            throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[] {entityId});

        try {
            // Only the id and the 'DeleteUser' operation are needed here, so no converter is
            // passed.
            commonDeleteEntity(entityId, "DeleteUser");

            logMethodExit(LOG_TAG);

        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;

        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    public void saveUserImage(int userId, BinaryData binaryData)
            throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"userId", "image"}, new Object[] {userId, binaryData});

        try {
            // Both arguments are checked before the cache refresh and before any request is built.
            validatePositive(userId, "userId");

            validateNotNull(binaryData, "image");

            // Runs before getLocalUIObjectRevision is read for the request below.
            ensureCacheUpToDate();

            // The image bytes go as a Base64 string in the 'file' property, while the file name is
            // copied by the generic addToSoap helper.
            String base64String = Base64.encode(binaryData.getFile());

            SoapObject binaryDataSoapObject = createSoapObject("BinaryData");

            addToSoap(binaryDataSoapObject, binaryData, "filename");

            binaryDataSoapObject.addProperty("file", base64String);

            SoapObject soapObject = createSoapWithCredential("SaveUserImage");

            soapObject.addProperty("userId", userId);
            soapObject.addProperty("binaryData", binaryDataSoapObject);
            soapObject.addProperty("revision", getLocalUIObjectRevision());

            // The reply is not read. Success means no exception was thrown.
            callACSWebService("SaveUserImage", soapObject);

            logMethodExit(LOG_TAG);

        } catch (IllegalArgumentException ex) {
            logError(LOG_TAG, ex);
            throw ex;

        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    protected DeltaUpdates<User> fetchEntitiesFromACSWebService(int revision)
            throws ACSDataManagementException {
        // The revision is handed to the shared fetch path for the 'GetUsers' operation, and this
        // object deserializes each returned user.
        return commonFetchEntities(revision, "GetUsers", this);
    }

    @Override
    protected void deepCreateEntity(User entity)
            throws PersistenceException {
        // The base class writes the user first. Each custom field then gets its user reference set
        // before it is stored, so the stored row links to its owner. A null list stores no
        // children.
        super.deepCreateEntity(entity);

        if (entity.getCustomFields() != null) {
            for (CustomField customField : entity.getCustomFields()) {
                try {
                    customField.setUser(entity);

                    // createOrUpdate inserts new fields and overwrites those whose id is already
                    // stored.
                    customFieldDao.createOrUpdate(customField);

                } catch (SQLException ex) {
                    // The first failing field ends the loop. Fields stored before it stay stored.
                    throw new PersistenceException("Error occurred while creating custom field.", ex);
                }
            }
        }
    }

    @Override
    protected void deepUpdateEntity(User entity)
            throws PersistenceException {
        super.deepUpdateEntity(entity);
        // The cached children are deleted first, so the list below replaces them: new ones are
        // created and dropped ones do not stay.
        User cached = getCachedEntity(entity.getId());
        // A user not in the cache has no old children to remove, so that deletion is skipped.
        if (cached != null) {
            try {
                customFieldDao.delete(cached.getCustomFields());
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while updating custom field.", e);
            }
        }

        if (entity.getCustomFields() != null) {
            for (CustomField customField : entity.getCustomFields()) {
                try {
                    customField.setUser(entity);

                    // createOrUpdate, so a custom field not already stored is inserted too.
                    customFieldDao.createOrUpdate(customField);

                } catch (SQLException ex) {
                    throw new PersistenceException("Error occurred while updating custom field.", ex);
                }
            }
        }
    }

    @Override
    protected void deepDeleteById(int entityId)
            throws PersistenceException {
        // The cached user is read before the base deletion, so its custom field list is at hand
        // for removing the child rows afterwards.
        User user = getCachedEntity(entityId);

        super.deepDeleteById(entityId);

        // Each custom field of that cached user is deleted one at a time, after the user row.
        if (user.getCustomFields() != null) {
            for (CustomField customField : user.getCustomFields()) {
                try {
                    customFieldDao.delete(customField);

                } catch (SQLException ex) {
                    throw new PersistenceException("Error occurred while deleting custom field.", ex);
                }
            }
        }
    }

    @Override
    public int getTotalObjectsCount()
            throws ACSDataManagementException {
        // Reads the user figure from the shared object count.
        return getObjectCount().getUserCount();
    }

    @Override
    public User deserializeSoapObject(SoapObject entityAsSoapObject)
            throws ACSDataManagementException {
        // Login data sit at the top level of the SOAP object, while id, names, picture and custom
        // fields sit in the nested 'person' object. The user's id therefore comes from the person.
        SoapObject person = (SoapObject) entityAsSoapObject.getProperty("person");

        // Custom fields come from the person's 'customFields' list. Each item is filled with its
        // userDefinedFieldId and data.
        List<CustomField> customFields = deserializeList(person, "customFields", CustomField.class, new CollectionItemDeserializer<CustomField>() {
            @Override
            public void deserialize(SoapObject itemAsSoapObject, CustomField customField)
                    throws ACSDataManagementException {
                addToEntity(itemAsSoapObject, customField, "userDefinedFieldId");
                addToEntity(itemAsSoapObject, customField, "data");
            }
        });

        User user = new User();

        addToEntity(entityAsSoapObject, user, "allowLogin");
        addToEntity(entityAsSoapObject, user, "loginName");
        addToEntity(entityAsSoapObject, user, "password");
        addToEntity(entityAsSoapObject, user, "roleId");
        addToEntity(entityAsSoapObject, user, "yubikeyEnabled");
        addToEntity(entityAsSoapObject, user, "yubikeyValue");
        addToEntity(person, user, "id");
        // The two-name form pairs the SOAP spelling with the entity field spelling, here
        // 'lastname' with 'lastName'. serializeEntity uses the same pairs.
        addToEntity(person, user, "lastname", "lastName");
        addToEntity(person, user, "firstname", "firstName");
        addToEntity(person, user, "middlename", "middleName");
        addToEntity(person, user, "picture");

        // Attached last. Each field's user reference is set only when it is stored by
        // deepCreateEntity or deepUpdateEntity.
        user.setCustomFields(customFields);

        return user;
    }

    @Override
    public SoapObject serializeEntity(User user)
            throws ACSDataManagementException {
        // The custom field list is built first so it can be nested in the person. Each item
        // carries the same two properties that deserialization reads.
        SoapObject customFields = serializeList(user, "CustomField", new CollectionItemSerializer<CustomField>() {
            @Override
            public void serialize(SoapObject soapObject, CustomField customField)
                    throws ACSDataManagementException {
                addToSoap(soapObject, customField, "userDefinedFieldId");
                addToSoap(soapObject, customField, "data");
            }
        });

        // The nesting mirrors deserializeSoapObject: a 'Person' object inside a 'User' object,
        // under the 'person' property.
        SoapObject person = createSoapObject("Person");

        addToSoap(person, user, "id");
        addToSoap(person, user, "lastname", "lastName");
        addToSoap(person, user, "firstname", "firstName");
        addToSoap(person, user, "middlename", "middleName");
        addToSoap(person, user, "picture");
        person.addProperty("customFields", customFields);

        SoapObject userObject = createSoapObject("User");

        addToSoap(userObject, user, "allowLogin");
        addToSoap(userObject, user, "loginName");
        addToSoap(userObject, user, "password");
        addToSoap(userObject, user, "roleId");
        addToSoap(userObject, user, "yubikeyEnabled");
        addToSoap(userObject, user, "yubikeyValue");
        userObject.addProperty("person", person);

        return userObject;
    }
}
