/*
 * Declares list, add, modify and delete-by-id operations for CardFormat objects. Add and modify
 * return a CardFormat, clearCache throws PersistenceException, and every other method throws
 * ACSDataManagementException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.CardFormat;

import java.util.List;

public interface CardFormatManager {
  void clearCache()
      throws PersistenceException;

  List<CardFormat> getCardFormats()
      throws ACSDataManagementException;

  CardFormat addCardFormat(CardFormat cardFormat)
      throws ACSDataManagementException;

  CardFormat modifyCardFormat(CardFormat cardFormat)
      throws ACSDataManagementException;

  void deleteCardFormat(int cardFormatId)
      throws ACSDataManagementException;
}
