/*
 * Sends door commands by integer device id: lock, unlock, normal mode, secure mode and grant
 * access. commandAllDoors takes one DoorCommand instead of an id. All six methods are void and
 * throw ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.models.DoorCommand;

public interface DoorManager {
  void lockDoor(int devId)
      throws ACSDataManagementException;

  void unlockDoor(int devId)
      throws ACSDataManagementException;

  void changeDoorToNormalMode(int devId)
      throws ACSDataManagementException;

  void changeDoorToSecureMode(int devId)
      throws ACSDataManagementException;

  void grantDoorAccess(int devId)
      throws ACSDataManagementException;

  void commandAllDoors(DoorCommand doorCommand)
      throws ACSDataManagementException;
}
