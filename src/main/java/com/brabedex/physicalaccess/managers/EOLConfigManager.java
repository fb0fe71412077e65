/*
 * Gets and modifies the single EOLConfig object, and modifyEOLConfig returns an EOLConfig.
 * clearCache reports failure as PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.EOLConfig;

public interface EOLConfigManager {
  void clearCache()
      throws PersistenceException;

  EOLConfig getEOLConfig()
      throws ACSDataManagementException;

  EOLConfig modifyEOLConfig(EOLConfig eolConfig)
      throws ACSDataManagementException;
}
