/*
 * Keeps a local cache of access-control schedules in step with the ACS web service and converts
 * schedules to and from SOAP. The public get, add, modify and delete calls are synchronized and
 * log entry and exit. They hand the work to the inherited common* helpers, passing this manager as
 * the serializer or fetcher. When the inherited code stores or removes a schedule, the deep*
 * overrides also persist its nested tree through three extra DAOs: schedule groups, and under each
 * group its timeslots and holiday groups. serializeEntity and deserializeSoapObject mirror each
 * other property for property.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.ScheduleManager;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemDeserializer;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemSerializer;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.HolidayGroup;
import com.brabedex.physicalaccess.models.Schedule;
import com.brabedex.physicalaccess.models.ScheduleGroup;
import com.brabedex.physicalaccess.models.ScheduleTimeslot;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ScheduleManagerImpl extends BaseCacheableEntityManager<Schedule> implements ScheduleManager,
	FetchEntities<Schedule>, SoapSerializer<Schedule> {

    private static final String LOG_TAG = ScheduleManagerImpl.class.getName();

    /**
     * DAOs for the rows nested under a schedule; they are fetched once in the constructor and
     * reused by every deep* override.
     */
    private final Dao<ScheduleGroup, Integer> scheduleGroupDao;
    private final Dao<ScheduleTimeslot, Integer> timeslotDao;
    private final Dao<HolidayGroup, Integer> holidayGroupDao;

    public ScheduleManagerImpl(String username, String password, String acsWebServiceHost, int port,
	    OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
	super(username, password, acsWebServiceHost, port, UIObjectType.ScheduleUIObject, Schedule.class, helper);

	// A SQLException from any of the three lookups is wrapped in PersistenceException, so the
	// manager is never built with a missing DAO.
	try {
	    scheduleGroupDao = helper.getDao(ScheduleGroup.class);
	    timeslotDao = helper.getDao(ScheduleTimeslot.class);
	    holidayGroupDao = helper.getDao(HolidayGroup.class);
	} catch (SQLException e) {
	    throw new PersistenceException("Error occurred while getting the Dao object.", e);
	}
    }

    @Override
    public synchronized List<Schedule> getSchedules() throws ACSDataManagementException {
	logMethodEntry(LOG_TAG, new String[] {}, new Object[] {});
	try {
	    // getEntities is inherited; the exception is logged here and rethrown unchanged, so
	    // callers see the original cause.
	    return logMethodExitReturn(LOG_TAG, getEntities());
	} catch (ACSDataManagementException e) {
	    logError(LOG_TAG, e);
	    throw e;
	}
    }

    @Override
    public synchronized Schedule addSchedule(Schedule entity) throws ACSDataManagementException {
	logMethodEntry(LOG_TAG, new String[] { "entity" }, new Object[] { entity });
	try {
	    // The element name "schedule" and the operation "AddSchedule" go to the inherited helper,
	    // with this as the SoapSerializer that turns the entity into a SoapObject.
	    return logMethodExitReturn(LOG_TAG, commonAddEntity(entity, "schedule", "AddSchedule", this));
	} catch (IllegalArgumentException e) {
	    logError(LOG_TAG, e);
	    throw e;
	} catch (ACSDataManagementException e) {
	    logError(LOG_TAG, e);
	    throw e;
	}
    }

    @Override
    public synchronized Schedule modifySchedule(Schedule entity) throws ACSDataManagementException {
	logMethodEntry(LOG_TAG, new String[] { "entity" }, new Object[] { entity });
	try {
	    return logMethodExitReturn(LOG_TAG, commonModifyEntity(entity, "schedule", "ModifySchedule", this));
	} catch (IllegalArgumentException e) {
	    logError(LOG_TAG, e);
	    throw e;
	} catch (ACSDataManagementException e) {
	    logError(LOG_TAG, e);
	    throw e;
	}
    }

    @Override
    public synchronized void deleteSchedule(int id) throws ACSDataManagementException {
	logMethodEntry(LOG_TAG, new String[] { "id" }, new Object[] { id });
	try {
	    // Deletion needs only the id and operation name, so no serializer is passed.
	    commonDeleteEntity(id, "DeleteSchedule");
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
    protected DeltaUpdates<Schedule> fetchEntitiesFromACSWebService(int revision)
	    throws ACSDataManagementException {
	// Passes this as the FetchEntities callback, so each returned SOAP item becomes a Schedule
	// through deserializeSoapObject, and getTotalObjectsCount supplies the server's schedule
	// count.
	return commonFetchEntities(revision, "GetSchedules", this);
    }

    @Override
    protected void deepCreateEntity(Schedule entity) throws PersistenceException {
	super.deepCreateEntity(entity);

	// A schedule with null groups gets only the inherited create. Each group's back-reference is
	// set before createOrUpdate, so its stored schedule link points at this entity.
	if (entity.getGroups() != null) {
	    for (ScheduleGroup group : entity.getGroups()) {
		group.setSchedule(entity);
		try {
		    // The group is written before its children, so the row that timeslots and holiday
		    // groups point to already exists and carries its id.
		    scheduleGroupDao.createOrUpdate(group);

		    // Create or Update ScheduleTimeSlots
		    if (group.getTimeslots() != null) {
			for (ScheduleTimeslot timeslot : group.getTimeslots()) {
			    timeslot.setScheduleGroup(group);
			    timeslotDao.createOrUpdate(timeslot);
			}
		    }

		    // Create or Update the Holiday groups.
		    if (group.getHolidayGroups() != null) {
			for (HolidayGroup holidayGroup : group.getHolidayGroups()) {
			    holidayGroup.setScheduleGroup(group);
			    holidayGroupDao.createOrUpdate(holidayGroup);
			}
		    }
		} catch (SQLException e) {
		    // The first SQLException ends the loop, so groups after the failing one are not
		    // written.
		    throw new PersistenceException("Error occurred while creating schedule group.",
			e);
		}
	    }
	}
    }

    @Override
    protected void deepUpdateEntity(Schedule entity) throws PersistenceException {
	// This is the same walk as deepCreateEntity. ORMLite's createOrUpdate inserts children whose
	// id is not yet stored and updates the rest, so newly added groups and timeslots are handled
	// as well.
	super.deepUpdateEntity(entity);
	if (entity.getGroups() != null) {
	    for (ScheduleGroup group : entity.getGroups()) {
		group.setSchedule(entity);
		try {
		    scheduleGroupDao.createOrUpdate(group);
		    if (group.getTimeslots() != null) {
			for (ScheduleTimeslot timeslot : group.getTimeslots()) {
			    timeslot.setScheduleGroup(group);
			    timeslotDao.createOrUpdate(timeslot);
			}
		    }

		    // Create or Update the Holiday groups.
		    if (group.getHolidayGroups() != null) {
			for (HolidayGroup holidayGroup : group.getHolidayGroups()) {
			    holidayGroup.setScheduleGroup(group);
			    holidayGroupDao.createOrUpdate(holidayGroup);
			}
		    }
		} catch (SQLException e) {
		    throw new PersistenceException("Error occurred while updating schedule group.",
			e);
		}
	    }
	}
    }

    @Override
    protected void deepDeleteById(int id) throws PersistenceException {
	// The entity is read from the cache before the inherited delete runs, so the groups to remove
	// are taken from the cached entity.
	Schedule entity = getCachedEntity(id);
	super.deepDeleteById(id);

	if (entity.getGroups() != null) {
	    for (ScheduleGroup group : entity.getGroups()) {
		try {
		    // Each group is deleted by its object, then its timeslots are deleted one by one.
		    scheduleGroupDao.delete(group);

		    if (group.getTimeslots() != null) {
			for (ScheduleTimeslot timeslot : group.getTimeslots()) {
			    timeslotDao.delete(timeslot);
			}
		    }
		} catch (SQLException e) {
		    throw new PersistenceException("Error occurred while deleting schedule group.",
			e);
		}
	    }
	}
    }

    @Override
    public SoapObject serializeEntity(Schedule entity) throws ACSDataManagementException {
	// The nested groups element is built first. Each ScheduleGroup becomes one item, filled by the
	// callback below.
	SoapObject groupsObject = serializeList(entity, "ScheduleGroups", "ScheduleGroup",
	    "Groups", new CollectionItemSerializer<ScheduleGroup>() {
		@Override
		public void serialize(SoapObject soapObject, ScheduleGroup entity)
			throws ACSDataManagementException {
		    SoapObject timeslots = serializeList(entity, "Timeslot",
			new CollectionItemSerializer<ScheduleTimeslot>() {
			    @Override
			    public void serialize(SoapObject soapObject,
				    ScheduleTimeslot entity) throws ACSDataManagementException {
				// The flat timeslot fields are regrouped into two ScheduleTime objects. For
				// example, startHour 8, startMinute 30, endHour 17 and endMinute 0 become start
				// {hour 8, minute 30} and end {hour 17, minute 0}. The four-argument addToSoap
				// takes the SOAP name first, then the entity field.
				SoapObject start = createSoapObject("ScheduleTime");
				SoapObject end = createSoapObject("ScheduleTime");

				addToSoap(start, entity, "hour", "startHour");
				addToSoap(start, entity, "minute", "startMinute");

				addToSoap(end, entity, "hour", "endHour");
				addToSoap(end, entity, "minute", "endMinute");

				soapObject.addProperty("start", start);
				soapObject.addProperty("end", end);
			    }
			});

		    // Holiday groups are sent only as a UIntegers list of ids with empty property names,
		    // one entry per group. A null list still sends an empty UIntegers element.
		    SoapObject holidayGroupIds = createSoapObject("UIntegers");
		    if (entity.getHolidayGroups() != null) {
			for (HolidayGroup holidayGroup : entity.getHolidayGroups()) {
			    holidayGroupIds.addProperty("", holidayGroup.getId());
			}
		    }

		    addToSoap(soapObject, entity, "appliesSunday");
		    addToSoap(soapObject, entity, "appliesMonday");
		    addToSoap(soapObject, entity, "appliesTuesday");
		    addToSoap(soapObject, entity, "appliesWednesday");
		    addToSoap(soapObject, entity, "appliesThursday");
		    addToSoap(soapObject, entity, "appliesFriday");
		    addToSoap(soapObject, entity, "appliesSaturday");
		    addToSoap(soapObject, entity, "midnightHolidayMode");

		    soapObject.addProperty("holidayGroupIDs", holidayGroupIds);
		    soapObject.addProperty("timeslots", timeslots);
		}
	    });

	// The group tree is already built, so the Schedule element gets id, name and then groups, in
	// that order.
	SoapObject entitySoapObject = createSoapObject("Schedule");
	addToSoap(entitySoapObject, entity, "id");
	addToSoap(entitySoapObject, entity, "name");

	entitySoapObject.addProperty("groups", groupsObject);

	return entitySoapObject;
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
	// The count comes from the inherited object-count call, not from the cached list.
	return getObjectCount().getScheduleCount();
    }

    @Override
    public Schedule deserializeSoapObject(SoapObject scheduleObject)
	    throws ACSDataManagementException {

	// This mirrors serializeEntity: it reads groups, and inside each group the timeslots and
	// holiday group ids.
	List<ScheduleGroup> groups = deserializeList(scheduleObject, "groups", ScheduleGroup.class,
	    new CollectionItemDeserializer<ScheduleGroup>() {
		@Override
		public void deserialize(SoapObject soapObject, ScheduleGroup entity)
			throws ACSDataManagementException {
		    List<ScheduleTimeslot> timeslots = deserializeList(soapObject, "timeslots",
			ScheduleTimeslot.class,
			new CollectionItemDeserializer<ScheduleTimeslot>() {
			    @Override
			    public void deserialize(SoapObject soapObject, ScheduleTimeslot entity)
				    throws ACSDataManagementException {
				// start and end are cast straight to SoapObject, so an item lacking them fails
				// here. Their hour and minute are parsed back into the four flat fields.
				SoapObject start = (SoapObject) soapObject.getProperty("start");
				SoapObject end = (SoapObject) soapObject.getProperty("end");

				entity.setStartHour(parseInt(start.getPropertyAsString("hour")));
				entity.setStartMinute(parseInt(start.getPropertyAsString("minute")));

				entity.setEndHour(parseInt(end.getPropertyAsString("hour")));
				entity.setEndMinute(parseInt(end.getPropertyAsString("minute")));
			    }
			});

		    // Only ids arrive, so each HolidayGroup is a new object carrying just its id.
		    // holidayGroupIDs must be present, because its property count is read without a null
		    // check.
		    SoapObject holidayGroupIds = (SoapObject) soapObject
			.getProperty("holidayGroupIDs");
		    List<HolidayGroup> holidayGroups = new ArrayList<HolidayGroup>();
		    for (int j = 0; j < holidayGroupIds.getPropertyCount(); j++) {
			HolidayGroup holidayGroup = new HolidayGroup();
			holidayGroup.setId(parseInt(holidayGroupIds.getPropertyAsString(j)));
			holidayGroups.add(holidayGroup);
		    }

		    addToEntity(soapObject, entity, "appliesSunday");
		    addToEntity(soapObject, entity, "appliesMonday");
		    addToEntity(soapObject, entity, "appliesTuesday");
		    addToEntity(soapObject, entity, "appliesWednesday");
		    addToEntity(soapObject, entity, "appliesThursday");
		    addToEntity(soapObject, entity, "appliesFriday");
		    addToEntity(soapObject, entity, "appliesSaturday");
		    addToEntity(soapObject, entity, "midnightHolidayMode");

		    entity.setHolidayGroups(holidayGroups);
		    entity.setTimeslots(timeslots);
		}
	    });

	// The Schedule is created after its groups are parsed. The groups' back-references to it are
	// set later, in deepCreateEntity or deepUpdateEntity, not here.
	Schedule schedule = new Schedule();
	addToEntity(scheduleObject, schedule, "id");
	addToEntity(scheduleObject, schedule, "name");

	schedule.setGroups(groups);

	return schedule;
    }
}
