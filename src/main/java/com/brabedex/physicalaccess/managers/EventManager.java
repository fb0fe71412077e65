/*
 * Reads Event objects: the latest single event, and two lists taken with a lastEventId integer,
 * one from getNewEvents and one from getHistoricalEvents.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.models.Event;

import java.util.List;

public interface EventManager {
  List<Event> getNewEvents(int lastEventId)
      throws ACSDataManagementException;

  Event getLatestEvent()
      throws ACSDataManagementException;

  List<Event> getHistoricalEvents(int lastEventId)
      throws ACSDataManagementException;
}
