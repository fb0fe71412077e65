/*
 * Keeps system action maps in the local cache that BaseCacheableEntityManager manages, and
 * executes single maps on the ACS web service. Each map owns a list of SystemActionCommand rows,
 * which are stored through a separate ORMLite Dao. The deep create, update and delete overrides
 * extend the base persistence steps to keep those child rows in step with their parent. When
 * fetchEntitiesFromACSWebService refreshes the cache, commonFetchEntitiesWithCredential hands each
 * server item to deserializeSoapObject, which builds a map together with its commands. The two
 * public interface methods are synchronized on the manager instance.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.SystemActionMapManager;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemDeserializer;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.SystemActionCommand;
import com.brabedex.physicalaccess.models.SystemActionMap;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SystemActionMapManagerImpl extends BaseCacheableEntityManager<SystemActionMap> implements SystemActionMapManager, FetchEntities<SystemActionMap> {

    // Constants
    private static final String LOG_TAG = SystemActionMapManagerImpl.class.getName();

    // Dao Objects
    private final Dao<SystemActionCommand, Integer> systemActionCommandDao;


    public SystemActionMapManagerImpl(String username, String password, String acsWebServiceHost, int port,
                                      OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {

        // The base class receives the UI object code for system action maps and the entity class,
        // and uses the helper for its own Dao.
        super(username, password, acsWebServiceHost, port, UIObjectType.SystemActionMapUIObject, SystemActionMap.class, helper);

        // Get dao for SystemActionCommand
        try {
            // A failure to get the child Dao is wrapped as PersistenceException, so construction
            // fails rather than leaving the final field unset.
            systemActionCommandDao = helper.getDao(SystemActionCommand.class);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    /*
    * INTERFACE METHODS FOR SystemActionMapManager
    */

    @Override
    public synchronized List<SystemActionMap> getSystemActionMaps() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[] {}, new Object[] {});

        try {
            // The list comes from the base class's getEntities; errors are logged here and
            // rethrown unchanged.
            return logMethodExitReturn(LOG_TAG, getEntities());

        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized int executeAction(int actionMapId, boolean edge) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[] {"actionId", "isActivate"}, new Object[] {actionMapId, edge});

        try {
            // This request is built by hand in two levels: an outer ExecuteSystemActionMap object
            // holds an ExecuteSystemActionMapRequest, which itself carries the credentials, the
            // map id and the edge flag.
            SoapObject executeSystemActionMapSoapObj = createSoapObject("ExecuteSystemActionMap");

            // Add ExecuteSystemActionMapRequest object
            SoapObject executeSysActionMapRequestSoapObj = createSoapObject("ExecuteSystemActionMapRequest");

            // Add ClientCredentials object
            SoapObject clientCredentialsSoapObj = createCredentialSoapObject();
            executeSysActionMapRequestSoapObj.addProperty("ClientCredentials", clientCredentialsSoapObj);


            // Add id and edge parameters
            executeSysActionMapRequestSoapObj.addProperty("id", actionMapId);
            executeSysActionMapRequestSoapObj.addProperty("Edge", edge);

            // Add ExecuteSystemActionMapRequest parameter
            executeSystemActionMapSoapObj.addProperty("ExecuteSystemActionMapRequest", executeSysActionMapRequestSoapObj);

            // Call ExecuteSystemActionMap
            SoapPrimitive soapPrimitive = (SoapPrimitive) callACSWebService("ExecuteSystemActionMap",
                    executeSystemActionMapSoapObj);
            // The reply text is parsed and returned as it stands, with no "0" check, so any
            // numeric code reaches the caller; non-numeric text raises NumberFormatException from
            // Integer.parseInt.
            int result = Integer.parseInt(soapPrimitive.toString());

            logMethodExitWithReturn(LOG_TAG, result);
            return result;

        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /*
    * PROTECTED/PRIVATE METHODS AND FIELDS
    */

    @Override
    protected DeltaUpdates<SystemActionMap> fetchEntitiesFromACSWebService(int localRevision) throws ACSDataManagementException {

        // The cache is emptied first; the shared fetch then runs with the credentialed request
        // names and with this manager as the per-item deserializer.
        clearCache();

        // Call common method
        return commonFetchEntitiesWithCredential(localRevision, "GetSystemActionMaps", "GetSystemActionMapsRequest",
                this);
    }

    /*
    * FetchEntities
    */

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // Returns a fixed count instead of asking the server, unlike managers that read their
        // count from getObjectCount.
        return 32;
    }

    // Override methods to make sure that Dao is populated correctly for System Action Commands
    @Override
    protected void deepDeleteById(int id) throws PersistenceException {
        // The map is looked up before the base delete runs, so its command list is in hand; its
        // commands are then deleted one by one by id.
        SystemActionMap systemActionMap = getCachedEntity(id);

        super.deepDeleteById(id);

        // A map whose command list is null has no child rows to remove.
        if (systemActionMap.getSystemActionCommands() != null) {

            for (SystemActionCommand systemActionCommand: systemActionMap.getSystemActionCommands()) {
                try {
                    systemActionCommandDao.deleteById(systemActionCommand.getId());
                } catch (SQLException e) {
                    // The first failing command ends the loop, and any commands after it are not
                    // deleted.
                    throw new PersistenceException("Error occurred while deleting system action command.", e);
                }
            }

        }
    }

    @Override
    protected void deepCreateEntity(SystemActionMap entity) throws PersistenceException {
        // The parent row is written first; each child then gets its back-reference, so its foreign
        // key points at that parent.
        super.deepCreateEntity(entity);

        if (entity.getSystemActionCommands() != null) {

            for (SystemActionCommand systemActionCommand: entity.getSystemActionCommands()) {
                try {
                    // Set SystemActionMap in system action command so foreign key is populated
                    systemActionCommand.setSystemActionMap(entity);

                    // Create or update SystemActionCommand
                    systemActionCommandDao.createOrUpdate(systemActionCommand);

                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while deleting system action command.", e);
                }
            }

        }
    }

    @Override
    protected void deepUpdateEntity(SystemActionMap entity) throws PersistenceException {
        super.deepUpdateEntity(entity);
        // The cached children are deleted first, so the list below replaces them: new ones are
        // created and dropped ones do not stay.
        SystemActionMap cached = getCachedEntity(entity.getId());
        // With no cached version there are no earlier commands to remove, and only the new list is
        // written.
        if (cached != null) {
            try {
                systemActionCommandDao.delete(cached.getSystemActionCommands());
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while updating system action command.", e);
            }
        }

        if (entity.getSystemActionCommands() != null) {

            // createOrUpdate, as on the create path, also inserts commands not stored yet.
            for (SystemActionCommand systemActionCommand: entity.getSystemActionCommands()) {
                try {
                    // Set SystemActionMap in system action command so foreign key is populated
                    systemActionCommand.setSystemActionMap(entity);

                    // Create or update SystemActionCommand
                    systemActionCommandDao.createOrUpdate(systemActionCommand);


                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while deleting system action command.", e);
                }
            }

        }
    }

    @Override
    public SystemActionMap deserializeSoapObject(SoapObject entitySoapObject) throws ACSDataManagementException {
        // Scalars are read with one name when the server and entity names match, or with two names
        // to map the server's capitalized name onto the entity field.
        SystemActionMap entity = new SystemActionMap();

        addToEntity(entitySoapObject, entity, "id");
        addToEntity(entitySoapObject, entity, "Name", "name");
        addToEntity(entitySoapObject, entity, "Enabled", "enabled");

        // SystemActionCommands
        List<SystemActionCommand> systemActionCommands = deserializeList(entitySoapObject, "SystemActionCommands",
                SystemActionCommand.class,
                new CollectionItemDeserializer<SystemActionCommand>() {
                    // Runs once for each item of the SystemActionCommands list, filling the
                    // SystemActionCommand passed to it with five properties.
                    @Override
                    public void deserialize(SoapObject soapObject, SystemActionCommand entity) throws ACSDataManagementException {
                        addToEntity(soapObject, entity, "CommandScope", "commandScope");
                        addToEntity(soapObject, entity, "CommandType", "commandType");

                        addToEntity(soapObject, entity, "Details", "details");
                        addToEntity(soapObject, entity, "Edge", "edge");
                        addToEntity(soapObject, entity, "EntityID", "entityId");
                    }
                } );

        // Set collection
        entity.setSystemActionCommands(systemActionCommands);

        // The commands come back without a back-reference to this map; deepCreateEntity and
        // deepUpdateEntity set it when they store them.
        return entity;
    }
}
