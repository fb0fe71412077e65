/*
 * In-memory holder for a device's serial number, type code and status code, all ints, with no
 * ORMLite mapping; a serial number beyond the int range cannot be held here.
 */
package com.brabedex.physicalaccess.models;

public class DeviceInfo {

   private int serialNumber;

   public int getSerialNumber() {
      return this.serialNumber;
   }

   public void setSerialNumber(int value) {
      this.serialNumber = value;
   }

   private int deviceType;

   public int getDeviceType() {
      return this.deviceType;
   }

   public void setDeviceType(int value) {
      this.deviceType = value;
   }

   private int deviceStatus;

   public int getDeviceStatus() {
      return this.deviceStatus;
   }

   public void setDeviceStatus(int value) {
      this.deviceStatus = value;
   }
}
