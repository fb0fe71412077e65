/*
 * Gets and modifies the single NtpCfg object, and modify returns an NtpCfg. clearCache is declared
 * with PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.NtpCfg;

public interface NtpCfgManager {
  void clearCache()
      throws PersistenceException;

  NtpCfg getNtpCfg()
      throws ACSDataManagementException;

  NtpCfg modifyNtpCfg(NtpCfg ntpCfg)
      throws ACSDataManagementException;
}
