/*
 * Declares IOBoard operations: list all, add, modify, and delete by integer id. clearCache throws
 * PersistenceException, and the other methods throw ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.IOBoard;
import com.brabedex.physicalaccess.models.Input;
import com.brabedex.physicalaccess.models.Output;

import java.util.List;

public interface IOBoardManager {
  void clearCache()
      throws PersistenceException;

  List<IOBoard> getIOBoards()
      throws ACSDataManagementException;

  /**
   * Add and modify take the board together with its Input and Output lists, so the board and its
   * lists travel in one call.
   */
  IOBoard addIOBoard(IOBoard ioBoard, List<Input> inputs, List<Output> outputs)
      throws ACSDataManagementException;

  IOBoard modifyIOBoard(IOBoard ioBoard, List<Input> inputs, List<Output> outputs)
      throws ACSDataManagementException;

  void deleteIOBoard(int ioBoardId)
      throws ACSDataManagementException;
}
