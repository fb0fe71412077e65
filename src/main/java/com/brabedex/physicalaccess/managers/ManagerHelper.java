/*
 * Builds one instance of each manager implementation and hands them out by interface type. The
 * constructor creates every implementation up front, giving most of them the same username,
 * password, host and port, and passing the ORMLite SQLite helper to most. getManager then looks
 * the requested interface up in a map shared by the instance and casts the stored object. The map
 * is filled only by the constructor, since put is private and called nowhere else, so the set of
 * available managers is fixed for the life of each ManagerHelper.
 */
package com.brabedex.physicalaccess.managers;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.impl.AccessGroupManagerImpl;
import com.brabedex.physicalaccess.managers.impl.AccessPointManagerImpl;
import com.brabedex.physicalaccess.managers.impl.AreaManagerImpl;
import com.brabedex.physicalaccess.managers.impl.BaseManager;
import com.brabedex.physicalaccess.managers.impl.CameraManagerImpl;
import com.brabedex.physicalaccess.managers.impl.CardFormatManagerImpl;
import com.brabedex.physicalaccess.managers.impl.CardManagerImpl;
import com.brabedex.physicalaccess.managers.impl.ControllerManagerImpl;
import com.brabedex.physicalaccess.managers.impl.DVRManagerImpl;
import com.brabedex.physicalaccess.managers.impl.DeviceManagerImpl;
import com.brabedex.physicalaccess.managers.impl.DoorDegradedModeOperationManagerImpl;
import com.brabedex.physicalaccess.managers.impl.DoorManagerImpl;
import com.brabedex.physicalaccess.managers.impl.EOLConfigManagerImpl;
import com.brabedex.physicalaccess.managers.impl.EmailListManagerImpl;
import com.brabedex.physicalaccess.managers.impl.EmailServerManagerImpl;
import com.brabedex.physicalaccess.managers.impl.EventManagerImpl;
import com.brabedex.physicalaccess.managers.impl.FavoriteManagerImpl;
import com.brabedex.physicalaccess.managers.impl.HolidayGroupManagerImpl;
import com.brabedex.physicalaccess.managers.impl.HostManagerImpl;
import com.brabedex.physicalaccess.managers.impl.IOBoardManagerImpl;
import com.brabedex.physicalaccess.managers.impl.InputManagerImpl;
import com.brabedex.physicalaccess.managers.impl.MiscellaneousDataManagerImpl;
import com.brabedex.physicalaccess.managers.impl.NetworkParametersManagerImpl;
import com.brabedex.physicalaccess.managers.impl.NetworkShareManagerImpl;
import com.brabedex.physicalaccess.managers.impl.NtpCfgManagerImpl;
import com.brabedex.physicalaccess.managers.impl.OutputManagerImpl;
import com.brabedex.physicalaccess.managers.impl.PinReaderConfigManagerImpl;
import com.brabedex.physicalaccess.managers.impl.ReaderGroupManagerImpl;
import com.brabedex.physicalaccess.managers.impl.ReaderManagerImpl;
import com.brabedex.physicalaccess.managers.impl.ReportManagerImpl;
import com.brabedex.physicalaccess.managers.impl.RoleManagerImpl;
import com.brabedex.physicalaccess.managers.impl.ScheduleManagerImpl;
import com.brabedex.physicalaccess.managers.impl.ScheduledJobManagerImpl;
import com.brabedex.physicalaccess.managers.impl.SettingsManagerImpl;
import com.brabedex.physicalaccess.managers.impl.SystemActionMapManagerImpl;
import com.brabedex.physicalaccess.managers.impl.UserDefinedFieldManagerImpl;
import com.brabedex.physicalaccess.managers.impl.UserManagerImpl;

import java.util.HashMap;
import java.util.Map;

public class ManagerHelper {
    /**
     * Keyed by the interface Class object, not the implementation class. Each value was stored by
     * put under a key whose type parameter matches the value's type, and the cast in getManager
     * relies on that.
     */
    private final Map<Class<?>, Object> managers = new HashMap<>();

    /**
     * Creates the managers one after another. If any constructor throws, the exception propagates
     * and no ManagerHelper is produced, so callers never receive a partly filled map.
     */
    public ManagerHelper(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {
        // Each put pairs an interface with its Impl, so the compiler rejects an implementation
        // that does not implement the key's interface. A second put for the same interface would
        // silently replace the first, because HashMap.put overwrites. Each interface appears once
        // here.
        put(UserManager.class, new UserManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(CardManager.class, new CardManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(ScheduleManager.class, new ScheduleManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(HolidayGroupManager.class, new HolidayGroupManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(AccessGroupManager.class, new AccessGroupManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(CardFormatManager.class, new CardFormatManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(RoleManager.class, new RoleManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(AreaManager.class, new AreaManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(IOBoardManager.class, new IOBoardManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(DVRManager.class, new DVRManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(CameraManager.class, new CameraManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(ReaderGroupManager.class, new ReaderGroupManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(NetworkShareManager.class, new NetworkShareManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(ReaderManager.class, new ReaderManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(NtpCfgManager.class, new NtpCfgManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(EOLConfigManager.class, new EOLConfigManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(UserDefinedFieldManager.class, new UserDefinedFieldManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(AccessPointManager.class, new AccessPointManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(ControllerManager.class, new ControllerManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(NetworkParametersManager.class, new NetworkParametersManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(PinReaderConfigManager.class, new PinReaderConfigManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(EmailServerManager.class, new EmailServerManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(InputManager.class, new InputManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(OutputManager.class, new OutputManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(ScheduledJobManager.class, new ScheduledJobManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(EmailListManager.class, new EmailListManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(DoorDegradedModeOperationManager.class, new DoorDegradedModeOperationManagerImpl(username, password, acsWebServiceHost, port, helper));
        put(DeviceManager.class, new DeviceManagerImpl(username, password, acsWebServiceHost, port, helper));
        // From this line through MiscellaneousDataManager, the implementations get credentials,
        // host and port but no database helper.
        put(DoorManager.class, new DoorManagerImpl(username, password, acsWebServiceHost, port));
        put(SettingsManager.class, new SettingsManagerImpl(username, password, acsWebServiceHost, port));
        put(ReportManager.class, new ReportManagerImpl(username, password, acsWebServiceHost, port));
        put(EventManager.class, new EventManagerImpl(username, password, acsWebServiceHost, port));
        put(MiscellaneousDataManager.class, new MiscellaneousDataManagerImpl(username, password, acsWebServiceHost, port));
        // HostManager and FavoriteManager get only the database helper, matching their interfaces,
        // whose methods throw PersistenceException alone.
        put(HostManager.class, new HostManagerImpl(helper));
        put(FavoriteManager.class, new FavoriteManagerImpl(helper));
        // SystemActionMapManager takes the full argument set again, like the first group.
        put(SystemActionMapManager.class, new SystemActionMapManagerImpl(username, password, acsWebServiceHost, port, helper));
    }

    /**
     * Lookup is by exact Class key. Asking for an implementation class such as
     * CardManagerImpl.class finds nothing and throws UnsupportedOperationException, even though an
     * object of that class is stored. For example, getManager(CardManager.class) returns the
     * CardManagerImpl built in the constructor, typed as CardManager.
     */
    public <T> T getManager(Class<T> managerClass) {
        // The class argument goes to BaseManager.validateNotNull, with the label managerClass,
        // before the map is consulted.
        BaseManager.validateNotNull(managerClass, "managerClass");
        // Nothing in the constructor stores null, so a missing key is the only way get could come
        // back empty. This check turns that case into an explicit UnsupportedOperationException
        // naming the class.
        if (!managers.containsKey(managerClass)) {
            throw new UnsupportedOperationException("Unsupported manager class: " + managerClass);
        }
        // This cast is unchecked at runtime because of erasure. It is correct only because put
        // stored an object of type T under Class<T>.
        return (T) managers.get(managerClass);
    }

    /**
     * The shared type parameter ties the key's class to the value's type, and the compiler
     * enforces that at each call in the constructor.
     */
    private <T> void put(Class<T> objectClass, T object) {
        managers.put(objectClass, object);
    }
}
