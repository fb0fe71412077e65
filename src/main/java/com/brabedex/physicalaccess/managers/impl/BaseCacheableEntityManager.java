package com.brabedex.physicalaccess.managers.impl;

import android.util.SparseArray;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.ACSWebServiceException;
import com.brabedex.physicalaccess.AuthenticationException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.impl.helper.BatchRetrieve;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.CacheableEntity;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.ModificationResult;
import com.brabedex.physicalaccess.models.ObjectCount;
import com.brabedex.physicalaccess.models.UIObjectRevision;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Base cacheable class which helps synchronizing and using the caches of the classes.
 *
 * @param <T> Class type
 */
public abstract class BaseCacheableEntityManager<T extends CacheableEntity> extends BaseManager {

    private static final String LOG_TAG = BaseCacheableEntityManager.class.getName();

    private static final String GetUIObjectRevisionsOperation = "GetUIObjectRevisions";

    private static final String GetObjectCountOperation = "GetObjectCount";

    private final int uiObjectId;
    private final Dao<T, Integer> dao;
    /**
     * Starts at 0 and lives only in memory, so a new manager refreshes on its first check whenever
     * the server reports a revision above 0. clearCache resets it to 0 to the same effect. The
     * add, update and delete paths move it only after validateRevision, which rejects lower
     * values.
     */
    private int localUIObjectRevision;

    /**
     * Base cacheable class constructor.
     *
     * @param username          ACS Web Service username
     * @param password          ACS Web Service password
     * @param acsWebServiceHost ACS Web Service IP Address
     * @param port              ACS Web Service port
     * @param uiObjectId        uiObjectId of the class
     * @param entityClass       Class object of the class type
     * @param helper            Database helper
     * @throws com.brabedex.physicalaccess.PersistenceException
     * @throws IllegalArgumentException
     */
    protected BaseCacheableEntityManager(String username,
                                         String password,
                                         String acsWebServiceHost,
                                         int port,
                                         int uiObjectId,
                                         Class<T> entityClass,
                                         OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        super(username, password, acsWebServiceHost, port);

        // All arguments are validated before the Dao is requested. A positive uiObjectId is
        // required because it is the key looked up in the server's revision list.
        validatePositive(uiObjectId, "uiObjectId");
        validateNotNull(entityClass, "entityClass");
        validateNotNull(helper, "helper");

        this.uiObjectId = uiObjectId;

        try {
            // The Dao is obtained once per manager and shared by every cache method. A failure
            // surfaces as PersistenceException rather than SQLException.
            dao = helper.getDao(entityClass);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    /**
     * Synchronously get the UI Object Revisions from the remote ACS server.
     *
     * @return UIObjectRevision array
     * @throws ACSDataManagementException
     */
    public SparseArray<UIObjectRevision> getUIObjectRevisions() throws ACSDataManagementException {

        logMethodEntry(LOG_TAG, "getUIObjectRevisions", new String[0], new Object[0]);

        try {
            //Create the Soap object first with client credential
            SoapObject request = createSoapWithCredential(GetUIObjectRevisionsOperation);

            //Call the web service
            SoapObject res = (SoapObject) callACSWebService(GetUIObjectRevisionsOperation, request);

            // The revisions list sits under the first property of the response. From here on, any
            // cast or lookup failure, including a missing property, is reported as a parse error.
            // Failures from the web service call itself pass through unchanged.
            try {
                //Read the Response
                SoapObject uiObjectRevisionsSoapObject = (SoapObject) ((SoapObject) res.getProperty(0)).getProperty("objectRevisions");

                //Parse the object revision into SoapObject
                SparseArray<UIObjectRevision> uiObjectRevisions = new SparseArray<UIObjectRevision>();
                for (int i = 0; i < uiObjectRevisionsSoapObject.getPropertyCount(); i++) {
                    SoapObject uiObjectRevisionObject = (SoapObject) uiObjectRevisionsSoapObject.getProperty(i);
                    UIObjectRevision uiObjectRevision = new UIObjectRevision();
                    uiObjectRevision.setUiObjectId(parseInt(uiObjectRevisionObject.getPropertyAsString("uiObjectId")));
                    uiObjectRevision.setRevision(parseInt(uiObjectRevisionObject.getPropertyAsString("revision")));
                    uiObjectRevision.setLastDroppedRevision(parseInt(uiObjectRevisionObject.getPropertyAsString("lastDroppedRevision")));
                    // Entries are keyed by uiObjectId. If the server repeats an id, SparseArray
                    // keeps the later entry. lastDroppedRevision is stored but never consulted by
                    // needToRefreshCache.
                    uiObjectRevisions.append(uiObjectRevision.getUiObjectId(), uiObjectRevision);
                }

                logMethodExitWithReturn(LOG_TAG, "getUIObjectRevisions", uiObjectRevisions);

                return uiObjectRevisions;
            } catch (Exception e) {
                throw new ACSDataManagementException("An error occurred while parsing the Soap Object.", e);
            }
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "getUIObjectRevisions", e);
            throw e;
        }
    }

    /**
     * Check if the cache refresh is required or not for the current class
     *
     * @param remoteUIObjectRevisions an SparseArray of the remote UI Object Revisions
     * @return refresh is required or not
     * @throws java.lang.IllegalArgumentException if the argument is null or the revisions doesn't
     *                                            contain UIObjectRevision for current class.
     */
    public synchronized boolean needToRefreshCache(SparseArray<UIObjectRevision> remoteUIObjectRevisions) {
        boolean result;

        try {
            logMethodEntry(LOG_TAG, "needToRefreshCache", new String[]{"remoteUIObjectRevisions"}, new Object[]{remoteUIObjectRevisions});

            // Only a strictly greater remote revision triggers a refresh. For example, with a
            // local revision of 5, a remote 5 gives false and a remote 6 gives true.
            UIObjectRevision remoteUIObjectRevisionFound = validateAndReturnUIObjectRevisionArray(
                    remoteUIObjectRevisions,
                    "remoteUIObjectRevisions");

            //Compare the revision
            result = remoteUIObjectRevisionFound.getRevision() > localUIObjectRevision;

            logMethodExitWithReturn(LOG_TAG, "needToRefreshCache", result);

            return result;
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "needToRefreshCache", e);
            throw e;
        }
    }

    /**
     * Refresh the cached objects only within the class cache.
     *
     * @param remoteUIObjectRevisions SparseArray of the remote UIObjects
     * @param exceptForId             the id of the entity to skip in the cache refresh, or -1 to skip applying
     *                                the fetched changes and only update the revision
     * @throws java.lang.IllegalArgumentException
     * @throws ACSDataManagementException
     */
    public synchronized void refreshCache(SparseArray<UIObjectRevision> remoteUIObjectRevisions, Integer exceptForId)
            throws ACSDataManagementException {

        logMethodEntry(LOG_TAG,
                "refreshCache",
                new String[]{"remoteUIObjectRevisions", "exceptForId"},
                new Object[]{remoteUIObjectRevisions, exceptForId});

        try {
            // Three forms are accepted here: null applies every fetched change, -1 applies none
            // and only records the target revision, and a positive id applies everything except
            // the entity with that id. Zero and every other negative value are rejected before any
            // network or database work.
            boolean isExceptForFound = exceptForId == null || exceptForId == -1;
            if (!isExceptForFound && exceptForId <= 0) {
                throw new IllegalArgumentException("Argument 'exceptForId' should be null, positive integer or -1.");
            }

            // The revision recorded after the refresh is the one the argument holds for this
            // uiObjectId, not one taken from the fetched delta. This call also throws
            // IllegalArgumentException when that uiObjectId is missing from the argument.
            int targetRevision = validateAndReturnUIObjectRevisionArray(remoteUIObjectRevisions, "remoteUIObjectRevisions")
                    .getRevision();

            try {
                // All fetched changes are written inside one ORMLite batch call. The in-memory
                // revision is assigned only as the last step inside it, so if anything fails part
                // way the local revision stays where it was and the next refresh asks again from
                // the same point.
                dao.callBatchTasks(new Callable<T>() {
                    @Override
                    public T call() throws Exception {
                        try {
                            //Fetch all the entities from the ACS web service with latest revisions. This support
                            //the use case when the cache is few revisions within the server
                            DeltaUpdates<T> deltaUpdates = fetchEntitiesFromACSWebService(localUIObjectRevision);

                            //Nothing is applied to the cache when -1 is given
                            if (exceptForId == null || exceptForId != -1) {

                                //Add new items to the cache and update the existing items from the cache
                                for (T ui : deltaUpdates.getEntities()) {

                                    //Skip except for
                                    if (exceptForId != null && (exceptForId == ui.getId())) {
                                        continue;
                                    }

                                    //Decide if we add or update
                                    if (dao.idExists(ui.getId())) {
                                        // Existing rows go through deepUpdateEntity and new ones
                                        // through deepCreateEntity, so subclass overrides for
                                        // related data take effect on both paths.
                                        deepUpdateEntity(ui);
                                    } else {
                                        deepCreateEntity(ui);
                                    }
                                }

                                //Remove all the deleted Ids from the cache
                                for (Integer id : deltaUpdates.getDeletedIds()) {
                                    // Deletions run after the additions and updates, so an id that
                                    // comes back both as modified and as deleted ends up removed.
                                    deepDeleteById(id);
                                }
                            }

                            //Revision must be updated
                            localUIObjectRevision = targetRevision;

                            //This is to make the Dao.callbatchTask works
                            return null;
                        } catch (ACSDataManagementException e) {
                            // The checked exception leaves the batch as the cause of an
                            // SQLException. The catch below recognises it by that cause and
                            // rethrows the original ACSDataManagementException rather than a
                            // generic wrapper.
                            SQLException ex = new SQLException();
                            ex.initCause(e);
                            throw ex;
                        }
                    }
                });
            } catch (SQLException e) {

                //If the cause is due to ACSDataManagementException, throws that one
                if (e.getCause() instanceof ACSDataManagementException) {
                    throw (ACSDataManagementException) e.getCause();
                } else {
                    throw new ACSDataManagementException("Error occurred while refreshing the cache.", e);
                }

            } catch (ACSDataManagementException e) {
                throw e;
            } catch (Exception e) {
                throw new ACSDataManagementException("Error occurred while refreshing the cache.", e);
            }

            logMethodExit(LOG_TAG, "refreshCache");
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "refreshCache", e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "refreshCache", e);
            throw e;
        }
    }

    /**
     * Synchronously clear the cache only for the current class
     */
    public synchronized void clearCache() throws PersistenceException {
        logMethodEntry(LOG_TAG, "clearCache", new String[0], new Object[0]);

        try {
            try {
                // Rows are deleted one at a time through deepDeleteById, rather than by clearing
                // the table, so that subclasses can remove related data for each entity. These
                // deletes are not batched: if one fails, the earlier ones stay deleted and the
                // revision is not reset.
                List<T> all = dao.queryForAll();

                for (T ui : all) {
                    deepDeleteById(ui.getId());
                }

                //Reset the local UIObject Revision
                localUIObjectRevision = 0;

                logMethodExit(LOG_TAG, "clearCache");
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while clearing the cache.", e);
            }
        } catch (PersistenceException e) {
            logError(LOG_TAG, "clearCache", e);
            throw e;
        }
    }

    /**
     * Get the entity of the class only from the cache.
     *
     * @param entityId
     * @return Entity object or null
     * @throws java.lang.IllegalArgumentException
     * @throws PersistenceException
     */
    protected synchronized T getCachedEntity(int entityId) throws PersistenceException {
        logMethodEntry(LOG_TAG, "getCachedEntity", new String[]{"entityId"}, new Object[]{entityId});

        try {
            validatePositive(entityId, "entityId");

            try {
                T result = dao.queryForId(entityId);

                logMethodExitWithReturn(LOG_TAG, "getCachedEntity", result);

                return result;
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while getting entity with id: " + entityId, e);
            }
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "getCachedEntity", e);
            throw e;
        } catch (PersistenceException e) {
            logError(LOG_TAG, "getCachedEntity", e);
            throw e;
        }
    }

    /**
     * Get all cached entities only from the cache.
     *
     * @return List of entities
     * @throws java.lang.IllegalArgumentException
     * @throws PersistenceException
     */
    protected synchronized List<T> getCachedEntities() throws PersistenceException {
        logMethodEntry(LOG_TAG, "getCachedEntities", new String[0], new Object[0]);

        try {
            try {
                List<T> result = dao.queryForAll();

                logMethodExitWithReturn(LOG_TAG, "getCachedEntities", result);

                return result;
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while retrieving all entities", e);
            }
        } catch (PersistenceException e) {
            logError(LOG_TAG, "getCachedEntities", e);
            throw e;
        }
    }

    /**
     * Add the entity only within the current cache and update the local revision.
     *
     * @param entity                  The UI Object to add to the cache
     * @param modificationUIObjectRevision the uiobject revision of this entity
     * @throws IllegalArgumentException
     * @throws PersistenceException
     */
    protected synchronized void addCachedEntity(T entity, int modificationUIObjectRevision) throws PersistenceException {
        logMethodEntry(LOG_TAG, "addCachedEntity", new String[]{"entity", "revision"}, new Object[]{entity, modificationUIObjectRevision});

        try {
            // The revision is checked before anything is written, so a lower revision leaves both
            // the cache and the revision untouched. The revision moves only after the write
            // succeeds.
            validateRevision(modificationUIObjectRevision);

            deepCreateEntity(entity);

            //Update the local revision
            localUIObjectRevision = modificationUIObjectRevision;

            logMethodExit(LOG_TAG, "addCachedEntity");
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "addCachedEntity", e);
            throw e;
        } catch (PersistenceException e) {
            logError(LOG_TAG, "addCachedEntity", e);
            throw e;
        }
    }

    /**
     * Update the entity only within the cache and update the local revision.
     *
     * @param entity                  The UI Object represented by the uiObjectRevision to update within cache
     * @param modificationUIObjectRevision the uiobject revision of this entity
     * @throws IllegalArgumentException
     * @throws PersistenceException
     */
    protected synchronized void updateCachedEntity(T entity, int modificationUIObjectRevision) throws PersistenceException {
        logMethodEntry(LOG_TAG, "updateCachedEntity", new String[]{"entity", "revision"}, new Object[]{entity, modificationUIObjectRevision});

        try {
            // This follows the same order as addCachedEntity: check the revision, write, then move
            // the revision only on success.
            validateRevision(modificationUIObjectRevision);

            deepUpdateEntity(entity);

            localUIObjectRevision = modificationUIObjectRevision;

            logMethodExit(LOG_TAG, "updateCachedEntity");
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "updateCachedEntity", e);
            throw e;
        } catch (PersistenceException e) {
            logError(LOG_TAG, "updateCachedEntity", e);
            throw e;
        }
    }

    /**
     * Delete the entity only within the current cache and update the local revision.
     *
     * @param id                      id of the entity to delete from the cache
     * @param modificationUIObjectRevision the uiobject revision of this entity
     * @throws IllegalArgumentException
     * @throws PersistenceException
     */
    protected synchronized void deleteCachedEntity(int id, int modificationUIObjectRevision) throws PersistenceException {
        logMethodEntry(LOG_TAG, "deleteCachedEntity", new String[]{"id", "revision"}, new Object[]{id, modificationUIObjectRevision});

        try {
            // This follows the same order: the check comes first, and the revision is updated only
            // after the delete succeeds.
            validateRevision(modificationUIObjectRevision);

            deepDeleteById(id);

            //Update the local revision
            localUIObjectRevision = modificationUIObjectRevision;

            logMethodExit(LOG_TAG, "deleteCachedEntity");
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "deleteCachedEntity", e);
            throw e;
        } catch (PersistenceException e) {
            logError(LOG_TAG, "deleteCachedEntity", e);
            throw e;
        }
    }

    /**
     * Synchronously get the Object count from the remote ACS server.
     *
     * @return ObjectCount
     * @throws ACSDataManagementException
     */
    protected ObjectCount getObjectCount() throws ACSDataManagementException {

        logMethodEntry(LOG_TAG, "getObjectCount", new String[0], new Object[0]);

        try {
            //Create the Soap object first with client credential
            SoapObject request = createSoapWithCredential(GetObjectCountOperation);

            //Call the web service
            Vector<SoapPrimitive> res = (Vector<SoapPrimitive>) callACSWebService(GetObjectCountOperation, request);

            try {
                ObjectCount objectCount = new ObjectCount();
                // Values are read purely by position, so indexes 0 to 22 must follow the server's
                // order exactly. A vector with fewer than 23 entries, or an entry that does not
                // parse, lands in the catch below as an ACSDataManagementException.
                objectCount.setUserCount(parseInt(res.get(0).toString()));
                objectCount.setVisitorCount(parseInt(res.get(1).toString()));
                objectCount.setCardCount(parseInt(res.get(2).toString()));
                objectCount.setCompassPinCount(parseInt(res.get(3).toString()));
                objectCount.setFloorCount(parseInt(res.get(4).toString()));
                objectCount.setFloorGroupCount(parseInt(res.get(5).toString()));
                objectCount.setCompassDESCount(parseInt(res.get(6).toString()));
                objectCount.setCompassDECCount(parseInt(res.get(7).toString()));
                objectCount.setIoBoardCount(parseInt(res.get(8).toString()));
                objectCount.setReaderCount(parseInt(res.get(9).toString()));
                objectCount.setAccessPointCount(parseInt(res.get(10).toString()));
                objectCount.setScheduleCount(parseInt(res.get(11).toString()));
                objectCount.setAccessLevelCount(parseInt(res.get(12).toString()));
                objectCount.setHolidayGroupCount(parseInt(res.get(13).toString()));
                objectCount.setCardFormatCount(parseInt(res.get(14).toString()));
                objectCount.setUserDefinedFieldsCount(parseInt(res.get(15).toString()));
                objectCount.setRolesCount(parseInt(res.get(16).toString()));
                objectCount.setAreaCount(parseInt(res.get(17).toString()));
                objectCount.setCameraCount(parseInt(res.get(18).toString()));
                objectCount.setDvrCount(parseInt(res.get(19).toString()));
                objectCount.setInputsCount(parseInt(res.get(20).toString()));
                objectCount.setOutputsCount(parseInt(res.get(21).toString()));
                objectCount.setVideoLayoutsCount(parseInt(res.get(22).toString()));

                logMethodExitWithReturn(LOG_TAG, "getObjectCount", objectCount);

                return objectCount;
            } catch (Exception e) {
                throw new ACSDataManagementException("An error occurred while parsing the Soap Object.", e);
            }
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "getUIObjectRevisions", e);
            throw e;
        }
    }

    /**
     * Do the full delete on the entity with the given id.
     * Sub-classes may override this to delete related data as well.
     *
     * @param id id of the entity to delete for
     * @throws java.lang.IllegalArgumentException
     * @throws PersistenceException
     */
    protected void deepDeleteById(int id) throws PersistenceException {
        logMethodEntry(LOG_TAG, "deepDeleteById", new String[]{"id"}, new Object[]{id});

        try {
            validatePositive(id, "id");

            // Deleting an id that is not cached removes nothing and does not fail. Ids of 0 or
            // below are rejected above, including deleted ids coming from a refresh.
            try {
                dao.deleteById(id);

                logMethodExit(LOG_TAG, "deepDeleteById");
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while deleting entity with id:" + id, e);
            }
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "deepDeleteById", e);
            throw e;
        } catch (PersistenceException e) {
            logError(LOG_TAG, "deepDeleteById", e);
            throw e;
        }
    }

    /**
     * Do the actual full create of the entity, Sub-classes may override this to create related data as well.
     *
     * @param entity The UI Object to create the entity for
     * @throws java.lang.IllegalArgumentException
     * @throws PersistenceException
     */
    protected void deepCreateEntity(T entity) throws PersistenceException {
        logMethodEntry(LOG_TAG, "deepCreateEntity", new String[]{"entity"}, new Object[]{entity});

        try {
            validateNotNull(entity, "entity");

            // createOrUpdate turns a create for an id that is already cached into an update of
            // that row instead of a failure.
            try {
                //Add or update the entity
                dao.createOrUpdate(entity);

                logMethodExit(LOG_TAG, "deepCreateEntity");
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while creating entity", e);
            }
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "deepCreateEntity", e);
            throw e;
        } catch (PersistenceException e) {
            logError(LOG_TAG, "deepCreateEntity", e);
            throw e;
        }
    }

    /**
     * Do the actual full update of the entity, Sub-classes may override this to update related data as well.
     *
     * @param entity The UI Object to update
     * @throws java.lang.IllegalArgumentException
     * @throws PersistenceException
     */
    protected void deepUpdateEntity(T entity) throws PersistenceException {
        logMethodEntry(LOG_TAG, "deepUpdateEntity", new String[]{"entity"}, new Object[]{entity});

        try {
            validateNotNull(entity, "entity");

            // update only changes an existing row. If the id is not cached, no row is written and
            // no exception is raised, since ORMLite reports the number of rows updated instead.
            try {
                dao.update(entity);

                logMethodExit(LOG_TAG, "deepUpdateEntity");
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while updating entity with id:" + entity.getId(), e);
            }
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "deepUpdateEntity", e);
            throw e;
        } catch (PersistenceException e) {
            logError(LOG_TAG, "deepUpdateEntity", e);
            throw e;
        }
    }

    /**
     * Get the local uiobject revision.
     *
     * @return Local uiobject revision
     */
    protected int getLocalUIObjectRevision() {
        return localUIObjectRevision;
    }

    /**
     * Helper to get the Dao object.
     *
     * @return Dao<T, Integer>
     */
    protected Dao<T, Integer> getDao() {
        return dao;
    }

    /**
     * Fetch the entity changes since the given revision from the remote ACS server. The sub classes are
     * responsible for implementation.
     *
     * @param revision uiobject revision
     * @return modified entities and deleted ids
     * @throws ACSDataManagementException
     */
    protected abstract DeltaUpdates<T> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException;

    /**
     * Get an entity by its id with similar implementation as {@link #getCachedEntity}, EXCEPT
     * it ensures cache is up to date.
     *
     * @param entityId the id of the UI Object to get entity for
     * @return class object or null
     * @throws ACSDataManagementException
     * @throws IllegalArgumentException
     */
    protected T getEntity(int entityId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, "getEntity", new String[]{"id"}, new Object[]{entityId});

        try {
            // The id is validated before the refresh, so an invalid id costs no network call. The
            // result is null when no cached row has this id.
            validatePositive(entityId, "id");

            //Ensure the cache is up to date
            ensureCacheUpToDate();

            T result = getCachedEntity(entityId);

            logMethodExitWithReturn(LOG_TAG, "getEntity", result);

            return result;
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "getEntity", e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "getEntity", e);
            throw e;
        }
    }

    /**
     * Get a list of entities with similar implementation as {@link #getCachedEntities}, EXCEPT it
     * ensures cache is up to date.
     *
     * @return list of entities
     * @throws ACSDataManagementException
     */
    protected List<T> getEntities() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, "getEntities", new String[0], new Object[0]);

        try {
            //Ensure the cache is up to date
            ensureCacheUpToDate();

            List<T> results = getCachedEntities();

            logMethodExitWithReturn(LOG_TAG, "getEntities", results);

            return results;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "getEntities", e);
            throw e;
        }
    }

    /**
     * Add the entity and update the cache afterwards. The caller is responsible for saving the
     * request properly in order to throw the meaningful ACSWebServiceException if anything occurs.
     *
     * @param entity              The UI Object to add the cache for
     * @param request             request to save the entity
     * @param webServiceOperation the name of the web service
     * @return the new entity which has id properly set up
     * @throws IllegalArgumentException
     * @throws ACSDataManagementException
     */
    protected T addEntity(T entity, SoapObject request, String webServiceOperation) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG,
                "addEntity",
                new String[]{"entity", "request", "webServiceOperation"},
                new Object[]{entity, request, webServiceOperation});

        try {
            validateNotNull(entity, "entity");

            // The cache is brought up to date before the server call. The id the server assigns is
            // then copied onto the caller's entity before caching, because the cache row is keyed
            // by that id. The same instance is returned.
            ModificationResult modificationResult = commonAddModifyDelete(request, webServiceOperation);

            //Set up the id
            entity.setId(modificationResult.getId());

            //Save to the cache
            addCachedEntity(entity, modificationResult.getRevision());

            logMethodExitWithReturn(LOG_TAG, "addEntity", entity);

            return entity;
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "addEntity", e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "addEntity", e);
            throw e;
        }
    }

    /**
     * Modify the entity and update the cache. The caller is responsible for saving the
     * request properly in order to throw the meaningful ACSWebServiceException if anything occurs.
     *
     * @param entity              The UI Object to update the cache for
     * @param request             request to save the entity
     * @param webServiceOperation the name of the web service
     * @return the updated entity
     * @throws IllegalArgumentException
     * @throws ACSDataManagementException
     */
    protected T modifyEntity(T entity, SoapObject request, String webServiceOperation) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG,
                "modifyEntity",
                new String[]{"entity", "request", "webServiceOperation"},
                new Object[]{entity, request, webServiceOperation});

        try {
            validateNotNull(entity, "entity");

            ModificationResult modificationResult = commonAddModifyDelete(request, webServiceOperation);

            updateCachedEntity(entity, modificationResult.getRevision());

            logMethodExitWithReturn(LOG_TAG, "modifyEntity", entity);

            return entity;
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "modifyEntity", e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "modifyEntity", e);
            throw e;
        }
    }

    protected List<T> modifyEntities(List<T> entities, SoapObject request, String webServiceOperation) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG,
                "modifyEntities",
                new String[]{"entities", "request", "webServiceOperation"},
                new Object[]{entities, request, webServiceOperation});

        try {
            validateList(entities, "entity");

            ModificationResult modificationResult = commonAddModifyDelete(request, webServiceOperation);

            for (T entity : entities) {
                // Every entity is stored under the same returned revision. Because
                // validateRevision allows equal values, only the first call can move the local
                // revision forward.
                updateCachedEntity(entity, modificationResult.getRevision());
            }

            logMethodExitWithReturn(LOG_TAG, "modifyEntities", entities);

            return entities;
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "modifyEntities", e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "modifyEntities", e);
            throw e;
        }
    }

    /**
     * Delete the entity and update the cache. The caller is responsible for saving the
     * request properly in order to throw the meaningful ACSWebServiceException if anything occurs.
     *
     * @param id                  The UI Object to delete from caches for
     * @param request             request to save the entity
     * @param webServiceOperation the name of the web service
     * @throws IllegalArgumentException
     * @throws ACSDataManagementException
     */
    protected void deleteEntity(int id, SoapObject request, String webServiceOperation) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, "deleteEntity", new String[]{"id", "request", "webServiceOperation"}, new Object[]{id, request, webServiceOperation});

        try {
            validatePositive(id, "id");
            validateNotNull(request, "request");
            validateNotNullOrEmpty(webServiceOperation, "webServiceOperation");

            //Always make sure the cache is up to date, no matter doing adding, delete or modify
            ensureCacheUpToDate();

            Object modificationResultSoap = callACSWebService(webServiceOperation, request);

            // The id in the delete result is ignored; the caller's id decides which cache row is
            // removed.
            ModificationResult mr = deserializeModificationResult(modificationResultSoap, "deleting the entity");

            deleteCachedEntity(id, mr.getRevision());

            logMethodExit(LOG_TAG, "deleteEntity");
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "deleteEntity", e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "deleteEntity", e);
            throw e;
        }
    }

    /**
     * Ensure the cache is up to date for the current class based on the revision.
     *
     * @throws com.brabedex.physicalaccess.AuthenticationException
     * @throws com.brabedex.physicalaccess.ACSWebServiceException
     * @throws ACSDataManagementException
     */
    protected void ensureCacheUpToDate() throws AuthenticationException, ACSWebServiceException, ACSDataManagementException {

        logMethodEntry(LOG_TAG, "ensureCacheUpToDate", new String[0], new Object[0]);

        try {
            //Get the remote UIObject revision for the current class
            SparseArray<UIObjectRevision> remoteUIObjectRevisions = getUIObjectRevisions();

            // ensureCacheUpToDate is not synchronized, so two threads may both decide to refresh.
            // refreshCache is synchronized, and the second refresh fetches from the revision the
            // first one stored.
            if (needToRefreshCache(remoteUIObjectRevisions)) {
                refreshCache(remoteUIObjectRevisions, null);
            }

            logMethodExit(LOG_TAG, "ensureCacheUpToDate");
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, "deleteEntity", e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, "deleteEntity", e);
            throw e;
        }
    }

    /**
     * Common fetch entities implementation
     *
     * @param revision         uiobject revision
     * @param operationName    operation name
     * @param entitySoapGetObj provides the total count and deserializes the returned items
     * @return DeltaUpdates<T>
     * @throws ACSDataManagementException
     */
    protected DeltaUpdates<T> commonFetchEntities(int revision, final String operationName, final FetchEntities<T> entitySoapGetObj) throws ACSDataManagementException {

        // The total count is read once up front. executeRetrieve is given that count and calls
        // back with an offset and a batch size. Every page sends the same revision, so every page
        // describes changes since that one revision.
        return executeRetrieve(entitySoapGetObj.getTotalObjectsCount(), new BatchRetrieve<T>() {
            @Override
            public DeltaUpdates<T> executeBatchRetrieve(int offset, int batchSize) throws ACSDataManagementException {
                List<T> resultList = new ArrayList<T>();
                List<Integer> deletedItemsIds = new ArrayList<Integer>();

                SoapObject request = createSoapWithCredential(operationName);
                request.addProperty("count", batchSize);
                request.addProperty("offset", offset);
                request.addProperty("revision", revision);

                SoapObject res = (SoapObject) callACSWebService(operationName, request);

                //The modified and deleted items are nested under "item"
                SoapObject resultItemSoapObj = (SoapObject) res.getProperty("item");
                SoapObject itemsObject = (SoapObject) resultItemSoapObj.getProperty("items");
                SoapObject deletedItemsObject = (SoapObject) resultItemSoapObj.getProperty("deletedItems");

                for (int j = 0; j < itemsObject.getPropertyCount(); j++) {
                    SoapObject item = (SoapObject) itemsObject.getProperty(j);
                    resultList.add(entitySoapGetObj.deserializeSoapObject(item));
                }
                for (int j = 0; j < deletedItemsObject.getPropertyCount(); j++) {
                    SoapObject deletedItem = (SoapObject) deletedItemsObject.getProperty(j);
                    // The deleted id is taken from the first property of each deleted entry,
                    // whatever its name.
                    int deletedId = parseInt(deletedItem.getPropertyAsString(0));
                    deletedItemsIds.add(deletedId);
                }
                return new DeltaUpdates<T>(resultList, deletedItemsIds);
            }
        });
    }

    /**
     * Common fetch entities implementation which supports getAll operations
     * which also comes client credentials
     *
     * @param revision         uiobject revision
     * @param operationName    operation name
     * @param requestName      request name
     * @param entitySoapGetObj provides the total count and deserializes the returned items
     * @return DeltaUpdates<E>
     * @throws ACSDataManagementException
     */
    protected <E> DeltaUpdates<E> commonFetchEntitiesWithCredential(int revision, final String operationName, final String requestName, final FetchEntities<E> entitySoapGetObj) throws ACSDataManagementException {

        return executeRetrieve(entitySoapGetObj.getTotalObjectsCount(), new BatchRetrieve<E>() {
            @Override
            public DeltaUpdates<E> executeBatchRetrieve(int offset, int batchSize) throws ACSDataManagementException {
                // The request is nested three levels: operationName, then requestName, then
                // operationName + "Request", which holds ClientCredentials and the RecordSelector
                // paging values. The type E need not be T, so entities of other types can be
                // fetched this way.
                SoapObject getRequestSoapObject = createSoapObject(operationName + "Request");
                getRequestSoapObject.addProperty("ClientCredentials", createCredentialSoapObject());

                SoapObject recordSelectorSoapObject = createSoapObject("RecordSelector");
                recordSelectorSoapObject.addProperty("Count", batchSize);
                recordSelectorSoapObject.addProperty("Offset", offset);
                recordSelectorSoapObject.addProperty("Revision", revision);

                getRequestSoapObject.addProperty("RecordSelector", recordSelectorSoapObject);

                SoapObject request = createSoapObject(operationName);

                request.addProperty(requestName, getRequestSoapObject);

                // The response vector is positional: index 0 holds the modified items and index 1
                // holds the deleted items.
                Vector<SoapObject> res = (Vector<SoapObject>) callACSWebService(operationName, request);

                SoapObject modifiedItems = res.get(0);
                SoapObject deletedItems = res.get(1);

                List<E> resultList = new ArrayList<E>();
                for (int j = 0; j < modifiedItems.getPropertyCount(); j++) {
                    SoapObject item = (SoapObject) modifiedItems.getProperty(j);
                    resultList.add(entitySoapGetObj.deserializeSoapObject(item));
                }

                List<Integer> deletedIds = new ArrayList<Integer>();
                for (int j = 0; j < deletedItems.getPropertyCount(); j++) {
                    SoapObject deletedItem = (SoapObject) deletedItems.getProperty(j);
                    int deletedId = parseInt(deletedItem.getPropertyAsString(0));
                    deletedIds.add(deletedId);
                }

                return new DeltaUpdates<E>(resultList, deletedIds);
            }
        });
    }

    protected T commonAddEntity(T entity, String entityPropertyName, String operationName, SoapSerializer<T> serializer) throws ACSDataManagementException {
        validateNotNull(entity, "entity");

        //Create the entity soap object first
        SoapObject entitySoapObject = serializer.serializeEntity(entity);

        //Create the Soap object first with client credential
        SoapObject request = createSoapWithCredential(operationName);

        request.addProperty(entityPropertyName, entitySoapObject);

        //Call the common add entity
        return addEntity(entity, request, operationName);
    }

    protected T commonModifyEntity(T entity, String entityPropertyName, String operationName, SoapSerializer<T> serializer) throws ACSDataManagementException {
        validateNotNull(entity, "entity");

        //Create the entity soap object first
        SoapObject entitySoapObject = serializer.serializeEntity(entity);

        //Create the Soap object first with client credential
        SoapObject request = createSoapWithCredential(operationName);

        request.addProperty(entityPropertyName, entitySoapObject);
        // The cache is brought up to date first, so the request carries the refreshed revision.
        ensureCacheUpToDate();
        request.addProperty("revision", getLocalUIObjectRevision());

        //Call the common modify entity
        return modifyEntity(entity, request, operationName);
    }

    protected T commonModifyEntityWithClientCredential(T entity, String entityPropertyName, String operationName, boolean useRequestName, SoapSerializer<T> serializer) throws ACSDataManagementException {
        validateNotNull(entity, "entity");

        //Create the entity soap object first
        SoapObject entitySoapObject = serializer.serializeEntity(entity);

        SoapObject request = createSoapObject(operationName + "Request");

        request.addProperty("ClientCredentials", createCredentialSoapObject());
        request.addProperty(entityPropertyName, entitySoapObject);
        // The cache is brought up to date first, so the request carries the refreshed revision.
        ensureCacheUpToDate();
        request.addProperty("Revision", getLocalUIObjectRevision());

        SoapObject requestObj = createSoapObject(operationName);
        // The wrapper property is named operationName + "Request" when useRequestName is true and
        // "request" otherwise.
        requestObj.addProperty(useRequestName ? operationName + "Request" : "request", request);

        //Call the common modify entity
        return modifyEntity(entity, requestObj, operationName);
    }

    protected void commonDeleteEntity(int id, String operationName) throws ACSDataManagementException {
        validatePositive(id, "id");

        //Create the Soap object first with client credential
        SoapObject request = createSoapWithCredential(operationName);

        request.addProperty("id", id);

        //Call the common delete entity
        deleteEntity(id, request, operationName);
    }

    protected T getSingleEntity() throws ACSDataManagementException {
        List<T> entities = getEntities();

        // This is also thrown when there are no entities at all.
        if (entities.size() != 1) {
            throw new ACSDataManagementException("There exists more than one entity returned!");
        }

        return entities.get(0);
    }

    /**
     * Modify the schedule of the device. The caller is responsible for saving the
     * request properly in order to throw the meaningful ACSWebServiceException if anything occurs.
     *
     * @param id                  The device id to set schedule for
     * @param devIdName         the name of identifier used on the SoapObject debug purpose
     * @param scheduleId          the schedule id
     * @param scheduleModeValue   the value for the schedule mode
     * @param webServiceOperation the name of the web service
     * @throws IllegalArgumentException
     * @throws ACSDataManagementException
     */
    protected ModificationResult modifyDeviceSchedule(int id, String devIdName, int scheduleId, int scheduleModeValue, String webServiceOperation) throws ACSDataManagementException {
        validatePositive(id, devIdName);

        ensureCacheUpToDate();

        SoapObject request = createSoapWithCredential(webServiceOperation);
        request.addProperty("devID", id);
        request.addProperty("scheduleId", scheduleId);
        request.addProperty("mode", scheduleModeValue);
        // Here the revision is read after ensureCacheUpToDate, so it is the refreshed value. The
        // result is only returned; the local cache and the local revision are not changed.
        request.addProperty("revision", getLocalUIObjectRevision());

        Object modificationResultSoap = callACSWebService(webServiceOperation, request);

        return deserializeModificationResult(modificationResultSoap, "modifying the entity");
    }

    /**
     * currentAction is used only to build error messages.
     */
    protected ModificationResult deserializeModificationResult(Object modificationResultSoap, String currentAction) throws ACSDataManagementException {
        ModificationResult result = new ModificationResult();

        // Two response shapes are accepted: a SoapObject whose first property holds "id" and
        // "revision", or a vector of exactly two primitives, id first and revision second. The
        // test compares the exact class rather than using instanceof.
        if (modificationResultSoap.getClass().equals(SoapObject.class)) {
            SoapObject mrSoap = (SoapObject) modificationResultSoap;
            mrSoap = (SoapObject) mrSoap.getProperty(0);
            result.setId(parseInt(mrSoap.getPropertyAsString("id")));
            result.setRevision(parseInt(mrSoap.getPropertyAsString("revision")));
        } else {
            //Some operations return a vector of primitives instead of a soap object
            Vector<SoapPrimitive> soapPrimitive = (Vector<SoapPrimitive>) modificationResultSoap;

            // Any other size, such as a vector holding only the id, fails here rather than with an
            // index error below.
            if (soapPrimitive.size() != 2) {
                throw new ACSWebServiceException("Returned response for operation "
                        + currentAction
                        + " should be a vector of size 2 Not " + soapPrimitive.size());
            }

            result.setId(parseInt(soapPrimitive.get(0).toString()));
            result.setRevision(parseInt(soapPrimitive.get(1).toString()));
        }

        //Fail safe
        if (result.getRevision() == 0) {
            // A returned revision of 0 is treated as a failed call even when an id came back.
            // Callers write to the cache only after this method returns, so nothing is cached in
            // that case.
            throw new ACSWebServiceException("Error occurred while "
                    + currentAction
                    + " remotely to the server. Incorrect revision value returned.");
        }

        return result;
    }

    /**
     * Refreshing first means the revision the server returns is checked by validateRevision
     * against the latest known server revision, not a stale local one.
     */
    private ModificationResult commonAddModifyDelete(SoapObject request, String webServiceOperation) throws ACSDataManagementException {
        validateNotNull(request, "request");
        validateNotNullOrEmpty(webServiceOperation, "webServiceOperation");

        //Always make sure the cache is up to date, no matter doing adding, delete or modify
        ensureCacheUpToDate();

        Object modificationResultSoap = callACSWebService(webServiceOperation, request);

        return deserializeModificationResult(modificationResultSoap, "calling '" + webServiceOperation + "'");
    }

    /**
     * Validate that the given argument is not null, and it contains the local UIObjectRevision is is expected.
     *
     * @param argument     array of UIObjectRevision
     * @param argumentName argument name
     * @throws java.lang.IllegalArgumentException
     */
    private UIObjectRevision validateAndReturnUIObjectRevisionArray(SparseArray<UIObjectRevision> argument, String argumentName) {
        // Rejects a null or empty array, any null value, and an array without this class's
        // uiObjectId. Every value is checked for null, not only the one returned.
        validateNotNull(argument, argumentName);

        if (argument.size() == 0) {
            throw new IllegalArgumentException("Argument '" + argumentName + "' shouldn't be empty array.");
        }

        for (int i = 0; i < argument.size(); i++) {
            if (argument.valueAt(i) == null) {
                throw new IllegalArgumentException("Argument '" + argumentName + "' shouldn't contain null values.");
            }
        }

        //Find the item
        UIObjectRevision remoteUIObjectRevisionFound = argument.get(uiObjectId);

        if (remoteUIObjectRevisionFound == null) {
            throw new IllegalArgumentException("Argument '"
                    + argumentName
                    + "' doesn't contain local uiObjectId which equals '"
                    + uiObjectId + "'.");
        }

        return remoteUIObjectRevisionFound;
    }

    /**
     * Validate that the new revision provided is not lower than the local revision.
     *
     * @param newRevision the new revision
     * @throws java.lang.IllegalArgumentException
     */
    private void validateRevision(int newRevision) {
        // Equal revisions pass so that modifyEntities can store several entities under one
        // returned revision. For example, with a local revision of 12, the values 12 and 13 pass
        // and 11 throws.
        if (newRevision < getLocalUIObjectRevision()) {
            throw new IllegalArgumentException("Local revision '" + getLocalUIObjectRevision() + "' shouldn't be greater than the new revision '" + newRevision + "'");
        }
    }
}
