/*
 * Gives read-only access to Input objects through getInputs. clearCache is declared to throw
 * PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Input;

import java.util.List;

public interface InputManager {
  void clearCache()
      throws PersistenceException;

  List<Input> getInputs()
      throws ACSDataManagementException;
}
