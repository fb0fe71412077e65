/*
 * Stores controller details for one device as an ORMLite row: three revision strings and two alarm
 * switches, with a foreign link back to its Device.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Controller extends CacheableEntity {

   /**
    * Device in turn auto-refreshes its Controller, so the two refresh each other on load until
    * ORMLite's auto-refresh depth limit stops the chain and leaves the deepest object with only
    * its id.
    */
   @DatabaseField(foreign=true, foreignAutoRefresh=true)
   private Device device;

   @DatabaseField
   private String rev;

   @DatabaseField
   private String hidRev;

   @DatabaseField
   private String linuxRev;

   /**
    * The alarm switches are ints with no range check.
    */
   @DatabaseField
   private int acFailAlarmEnabled;

   @DatabaseField
   private int batteryFailAlarmEnabled;

   public Device getDevice() {
      return device;
   }
   public void setDevice(Device value) {
      this.device = value;
   }

   public String getRev() {
      return rev;
   }
   public void setRev(String value) {
      this.rev = value;
   }

   public String getHidRev() {
      return hidRev;
   }
   public void setHidRev(String value) {
      this.hidRev = value;
   }

   public String getLinuxRev() {
      return linuxRev;
   }
   public void setLinuxRev(String value) {
      this.linuxRev = value;
   }

   public int getAcFailAlarmEnabled() {
      return acFailAlarmEnabled;
   }
   public void setAcFailAlarmEnabled(int value) {
      this.acFailAlarmEnabled = value;
   }

   public int getBatteryFailAlarmEnabled() {
      return batteryFailAlarmEnabled;
   }
   public void setBatteryFailAlarmEnabled(int value) {
      this.batteryFailAlarmEnabled = value;
   }

}
