/*
 * Declares HolidayGroup operations: list all, add, modify, and delete by integer id. Add and
 * modify return a HolidayGroup, clearCache throws PersistenceException, and the others throw
 * ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.HolidayGroup;

import java.util.List;

public interface HolidayGroupManager {
  void clearCache()
      throws PersistenceException;

  List<HolidayGroup> getHolidayGroups()
      throws ACSDataManagementException;

  HolidayGroup addHolidayGroup(HolidayGroup holidayGroup)
      throws ACSDataManagementException;

  HolidayGroup modifyHolidayGroup(HolidayGroup holidayGroup)
      throws ACSDataManagementException;

  void deleteHolidayGroup(int holidayGroupId)
      throws ACSDataManagementException;
}
