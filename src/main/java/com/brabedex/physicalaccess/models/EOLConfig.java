/*
 * ORMLite row with a single int column, supervisedEolType; its setter stores any value unchecked,
 * and an unset value is 0.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EOLConfig extends CacheableEntity {

   @DatabaseField
   private int supervisedEolType;

   public int getSupervisedEolType() {
      return supervisedEolType;
   }
   public void setSupervisedEolType(int value) {
      this.supervisedEolType = value;
   }
}
