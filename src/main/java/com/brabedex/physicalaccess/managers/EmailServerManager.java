/*
 * Gets and modifies the single EmailServer configuration. testEmailServer takes an email address
 * string and returns an int. clearCache throws PersistenceException, and the rest throw
 * ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.EmailServer;

public interface EmailServerManager {
  void clearCache()
      throws PersistenceException;

  EmailServer getEmailServer()
      throws ACSDataManagementException;

  EmailServer modifyEmailServer(EmailServer emailServer)
      throws ACSDataManagementException;

  int testEmailServer(String email)
      throws ACSDataManagementException;
}
