/*
 * Manages holiday groups through the ACS web service and a local ORMLite cache, where each group
 * owns a list of Holiday rows kept in their own table through holidayDao. Public calls delegate to
 * base-class helpers and pass this instance as the serializer. The deep* overrides extend the
 * base-class persistence hooks so the child holidays are written, replaced or deleted along with
 * their group. On the wire, holidays travel as a "holidays" list nested in each group object, in
 * both directions.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.HolidayGroupManager;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemDeserializer;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemSerializer;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Holiday;
import com.brabedex.physicalaccess.models.HolidayGroup;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Implementation of the Holiday Group manager.
 */
public class HolidayGroupManagerImpl extends BaseCacheableEntityManager<HolidayGroup> implements HolidayGroupManager, FetchEntities<HolidayGroup>,
        SoapSerializer<HolidayGroup> {
    /**
     * Log tag.
     */
    private static final String LOG_TAG = HolidayGroupManagerImpl.class.getName();

    /**
     * Dao instance for Holiday entity.
     */
    private final Dao<Holiday, Integer> holidayDao;

    /**
     * Constructs Holiday Group manager.
     *
     * @param username               ACS web service username
     * @param password               ACS web service password
     * @param acsWebServiceHost      ACS web service host
     * @param port                   ACS web service port
     * @param helper                 database helper
     * @throws com.brabedex.physicalaccess.PersistenceException if error occurs while accessing database
     */
    public HolidayGroupManagerImpl(final String username, final String password, final String acsWebServiceHost, final int port,
                                   final OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
        // The HolidayGroupUIObject type and HolidayGroup class tell the base class which objects
        // it caches.
        super(username, password, acsWebServiceHost, port, UIObjectType.HolidayGroupUIObject, HolidayGroup.class, helper);
        try {
            // The Holiday DAO is fetched once; because the field is final, a failure here must end
            // construction, so the SQLException is wrapped in a PersistenceException.
            holidayDao = helper.getDao(Holiday.class);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    /**
     * Gets the list of holiday groups.
     *
     * @return the list of holiday groups.
     * @throws com.brabedex.physicalaccess.ACSDataManagementException
     *          if it encounters an error while retrieving the holiday groups.
     */
    @Override
    public synchronized List<HolidayGroup> getHolidayGroups() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});
        try {
            return logMethodExitReturn(LOG_TAG, getEntities());
        } catch (ACSDataManagementException e) {
            // Failures are logged and rethrown unchanged.
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Adds holiday group.
     *
     * @param entity holiday group.
     * @return created holiday group.
     * @throws com.brabedex.physicalaccess.ACSDataManagementException
     *          if it encounters an error while adding a holiday group.
     */
    @Override
    public synchronized HolidayGroup addHolidayGroup(HolidayGroup entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});
        try {
            // "holidayGroup" is the SOAP property name and "AddHolidayGroup" the operation, and
            // serializeEntity builds the payload.
            return logMethodExitReturn(LOG_TAG, commonAddEntity(entity, "holidayGroup", "AddHolidayGroup", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Modifies holiday group.
     *
     * @param entity holiday group.
     * @return modified holiday group.
     * @throws com.brabedex.physicalaccess.ACSDataManagementException
     *          if it encounters an error while modifying a holiday group.
     */
    @Override
    public synchronized HolidayGroup modifyHolidayGroup(HolidayGroup entity) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});
        try {
            // This uses the same property name as add, with the ModifyHolidayGroup operation.
            return logMethodExitReturn(LOG_TAG, commonModifyEntity(entity, "holidayGroup", "ModifyHolidayGroup", this));
        } catch (IllegalArgumentException e) {
            logError(LOG_TAG, e);
            throw e;
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Deletes holiday group.
     *
     * @param id holiday group id.
     * @throws com.brabedex.physicalaccess.ACSDataManagementException
     *          if it encounters an error while deleting a holiday group.
     */
    @Override
    public synchronized void deleteHolidayGroup(int id) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[]{id});
        try {
            // A zero or negative id is rejected before any request is built.
            validatePositive(id, "id");
            SoapObject request = createSoapWithCredential("DeleteHolidayGroup");
            // The service expects the group id under the property name "group".
            request.addProperty("group", id);
            deleteEntity(id, request, "DeleteHolidayGroup");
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
    protected DeltaUpdates<HolidayGroup> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // The revision is passed on so the base helper can request changes for that revision from
        // the GetHolidayGroups operation.
        return commonFetchEntities(revision, "GetHolidayGroups", this);
    }

    @Override
    protected void deepCreateEntity(HolidayGroup entity) throws PersistenceException {
        // The group is stored through the base class first, then its holidays, each of which
        // points back to it.
        super.deepCreateEntity(entity);
        if (entity.getHolidays() != null) {
            for (Holiday holiday : entity.getHolidays()) {
                try {
                    // The deserializer fills only id, month, day, year and duration, so the
                    // back-reference to the group must be set here before saving.
                    holiday.setHolidayGroup(entity);
                    // createOrUpdate lets a holiday whose id already exists be updated instead of
                    // failing on a duplicate key.
                    holidayDao.createOrUpdate(holiday);
                } catch (SQLException e) {
                    // The first failure stops the loop, and holidays already written are left in
                    // place.
                    throw new PersistenceException("Error occurred while creating holidays.", e);
                }
            }
        }
    }

    @Override
    protected void deepUpdateEntity(HolidayGroup entity) throws PersistenceException {
        // The base class updates the group row before its children are replaced.
        super.deepUpdateEntity(entity);
        // The cached children are deleted first, so the list below replaces them: new ones are
        // created and dropped ones do not stay.
        HolidayGroup cached = getCachedEntity(entity.getId());
        // With no cached group, nothing is deleted and the incoming holidays are only created or
        // updated.
        if (cached != null) {
            try {
                holidayDao.delete(cached.getHolidays());
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while updating holidays.", e);
            }
        }
        if (entity.getHolidays() != null) {
            for (Holiday holiday : entity.getHolidays()) {
                try {
                    holiday.setHolidayGroup(entity);
                    // createOrUpdate, so a holiday new to the group is inserted too.
                    holidayDao.createOrUpdate(holiday);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while updating holidays.", e);
                }
            }
        }
    }

    @Override
    protected void deepDeleteById(int id) throws PersistenceException {
        // The cached group is read before the base class deletes it, because its holiday list is
        // needed afterwards to delete the children.
        final HolidayGroup entity = getCachedEntity(id);
        super.deepDeleteById(id);
        if (entity.getHolidays() != null) {
            for (Holiday holiday : entity.getHolidays()) {
                try {
                    // Each holiday is deleted one at a time, and any SQL error is wrapped and ends
                    // the loop.
                    holidayDao.delete(holiday);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while deleting holidays.", e);
                }
            }
        }
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // The total comes from the service's object-count summary, not from the local cache.
        return getObjectCount().getHolidayGroupCount();
    }

    @Override
    public HolidayGroup deserializeSoapObject(final SoapObject holidayGroupObject) throws ACSDataManagementException {
        // Each item in the "holidays" child becomes a new Holiday, and its "ID" wire name maps to
        // the "id" property.
        List<Holiday> holidays = deserializeList(holidayGroupObject, "holidays", Holiday.class, new CollectionItemDeserializer<Holiday>() {
            @Override
            public void deserialize(final SoapObject soapObject, final Holiday entity) throws ACSDataManagementException {
                addToEntity(soapObject, entity, "ID", "id");
                addToEntity(soapObject, entity, "month");
                addToEntity(soapObject, entity, "day");
                addToEntity(soapObject, entity, "year");
                addToEntity(soapObject, entity, "duration");
            }
        });
        
        // The group is built after its holidays are parsed, and the list is attached as a whole.
        final HolidayGroup holidayGroup = new HolidayGroup();
        addToEntity(holidayGroupObject, holidayGroup, "id");
        addToEntity(holidayGroupObject, holidayGroup, "name");
        holidayGroup.setHolidays(holidays);
        
        return holidayGroup;
    }

    @Override
    public SoapObject serializeEntity(final HolidayGroup holidayGroup) throws ACSDataManagementException {
        // Holidays are serialized with the same five fields the deserializer reads, so a holiday
        // keeps its id and dates across a round trip.
        SoapObject holidaysObject = serializeList(holidayGroup, "holidays", "item", "Holidays", new CollectionItemSerializer<Holiday>() {
            @Override
            public void serialize(SoapObject soapObject, Holiday entity) throws ACSDataManagementException {
                addToSoap(soapObject, entity, "ID", "id");
                addToSoap(soapObject, entity, "month");
                addToSoap(soapObject, entity, "day");
                addToSoap(soapObject, entity, "year");
                addToSoap(soapObject, entity, "duration");
            }
        });
        
        final SoapObject holidayGroupObject = createSoapObject("HolidayGroup");
        addToSoap(holidayGroupObject, holidayGroup, "id");
        addToSoap(holidayGroupObject, holidayGroup, "name");
        // ksoap2 keeps properties in the order they were added, so the holidays element follows id
        // and name in the request.
        holidayGroupObject.addProperty("holidays", holidaysObject);
        
        return holidayGroupObject;
    }
}
