/*
 * Central application object for the access-control client: it holds the logged-in user, the
 * permission map and the ManagerHelper that every screen uses to reach the web service, and it
 * runs the background polling. Setting a non-null user starts two loops on the main-thread
 * Handler: one recounts hardware, usage, diagnostics and scheduled-job problems into error and
 * warning totals, and the other first loads a batch of events and then keeps fetching newer ones.
 * Activities report their lifecycle here so the app can tell its own screen changes apart from the
 * user leaving, which triggers logout. Results go only to activities in the foreground list, and
 * event and user lists are handed out as copies taken under their own locks. Logout cancels the
 * loops, clears every manager cache on a worker thread and returns to the login screen.
 */
package com.brabedex.physicalaccess.support;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.activities.BaseActivity;
import com.brabedex.physicalaccess.activities.ErrorWarningAwareActivity;
import com.brabedex.physicalaccess.activities.EventsActivity;
import com.brabedex.physicalaccess.activities.LoginActivity;
import com.brabedex.physicalaccess.activities.ReportsActivity;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.AccessGroupManager;
import com.brabedex.physicalaccess.managers.AccessPointManager;
import com.brabedex.physicalaccess.managers.AreaManager;
import com.brabedex.physicalaccess.managers.CameraManager;
import com.brabedex.physicalaccess.managers.CardFormatManager;
import com.brabedex.physicalaccess.managers.CardManager;
import com.brabedex.physicalaccess.managers.ControllerManager;
import com.brabedex.physicalaccess.managers.DVRManager;
import com.brabedex.physicalaccess.managers.DeviceManager;
import com.brabedex.physicalaccess.managers.EOLConfigManager;
import com.brabedex.physicalaccess.managers.EmailListManager;
import com.brabedex.physicalaccess.managers.EmailServerManager;
import com.brabedex.physicalaccess.managers.EventManager;
import com.brabedex.physicalaccess.managers.HolidayGroupManager;
import com.brabedex.physicalaccess.managers.IOBoardManager;
import com.brabedex.physicalaccess.managers.InputManager;
import com.brabedex.physicalaccess.managers.ManagerHelper;
import com.brabedex.physicalaccess.managers.MiscellaneousDataManager;
import com.brabedex.physicalaccess.managers.NetworkParametersManager;
import com.brabedex.physicalaccess.managers.NetworkShareManager;
import com.brabedex.physicalaccess.managers.NtpCfgManager;
import com.brabedex.physicalaccess.managers.OutputManager;
import com.brabedex.physicalaccess.managers.PinReaderConfigManager;
import com.brabedex.physicalaccess.managers.ReaderGroupManager;
import com.brabedex.physicalaccess.managers.ReaderManager;
import com.brabedex.physicalaccess.managers.RoleManager;
import com.brabedex.physicalaccess.managers.ScheduleManager;
import com.brabedex.physicalaccess.managers.ScheduledJobManager;
import com.brabedex.physicalaccess.managers.UserDefinedFieldManager;
import com.brabedex.physicalaccess.managers.UserManager;
import com.brabedex.physicalaccess.managers.impl.DeviceTypes;
import com.brabedex.physicalaccess.managers.impl.HardwareStatusTypes;
import com.brabedex.physicalaccess.models.Area;
import com.brabedex.physicalaccess.models.CacheableEntity;
import com.brabedex.physicalaccess.models.Camera;
import com.brabedex.physicalaccess.models.DVR;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.Event;
import com.brabedex.physicalaccess.models.EventDTO;
import com.brabedex.physicalaccess.models.HardwareStatus;
import com.brabedex.physicalaccess.models.HardwareStatusItem;
import com.brabedex.physicalaccess.models.HardwareStatusResult;
import com.brabedex.physicalaccess.models.Permission;
import com.brabedex.physicalaccess.models.Role;
import com.brabedex.physicalaccess.models.ScheduledJobHistory;
import com.brabedex.physicalaccess.models.SimpleDiagnostics;
import com.brabedex.physicalaccess.models.UsageStatistics;
import com.brabedex.physicalaccess.models.User;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StyxPhysicalAccessApplication extends Application {

	private static final String LOG_TAG = "StyxApplication";

	/**
	 * Returns the instance stored by the constructor; it is null until Android has created the
	 * application object.
	 */
	public static StyxPhysicalAccessApplication getApplication() {
		return application;
	}

	// Singleton instance, set when the application object is constructed.
	private static StyxPhysicalAccessApplication application;

	/**
	 * Android creates a single instance per process, so storing it here lets static callers reach
	 * the same object.
	 */
	public StyxPhysicalAccessApplication() {
		application = this;
	}

	// Set when the app itself starts or finishes an activity, so the following
	// pause is not treated as the user leaving the app.
	private boolean startingNewActivity = false;

	private DatabaseHelper databaseHelper;
	/**
	 * Replaced on login by initializeManagerHelper; until then it holds the placeholder built in
	 * onCreate.
	 */
	private ManagerHelper managerHelper;
	/**
	 * Host and port joined as "host:port", set only by initializeManagerHelper.
	 */
	private String currentHost;
	private User user;
	/**
	 * Permission name to level, rebuilt by updatePermissions and read by hasPermission.
	 */
	private Map<String, Integer> permissions = new HashMap<String, Integer>();
	/**
	 * Static totals written by the background status task and read by getErrors, getWarnings and
	 * onPostExecute; they keep their last values when a poll fails or is cancelled.
	 */
	private static int errors = 0;
	private static int warnings = 0;

	/**
	 * Tracked activities; only the foreground list receives error/warning counts and event
	 * updates.
	 */
	private List<BaseActivity> backgroundActivities;
	private List<BaseActivity> foregroundActivities;
	private Handler handler;

	private ErrorsWarningsUpdateRunnable errorWarningRunnable;
	private ErrorsWarningsUpdateTask errorWarningTask;
	private RefreshEventsRunnable refreshEventsRunnable;

	/**
	 * Held for the whole background step of each event-loading task, so the first load, the
	 * periodic refresh and the historical load never change latestEventId and earliestEventId at
	 * the same time.
	 */
	private Object eventLoadingLock = new Object();
	/**
	 * Guards allEvents; getEvents and the tasks copy or swap the list only while holding it.
	 */
	private Object eventAccessingLock = new Object();
	/**
	 * Guards allUsers, which each event-loading task replaces with a freshly fetched list.
	 */
	private Object usersAccessingLock = new Object();
	/**
	 * Id used as the lower bound when asking for older events; moved back after each historical
	 * load.
	 */
	private int earliestEventId;
	/**
	 * Id used as the bound when asking for newer events; starts at Integer.MAX_VALUE and stays
	 * there when the first load finds no latest event.
	 */
	private int latestEventId = Integer.MAX_VALUE;
	private List<Event> allEvents = new ArrayList<Event>();
	private List<User> allUsers;

	private static final String SHARED_PREFERENCES_ITEM_PASSWORD = "password";
	/**
	 * AES key built in onCreate and used by both password methods; it stays null if SHA-1 is not
	 * available.
	 */
	private Key encryptionKey;

	public ManagerHelper getManagerHelper() {
		return managerHelper;
	}

	/**
	 * Builds the helper that talks to the given host and port and records the host; for host
	 * "panel" and port 8443, currentHost becomes "panel:8443". Exceptions from the ManagerHelper
	 * constructor reach the caller and leave the previous helper in place.
	 */
	public ManagerHelper initializeManagerHelper(String username, String password, String acsWebServiceHost,
			int acsWebServicePort) throws PersistenceException, IllegalArgumentException {

		managerHelper = new ManagerHelper(username, password, acsWebServiceHost, acsWebServicePort, databaseHelper);
		currentHost = acsWebServiceHost + ":" + acsWebServicePort;
		return managerHelper;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The lists, runnables and Handler are set up before anything else, since setUser, the
		// lifecycle callbacks and the timers all use them.
		backgroundActivities = new ArrayList<BaseActivity>();
		foregroundActivities = new ArrayList<BaseActivity>();
		errorWarningRunnable = new ErrorsWarningsUpdateRunnable();
		refreshEventsRunnable = new RefreshEventsRunnable();
		handler = new Handler();

		try {
			// DatabaseHelper is created once here and passed to every ManagerHelper, including the
			// one built at login.
			databaseHelper = new DatabaseHelper(this);
			try {
				// Placeholder helper with dummy credentials and port 1, so getManagerHelper is not
				// null before login; initializeManagerHelper replaces it.
				managerHelper = new ManagerHelper("invalid", "invalid", "invalid", 1, databaseHelper);
			} catch (PersistenceException e) {
				Helper.logError(LOG_TAG, e);
			}

			// The key is derived from the class's toString text: SHA-1 gives 20 bytes, the first
			// 16 are kept as an AES-128 key, so every install of this class gets the same key.
			byte[] keyValue = this.getClass().toString().getBytes();
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
				keyValue = messageDigest.digest(keyValue);
				keyValue = Arrays.copyOf(keyValue, 16); // use only first 128 bits
				encryptionKey = new SecretKeySpec(keyValue, "AES");
			} catch (NoSuchAlgorithmException e) {
				Helper.logError(LOG_TAG, e);
			}
		} catch (Exception e) {
			Helper.logError(LOG_TAG, e);
		}
	}

	/**
	 * Updates the permissions map which contains the permissions this user has based on its role
	 * 
	 * @param user
	 *            User instance
	 * @param roles
	 *            Roles in the system
	 */
	public void updatePermissions(User user, List<Role> roles) {
		// The map is emptied first, so a user whose role is not found ends up with no permissions
		// at all.
		permissions.clear();

		// Find the permissions of the user's role.
		Collection<Permission> userPermissions = null;
		// The loop does not stop at the first match, so if several roles share the id, the last
		// one wins.
		for (Role role : roles) {
			if (role.getId() == user.getRoleId()) {
				userPermissions = role.getPermissions();
			}
		}

		if (userPermissions != null) {

			Properties defaultPermissions = new Properties();
			try {
				// Every permission named in permissions.properties starts at its default value; a
				// missing or unreadable file is only logged and leaves the defaults empty.
				InputStream permissionsStream = this.getAssets().open("permissions.properties");
				defaultPermissions.load(permissionsStream);
				permissionsStream.close();
			} catch (IOException e) {
				Helper.logError(LOG_TAG, e);
			}

			for (String permission : defaultPermissions.stringPropertyNames()) {
				// Each default must be an integer string; a value that is not numeric throws
				// NumberFormatException out of this method.
				Integer defaultValue = Integer.parseInt(defaultPermissions.getProperty(permission));
				permissions.put(permission, defaultValue);

			}

			List<String> orderedPermissions = new ArrayList<String>();
			try {
				String delimiter = System.getProperty("line.separator");
				// roles.txt is read one line per token, and its line order gives each permission
				// name its position number.
				Scanner scanner = new Scanner(this.getAssets().open("roles.txt")).useDelimiter(delimiter);
				while (scanner.hasNext()) {
					orderedPermissions.add(scanner.next());
				}
				scanner.close();
			} catch (IOException e) {
				Helper.logError(LOG_TAG, e);
			}
			int permissionsSize = orderedPermissions.size();

			// Role permissions override the defaults; objects are 1-based indexes into roles.txt.
			for (Permission permission : userPermissions) {
				if (permission.getObject() <= permissionsSize) {
					// Object 1 maps to the first line of roles.txt, object 3 to the third; objects
					// larger than the line count are skipped.
					String permissionName = orderedPermissions.get(permission.getObject() - 1);
					permissions.put(permissionName, permission.getPermission());
				}
			}
		}
	}

	public User getCurrentUser() {
		return user;
	}

	/**
	 * Any user change stops both polling loops and cancels a running status task first, so two
	 * loops never run at once after a new login.
	 */
	public void setUser(User user) {
		this.user = user;
		// Stop triggers
		handler.removeCallbacks(errorWarningRunnable);
		handler.removeCallbacks(refreshEventsRunnable);
		if (errorWarningTask != null) {
			errorWarningTask.cancel(true);
		}

		if (user != null) {
			// Start triggers
			handler.post(errorWarningRunnable);
			new FirstLoadEventsTask().execute();
		}
	}

	public int getErrors() {
		return errors;
	}

	public int getWarnings() {
		return warnings;
	}

	/**
	 * Returns a snapshot copy, so callers can iterate while the background tasks append to
	 * allEvents.
	 */
	public List<Event> getEvents() {
		synchronized (eventAccessingLock) {
			return new ArrayList<Event>(allEvents);
		}
	}

	public List<User> getUsers() {
		synchronized (usersAccessingLock) {
			return new ArrayList<User>(allUsers);
		}
	}

	/**
	 * Looks up the built-in name for areas and roles by id, treating ids as 1-based indexes into a
	 * resource array: id 1 gives the first entry. Ids past the end of the array and all other
	 * entity types give an empty string.
	 */
	public String getDefaultName(CacheableEntity entity) {
		if (entity instanceof Area) {
			String[] defaultNames = getResources().getStringArray(R.array.default_names_area);
			int id = entity.getId();
			if (id <= defaultNames.length) {
				return defaultNames[id - 1];
			}
		}
		if (entity instanceof Role) {
			String[] defaultNames = getResources().getStringArray(R.array.default_names_role);
			int id = entity.getId();
			if (id <= defaultNames.length) {
				return defaultNames[id - 1];
			}
		}
		return "";
	}

	/**
	 * dvr_types and dvr_names are parallel resource arrays; the index of the first matching type
	 * picks the name, and an unknown type gives an empty string.
	 */
	public String findDVRTypeName(int devType) {
		int[] dvrTypes = getResources().getIntArray(R.array.dvr_types);
		String[] dvrNames = getResources().getStringArray(R.array.dvr_names);
		int dvrIndex = -1;
		for (int i = 0; i < dvrTypes.length; i++) {
			if (dvrTypes[i] == devType) {
				dvrIndex = i;
				break;
			}
		}
		return dvrIndex >= 0 ? dvrNames[dvrIndex] : "";
	}

	public String getCurrentHost() {
		return currentHost;
	}

	/**
	 * Compares the stored level with the requested one using equals, so a permission counts only
	 * when the levels match exactly.
	 */
	public boolean hasPermission(String permissionName, Integer permission) {
		return permissions.get(permissionName).equals(permission);
	}

	/**
	 * Restarts the idle timer: the pending logout is removed, then re-posted for the configured
	 * number of minutes. 15 minutes gives 1000 * 60 * 15 = 900000 ms; a setting of 0 or an absent
	 * setting leaves no timer running.
	 */
	public void startLogoutTimer() {
		stopLogoutTimer();

		if (user != null) {
			SharedPreferences settings = getSharedPreferences(Helper.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			long inactivityMinutes = settings.getLong(Helper.SHARED_PREFERENCES_ITEM_LOGOUT, 0);
			if (inactivityMinutes > 0) {
				Helper.logInfo(LOG_TAG, "Restting logout timer.");
				handler.postDelayed(logoutRunnable, 1000 * 60 * inactivityMinutes);
			}
		}
	}

	public void stopLogoutTimer() {
		handler.removeCallbacks(logoutRunnable);
	}

	/**
	 * Brings LoginActivity to the top; the flags clear any activities above an existing login
	 * screen and reuse it instead of stacking another.
	 */
	public void openLoginActivity() {
		// Make sure auto login does not happen.
		Helper.disableAutologin = true;

		Intent intent = new Intent(this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		BaseActivity activity;
		// The launch goes through the most recently added foreground activity, or the last
		// background one when none is in the foreground.
		if (foregroundActivities.size() > 0) {
			activity = foregroundActivities.get(foregroundActivities.size() - 1);
		} else {
			activity = backgroundActivities.get(backgroundActivities.size() - 1);
		}
		// Using this class's startActivity sets startingNewActivity, so the pause that follows
		// does not trigger another logout.
		startActivity(activity, intent);
	}

	/**
	 * Reverses rememberPassword: Base64-decodes the stored text and decrypts it with
	 * AES/CBC/PKCS5Padding, using the key bytes as the IV. It returns an empty string when nothing
	 * is stored or any step fails.
	 */
	public String getRememberedPassword() {
		SharedPreferences settings = getSharedPreferences(Helper.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		String encryptedPassword = settings.getString(SHARED_PREFERENCES_ITEM_PASSWORD, null);
		String password = "";
		if (encryptedPassword != null) {
			Cipher cipher;
			try {
				AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(encryptionKey.getEncoded());
				cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, encryptionKey, algorithmParameterSpec);

				// A stored value that is not Base64 makes Base64.decode throw
				// IllegalArgumentException, which is caught above without logging.
				byte[] bytes = Base64.decode(encryptedPassword.getBytes(), Base64.DEFAULT);
				byte[] data = cipher.doFinal(bytes);
				password = new String(data, "UTF-8");
			} catch (IllegalArgumentException e) {
				// Stored value is not valid Base64; no password is returned.
			} catch (NoSuchAlgorithmException e) {
				Helper.logError(LOG_TAG, e);
			} catch (NoSuchPaddingException e) {
				Helper.logError(LOG_TAG, e);
			} catch (InvalidKeyException e) {
				Helper.logError(LOG_TAG, e);
			} catch (IllegalBlockSizeException e) {
				Helper.logError(LOG_TAG, e);
			} catch (BadPaddingException e) {
				Helper.logError(LOG_TAG, e);
			} catch (UnsupportedEncodingException e) {
				Helper.logError(LOG_TAG, e);
			} catch (InvalidAlgorithmParameterException e) {
				Helper.logError(LOG_TAG, e);
			}
		}
		return password;
	}

	/**
	 * Encrypts the password with the same key, mode and IV as getRememberedPassword,
	 * Base64-encodes it and stores it under "password". On a crypto error it only logs, and any
	 * previously stored value is kept.
	 */
	public void rememberPassword(String password) {
		Cipher cipher;
		try {
			AlgorithmParameterSpec algorithmParameterSpec = new IvParameterSpec(encryptionKey.getEncoded());
			cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, encryptionKey, algorithmParameterSpec);

			byte[] bytes = password.getBytes();
			byte[] data = cipher.doFinal(bytes);
			String encryptedPassword = Base64.encodeToString(data, Base64.DEFAULT);

			SharedPreferences settings = getSharedPreferences(Helper.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(SHARED_PREFERENCES_ITEM_PASSWORD, encryptedPassword);
			// commit writes synchronously, so the value can be read back as soon as this method
			// returns.
			editor.commit();
		} catch (InvalidKeyException e) {
			Helper.logError(LOG_TAG, e);
		} catch (NoSuchAlgorithmException e) {
			Helper.logError(LOG_TAG, e);
		} catch (NoSuchPaddingException e) {
			Helper.logError(LOG_TAG, e);
		} catch (IllegalBlockSizeException e) {
			Helper.logError(LOG_TAG, e);
		} catch (BadPaddingException e) {
			Helper.logError(LOG_TAG, e);
		} catch (InvalidAlgorithmParameterException e) {
			Helper.logError(LOG_TAG, e);
		}
	}

	/**
	 * These three wrappers set startingNewActivity before the screen change, which makes
	 * pausedActivity treat the next pause as internal.
	 */
	public void startActivity(BaseActivity baseActivity, Intent intent) {
		startingNewActivity = true;
		baseActivity.startActivity(intent);
	}

	public void startActivityForResult(BaseActivity baseActivity, Intent intent, int requestCode) {
		startingNewActivity = true;
		baseActivity.startActivityForResult(intent, requestCode);
	}

	public void finishActivity(BaseActivity baseActivity) {
		startingNewActivity = true;
		baseActivity.finish();
	}

	/**
	 * An activity that resumes moves out of the background list and is added to the foreground
	 * list once; a repeated resume does not add it twice.
	 */
	public void resumedActivity(BaseActivity baseActivity) {
		backgroundActivities.remove(baseActivity);

		if (!foregroundActivities.contains(baseActivity)) {
			foregroundActivities.add(baseActivity);
		}
	}

	/**
	 * The flag is cleared by the first pause after it is set, so each wrapped start or finish
	 * excuses exactly one pause.
	 */
	public void pausedActivity(BaseActivity baseActivity) {
		// Make sure next activity is not being started.
		if (startingNewActivity) {
			startingNewActivity = false;
		} else {
			// The user left the app; log out unless a host is saved.
			if (user != null) {
				SharedPreferences settings = getSharedPreferences(Helper.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
				// With no "host" entry in the shared preferences, leaving the app while logged in
				// logs the user out.
				if (!settings.contains("host")) {
					logout();
				}
			}
		}
	}

	/**
	 * Removing the activity from both lists stops later callbacks from reaching a destroyed
	 * screen.
	 */
	public void destroyedActivity(BaseActivity baseActivity) {
		foregroundActivities.remove(baseActivity);
		backgroundActivities.remove(baseActivity);
	}

	/**
	 * A null launch intent means the video package is not installed, so an error dialog is shown
	 * and no task starts.
	 */
	public void playVideo(BaseActivity baseActivity, EventDTO eventDTO) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(
				getResources().getString(R.string.truvision_package));
		// Check if the package is installed.
		if (intent == null) {
			new AlertDialog.Builder(baseActivity).setTitle(R.string.text_generic_error)
					.setMessage(R.string.text_error_no_truvision).setCancelable(false)
					.setPositiveButton(R.string.text_generic_ok, null).create().show();
		} else {
			// The task is kept in a field so cancelPlayVideo can stop it and close its progress
			// dialog.
			playDvrsTask = new PlayDVRsTask(baseActivity, intent);
			playDvrsTask.execute(eventDTO);
		}
	}

	private PlayDVRsTask playDvrsTask;

	/**
	 * Cancels the lookup and closes the progress dialog if it is showing; the field is then
	 * cleared, so a second call does nothing.
	 */
	public void cancelPlayVideo() {
		if (playDvrsTask != null) {
			playDvrsTask.cancel(true);
			if (playDvrsTask.progress != null && playDvrsTask.progress.isShowing()) {
				playDvrsTask.progress.dismiss();
			}
			playDvrsTask = null;
		}
	}

	/**
	 * Removing the pending callback first ensures only one refresh is queued when it is posted at
	 * once.
	 */
	public void refreshEventsNow() {
		handler.removeCallbacks(refreshEventsRunnable);
		handler.post(refreshEventsRunnable);
	}

	public void loadMoreEvents() {
		new HistoricalEventsTask().execute();
	}

	/**
	 * setUser(null) stops the polling loops before the caches are cleared, and the login screen
	 * opens without waiting for the cache thread.
	 */
	public void logout() {
		stopLogoutTimer();
		setUser(null);
		ReportHelper.resetReportData();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each clearCache call runs in order on the worker thread; a PersistenceException
				// stops the loop, so the managers after the failing one keep their caches.
				try {
					// Clear all caches in ManagerHelper
					managerHelper.getManager(AccessGroupManager.class).clearCache();
					managerHelper.getManager(AccessPointManager.class).clearCache();
					managerHelper.getManager(AreaManager.class).clearCache();
					managerHelper.getManager(CameraManager.class).clearCache();
					managerHelper.getManager(CardFormatManager.class).clearCache();
					managerHelper.getManager(CardManager.class).clearCache();
					managerHelper.getManager(ControllerManager.class).clearCache();
					managerHelper.getManager(DVRManager.class).clearCache();
					managerHelper.getManager(EmailListManager.class).clearCache();
					managerHelper.getManager(EmailServerManager.class).clearCache();
					managerHelper.getManager(EOLConfigManager.class).clearCache();
					managerHelper.getManager(HolidayGroupManager.class).clearCache();
					managerHelper.getManager(InputManager.class).clearCache();
					managerHelper.getManager(IOBoardManager.class).clearCache();
					managerHelper.getManager(NetworkParametersManager.class).clearCache();
					managerHelper.getManager(NetworkShareManager.class).clearCache();
					managerHelper.getManager(NtpCfgManager.class).clearCache();
					managerHelper.getManager(OutputManager.class).clearCache();
					managerHelper.getManager(PinReaderConfigManager.class).clearCache();
					managerHelper.getManager(ReaderGroupManager.class).clearCache();
					managerHelper.getManager(ReaderManager.class).clearCache();
					managerHelper.getManager(RoleManager.class).clearCache();
					managerHelper.getManager(ScheduledJobManager.class).clearCache();
					managerHelper.getManager(ScheduleManager.class).clearCache();
					managerHelper.getManager(UserDefinedFieldManager.class).clearCache();
					managerHelper.getManager(UserManager.class).clearCache();
				} catch (PersistenceException e) {
					Helper.logError(LOG_TAG, e);
				}
			}
		}).start();
		openLoginActivity();
	}

	/**
	 * Sorts in place by ascending id, so the first element has the lowest id and the last the
	 * highest.
	 */
	private void sortEvents(List<Event> events) {
		Collections.sort(events, new Comparator<Event>() {

			@Override
			public int compare(Event lhs, Event rhs) {
				return Integer.valueOf(lhs.getId()).compareTo(rhs.getId());
			}
		});
	}

	/**
	 * Polls the service for four kinds of problems and adds them into the static error and warning
	 * totals. Each remote call is followed by a cancellation check, and the totals are written
	 * only after every fetch has completed.
	 */
	private class ErrorsWarningsUpdateTask extends AsyncTask<Void, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				int warningsInternal = 0;
				int errorsInternal = 0;
				HardwareStatusResult hardwareStatusResult = getManagerHelper().getManager(
						MiscellaneousDataManager.class).getHardwareStatus();
				// On cancellation the method returns before touching the totals, and AsyncTask
				// then skips onPostExecute, which ends the polling loop.
				if (isCancelled()) {
					return false;
				}

				// Count the status items that signal a problem, per device type.
				for (HardwareStatus hardwareStatus : hardwareStatusResult.getHardwareStatusArray()) {
					int devType = hardwareStatus.getDevType();
					switch (devType) {
					// For input and output devices, an online-status value of 0 counts as an error
					// and an input or output status of 2 counts as a warning.
					case DeviceTypes.InputDevice:
					case DeviceTypes.OutputDevice:
						for (HardwareStatusItem item : hardwareStatus.getItems()) {
							int itemType = item.getType();
							switch (itemType) {
							case HardwareStatusTypes.DeviceOnlineStatus:
								if (item.getValue() == 0) {
									errorsInternal++;
								}
								break;
							case HardwareStatusTypes.InputStatus:
								if (item.getValue() == 2) {
									warningsInternal++;
								}
								break;
							case HardwareStatusTypes.OutputStatus:
								if (item.getValue() == 2) {
									warningsInternal++;
								}
								break;
							}
						}

						break;
					case DeviceTypes.AccessPointDevice:
						for (HardwareStatusItem item : hardwareStatus.getItems()) {
							int itemType = item.getType();
							switch (itemType) {
							// These five alarm and tamper types count as a warning when their
							// value is 1; door contact counts only when its value is 2.
							case HardwareStatusTypes.DoorForcedAlarmStatus:
							case HardwareStatusTypes.DoorHeldAlarmStatus:
							case HardwareStatusTypes.RteTamperStatus:
							case HardwareStatusTypes.DoorTamperStatus:
							case HardwareStatusTypes.DoorAuxInputTamperStatus:
								if (item.getValue() == 1) {
									warningsInternal++;
								}
								break;
							case HardwareStatusTypes.DoorContactStatus:
								if (item.getValue() == 2) {
									warningsInternal++;
								}
								break;
							case HardwareStatusTypes.DeviceOnlineStatus:
								if (item.getValue() == 0) {
									errorsInternal++;
								}
								break;
							}
						}

						break;
					// These four device types share the same check: offline (0) is an error and
					// tamper value 1 is a warning.
					case DeviceTypes.SP14EIODevice:
					case DeviceTypes.SP142d4rBuiltinDevice:
					case DeviceTypes.SP142d4rPodDevice:
					case DeviceTypes.SP14IP1d2rDevice:
						for (HardwareStatusItem item : hardwareStatus.getItems()) {
							int itemType = item.getType();
							switch (itemType) {
							case HardwareStatusTypes.DeviceOnlineStatus:
								if (item.getValue() == 0) {
									errorsInternal++;
								}
								break;
							case HardwareStatusTypes.TamperStatus:
								if (item.getValue() == 1) {
									warningsInternal++;
								}
								break;
							}
						}

						break;
					// Controllers add only tamper warnings here; their online status is not
					// counted.
					case DeviceTypes.ControllerDevice:
						for (HardwareStatusItem item : hardwareStatus.getItems()) {
							int itemType = item.getType();
							switch (itemType) {
							case HardwareStatusTypes.TamperStatus:
								if (item.getValue() == 1) {
									warningsInternal++;
								}
								break;
							}
						}
						break;
					}
				}

				int warningsUsage = 0;
				int errorsUsage = 0;
				UsageStatistics usageStatistics = getManagerHelper().getManager(MiscellaneousDataManager.class)
						.getUsageStatistics();
				if (isCancelled()) {
					return false;
				}

				if (usageStatistics.getMainPartition() != null) {
					// Main partition use of 90 to 94 percent is a warning and 95 or more is an
					// error.
					int mainPartitionPercentage = getPercentage(usageStatistics.getMainPartition().getPercentage());
					if (mainPartitionPercentage >= 90 && mainPartitionPercentage < 95) {
						warningsUsage++;
					}
					if (mainPartitionPercentage >= 95) {
						errorsUsage++;
					}
				}

				if (usageStatistics.getMemory() != null) {
					// Memory use of 75 to 84 percent is a warning and 85 or more is an error;
					// "80%" parses to 80, which adds one warning.
					int memoryPercentage = getPercentage(usageStatistics.getMemory().getPercentage());
					if (memoryPercentage >= 75 && memoryPercentage < 85) {
						warningsUsage++;
					}
					if (memoryPercentage >= 85) {
						errorsUsage++;
					}
				}

				if (usageStatistics.getCpuLoad() != null) {
					// The 15-minute load average is parsed as a double: from 1 up to but not
					// including 2 is a warning, and 2 or more is an error; 1.5 gives a warning.
					double cpuLoadAverage15Minutes = Double.parseDouble(usageStatistics.getCpuLoad().getAvg15minute());
					if (cpuLoadAverage15Minutes >= 1 && cpuLoadAverage15Minutes < 2) {
						warningsUsage++;
					}
					if (cpuLoadAverage15Minutes >= 2) {
						errorsUsage++;
					}
				}

				int warningsDiagnostics = 0;
				int errorsDiagnostics = 0;
				SimpleDiagnostics simpleDiagnostics = getManagerHelper().getManager(MiscellaneousDataManager.class)
						.getSimpleDiagnostics();
				if (isCancelled()) {
					return false;
				}
				// Status 1 counts as a warning, 2 and above as an error.
				if (simpleDiagnostics.getAcStatus() == 1) {
					warningsDiagnostics++;
				}
				if (simpleDiagnostics.getDcStatus() == 1) {
					warningsDiagnostics++;
				}
				if (simpleDiagnostics.getBatteryStatus() == 1) {
					warningsDiagnostics++;
				}
				if (simpleDiagnostics.getCoinCellStatus() == 1) {
					warningsDiagnostics++;
				}
				if (simpleDiagnostics.getAcStatus() == 2) {
					errorsDiagnostics++;
				}
				if (simpleDiagnostics.getBatteryStatus() >= 2) {
					errorsDiagnostics++;
				}
				if (simpleDiagnostics.getCoinCellStatus() >= 2) {
					errorsDiagnostics++;
				}
				// Any non-zero fuse status adds a single error, however many fuses report.
				if (simpleDiagnostics.getCircuitFuseStatus() != 0 || simpleDiagnostics.getDoorFuseStatus() != 0
						|| simpleDiagnostics.getAux1FuseStatus() != 0 || simpleDiagnostics.getAux2FuseStatus() != 0) {
					errorsDiagnostics++;
				}

				List<ScheduledJobHistory> scheduledJobsHistory = getManagerHelper().getManager(ScheduledJobManager.class)
						.getScheduledJobHistory();
				if (isCancelled()) {
					return false;
				}
				// A job whose last attempt differs from its last success counts as one error; jobs
				// never attempted (null last attempt) are skipped.
				for (ScheduledJobHistory scheduledJobHistory : scheduledJobsHistory) {
					if (scheduledJobHistory.getLastAttempt() != null
							&& !scheduledJobHistory.getLastAttempt().equals(scheduledJobHistory.getLastSuccess())) {
						errorsDiagnostics++;
					}
				}

				// The totals are replaced, not added to, so each poll reflects only the current
				// state.
				warnings = warningsInternal + warningsUsage + warningsDiagnostics;
				errors = errorsInternal + errorsUsage + errorsDiagnostics;
			} catch (ACSDataManagementException e) {
				Helper.logError(LOG_TAG, e);
				return false;
			}
			return true;
		}

		/**
		 * Drops the last character before parsing, so "87%" gives 87; an empty string throws.
		 */
		private int getPercentage(String percentageString) {
			return Integer.valueOf(percentageString.substring(0, percentageString.length() - 1));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			errorWarningTask = null;

			for (BaseActivity activity : foregroundActivities) {
				if (activity instanceof ErrorWarningAwareActivity) {
					((ErrorWarningAwareActivity) activity).updateErrorsWarnings(errors, warnings);
				}
			}

			// Schedules the next poll after data_refresh_interval milliseconds, which keeps the
			// loop going until setUser removes the callback.
			int errorWarningRefreshInterval = getResources().getInteger(R.integer.data_refresh_interval);
			handler.postDelayed(errorWarningRunnable, errorWarningRefreshInterval);
		}
	}

	private class ErrorsWarningsUpdateRunnable implements Runnable {

		@Override
		public void run() {
			// Each run starts a new task, since an AsyncTask can be executed only once; the field
			// lets setUser cancel it.
			errorWarningTask = new ErrorsWarningsUpdateTask();
			errorWarningTask.execute();
		}

	}

	/**
	 * Finds the DVRs to show and launches the video app with their connection details. With an
	 * event it picks the single DVR that owns the event's camera; without one it collects every
	 * DVR that belongs to a device of the listed video types.
	 */
	private class PlayDVRsTask extends AsyncTask<EventDTO, Void, List<DVR>> {

		private BaseActivity activity;
		private Intent intent;

		ProgressDialog progress;

		public PlayDVRsTask(BaseActivity activity, Intent intent) {
			this.activity = activity;
			this.intent = intent;
		}

		@Override
		protected void onPreExecute() {
			// Indeterminate progress dialog on the calling activity, dismissed in onPostExecute or
			// by cancelPlayVideo.
			progress = ProgressDialog.show(activity, "", getString(R.string.text_dvrs_loading), true);
		}

		@Override
		protected List<DVR> doInBackground(EventDTO... params) {
			List<DVR> dvrs = new ArrayList<DVR>();
			if (params != null && params.length > 0 && params[0] != null) {
				int cameraId = params[0].getCameraId();
				Camera eventCamera = null;
				DVR eventDvr = null;
				try {
					List<Camera> cameras = getManagerHelper().getManager(CameraManager.class).getCameras();
					for (Camera camera : cameras) {
						if (camera.getId() == cameraId) {
							eventCamera = camera;
							break;
						}
					}
					if (eventCamera != null) {
						List<DVR> allDvrs = getManagerHelper().getManager(DVRManager.class).getDVRs();
						for (DVR dvr : allDvrs) {
							// The camera's owning DVR is the one whose id equals the parent id of
							// the camera's device.
							if (dvr.getId() == eventCamera.getDevice().getParentID()) {
								eventDvr = dvr;
								break;
							}
						}
					}
					if (eventCamera != null && eventDvr != null) {
						// The camera input number is added to the launch intent only when both the
						// camera and its DVR are found.
						intent.putExtra("camera", eventCamera.getInputNumber());
						dvrs.add(eventDvr);
					}
				} catch (ACSDataManagementException e) {
					Helper.logError(LOG_TAG, e);
					return null;
				}
			} else {
				// Without an event, collect the DVRs of all video device types.
				try {
					List<Device> devices = getManagerHelper().getManager(DeviceManager.class).getDevices();
					List<DVR> allDvrs = getManagerHelper().getManager(DVRManager.class).getDVRs();
					for (Device device : devices) {
						int devType = device.getDevType();
						if (devType == DeviceTypes.TVN20 || devType == DeviceTypes.TVN21
								|| devType == DeviceTypes.TVN50 || devType == DeviceTypes.TVR10
								|| devType == DeviceTypes.TVR11
								|| devType == DeviceTypes.TVR30
								|| devType == DeviceTypes.TVR31
								|| devType == DeviceTypes.TVR41
								|| devType == DeviceTypes.TVR60) {
							for (DVR dvr : allDvrs) {
								// A device is matched to a DVR by equal ids, and only the first
								// matching DVR is added for each device.
								if (dvr.getId() == device.getDevID()) {
									dvrs.add(dvr);
									break;
								}
							}
						}
					}
				} catch (ACSDataManagementException e) {
					Helper.logError(LOG_TAG, e);
					// Returning null on a lookup failure makes onPostExecute show the no-DVR error
					// dialog.
					return null;
				}
			}
			return dvrs;
		}

		@Override
		protected void onPostExecute(List<DVR> dvrs) {
			progress.dismiss();
			progress = null;
			// A null result (lookup failed) and an empty list (nothing found) both end with the
			// same error dialog.
			if (dvrs == null || dvrs.size() == 0) {
				new AlertDialog.Builder(activity).setTitle(R.string.text_generic_error)
						.setMessage(R.string.text_error_no_dvrs).setCancelable(false)
						.setPositiveButton(R.string.text_generic_ok, null).create().show();
			} else {
				StringBuilder usernames = new StringBuilder();
				StringBuilder passwords = new StringBuilder();
				StringBuilder hosts = new StringBuilder();
				StringBuilder manufacturers = new StringBuilder();
				StringBuilder ports = new StringBuilder();
				// Every value is written with a leading comma, and the delete calls below strip
				// the first one: hosts "a" and "b" give ",a,b" and then "a,b".
				for (DVR dvr : dvrs) {
					usernames.append(",").append(dvr.getUsername());
					passwords.append(",").append(dvr.getPassword());
					hosts.append(",").append(dvr.getHostname());
					manufacturers.append(",").append(findDVRTypeName(dvr.getDevice().getDevType()));
					ports.append(",").append(dvr.getPort());
				}
				if (dvrs.size() > 0) {
					usernames.delete(0, 1);
					passwords.delete(0, 1);
					hosts.delete(0, 1);
					manufacturers.delete(0, 1);
					ports.delete(0, 1);
				}
				// Each extra lists the DVRs in the same order, so position n in every list
				// describes the same DVR.
				intent.putExtra("user", usernames.toString());
				intent.putExtra("pwd", passwords.toString());
				intent.putExtra("live", 1);
				intent.putExtra("DVR", hosts.toString());
				intent.putExtra("type", manufacturers.toString());
				intent.putExtra("port", ports.toString());
				startActivity(activity, intent);
			}
		}

	}

	/**
	 * Each run starts a new refresh task, since an AsyncTask instance can be executed only once.
	 */
	private class RefreshEventsRunnable implements Runnable {

		@Override
		public void run() {
			new RefreshEventsTask().execute();
		}

	}

	/**
	 * Fetches events newer than latestEventId together with the full user list, then moves
	 * latestEventId to the highest id returned. Success appends the events and schedules the next
	 * refresh; failure starts another refresh at once.
	 */
	private class RefreshEventsTask extends AsyncTask<Void, Void, List<Event>> {

		@Override
		protected List<Event> doInBackground(Void... params) {
			synchronized (eventLoadingLock) {
				try {
					EventManager eventManager = getManagerHelper().getManager(EventManager.class);
					List<Event> events = eventManager.getNewEvents(latestEventId);
					UserManager userManager = getManagerHelper().getManager(UserManager.class);
					List<User> userList = userManager.getUsers();

					synchronized (usersAccessingLock) {
						allUsers = userList;
					}

					// Sorting first makes the last element the highest id; an empty result leaves
					// latestEventId unchanged.
					if (events.size() > 0) {
						sortEvents(events);
						latestEventId = events.get(events.size() - 1).getId();
					}
					return events;
				} catch (ACSDataManagementException e) {
					Helper.logError(LOG_TAG, e);
					return null;
				}
			}
		}

		@Override
		protected void onPostExecute(List<Event> events) {
			if (events != null) {
				synchronized (eventAccessingLock) {
					allEvents.addAll(events);
				}
				List<User> userList;
				synchronized (usersAccessingLock) {
					userList = new ArrayList<User>(allUsers);
				}
				// Foreground event screens get only the new batch plus a copy of the user list.
				for (BaseActivity activity : foregroundActivities) {
					if (activity instanceof EventsActivity) {
						((EventsActivity) activity).addNewHistoricalEvents(events, userList);
					}
				}

				int eventRefreshInterval = getResources().getInteger(R.integer.event_refresh_interval);
				// Removing the pending callback before posting keeps a single scheduled refresh,
				// even when refreshEventsNow also queued one.
				handler.removeCallbacks(refreshEventsRunnable);
				handler.postDelayed(refreshEventsRunnable, eventRefreshInterval);
			} else {
				// A failed fetch is retried immediately with a new task, with no delay between
				// attempts.
				new RefreshEventsTask().execute();
			}
		}

	}

	/**
	 * Fetches events older than earliestEventId for loadMoreEvents and moves earliestEventId to
	 * the id of the first event in the result. Success appends them, notifies event screens and
	 * reschedules the refresh; failure starts a refresh task instead.
	 */
	private class HistoricalEventsTask extends AsyncTask<Void, Boolean, List<Event>> {

		@Override
		protected List<Event> doInBackground(Void... params) {
			synchronized (eventLoadingLock) {
				try {
					Helper.logInfo(LOG_TAG, "Load more events.");

					EventManager eventManager = getManagerHelper().getManager(EventManager.class);
					List<Event> events = eventManager.getHistoricalEvents(earliestEventId);

					UserManager userManager = getManagerHelper().getManager(UserManager.class);
					List<User> userList = userManager.getUsers();

					synchronized (usersAccessingLock) {
						allUsers = userList;
					}

					if (events.size() > 0) {
						// The returned batch is not sorted here, so the new lower bound is
						// whatever id the first returned event has.
						earliestEventId = events.get(0).getId();
					}

					Helper.logInfo(LOG_TAG, "Finish Loading more events. Found '" + events.size() + "' new events");
					return events;
				} catch (ACSDataManagementException e) {
					Helper.logError(LOG_TAG, e);
					return null;
				}
			}
		}

		@Override
		protected void onPostExecute(List<Event> events) {
			if (events != null) {
				synchronized (eventAccessingLock) {
					allEvents.addAll(events);
				}
				List<User> userList;
				synchronized (usersAccessingLock) {
					userList = new ArrayList<User>(allUsers);
				}
				for (BaseActivity activity : foregroundActivities) {
					if (activity instanceof EventsActivity) {
						((EventsActivity) activity).addNewHistoricalEvents(events, userList);
					}
				}

				int eventRefreshInterval = getResources().getInteger(R.integer.event_refresh_interval);
				// A successful historical load also resets the refresh timer to a full interval.
				handler.removeCallbacks(refreshEventsRunnable);
				handler.postDelayed(refreshEventsRunnable, eventRefreshInterval);
			} else {
				new RefreshEventsTask().execute();
			}
		}

	}

	/**
	 * Runs after login: it loads the users and the latest event, then pages back through older
	 * events up to four times, replacing allEvents with the result. On success it starts the
	 * periodic refresh and tells event and report screens that loading is done; on failure it
	 * starts itself again.
	 */
	private class FirstLoadEventsTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			synchronized (eventLoadingLock) {
				try {
					UserManager userManager = getManagerHelper().getManager(UserManager.class);
					List<User> userList = userManager.getUsers();
					synchronized (usersAccessingLock) {
						allUsers = userList;
					}
					List<Event> events = new ArrayList<Event>();

					EventManager eventManager = getManagerHelper().getManager(EventManager.class);
					Event latestEvent = eventManager.getLatestEvent();
					if (latestEvent != null) {
						latestEventId = latestEvent.getId();
					}
					// Both bounds start at the latest id; with no latest event they stay at
					// Integer.MAX_VALUE.
					earliestEventId = latestEventId;
					if (latestEvent != null) {
						events.add(latestEvent);
					}

					// Load historical events.
					for (int i = 0; i < 4; i++) {
						List<Event> loadedEvents = eventManager.getHistoricalEvents(earliestEventId);
						if (loadedEvents.size() == 0) {
							break;
						}
						if (isCancelled()) {
							// Cancellation returns true without storing the events gathered so
							// far.
							return true;
						}
						events.addAll(loadedEvents);
						sortEvents(events);
						// After sorting, the lowest id is first and becomes the bound for the next
						// pass.
						earliestEventId = events.get(0).getId();
					}
					synchronized (eventAccessingLock) {
						// The list is replaced rather than appended to, so a new login drops
						// events kept from an earlier session.
						allEvents = events;
					}
				} catch (ACSDataManagementException e) {
					Helper.logError(LOG_TAG, e);
					return false;
				}
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean successful) {
			if (successful) {
				int eventRefreshInterval = getResources().getInteger(R.integer.event_refresh_interval);
				// The periodic refresh is scheduled only after a successful first load.
				handler.postDelayed(refreshEventsRunnable, eventRefreshInterval);

				List<Event> finalList;
				List<User> userList;
				// Both locks are taken in event-then-user order so the two copies come from the
				// same moment.
				synchronized (eventAccessingLock) {
					synchronized (usersAccessingLock) {
						finalList = new ArrayList<Event>(allEvents);
						userList = new ArrayList<User>(allUsers);
					}
				}
				
				for (BaseActivity activity : foregroundActivities) {
					if (activity instanceof EventsActivity) {
						((EventsActivity) activity).finishLoadingEvents(finalList, userList);
					}
				}
				
				for (BaseActivity activity : foregroundActivities) {
					if (activity instanceof ReportsActivity) {
						((ReportsActivity) activity).finishLoading();
					}
				}
			} else {
				// A failed first load is retried immediately with a new task, since one AsyncTask
				// cannot be executed twice.
				new FirstLoadEventsTask().execute();
			}
		}

	}

	/**
	 * Posted by startLogoutTimer and removed by stopLogoutTimer; when it fires, it logs the user
	 * out through the normal logout path.
	 */
	private final Runnable logoutRunnable = new Runnable() {
		@Override
		public void run() {
			Helper.logInfo(LOG_TAG, "Idle logout timer fired. Application logging user out.");
			logout();
		}
	};

}
