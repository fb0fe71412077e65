/*
 * Builds and rebuilds the app's local SQLite database, db.db, through ORMLite. onCreate makes one
 * table for each of 44 model classes; onUpgrade drops the same 44 in the same order, ignoring drop
 * errors, then calls onCreate, so any version change discards all local rows. Both methods log a
 * SQLException and rethrow it unchecked. A model class added to one list has to be added to the
 * other, or an upgrade will either lose its table or fail trying to recreate it.
 */
package com.brabedex.physicalaccess.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.models.AccessGroup;
import com.brabedex.physicalaccess.models.AccessPoint;
import com.brabedex.physicalaccess.models.Area;
import com.brabedex.physicalaccess.models.Camera;
import com.brabedex.physicalaccess.models.Card;
import com.brabedex.physicalaccess.models.CardFormat;
import com.brabedex.physicalaccess.models.Controller;
import com.brabedex.physicalaccess.models.CustomField;
import com.brabedex.physicalaccess.models.DVR;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.DoorDegradedModeOperation;
import com.brabedex.physicalaccess.models.EOLConfig;
import com.brabedex.physicalaccess.models.Email;
import com.brabedex.physicalaccess.models.EmailList;
import com.brabedex.physicalaccess.models.EmailServer;
import com.brabedex.physicalaccess.models.FavoriteItem;
import com.brabedex.physicalaccess.models.FloorGroupLevel;
import com.brabedex.physicalaccess.models.FormatField;
import com.brabedex.physicalaccess.models.Holiday;
import com.brabedex.physicalaccess.models.HolidayGroup;
import com.brabedex.physicalaccess.models.Host;
import com.brabedex.physicalaccess.models.IOBoard;
import com.brabedex.physicalaccess.models.Input;
import com.brabedex.physicalaccess.models.NetworkParams;
import com.brabedex.physicalaccess.models.NetworkShare;
import com.brabedex.physicalaccess.models.NtpCfg;
import com.brabedex.physicalaccess.models.Output;
import com.brabedex.physicalaccess.models.ParityBit;
import com.brabedex.physicalaccess.models.Permission;
import com.brabedex.physicalaccess.models.PinReaderConfig;
import com.brabedex.physicalaccess.models.Reader;
import com.brabedex.physicalaccess.models.ReaderGroup;
import com.brabedex.physicalaccess.models.ReaderGroupLevel;
import com.brabedex.physicalaccess.models.ReaderLevel;
import com.brabedex.physicalaccess.models.ReaderMap;
import com.brabedex.physicalaccess.models.Role;
import com.brabedex.physicalaccess.models.Schedule;
import com.brabedex.physicalaccess.models.ScheduleGroup;
import com.brabedex.physicalaccess.models.ScheduleTimeslot;
import com.brabedex.physicalaccess.models.ScheduledJob;
import com.brabedex.physicalaccess.models.SystemActionCommand;
import com.brabedex.physicalaccess.models.SystemActionMap;
import com.brabedex.physicalaccess.models.User;
import com.brabedex.physicalaccess.models.UserDefinedField;

import java.sql.SQLException;

/**
 * Data database interface for local database
 * 
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Passed to the superclass; when this exceeds the version stored in an existing db.db, the
	 * Android open helper calls onUpgrade, which here wipes every table. Raising it from 5 to 6,
	 * for example, makes an installed version-5 database lose all its rows the next time it is
	 * opened.
	 */
	private static final int DATABASE_VERSION = 5;

	// any time you make changes to your database objects, you may have to increase the database version
	/**
	 * Default constructor
	 * 
	 * @param context
	 *            Context used
	 */
	public DatabaseHelper(Context context) {
		// Opens or creates the file db.db in the app's database directory; the null argument
		// selects the default cursor factory.
		super(context, "db.db", null, DATABASE_VERSION);
	}

	/**
	 * Runs when db.db does not exist yet, and again from onUpgrade once the drops are done.
	 * createTable issues a plain CREATE TABLE, so running this while any of these tables still
	 * exists fails with a SQLException.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// If any createTable call throws, the calls after it are skipped and the exception goes to
		// the catch below.
		try {
			TableUtils.createTable(connectionSource, User.class);
			TableUtils.createTable(connectionSource, CustomField.class);
			TableUtils.createTable(connectionSource, Card.class);

			TableUtils.createTable(connectionSource, Schedule.class);
			TableUtils.createTable(connectionSource, ScheduleGroup.class);
			TableUtils.createTable(connectionSource, ScheduleTimeslot.class);
			TableUtils.createTable(connectionSource, HolidayGroup.class);
			TableUtils.createTable(connectionSource, Holiday.class);
			TableUtils.createTable(connectionSource, AccessGroup.class);

			TableUtils.createTable(connectionSource, ReaderLevel.class);
			TableUtils.createTable(connectionSource, FloorGroupLevel.class);
			TableUtils.createTable(connectionSource, ReaderGroupLevel.class);
			TableUtils.createTable(connectionSource, CardFormat.class);
			TableUtils.createTable(connectionSource, FormatField.class);
			TableUtils.createTable(connectionSource, ParityBit.class);

			TableUtils.createTable(connectionSource, Role.class);
			TableUtils.createTable(connectionSource, Permission.class);

			TableUtils.createTable(connectionSource, Area.class);
			TableUtils.createTable(connectionSource, IOBoard.class);
			TableUtils.createTable(connectionSource, Device.class);
			TableUtils.createTable(connectionSource, DVR.class);
			TableUtils.createTable(connectionSource, Camera.class);

			TableUtils.createTable(connectionSource, ReaderGroup.class);
			TableUtils.createTable(connectionSource, ReaderMap.class);
			TableUtils.createTable(connectionSource, NetworkShare.class);
			TableUtils.createTable(connectionSource, Reader.class);
			TableUtils.createTable(connectionSource, NtpCfg.class);
			TableUtils.createTable(connectionSource, EOLConfig.class);
			// Columns come from the @DatabaseField annotations on UserDefinedField, so adding a
			// field there changes the schema. Existing installs only get the new column after
			// DATABASE_VERSION is raised, because onCreate does not run on a database that already
			// exists.
			TableUtils.createTable(connectionSource, UserDefinedField.class);

			TableUtils.createTable(connectionSource, AccessPoint.class);
			TableUtils.createTable(connectionSource, Controller.class);
			TableUtils.createTable(connectionSource, NetworkParams.class);
			TableUtils.createTable(connectionSource, PinReaderConfig.class);
            TableUtils.createTable(connectionSource, EmailServer.class);
			TableUtils.createTable(connectionSource, Input.class);
			TableUtils.createTable(connectionSource, Output.class);
            TableUtils.createTable(connectionSource, ScheduledJob.class);
            TableUtils.createTable(connectionSource, EmailList.class);
			TableUtils.createTable(connectionSource, Email.class);
			TableUtils.createTable(connectionSource, DoorDegradedModeOperation.class);
			TableUtils.createTable(connectionSource, Host.class);
			TableUtils.createTable(connectionSource, FavoriteItem.class);
			TableUtils.createTable(connectionSource, SystemActionCommand.class);
			TableUtils.createTable(connectionSource, SystemActionMap.class);

		} catch (SQLException e) {
			// Passes the class's simple name and the exception to Helper.logError, then wraps the
			// checked SQLException in a RuntimeException, because the overridden method declares
			// no checked exceptions.
			Helper.logError(getClass().getSimpleName(), e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * oldVersion and newVersion are not read, so every upgrade takes the same path: an upgrade
	 * from version 3 to 5 does exactly what an upgrade from 4 to 5 does.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// The true argument makes ORMLite ignore errors from the drop, so a table missing from
			// the old database, such as one for a class added after that database was built, does
			// not abort the upgrade.
			TableUtils.dropTable(connectionSource, User.class, true);
			TableUtils.dropTable(connectionSource, CustomField.class, true);
			TableUtils.dropTable(connectionSource, Card.class, true);
			TableUtils.dropTable(connectionSource, Schedule.class, true);
			TableUtils.dropTable(connectionSource, ScheduleGroup.class, true);
			TableUtils.dropTable(connectionSource, ScheduleTimeslot.class, true);
			TableUtils.dropTable(connectionSource, HolidayGroup.class, true);
			TableUtils.dropTable(connectionSource, Holiday.class, true);
			TableUtils.dropTable(connectionSource, AccessGroup.class, true);
			TableUtils.dropTable(connectionSource, ReaderLevel.class, true);
			TableUtils.dropTable(connectionSource, FloorGroupLevel.class, true);
			TableUtils.dropTable(connectionSource, ReaderGroupLevel.class, true);
			TableUtils.dropTable(connectionSource, CardFormat.class, true);
			TableUtils.dropTable(connectionSource, FormatField.class, true);
			TableUtils.dropTable(connectionSource, ParityBit.class, true);
			TableUtils.dropTable(connectionSource, Role.class, true);
			TableUtils.dropTable(connectionSource, Permission.class, true);
			TableUtils.dropTable(connectionSource, Area.class, true);
			TableUtils.dropTable(connectionSource, IOBoard.class, true);
			TableUtils.dropTable(connectionSource, Device.class, true);
			TableUtils.dropTable(connectionSource, DVR.class, true);
			TableUtils.dropTable(connectionSource, Camera.class, true);
			TableUtils.dropTable(connectionSource, ReaderGroup.class, true);
			TableUtils.dropTable(connectionSource, ReaderMap.class, true);
			TableUtils.dropTable(connectionSource, NetworkShare.class, true);
			TableUtils.dropTable(connectionSource, Reader.class, true);
			TableUtils.dropTable(connectionSource, NtpCfg.class, true);
			TableUtils.dropTable(connectionSource, EOLConfig.class, true);
			TableUtils.dropTable(connectionSource, UserDefinedField.class, true);
			TableUtils.dropTable(connectionSource, AccessPoint.class, true);
			TableUtils.dropTable(connectionSource, Controller.class, true);
			TableUtils.dropTable(connectionSource, NetworkParams.class, true);
			TableUtils.dropTable(connectionSource, PinReaderConfig.class, true);
            TableUtils.dropTable(connectionSource, EmailServer.class, true);
			TableUtils.dropTable(connectionSource, Input.class, true);
			TableUtils.dropTable(connectionSource, Output.class, true);
            TableUtils.dropTable(connectionSource, ScheduledJob.class, true);
            TableUtils.dropTable(connectionSource, EmailList.class, true);
			TableUtils.dropTable(connectionSource, Email.class, true);
			TableUtils.dropTable(connectionSource, DoorDegradedModeOperation.class, true);

			TableUtils.dropTable(connectionSource, Host.class, true);
			TableUtils.dropTable(connectionSource, FavoriteItem.class, true);
			TableUtils.dropTable(connectionSource, SystemActionCommand.class, true);
			// Must remain part of a drop list that covers every table onCreate makes; any table
			// left in place makes the following onCreate call fail, since createTable does not
			// skip existing tables.
			TableUtils.dropTable(connectionSource, SystemActionMap.class, true);
			// after we drop the old databases, we create the new ones
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			// A failure inside the nested onCreate call was already logged and wrapped there; it
			// reaches this method as a RuntimeException, which this catch does not intercept.
			Helper.logError(getClass().getSimpleName(), e);
			throw new RuntimeException(e);
		}
	}
}
