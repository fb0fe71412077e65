/*
 * Gets and modifies the single PinReaderConfig object, and modify returns a PinReaderConfig.
 * clearCache throws PersistenceException, while both data methods throw
 * ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.PinReaderConfig;

public interface PinReaderConfigManager {
  void clearCache()
      throws PersistenceException;

  PinReaderConfig getPinReaderConfig()
      throws ACSDataManagementException;

  PinReaderConfig modifyPinReaderConfig(PinReaderConfig pinReaderConfig)
      throws ACSDataManagementException;
}
