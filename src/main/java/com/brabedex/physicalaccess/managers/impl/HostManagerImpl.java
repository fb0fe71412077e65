/*
 * Keeps a local history of host strings in an ORMLite table of Host rows, with each host string
 * used as the row's ID and a date used to order the rows newest first. Every method gets the Host
 * DAO from the helper given to the base constructor, logs its entry and exit, and wraps any
 * SQLException in a PersistenceException. The methods are synchronized, so the size check and the
 * insert in addToHostHistory run without another call on the same instance in between.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.HostManager;
import com.brabedex.physicalaccess.models.Host;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * This is an implementation of <code>HostManager</code>.
 */
public class HostManagerImpl extends BasePersistenceManager implements HostManager {
    /**
     * Default constructor.
     *
     * @param ormLiteSqliteOpenHelper the OrmLiteSqliteOpenHelper used by DAOs.
     */
    public HostManagerImpl(OrmLiteSqliteOpenHelper ormLiteSqliteOpenHelper) {
        super(ormLiteSqliteOpenHelper);
    }

    @Override
    public synchronized List<Host> getHostHistory() throws PersistenceException {
        // entry points
        logMethodEntry(getClass().getSimpleName(), new String[]{}, new Object[]{});
        try {
            Dao<Host, String> hostDao = getOrmLiteSqliteOpenHelper().getDao(Host.class);
            // exit point
            return logMethodExitReturn(getClass().getSimpleName(), hostDao.queryBuilder().orderBy("date", false).query());
        } catch (SQLException e) {
            // log the error and throw an exception
            logError(getClass().getSimpleName(), e);
            throw new PersistenceException("Error occurred while accessing the Persistence.", e);
        }
    }

    @Override
    public synchronized void addToHostHistory(String host) throws PersistenceException {
        try {
            logMethodEntry(getClass().getSimpleName(), new String[]{"host"}, new Object[]{host});
            validateNotNullOrEmpty(host, "host");

            Dao<Host, String> hostDao = getOrmLiteSqliteOpenHelper().getDao(Host.class);
            // A host that is already stored returns here unchanged, so its date is not refreshed
            // and logMethodExit is not reached.
            if (hostDao.idExists(host)) return;
            List<Host> list = hostDao.queryBuilder().orderBy("date", false).query();
            // Since the list is newest first, its last element is the oldest. With ten rows, one
            // is deleted and one is added, so the count stays at ten.
            if (list.size() == 10) {
                // at max size, remove the last (oldest) one
                hostDao.delete(list.get(list.size() - 1));
            }
            Host hostToAdd = new Host();
            hostToAdd.setHost(host);
            hostToAdd.setDate(new Date());
            hostDao.createOrUpdate(hostToAdd);
            // exit point
            logMethodExit(getClass().getSimpleName());
        } catch (SQLException e) {
            // log the error and throw an exception
            logError(getClass().getSimpleName(), e);
            throw new PersistenceException("Error occurred while accessing the Persistence.", e);
        }
    }

    @Override
    public synchronized void updateHost(Host host) throws PersistenceException {
        try {
            logMethodEntry(getClass().getSimpleName(), new String[]{"host"}, new Object[]{host});
            validateNotNull(host, "host");

            Dao<Host, String> hostDao = getOrmLiteSqliteOpenHelper().getDao(Host.class);
            // createOrUpdate inserts the row when its ID is absent, and this path does not check
            // the ten-row limit.
            hostDao.createOrUpdate(host);
            // exit point
            logMethodExit(getClass().getSimpleName());
        } catch (SQLException e) {
            // log the error and throw an exception
            logError(getClass().getSimpleName(), e);
            throw new PersistenceException("Error occurred while accessing the Persistence.", e);
        }
    }
}
