/*
 * Fixed set of three commands that can be issued to a door.
 */
package com.brabedex.physicalaccess.models;

public enum DoorCommand {
   UNLOCK,
   LOCK,
   REINSTATE
}
