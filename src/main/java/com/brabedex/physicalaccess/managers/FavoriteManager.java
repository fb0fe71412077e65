/*
 * Marks, checks and unmarks favorites, each named by an object-type string paired with an integer
 * id. All three methods throw only PersistenceException.
 */
package com.brabedex.physicalaccess.managers;

import com.brabedex.physicalaccess.PersistenceException;

public interface FavoriteManager {
  void addFavorite(String objectType, int objId)
      throws PersistenceException;

  boolean isFavorite(String objectType, int objId)
      throws PersistenceException;

  void removeFavorite(String objectType, int objId)
      throws PersistenceException;
}
