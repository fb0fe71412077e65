/*
 * Gives read-only access to EmailList objects through a list getter. clearCache is declared to
 * throw PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.EmailList;

import java.util.List;

public interface EmailListManager {
  void clearCache()
      throws PersistenceException;

  List<EmailList> getEmailLists()
      throws ACSDataManagementException;
}
