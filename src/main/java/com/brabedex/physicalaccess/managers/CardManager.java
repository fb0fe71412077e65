/*
 * Declares Card operations: list all, add, modify and delete, with two single-card lookups. Only
 * clearCache throws PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.models.Card;

import java.util.List;

public interface CardManager {
  void clearCache()
      throws PersistenceException;

  List<Card> getCards()
      throws ACSDataManagementException;

  Card getCard(int id)
      throws ACSDataManagementException;

  /**
   * Looks a card up by its card-number string instead of the integer id that getCard and
   * deleteCard take.
   */
  Card getCardByCardNumber(String cardNumber)
      throws ACSDataManagementException;

  Card addCard(Card card)
      throws ACSDataManagementException;

  Card modifyCard(Card card)
      throws ACSDataManagementException;

  void deleteCard(int cardId)
      throws ACSDataManagementException;
}
