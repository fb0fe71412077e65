/*
 * Declares read-only device queries: lists of Device and DeviceAccumulator, one Device by integer
 * id, and a single DeviceInfo. There is no clearCache, and getDevice throws PersistenceException
 * while the other three throw ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.DeviceAccumulator;
import com.brabedex.physicalaccess.models.DeviceInfo;

import java.util.List;

public interface DeviceManager {
  List<Device> getDevices()
      throws ACSDataManagementException;

  List<DeviceAccumulator> getDeviceAccumulators()
      throws ACSDataManagementException;

  Device getDevice(int id)
      throws PersistenceException;

  DeviceInfo getDeviceInfo()
      throws ACSDataManagementException;
}
