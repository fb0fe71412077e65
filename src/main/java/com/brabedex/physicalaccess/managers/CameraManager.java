/*
 * Declares the Camera operations: list all, add, modify, and delete by integer id. Add and modify
 * return a Camera, and clearCache is the one method declared with PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Camera;

import java.util.List;

public interface CameraManager {
  void clearCache()
      throws PersistenceException;

  List<Camera> getCameras()
      throws ACSDataManagementException;

  Camera addCamera(Camera camera)
      throws ACSDataManagementException;

  Camera modifyCamera(Camera camera)
      throws ACSDataManagementException;

  void deleteCamera(int cameraId)
      throws ACSDataManagementException;
}
