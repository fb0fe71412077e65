/*
 * Wraps a single Device reference in memory; not mapped to any table.
 */
package com.brabedex.physicalaccess.models;

public class DeviceAccumulator {

   private Device device;

   public Device getDevice() {
      return device;
   }

   public void setDevice(Device value) {
      this.device = value;
   }
}
