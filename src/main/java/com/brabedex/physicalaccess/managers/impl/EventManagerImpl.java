package com.brabedex.physicalaccess.managers.impl;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.managers.EventManager;
import com.brabedex.physicalaccess.models.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Event Manager implementation.
 */
public class EventManagerImpl extends BaseManager implements EventManager {
    /**
     * Log tag.
     */
    private static final String LOG_TAG = EventManagerImpl.class.getName();

    /**
     * Local cache of retrieved events.
     * The list will be in ascending order based on the event id.
     */
    private final List<Event> localEvents = new ArrayList<Event>();

    /**
     * Constructs the event manager.
     *
     * @param username           username for the client credentials
     * @param password           password for the client credentials
     * @param acsWebServiceHost  host for the ACS Web Service
     * @param port               port number for the ACS Web Service
     */
    public EventManagerImpl(final String username, final String password, final String acsWebServiceHost, final int port) {
        super(username, password, acsWebServiceHost, port);
    }

    /**
     * Retrieves the latest log event.
     *
     * @return latest log event
     * @throws com.brabedex.physicalaccess.ACSDataManagementException
     *          if the events cannot be loaded.
     */
    @Override
    public synchronized Event getLatestEvent() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{}, new Object[]{});
        try {
            SoapObject request = createSoapWithCredential("GetLatestEventResolvedRequest");
            request.addProperty("ClientCredentials", createCredentialSoapObject());

            SoapObject operation = createSoapObject("GetLatestEventResolved");
            operation.addProperty("request", request);

            SoapObject eventObject = (SoapObject) callACSWebService("GetLatestEventResolved", operation);
            Event event = deserializeEvent(eventObject);
            // Appended at the end, unless it is already the latest cached event.
            if (localEvents.isEmpty() || localEvents.get(localEvents.size() - 1).getId() < event.getId()) {
                localEvents.add(event);
            }
            return logMethodExitReturn(LOG_TAG, event);
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Retrieves the historical events where the event id is less than the request event id.
     * In other words, it's retrieving the oldest events.
     *
     * @param eventId the requested event id.
     * @return List of historical events
     * @throws com.brabedex.physicalaccess.ACSDataManagementException
     *          if the events cannot be loaded.
     */
    @Override
    public synchronized List<Event> getHistoricalEvents(final int eventId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"eventId"}, new Object[]{eventId});
        try {
            // The cache is refreshed first. The result is then drawn from the whole cache, so it
            // can include events cached by earlier calls as well as this response.
            getEvents(eventId, "GetHistoricalEventsResolved");

            final List<Event> events = new ArrayList<Event>();

            // Relies on ascending id order: the first id at or above eventId ends the scan. The
            // result stays oldest first.
            for (Event event : localEvents) {
                if (event.getId() >= eventId) {
                    break;
                }

                events.add(event);
            }
            return logMethodExitReturn(LOG_TAG, events);
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Retrieves the new events where the event id is greater than the request event id.
     * In other words, it's retrieving the new events.
     *
     * @param eventId the requested event id.
     * @return List of new events
     * @throws com.brabedex.physicalaccess.ACSDataManagementException
     *          if the events cannot be loaded.
     */
    @Override
    public synchronized List<Event> getNewEvents(final int eventId) throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[]{"eventId"}, new Object[]{eventId});
        try {
            getEvents(eventId, "GetNewEventsResolved");

            final List<Event> events = new ArrayList<Event>();

            // Walks from the newest event backwards and stops at the first id at or below eventId.
            // The result is newest first. Example: cache 3,5,8,9 and eventId 5 give [9, 8].
            for (int i = localEvents.size() - 1; i >= 0; i--) {
                final Event event = localEvents.get(i);
                if (event.getId() <= eventId) {
                    break;
                }
                events.add(event);
            }

            return logMethodExitReturn(LOG_TAG, events);
        } catch (ACSDataManagementException e) {
            logError(LOG_TAG, e);
            throw e;
        }
    }

    /**
     * Retrieves the events from the web service and stores them in {@link #localEvents}.
     *
     * @param eventId       the requested event id.
     * @param operationName name of the webservice operation to add into the SOAP request.
     * @throws com.brabedex.physicalaccess.ACSDataManagementException if the events cannot be loaded.
     */
    private void getEvents(final int eventId, final String operationName) throws ACSDataManagementException {
        SoapObject request = createSoapWithCredential(operationName + "Request");
        request.addProperty("ClientCredentials", createCredentialSoapObject());
        request.addProperty("EventId", eventId);

        SoapObject operation = createSoapObject(operationName);
        operation.addProperty("request", request);

        SoapObject response = (SoapObject) callACSWebService(operationName, operation);

        int latestCachedEventId;
        int oldestEventId;
        // With an empty cache both bounds are -1, so any incoming event with a non-negative id
        // passes the range check below.
        if (localEvents.isEmpty()) {
            latestCachedEventId = -1;
            oldestEventId = -1;
        } else {
            latestCachedEventId = localEvents.get(localEvents.size() - 1).getId();
            oldestEventId = localEvents.get(0).getId();
        }

        for (int i = 0; i < response.getPropertyCount(); i++) {
            final SoapObject eventObject = (SoapObject) response.getProperty(i);
            final Event event = deserializeEvent(eventObject);

            // Only ids outside the cached range [oldest, latest] are added. Example: cache 3..9
            // adds 2 and 10, but skips 5 even if 5 is not cached. Repeated ids within one response
            // outside that range are both added.
            if (event.getId() < oldestEventId || event.getId() > latestCachedEventId) {
                localEvents.add(event);
            }
        }

        // Restores the ascending order that getHistoricalEvents and getNewEvents scan on.
        sortLocalEvents();
    }

    private Event deserializeEvent(final SoapObject eventObject) throws ACSDataManagementException {
        final Event event = new Event();
        addToEntity(eventObject, event, "id");
        addToEntity(eventObject, event, "EventType");
        addToEntity(eventObject, event, "EventDescription");
        addToEntity(eventObject, event, "DeviceName");
        addToEntity(eventObject, event, "PersonName");
        addToEntity(eventObject, event, "PersonId");
        addToEntity(eventObject, event, "DeviceId");
        addToEntity(eventObject, event, "TimeStamp");
        return event;
    }

    private void sortLocalEvents() {
        Collections.sort(localEvents, new Comparator<Event>() {
            @Override
            public int compare(Event lhs, Event rhs) {
                // Compares the values instead of subtracting them, so very large or very negative
                // ids cannot overflow the result.
                return Integer.valueOf(lhs.getId()).compareTo(rhs.getId());
            }
        });
    }
}
