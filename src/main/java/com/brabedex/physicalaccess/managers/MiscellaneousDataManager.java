/*
 * Groups controller-wide calls that belong to no single model. These are a ping that returns a
 * String, hardware status, simple diagnostics and usage statistics, and a list of CredCurrentArea
 * entries. The rest are apbResetCredAreas for a list of ApbResetCredArea values, globalApbReset
 * with no arguments, and getSessionStateId returning an int.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.models.ApbResetCredArea;
import com.brabedex.physicalaccess.models.CredCurrentArea;
import com.brabedex.physicalaccess.models.HardwareStatusResult;
import com.brabedex.physicalaccess.models.SimpleDiagnostics;
import com.brabedex.physicalaccess.models.UsageStatistics;

import java.util.List;

public interface MiscellaneousDataManager {
  String ping()
      throws ACSDataManagementException;

  HardwareStatusResult getHardwareStatus()
      throws ACSDataManagementException;

  SimpleDiagnostics getSimpleDiagnostics()
      throws ACSDataManagementException;

  UsageStatistics getUsageStatistics()
      throws ACSDataManagementException;

  /**
   * Takes the whole list in one call and returns nothing, unlike globalApbReset, which takes no
   * list at all.
   */
  void apbResetCredAreas(List<ApbResetCredArea> apbResetCredAreaList)
      throws ACSDataManagementException;

  List<CredCurrentArea> getCredCurrentArea()
      throws ACSDataManagementException;

  void globalApbReset()
      throws ACSDataManagementException;

  /**
   * Every method in this interface throws ACSDataManagementException, and none clears a cache.
   */
  int getSessionStateId()
      throws ACSDataManagementException;
}
