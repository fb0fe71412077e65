/*
 * Gets and modifies the single NetworkParams object, and modifyNetworkParams returns a
 * NetworkParams. clearCache reports failure as PersistenceException, the other two as
 * ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.NetworkParams;

public interface NetworkParametersManager {
  void clearCache()
      throws PersistenceException;

  NetworkParams getNetworkParams()
      throws ACSDataManagementException;

  NetworkParams modifyNetworkParams(NetworkParams networkParams)
      throws ACSDataManagementException;
}
