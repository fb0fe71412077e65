/*
 * Declares NetworkShare operations: list all, add, modify, and delete by integer id. Add and
 * modify return a NetworkShare, clearCache throws PersistenceException, and the others throw
 * ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.NetworkShare;

import java.util.List;

public interface NetworkShareManager {
  void clearCache()
      throws PersistenceException;

  List<NetworkShare> getNetworkShares()
      throws ACSDataManagementException;

  NetworkShare addNetworkShare(NetworkShare networkShare)
      throws ACSDataManagementException;

  NetworkShare modifyNetworkShare(NetworkShare networkShare)
      throws ACSDataManagementException;

  void deleteNetworkShare(int networkShareId)
      throws ACSDataManagementException;
}
