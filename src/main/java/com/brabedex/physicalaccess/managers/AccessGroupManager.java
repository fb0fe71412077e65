/*
 * Declares the access group operations: list all, add, modify, and delete by integer id. Add and
 * modify return an AccessGroup, clearCache alone throws PersistenceException, and the rest throw
 * ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.AccessGroup;

import java.util.List;

public interface AccessGroupManager {
  void clearCache()
      throws PersistenceException;

  List<AccessGroup> getAccessGroups()
      throws ACSDataManagementException;

  AccessGroup addAccessGroup(AccessGroup accessGroup)
      throws ACSDataManagementException;

  AccessGroup modifyAccessGroup(AccessGroup accessGroup)
      throws ACSDataManagementException;

  void deleteAccessGroup(int accessGroupId)
      throws ACSDataManagementException;
}
