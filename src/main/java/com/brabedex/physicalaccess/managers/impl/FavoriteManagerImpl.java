package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.FavoriteManager;
import com.brabedex.physicalaccess.models.FavoriteItem;

import java.sql.SQLException;
import java.util.List;

/**
 * Favorite manager implementation that uses ormlite for persistence.
 *
 */
public class FavoriteManagerImpl extends BasePersistenceManager implements FavoriteManager {
    /**
     * Constructor for the favorite manager.
     *
     * @param ormLiteSqliteOpenHelper persistence helper.
     */
    public FavoriteManagerImpl(final OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper) {
        super(ormLiteSqliteOpenHelper);
    }

    /**
     * Adds an item to favorites.
     *
     * @param type entity type, ie: holiday group, schedule, etc.
     * @param id   entity id.
     * @throws com.brabedex.physicalaccess.PersistenceException
     *          if the favorite item cannot be added.
     */
    @Override
    public void addFavorite(final String type, final int id) throws PersistenceException {
        logMethodEntry(getClass().getSimpleName(), new String[]{"type", "id"}, new Object[]{type, id});
        // Validation runs before the try, so a bad type or a zero or negative id is neither logged
        // with logError nor wrapped in PersistenceException.
        validateNotNullOrEmpty(type, "type");
        validatePositive(id, "id");
        try {
            final FavoriteItem favoriteItem = new FavoriteItem();
            favoriteItem.setType(type);
            favoriteItem.setId(id);

            Dao<FavoriteItem, Integer> favoriteItemDao = getOrmLiteSqliteOpenHelper().getDao(FavoriteItem.class);
            // ORMLite's createOrUpdate updates the row whose id field matches instead of inserting
            // a second one, so adding the same favorite twice is harmless.
            favoriteItemDao.createOrUpdate(favoriteItem);
            logMethodExit(getClass().getSimpleName());
        } catch (SQLException e) {
            logError(getClass().getSimpleName(), e);
            // Every SQLException is wrapped with its cause kept, so callers only handle
            // PersistenceException.
            throw new PersistenceException("Error occurred while accessing the Persistence.", e);
        }
    }

    /**
     * Removes an item from favorites.
     *
     * @param type entity type, ie: holiday group, schedule, etc.
     * @param id   entity id.
     * @throws com.brabedex.physicalaccess.PersistenceException
     *          if the favorite item cannot be removed.
     */
    @Override
    public void removeFavorite(final String type, final int id) throws PersistenceException {
        logMethodEntry(getClass().getSimpleName(), new String[]{"type", "id"}, new Object[]{type, id});
        validateNotNullOrEmpty(type, "type");
        validatePositive(id, "id");
        try {
            Dao<FavoriteItem, Integer> favoriteItemDao = getOrmLiteSqliteOpenHelper().getDao(FavoriteItem.class);
            DeleteBuilder<FavoriteItem, Integer> deleteBuilder = favoriteItemDao.deleteBuilder();
            // Matches on both type and id. Removing a favorite that does not exist deletes nothing
            // and raises no error.
            deleteBuilder.where()
                    .eq("type", type)
                    .and()
                    .eq("id", id);
            deleteBuilder.delete();
            logMethodExit(getClass().getSimpleName());
        } catch (SQLException e) {
            logError(getClass().getSimpleName(), e);
            throw new PersistenceException("Error occurred while accessing the Persistence.", e);
        }
    }

    /**
     * Gets if this is an item is favorited.
     *
     * @param type entity type, ie: holiday group, schedule, etc.
     * @param id   entity id.
     * @return true if this is an item is favorited, false otherwise.
     * @throws com.brabedex.physicalaccess.PersistenceException
     *          if the favorite item cannot be fetched.
     */
    @Override
    public boolean isFavorite(final String type, final int id) throws PersistenceException {
        logMethodEntry(getClass().getSimpleName(), new String[]{"type", "id"}, new Object[]{type, id});
        validateNotNullOrEmpty(type, "type");
        validatePositive(id, "id");
        try {
            final Dao<FavoriteItem, Integer> favoriteItemDao = getOrmLiteSqliteOpenHelper().getDao(FavoriteItem.class);
            final List<FavoriteItem> favoriteItems = favoriteItemDao.queryBuilder()
                    .where()
                    .eq("type", type)
                    .and()
                    .eq("id", id)
                    .query();
            // Any matching row counts, whether there is one or more.
            return logMethodExitReturn(getClass().getSimpleName(), favoriteItems.size() > 0);
        } catch (SQLException e) {
            logError(getClass().getSimpleName(), e);
            throw new PersistenceException("Error occurred while accessing the Persistence.", e);
        }
    }
}
