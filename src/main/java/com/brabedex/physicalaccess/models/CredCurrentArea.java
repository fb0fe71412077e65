/*
 * Plain value holder for a credential's current area state, with three int fields and no ORMLite
 * annotations, so it is not mapped to a table by itself; unset fields read 0.
 */
package com.brabedex.physicalaccess.models;

public class CredCurrentArea {

   private int cId;

   public int getCId() {
      return cId;
   }

   public void setCId(int value) {
      this.cId = value;
   }

   private int inArea;

   public int getInArea() {
      return inArea;
   }

   public void setInArea(int value) {
      this.inArea = value;
   }

   private int neutralFlag;

   public int getNeutralFlag() {
      return neutralFlag;
   }

   public void setNeutralFlag(int value) {
      this.neutralFlag = value;
   }
}
