/*
 * Declares list, add, modify and delete-by-id operations for DVR objects. Add and modify return a
 * DVR, and only clearCache throws PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.DVR;

import java.util.List;

public interface DVRManager {
  void clearCache()
      throws PersistenceException;

  List<DVR> getDVRs()
      throws ACSDataManagementException;

  DVR addDVR(DVR dvr)
      throws ACSDataManagementException;

  DVR modifyDVR(DVR dvr)
      throws ACSDataManagementException;

  void deleteDVR(int dvrId)
      throws ACSDataManagementException;
}
