/*
 * Keeps a local cache of roles in step with the web service and lets callers list, add, modify and
 * delete them. The add, modify and delete calls go through the base class helpers, with this class
 * supplying the SOAP conversion. Each role's permissions live in their own table through a
 * separate DAO. The deep create, update and delete overrides keep those rows matched to the role:
 * on update, the cached role's permissions are deleted before the new list is written.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.RoleManager;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemDeserializer;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemSerializer;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Permission;
import com.brabedex.physicalaccess.models.Role;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class RoleManagerImpl extends BaseCacheableEntityManager<Role> implements RoleManager, FetchEntities<Role>, SoapSerializer<Role> {

    private final static String LOG_TAG = RoleManagerImpl.class.getName();
    /**
     * DAO for the permission rows that belong to each role.
     */
    private final Dao<Permission, Integer> permissionDao;

    public RoleManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {

        super(username, password, acsWebServiceHost, port, UIObjectType.RolesUIObject, Role.class, helper);

        try {
            // Failing to get the DAO aborts construction as a PersistenceException.
            this.permissionDao = helper.getDao(Permission.class);
        } catch (java.sql.SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    @Override
    public synchronized List<Role> getRoles() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);

        try {
            return logMethodExitReturn(LOG_TAG, getEntities());

        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized Role addRole(Role entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

        try {
            // The shared add path sends the role under the SOAP name "role" to "AddRole", using
            // this class to serialize it and read back the reply.
            return logMethodExitReturn(LOG_TAG, commonAddEntity(entity, "role", "AddRole", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized Role modifyRole(Role entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

        try {
            return logMethodExitReturn(LOG_TAG, commonModifyEntity(entity, "role", "ModifyRole", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized void deleteRole(int id) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[]{id});

        try {
            // Deletion only needs the id and the operation name, so no serializer is passed.
            commonDeleteEntity(id, "DeleteRole");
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
    protected DeltaUpdates<Role> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // Delta fetch of "GetRoles" from the given revision, with this class deserializing each
        // role.
        return commonFetchEntities(revision, "GetRoles", this);
    }

    @Override
    protected void deepCreateEntity(Role entity) throws PersistenceException {
        super.deepCreateEntity(entity);

        if (entity.getPermissions() != null) {
            for (Permission permission : entity.getPermissions()) {
                try {
                    // Links each permission back to its role before saving, so the stored row
                    // refers to this role.
                    permission.setRole(entity);
                    permissionDao.createOrUpdate(permission);
                } catch (java.sql.SQLException e) {
                    throw new PersistenceException("Error occurred while creating Permission.", e);
                }
            }
        }
    }

    @Override
    protected void deepUpdateEntity(Role entity) throws PersistenceException {
        super.deepUpdateEntity(entity);
        // The cached children are deleted first, so the list below replaces them: new ones are
        // created and dropped ones do not stay.
        Role cached = getCachedEntity(entity.getId());
        // With no cached role there are no earlier permission rows to clear, so this step is
        // skipped.
        if (cached != null) {
            try {
                // Removes the whole earlier permission collection in one DAO call.
                permissionDao.delete(cached.getPermissions());
            } catch (java.sql.SQLException e) {
                throw new PersistenceException("Error occurred while updating Permission.", e);
            }
        }

        if (entity.getPermissions() != null) {
            for (Permission permission : entity.getPermissions()) {
                try {
                    permission.setRole(entity);
                    // createOrUpdate, so permissions new to the role are inserted too.
                    permissionDao.createOrUpdate(permission);
                } catch (java.sql.SQLException e) {
                    throw new PersistenceException("Error occurred while updating Permission.", e);
                }
            }
        }
    }

    @Override
    protected void deepDeleteById(int id) throws PersistenceException {
        // Looked up before the base deletion so its permissions can still be found afterwards.
        Role entity = getCachedEntity(id);
        super.deepDeleteById(id);

        if (entity.getPermissions() != null) {
            for (Permission permission : entity.getPermissions()) {
                try {
                    // Permissions are removed one at a time; the first failure stops the loop and
                    // leaves any later rows in place.
                    permissionDao.delete(permission);
                } catch (java.sql.SQLException e) {
                    throw new PersistenceException("Error occurred while deletig Permission.", e);
                }
            }
        }
    }

    @Override
    public SoapObject serializeEntity(Role role) throws ACSDataManagementException {
        // Builds the permissions container from the role, giving each Permission its object and
        // permission fields.
        SoapObject permissionsObject = serializeList(role, "Permission", new CollectionItemSerializer<Permission>() {
            @Override
            public void serialize(SoapObject soapObject, Permission entity) throws ACSDataManagementException {
                addToSoap(soapObject, entity, "object");
                addToSoap(soapObject, entity, "permission");
            }
        });

        SoapObject roleObject = createSoapObject("Role");

        addToSoap(roleObject, role, "id");
        addToSoap(roleObject, role, "name");

        // The permissions are nested under "permissions" after the role's id and name.
        roleObject.addProperty("permissions", permissionsObject);

        return roleObject;
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        return getObjectCount().getRolesCount();
    }

    @Override
    public Role deserializeSoapObject(SoapObject roleObject) throws ACSDataManagementException {
        // Mirror of serializeEntity: reads the "permissions" child into new Permission instances,
        // filling the same two fields.
        List<Permission> permissions = deserializeList(roleObject, "permissions", Permission.class, new CollectionItemDeserializer<Permission>() {
            @Override
            public void deserialize(SoapObject soapObject, Permission entity) throws ACSDataManagementException {
                addToEntity(soapObject, entity, "object");
                addToEntity(soapObject, entity, "permission");
            }
        });

        Role role = new Role();

        addToEntity(roleObject, role, "id");
        addToEntity(roleObject, role, "name");

        // The permissions' link back to the role is set only later, when deepCreateEntity or
        // deepUpdateEntity stores them.
        role.setPermissions(permissions);

        return role;
    }

}
