/*
 * Extends AccessEvent with elevator details: group, car, direction, door and destination floor,
 * each an int with no checks.
 */
package com.brabedex.physicalaccess.models;

public class ElevatorEvent extends AccessEvent{

   /**
    * If instances are serialized, changing this constant makes earlier serialized forms
    * unreadable.
    */
   private static final long serialVersionUID = -6446269393313493899L;

   private int groupId;

   public int getGroupId() {
      return groupId;
   }
   public void setGroupId(int value) {
      this.groupId = value;
   }

   private int carId;

   public int getCarId() {
      return carId;
   }
   public void setCarId(int value) {
      this.carId = value;
   }

   private int direction;

   public int getDirection() {
      return direction;
   }
   public void setDirection(int value) {
      this.direction = value;
   }

   /**
    * This door is an int code, unlike the AccessPoint used for doors in DoorDTO.
    */
   private int door;

   public int getDoor() {
      return door;
   }
   public void setDoor(int value) {
      this.door = value;
   }

   private int destinationFloorId;

   public int getDestinationFloorId() {
      return destinationFloorId;
   }
   public void setDestinationFloorId(int value) {
      this.destinationFloorId = value;
   }

}
