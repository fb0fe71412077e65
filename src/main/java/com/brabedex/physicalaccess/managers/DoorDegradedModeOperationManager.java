/*
 * Reads and writes the single DoorDegradedModeOperation setting, with no list, id or cache method.
 * Modify takes the updated object and returns a DoorDegradedModeOperation.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.models.DoorDegradedModeOperation;

public interface DoorDegradedModeOperationManager {
  DoorDegradedModeOperation getDoorDegradedModeOperation()
      throws ACSDataManagementException;

  DoorDegradedModeOperation modifyDoorDegradedModeOperation(
      DoorDegradedModeOperation doorDegradedModeOperation)
      throws ACSDataManagementException;
}
