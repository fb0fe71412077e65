/*
 * Declares operations on the single Controller: fetch it, reboot it, or modify it in one call
 * together with lists of Input and Output objects. rebootController returns an int, and clearCache
 * throws PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Controller;
import com.brabedex.physicalaccess.models.Input;
import com.brabedex.physicalaccess.models.Output;

import java.util.List;

public interface ControllerManager {
  void clearCache()
      throws PersistenceException;

  Controller getController()
      throws ACSDataManagementException;

  int rebootController()
      throws ACSDataManagementException;

  Controller modifyController(Controller controller, List<Input> inputs, List<Output> outputs)
      throws ACSDataManagementException;
}
