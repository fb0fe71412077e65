/*
 * Declares list, add, modify and delete-by-id operations for Area objects. Add and modify hand
 * back an Area, and only clearCache reports failure as PersistenceException rather than
 * ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Area;

import java.util.List;

public interface AreaManager {
  void clearCache()
      throws PersistenceException;

  List<Area> getAreas()
      throws ACSDataManagementException;

  Area addArea(Area area)
      throws ACSDataManagementException;

  Area modifyArea(Area area)
      throws ACSDataManagementException;

  void deleteArea(int areaId)
      throws ACSDataManagementException;
}
