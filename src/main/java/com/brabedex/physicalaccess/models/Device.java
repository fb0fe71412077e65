/*
 * Central device row in ORMLite, keyed by a caller-supplied id, with foreign links to one record
 * of each specialised kind such as reader, controller or camera. Each link stores only the
 * referenced id, and every non-null link is re-queried whenever a Device is loaded, so loading one
 * device can run up to eight further lookups.
 */
package com.brabedex.physicalaccess.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Device {

   /**
    * id = true makes this the primary key without generation, so it must be set before create, and
    * ORMLite uses it for update, delete and queryForId.
    */
   @DatabaseField(id = true)
   private int devID;

   @DatabaseField
   private int devType;

   /**
    * The parent is held as a plain int, not a foreign Device, so no tree is loaded and an unset
    * parent reads as 0.
    */
   @DatabaseField
   private int parentID;

   @DatabaseField
   private String devName;

   /**
    * This int and the camera link below are separate columns, and nothing here keeps them in step.
    */
   @DatabaseField
   private int associatedCamera;

   @DatabaseField(foreign = true, foreignAutoRefresh=true)
   private AccessPoint accessPoint;

   @DatabaseField(foreign = true, foreignAutoRefresh=true)
   private Camera camera;

   /**
    * Controller also auto-refreshes its Device, so the pair is only followed as deep as ORMLite's
    * refresh depth allows.
    */
   @DatabaseField(foreign = true, foreignAutoRefresh=true)
   private Controller controller;

   @DatabaseField(foreign = true, foreignAutoRefresh=true)
   private DVR dvr;

   @DatabaseField(foreign = true, foreignAutoRefresh=true)
   private Input input;

   @DatabaseField(foreign = true, foreignAutoRefresh=true)
   private Output output;

   @DatabaseField(foreign = true, foreignAutoRefresh=true)
   private IOBoard ioBoard;

   @DatabaseField(foreign = true, foreignAutoRefresh=true)
   private Reader reader;

   public int getDevID() {
      return devID;
   }
   public void setDevID(int value) {
      this.devID = value;
   }

   public int getDevType() {
      return devType;
   }
   public void setDevType(int value) {
      this.devType = value;
   }

   public int getParentID() {
      return parentID;
   }
   public void setParentID(int value) {
      this.parentID = value;
   }

   public String getDevName() {
      return devName;
   }
   public void setDevName(String value) {
      this.devName = value;
   }

   public int getAssociatedCamera() {
      return associatedCamera;
   }
   public void setAssociatedCamera(int value) {
      this.associatedCamera = value;
   }

   public AccessPoint getAccessPoint() {
      return accessPoint;
   }
   public void setAccessPoint(AccessPoint accessPoint) {
      this.accessPoint = accessPoint;
   }

   public Camera getCamera() {
      return camera;
   }
   public void setCamera(Camera camera) {
      this.camera = camera;
   }

   public Controller getController() {
      return controller;
   }
   public void setController(Controller controller) {
      this.controller = controller;
   }

   public DVR getDvr() {
      return dvr;
   }
   public void setDvr(DVR dvr) {
      this.dvr = dvr;
   }

   public Input getInput() {
      return input;
   }
   public void setInput(Input input) {
      this.input = input;
   }

   public Output getOutput() { return output; }
   public void setOutput(Output output) {
      this.output = output;
   }

   public IOBoard getIoBoard() {
      return ioBoard;
   }
   public void setIoBoard(IOBoard ioBoard) { this.ioBoard = ioBoard; }

   public Reader getReader() {
      return reader;
   }
   public void setReader(Reader reader) {
      this.reader = reader;
   }
}
