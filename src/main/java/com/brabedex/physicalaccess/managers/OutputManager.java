/*
 * Lists Output objects and pushes state changes through updateOutputsStates. That method takes a
 * list of OutputsState values and returns nothing. clearCache is declared with
 * PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Output;
import com.brabedex.physicalaccess.models.OutputsState;

import java.util.List;

public interface OutputManager {
  void clearCache()
      throws PersistenceException;

  List<Output> getOutputs()
      throws ACSDataManagementException;

  void updateOutputsStates(List<OutputsState> outputsStates)
      throws ACSDataManagementException;
}
