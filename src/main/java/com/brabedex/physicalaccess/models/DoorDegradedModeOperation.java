/*
 * Stores a door's degraded mode settings as an ORMLite row: two mode codes and ten numbered cId
 * slots, each an int column named after its field.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class DoorDegradedModeOperation extends CacheableEntity {

   /**
    * Mode codes are raw ints; the setters accept any value, and an unset code is stored as 0.
    */
   @DatabaseField
   private int degradedMode;

   public int getDegradedMode() {
      return degradedMode;
   }

   public void setDegradedMode(int value) {
      this.degradedMode = value;
   }

   /**
    * Kept apart from degradedMode in its own column, so the two can be set independently.
    */
   @DatabaseField
   private int degradedIPSDCUMode;

   public int getDegradedIPSDCUMode() {
      return degradedIPSDCUMode;
   }

   public void setDegradedIPSDCUMode(int value) {
      this.degradedIPSDCUMode = value;
   }

   /**
    * The ten cId slots are fixed columns rather than a list, so code that fills them must pick a
    * slot by number, and a slot left unset reads 0, which cannot be told apart from an id of 0.
    */
   @DatabaseField
   private int cId1;

   public int getCId1() {
      return cId1;
   }

   public void setCId1(int value) {
      this.cId1 = value;
   }

   @DatabaseField
   private int cId2;

   public int getCId2() {
      return cId2;
   }

   public void setCId2(int value) {
      this.cId2 = value;
   }

   @DatabaseField
   private int cId3;

   public int getCId3() {
      return cId3;
   }

   public void setCId3(int value) {
      this.cId3 = value;
   }

   @DatabaseField
   private int cId4;

   public int getCId4() {
      return cId4;
   }

   public void setCId4(int value) {
      this.cId4 = value;
   }

   @DatabaseField
   private int cId5;

   public int getCId5() {
      return cId5;
   }

   public void setCId5(int value) {
      this.cId5 = value;
   }

   @DatabaseField
   private int cId6;

   public int getCId6() {
      return cId6;
   }

   public void setCId6(int value) {
      this.cId6 = value;
   }

   @DatabaseField
   private int cId7;

   public int getCId7() {
      return cId7;
   }

   public void setCId7(int value) {
      this.cId7 = value;
   }

   @DatabaseField
   private int cId8;

   public int getCId8() {
      return cId8;
   }

   public void setCId8(int value) {
      this.cId8 = value;
   }

   @DatabaseField
   private int cId9;

   public int getCId9() {
      return cId9;
   }

   public void setCId9(int value) {
      this.cId9 = value;
   }

   @DatabaseField
   private int cId10;

   public int getCId10() {
      return cId10;
   }

   public void setCId10(int value) {
      this.cId10 = value;
   }


}
