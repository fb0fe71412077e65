/*
 * Manages reader groups, each a named set of reader maps, across the ACS web service and the local
 * database. The public get, add, modify and delete methods are synchronized and pass operation and
 * parameter names to shared base helpers. This manager also acts as fetcher and serializer for
 * those helpers. Groups are fetched through GetReaderGroups and deserialized together with their
 * nested readerMaps list. The deep create, update and delete overrides write or remove the
 * ReaderMap children through a separate DAO, setting each child's back-reference to its group
 * before saving it.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.ReaderGroupManager;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemDeserializer;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemSerializer;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.ReaderGroup;
import com.brabedex.physicalaccess.models.ReaderMap;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ReaderGroupManagerImpl extends BaseCacheableEntityManager<ReaderGroup> implements ReaderGroupManager,
        FetchEntities<ReaderGroup>, SoapSerializer<ReaderGroup> {

    private static final String LOG_TAG = ReaderGroupManagerImpl.class.getName();

    /**
     * DAO for the ReaderMap child rows. It is set once in the constructor and used only by the
     * deep persistence overrides.
     */
    private final Dao<ReaderMap, Integer> readerMapDao;

    public ReaderGroupManagerImpl(String username,
                                  String password,
                                  String acsWebServiceHost,
                                  int port,
                                  OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        super(username, password, acsWebServiceHost, port, UIObjectType.ReaderGroupsUIObject, ReaderGroup.class, helper);

        // A failure to get the DAO is reported as a PersistenceException, the same type the
        // constructor already declares.
        try {
            readerMapDao = helper.getDao(ReaderMap.class);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    @Override
    public synchronized List<ReaderGroup> getReaderGroups() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});

        try {

            return logMethodExitReturn(LOG_TAG,
                    getEntities());
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized ReaderGroup addReaderGroup(ReaderGroup entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

        try {

            // The entity is sent as the readerGroup parameter of AddReaderGroup, and this manager
            // serializes it.
            return logMethodExitReturn(LOG_TAG,
                    commonAddEntity(entity, "readerGroup", "AddReaderGroup", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized ReaderGroup modifyReaderGroup(ReaderGroup entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

        try {

            // The modify path uses the same parameter name as the add path; only the operation
            // name differs.
            return logMethodExitReturn(LOG_TAG,
                    commonModifyEntity(entity, "readerGroup", "ModifyReaderGroup", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    @Override
    public synchronized void deleteReaderGroup(int readerGroupId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[]{readerGroupId});

        try {

            // Only the id and the operation name are passed. No serializer is needed because no
            // entity body is sent.
            commonDeleteEntity(readerGroupId, "DeleteReaderGroup");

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
    protected DeltaUpdates<ReaderGroup> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // The revision is passed on here, and this manager's deserializeSoapObject builds each
        // returned group.
        return commonFetchEntities(revision, "GetReaderGroups", this);
    }

    @Override
    protected void deepCreateEntity(ReaderGroup readerGroup) throws PersistenceException {
        // The group row is written first. Each reader map is then saved with its group set, so the
        // child rows reference the stored parent.
        super.deepCreateEntity(readerGroup);

        // Persist all the (non-null) children of type ReaderMap
        Collection<ReaderMap> readerMapList = readerGroup.getReaderMaps();
        if (readerMapList != null) {
            for (ReaderMap readerMap : readerMapList) {
                try {
                    readerMap.setReaderGroup(readerGroup);
                    // createOrUpdate lets a map that already exists be written again instead of
                    // failing on a duplicate key.
                    readerMapDao.createOrUpdate(readerMap);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while creating ReaderMap.", e);
                }
            }
        }

    }

    @Override
    protected void deepUpdateEntity(ReaderGroup readerGroup) throws PersistenceException {
        super.deepUpdateEntity(readerGroup);
        // The cached children are deleted first, so the list below replaces them: new ones are
        // created and dropped ones do not stay.
        ReaderGroup cached = getCachedEntity(readerGroup.getId());
        // A group with no cached copy has no old children to clear, so the delete step is skipped.
        if (cached != null) {
            try {
                readerMapDao.delete(cached.getReaderMaps());
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while updating ReaderMap.", e);
            }
        }

        // Persist all the (non-null) children of type ReaderMap
        Collection<ReaderMap> readerMapList = readerGroup.getReaderMaps();
        if (readerMapList != null) {
            for (ReaderMap readerMap : readerMapList) {
                try {
                    readerMap.setReaderGroup(readerGroup);
                    // createOrUpdate, so maps that are not stored yet are inserted too.
                    readerMapDao.createOrUpdate(readerMap);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while updating ReaderMap.", e);
                }
            }
        }

    }

    @Override
    protected void deepDeleteById(int readerGroupId) throws PersistenceException {

        // The group is read before the base delete runs, so its children are still known when they
        // are removed afterwards.
        ReaderGroup readerGroup = getCachedEntity(readerGroupId);

        super.deepDeleteById(readerGroupId);

        // Delete all children of type ReaderMap
        Collection<ReaderMap> readerMapList = readerGroup.getReaderMaps();
        // A group whose reader map collection is null deletes only its own row.
        if (readerMapList != null) {
            for (ReaderMap readerMap : readerMapList) {
                try {
                    readerMapDao.delete(readerMap);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while deleting ReaderMap.", e);
                }
            }
        }

    }

    @Override
    public SoapObject serializeEntity(ReaderGroup readerGroup) throws ACSDataManagementException {

        // Serialize the ReaderMap s list
        SoapObject readerMaps = serializeList(readerGroup, "ReaderMap", new CollectionItemSerializer<ReaderMap>() {
            @Override
            public void serialize(SoapObject readerMapObject, ReaderMap readerMap) throws ACSDataManagementException {
                // Each map is sent with only its readerID, as one ReaderMap item in the list that
                // serializeList builds from the group.
                addToSoap(readerMapObject, readerMap, "readerID");
            }
        });

        // Add the ReaderMap s list
        SoapObject readerGroupObject = createSoapObject("ReaderGroup");
        // The id and name are written first, and the reader map list is then attached as a nested
        // readerMaps object.
        addToSoap(readerGroupObject, readerGroup, "id");
        addToSoap(readerGroupObject, readerGroup, "name");
        readerGroupObject.addProperty("readerMaps", readerMaps);
        return readerGroupObject;
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // No server count is consulted: Integer.MAX_VALUE is returned as the total, unlike
        // outputs, which read their count from the object count report.
        return Integer.MAX_VALUE;
    }

    @Override
    public ReaderGroup deserializeSoapObject(SoapObject readerGroupObject) throws ACSDataManagementException {

        // The nested list is parsed first. deserializeList creates one ReaderMap per item, and the
        // inner deserializer fills in only its readerID.
        List<ReaderMap> readerMaps = deserializeList(readerGroupObject, "readerMaps", ReaderMap.class,
                new CollectionItemDeserializer<ReaderMap>() {
                    @Override
                    public void deserialize(SoapObject readerMapObject, ReaderMap readerMap) throws ACSDataManagementException {
                        addToEntity(readerMapObject, readerMap, "readerID");
                    }
                });

        ReaderGroup readerGroup = new ReaderGroup();

        // The group's id comes straight from the SOAP "id" property, unlike outputs, whose id is
        // taken from their device.
        addToEntity(readerGroupObject, readerGroup, "id");
        addToEntity(readerGroupObject, readerGroup, "name");
        // The maps get no back-reference here; deepCreateEntity and deepUpdateEntity set it when
        // they save them.
        readerGroup.setReaderMaps(readerMaps);

        return readerGroup;
    }
}
