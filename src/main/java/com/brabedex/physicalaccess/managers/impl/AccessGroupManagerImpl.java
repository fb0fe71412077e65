/*
 * Keeps access groups and their three child lists (reader levels, floor group levels and reader
 * group levels) in step between the ACS web service and a local ORMLite SQLite store. The public
 * synchronized methods log, hand the work to the common add, modify, delete and fetch helpers of
 * BaseCacheableEntityManager, and rethrow any failure after logging it. This object is itself
 * passed to those helpers as the serializer and fetcher, so serializeEntity and
 * deserializeSoapObject fix the SOAP shape, while the deep* overrides write, replace or remove the
 * child rows next to the parent. A child row is tied to its parent by setAccessGroup only when it
 * is saved, never during deserialization.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.AccessGroupManager;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemDeserializer;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemSerializer;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.AccessGroup;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.FloorGroupLevel;
import com.brabedex.physicalaccess.models.ReaderGroupLevel;
import com.brabedex.physicalaccess.models.ReaderLevel;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class AccessGroupManagerImpl extends BaseCacheableEntityManager<AccessGroup> implements AccessGroupManager, FetchEntities<AccessGroup>, SoapSerializer<AccessGroup> {

    private final static String LOG_TAG = AccessGroupManagerImpl.class.getName();
    /**
     * DAOs for the three child tables, looked up once in the constructor from the same helper the
     * base class receives; every deep* override writes through them.
     */
    private final Dao<ReaderLevel, Integer> readerLevelDao;
    private final Dao<FloorGroupLevel, Integer> floorGroupLevelDao;
    private final Dao<ReaderGroupLevel, Integer> readerGroupLevelDao;

    public AccessGroupManagerImpl(String username,
                                  String password,
                                  String acsWebServiceHost,
                                  int port,
                                  OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        // The base class gets the credentials, host, port, the AccessGroupUIObject type and the
        // helper before the child DAOs are looked up, since super must run first; a failed DAO
        // lookup surfaces as PersistenceException.
        super(username, password, acsWebServiceHost, port, UIObjectType.AccessGroupUIObject, AccessGroup.class, helper);
        try {
            readerLevelDao = helper.getDao(ReaderLevel.class);
            floorGroupLevelDao = helper.getDao(FloorGroupLevel.class);
            readerGroupLevelDao = helper.getDao(ReaderGroupLevel.class);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    @Override
    public synchronized List<AccessGroup> getAccessGroups() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, null, null);
        try {
            return logMethodExitReturn(LOG_TAG, getEntities());
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized AccessGroup addAccessGroup(AccessGroup accessGroup) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, null, null);
        try {
            // The strings accessGroup and AddAccessGroup go straight to commonAddEntity, as modify
            // and delete pass their own operation names; IllegalArgumentException is caught on its
            // own only so it is logged before being rethrown unchanged.
            return logMethodExitReturn(LOG_TAG, commonAddEntity(accessGroup, "accessGroup", "AddAccessGroup", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized AccessGroup modifyAccessGroup(AccessGroup accessGroup) throws ACSDataManagementException {
        // Here the incoming entity is logged on entry, and commonModifyEntity is driven with
        // ModifyAccessGroup and this object as serializer, as in add.
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{accessGroup});
        try {
            return logMethodExitReturn(LOG_TAG, commonModifyEntity(accessGroup, "accessGroup", "ModifyAccessGroup", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized void deleteAccessGroup(int accessGroupId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[]{accessGroupId});
        try {
            // Only the id and the DeleteAccessGroup name reach commonDeleteEntity; removal of the
            // local child rows is handled in the deepDeleteById override.
            commonDeleteEntity(accessGroupId, "DeleteAccessGroup");
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    protected DeltaUpdates<AccessGroup> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // Overrides the base hook that takes a revision and yields DeltaUpdates; the work is done
        // by commonFetchEntities with the GetAccessGroups operation and this object as the
        // FetchEntities implementation.
        return commonFetchEntities(revision, "GetAccessGroups", this);
    }

    @Override
    protected void deepCreateEntity(AccessGroup entity) throws PersistenceException {
        // The parent is stored by the base class first, then each child list is written; a null
        // list is skipped rather than treated as empty, and the first SQLException ends the loop
        // as a PersistenceException.
        super.deepCreateEntity(entity);
        if (entity.getReaderLevels() != null) {
            for (ReaderLevel readerLevel : entity.getReaderLevels()) {
                try {
                    // Deserialized children carry no parent, so the back-reference is set just
                    // before saving; createOrUpdate overwrites a child whose id already exists
                    // instead of failing on it.
                    readerLevel.setAccessGroup(entity);
                    readerLevelDao.createOrUpdate(readerLevel);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while creating ReaderLevel.", e);
                }
            }
        }
        if (entity.getFloorGroupLevels() != null) {
            for (FloorGroupLevel floorGroupLevel : entity.getFloorGroupLevels()) {
                try {
                    floorGroupLevel.setAccessGroup(entity);
                    floorGroupLevelDao.createOrUpdate(floorGroupLevel);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while creating FloorGroupLevel.", e);
                }
            }
        }
        if (entity.getReaderGroupLevels() != null) {
            for (ReaderGroupLevel readerGroupLevel : entity.getReaderGroupLevels()) {
                try {
                    readerGroupLevel.setAccessGroup(entity);
                    readerGroupLevelDao.createOrUpdate(readerGroupLevel);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while creating ReaderGroupLevel.", e);
                }
            }
        }
    }

    /**
     * This uses createOrUpdate, like deepCreateEntity, so a newly added child is inserted here.
     */
    @Override
    protected void deepUpdateEntity(AccessGroup entity) throws PersistenceException {
        super.deepUpdateEntity(entity);
        // The cached children are deleted first, so the lists below replace them: new ones are
        // created and dropped ones do not stay.
        AccessGroup cached = getCachedEntity(entity.getId());
        // With nothing cached for this id, no old rows are deleted and the incoming lists are only
        // upserted. Example: cached reader levels A and B, incoming B and C; A and B are deleted,
        // then B and C are created, leaving exactly B and C.
        if (cached != null) {
            try {
                readerLevelDao.delete(cached.getReaderLevels());
                floorGroupLevelDao.delete(cached.getFloorGroupLevels());
                readerGroupLevelDao.delete(cached.getReaderGroupLevels());
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while updating AccessGroup levels.", e);
            }
        }
        // Each child again gets its parent set and null lists are skipped, so when a cached group
        // existed, a null incoming list leaves that child table with no rows for this group.
        if (entity.getReaderLevels() != null) {
            for (ReaderLevel readerLevel : entity.getReaderLevels()) {
                try {
                    readerLevel.setAccessGroup(entity);
                    readerLevelDao.createOrUpdate(readerLevel);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while updating ReaderLevel.", e);
                }
            }
        }
        if (entity.getFloorGroupLevels() != null) {
            for (FloorGroupLevel floorGroupLevel : entity.getFloorGroupLevels()) {
                try {
                    floorGroupLevel.setAccessGroup(entity);
                    floorGroupLevelDao.createOrUpdate(floorGroupLevel);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while updating FloorGroupLevel.", e);
                }
            }
        }
        if (entity.getReaderGroupLevels() != null) {
            for (ReaderGroupLevel readerGroupLevel : entity.getReaderGroupLevels()) {
                try {
                    readerGroupLevel.setAccessGroup(entity);
                    readerGroupLevelDao.createOrUpdate(readerGroupLevel);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while updating ReaderGroupLevel.", e);
                }
            }
        }
    }

    @Override
    protected void deepDeleteById(int entityId) throws PersistenceException {
        // The cached copy is read before super.deepDeleteById runs, so its child lists are still
        // in hand once the parent row is gone; entityId must have a cached entry, since the lists
        // are read straight from the result.
        AccessGroup accessGroup = getCachedEntity(entityId);
        super.deepDeleteById(entityId);

        // Children are deleted one row at a time from the lists the cached object held; rows
        // stored for this group but absent from those lists are not touched here.
        if (accessGroup.getReaderLevels() != null) {
            for (ReaderLevel readerLevel : accessGroup.getReaderLevels()) {
                try {
                    readerLevelDao.delete(readerLevel);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while deleting ReaderLevel.", e);
                }
            }
        }
        if (accessGroup.getFloorGroupLevels() != null) {
            for (FloorGroupLevel floorGroupLevel : accessGroup.getFloorGroupLevels()) {
                try {
                    floorGroupLevelDao.delete(floorGroupLevel);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while deleting FloorGroupLevel.", e);
                }
            }
        }
        if (accessGroup.getReaderGroupLevels() != null) {
            for (ReaderGroupLevel readerGroupLevel : accessGroup.getReaderGroupLevels()) {
                try {
                    readerGroupLevelDao.delete(readerGroupLevel);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while deleting ReaderGroupLevel.", e);
                }
            }
        }
    }

    @Override
    public SoapObject serializeEntity(AccessGroup accessGroup) throws ACSDataManagementException {
        // Each child list is built by serializeList under its item name, and each item carries
        // only its target id and scheduleID; the parent back-reference is not sent.
        SoapObject soapReaderLevelList = serializeList(accessGroup, "ReaderLevel", new CollectionItemSerializer<ReaderLevel>() {
            @Override
            public void serialize(SoapObject soapObject, ReaderLevel entity) throws ACSDataManagementException {
                addToSoap(soapObject, entity, "readerID");
                addToSoap(soapObject, entity, "scheduleID");
            }
        });

        SoapObject soapFloorGroupLevelList = serializeList(accessGroup, "FloorGroupLevel", new CollectionItemSerializer<FloorGroupLevel>() {
            @Override
            public void serialize(SoapObject soapObject, FloorGroupLevel entity) throws ACSDataManagementException {
                addToSoap(soapObject, entity, "floorGroupID");
                addToSoap(soapObject, entity, "scheduleID");
            }
        });

        SoapObject soapReaderGroupLevelList = serializeList(accessGroup, "ReaderGroupLevel", new CollectionItemSerializer<ReaderGroupLevel>() {
            @Override
            public void serialize(SoapObject soapObject, ReaderGroupLevel entity) throws ACSDataManagementException {
                addToSoap(soapObject, entity, "readerGroupID");
                addToSoap(soapObject, entity, "scheduleID");
            }
        });

        // The parent object gets id and name, then the three lists under readerLevels,
        // floorGroupLevels and readerGroupLevels, the same keys deserializeSoapObject reads back.
        SoapObject soapAccessGroupObject = createSoapObject("AccessGroup");
        addToSoap(soapAccessGroupObject, accessGroup, "id");
        addToSoap(soapAccessGroupObject, accessGroup, "name");
        soapAccessGroupObject.addProperty("readerLevels", soapReaderLevelList);
        soapAccessGroupObject.addProperty("floorGroupLevels", soapFloorGroupLevelList);
        soapAccessGroupObject.addProperty("readerGroupLevels", soapReaderGroupLevelList);
        return soapAccessGroupObject;
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // Returns Integer.MAX_VALUE, 2147483647, rather than a count taken from the service or the
        // store.
        return Integer.MAX_VALUE;
    }

    @Override
    public AccessGroup deserializeSoapObject(SoapObject soapAccessGroup) throws ACSDataManagementException {
        // Mirrors serializeEntity: each list key is read into items of the given class carrying
        // the same two fields sent on the way out, and no item is linked to its parent here.
        List<ReaderLevel> readerLevels = deserializeList(soapAccessGroup, "readerLevels", ReaderLevel.class, new CollectionItemDeserializer<ReaderLevel>() {
            @Override
            public void deserialize(SoapObject soapObject, ReaderLevel entity) throws ACSDataManagementException {
                addToEntity(soapObject, entity, "readerID");
                addToEntity(soapObject, entity, "scheduleID");
            }
        });

        List<FloorGroupLevel> floorGroupLevels = deserializeList(soapAccessGroup, "floorGroupLevels", FloorGroupLevel.class, new CollectionItemDeserializer<FloorGroupLevel>() {
            @Override
            public void deserialize(SoapObject soapObject, FloorGroupLevel entity) throws ACSDataManagementException {
                addToEntity(soapObject, entity, "floorGroupID");
                addToEntity(soapObject, entity, "scheduleID");
            }
        });

        List<ReaderGroupLevel> readerGroupLevels = deserializeList(soapAccessGroup, "readerGroupLevels", ReaderGroupLevel.class, new CollectionItemDeserializer<ReaderGroupLevel>() {
            @Override
            public void deserialize(SoapObject soapObject, ReaderGroupLevel entity) throws ACSDataManagementException {
                addToEntity(soapObject, entity, "readerGroupID");
                addToEntity(soapObject, entity, "scheduleID");
            }
        });

        // The new AccessGroup holds id, name and the three lists; each child's access group is set
        // later by deepCreateEntity or deepUpdateEntity when the child is saved.
        AccessGroup accessGroup = new AccessGroup();
        addToEntity(soapAccessGroup, accessGroup, "id");
        addToEntity(soapAccessGroup, accessGroup, "name");
        accessGroup.setReaderLevels(readerLevels);
        accessGroup.setFloorGroupLevels(floorGroupLevels);
        accessGroup.setReaderGroupLevels(readerGroupLevels);
        return accessGroup;
    }
}
