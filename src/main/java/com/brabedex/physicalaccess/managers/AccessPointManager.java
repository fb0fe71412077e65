package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.AccessPoint;

import java.util.List;

/**
 * Access points can only be read and changed here; there is no add or delete.
 */
public interface AccessPointManager {
  void clearCache()
      throws PersistenceException;

  List<AccessPoint> getAccessPoints()
      throws ACSDataManagementException;

  AccessPoint modifyAccessPoint(AccessPoint accessPoint)
      throws ACSDataManagementException;

  /**
   * Sets the schedule and scheduled unlock mode by id alone, without sending the whole AccessPoint.
   */
  void modifyAccessPointSchedule(int accessPointId, int scheduleId, int scheduledUnlockMode)
      throws ACSDataManagementException;
}
