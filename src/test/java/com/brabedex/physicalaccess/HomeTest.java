/*
 * Exercises Home and the screens reached from it: tile enablement per role, More leading to
 * Settings and Help, the Settings firmware lines and logout-interval checks, a saved controller
 * address appearing in the login host history, launching the video app, and idle logout. The home
 * field holds the Home screen of the current test. It is set by signIn directly or by settings(),
 * which signs in as admin and walks Home, More and Settings until the progress bar goes. save
 * clears the recorded dialogs before pressing Save, so the message it returns belongs to that
 * press alone.
 */
package com.brabedex.physicalaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brabedex.physicalaccess.activities.HelpActivity;
import com.brabedex.physicalaccess.activities.HomeActivity;
import com.brabedex.physicalaccess.activities.LoginActivity;
import com.brabedex.physicalaccess.activities.MoreActivity;
import com.brabedex.physicalaccess.activities.ReportsActivity;
import com.brabedex.physicalaccess.activities.SettingsActivity;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.widgets.HostHistoryAutoCompleteTextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Jobs 4–6, 37–39 and 43: the Home hub, More, Settings, Help, video and idle logout. */
public class HomeTest extends Screens {

	/**
	 * Set whenever a test signs in. aSavedControllerAddressShowsInTheLoginHostHistory needs it
	 * after settings() to press Logout.
	 */
	private HomeActivity home;

	@Test
	public void areasWithoutPermissionHaveTheirTilesOffAndATileOpensItsScreen() {
		// The guard role has its doors, video and actions tiles off while events, inputs and
		// outputs, reports and favourites stay on.
		home = signIn("guard");

		assertFalse(enabled(home, R.id.homeDoors));
		assertFalse(enabled(home, R.id.homeViewVideo));
		assertFalse(enabled(home, R.id.homeExecuteActions));
		assertTrue(enabled(home, R.id.homeEvents));
		assertTrue(enabled(home, R.id.homeInputsOutputs));
		assertTrue(enabled(home, R.id.homeReports));
		assertTrue(enabled(home, R.id.homeFavorites));

		home.findViewById(R.id.homeReports).performClick();
		next(ReportsActivity.class);
	}

	@Test
	public void moreOpensSettingsAndHelp() {
		signIn("admin").findViewById(R.id.homeMore).performClick();
		MoreActivity more = next(MoreActivity.class);
		// The More screen titles itself through the shared top bar.
		assertEquals(app.getString(R.string.text_generic_more), text(more, R.id.reuseTopBarTitle));

		// The entry is reached through its icon, since row climbs from the icon to the icon's
		// parent.
		row(more, R.id.moreSettingsIcon).performClick();
		next(SettingsActivity.class);

		row(more, R.id.moreHelpIcon).performClick();
		HelpActivity help = next(HelpActivity.class);
		// Help loads a bundled asset page into its WebView. The shadow reports the last URL that
		// view loaded.
		assertEquals("file:///android_asset/help.html",
				shadowOf((WebView) help.findViewById(R.id.helpWebView)).getLastLoadedUrl());
	}

	@Test
	public void settingsShowTheFirmwareAndSaveAnIntervalAboveZero() {
		SettingsActivity settings = settings();

		// Each firmware line is its label joined directly to the version the controller gives,
		// with no separator added by the test.
		assertEquals(app.getString(R.string.text_settings_application_firmware_revision) + "4.2.1",
				text(settings, R.id.settingsApplicationFirmwareRevision));
		assertEquals(app.getString(R.string.text_settings_kernel_firmware_revision) + "3.10.65-acs",
				text(settings, R.id.settingsKernelFirmwareRevision));
		assertEquals(app.getCurrentHost(), text(settings, R.id.settingsCurrentlyConnectedController));

		// An interval must be above zero, so 0 is refused with the negative-logout message while
		// 15 saves.
		assertEquals(app.getString(R.string.text_settings_error_negative_logout), save(settings, "0"));
		assertEquals(app.getString(R.string.text_settings_saved_message), save(settings, "15"));
		// Once the save succeeds, Save turns off until something changes.
		assertFalse(enabled(settings, R.id.settingsSaveButton));

		// Cancel reloads what was saved.
		type(settings, R.id.settingsLogoutEdit, "30");
		settings.findViewById(R.id.settingsCancelButton).performClick();
		assertEquals("15", text(settings, R.id.settingsLogoutEdit));
	}

	@Test
	public void settingsRefuseAnIntervalOverTheMaximumAndFaultyAddresses() {
		SettingsActivity settings = settings();

		// 121 is one over the maximum of 120 passed to the format. The 20-digit value is larger
		// than a long can hold, and it still gets the maximum message.
		assertEquals(String.format(app.getString(R.string.text_settings_error_maximum_logout), 120), save(settings, "121"));
		assertEquals(String.format(app.getString(R.string.text_settings_error_maximum_logout), 120),
				save(settings, "12345678901234567890"));
		// An address in a slot with no name is refused with the missing-name message.
		type(settings, R.id.settingsIP1, "127.0.0.1");
		assertEquals(app.getString(R.string.text_settings_error_missing_name), save(settings, "5"));
		type(settings, R.id.settingsName1, "Lab");
		// Two named slots holding the same address give the duplicate-address message.
		type(settings, R.id.settingsIP2, "127.0.0.1");
		type(settings, R.id.settingsName2, "Office");
		assertEquals(app.getString(R.string.text_settings_error_duplicate_ip), save(settings, "5"));
		// Each address breaks one rule. An octet of 256 is over 255, a port of 65536 is over
		// 65535, and the last two have a port or octet of 11 digits, more than an int holds. Each
		// message quotes the address label and the address in parentheses.
		for (String address : new String[] { "10.0.0.256", "10.0.0.1:65536", "10.0.0.1:12345678901", "10.0.0.12345678901" }) {
			type(settings, R.id.settingsIP2, address);
			assertEquals(String.format(app.getString(R.string.text_settings_error_incorrect_format),
					app.getString(R.string.text_settings_ip_address) + " (" + address + ")"), save(settings, "5"));
		}
	}

	@Test
	public void aSavedControllerAddressShowsInTheLoginHostHistory() {
		SettingsActivity settings = settings();
		// The history entry must later read as the name followed by this address, port included,
		// in parentheses.
		String address = "127.0.0.1:" + controller.getPort();
		type(settings, R.id.settingsIP1, address);
		type(settings, R.id.settingsName1, "Lab");
		// An empty interval field is accepted when the address is saved.
		assertEquals(app.getString(R.string.text_settings_saved_message), save(settings, ""));

		home.findViewById(R.id.homeLogout).performClick();
		// Logout asks for confirmation, and the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		LoginActivity login = next(LoginActivity.class);
		ListAdapter history = ((HostHistoryAutoCompleteTextView) login.findViewById(R.id.loginHostEditText)).getAdapter();
		boolean found = false;
		for (int i = 0; i < history.getCount(); i++) {
			// Items are compared as text, and any one match is enough.
			found |= ("Lab (" + address + ")").equals(history.getItem(i).toString());
		}
		assertTrue(found);
	}

	@Test
	public void theVideoTileStartsTheVideoAppWithTheControllersRecorders() {
		String videoApp = app.getString(R.string.truvision_package);
		// The package is installed before sign-in, so the tile finds the video app, unlike in the
		// next test.
		installLauncherApp(videoApp);
		home = signIn("admin");

		home.findViewById(R.id.homeViewVideo).performClick();

		Intent[] started = new Intent[1];
		// A one-element array lets the lambda hand back the Intent it found.
		// getNextStartedActivity removes the intent it returns, so the found value must be kept
		// here.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(videoApp, started[0].getComponent().getPackageName());
		// The extras carry the recorder host, user, port and type as the controller gives them,
		// with live set to 1.
		assertEquals("localhost", started[0].getStringExtra("DVR"));
		assertEquals("video", started[0].getStringExtra("user"));
		assertEquals("8000", started[0].getStringExtra("port"));
		assertEquals("DVR10", started[0].getStringExtra("type"));
		assertEquals(1, started[0].getIntExtra("live", 0));
	}

	@Test
	public void theVideoTileSaysSoWhenTheVideoAppIsMissing() {
		home = signIn("admin");

		home.findViewById(R.id.homeViewVideo).performClick();

		assertEquals(app.getString(R.string.text_error_no_truvision), dialogMessage());
		// With the app missing, no activity is started at all.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void idleLogoutFiresAfterTheSavedInterval() {
		SettingsActivity settings = settings();
		// Two minutes is 120 seconds. After 119 idle seconds the user is still signed in, and the
		// 120th second signs them out and opens Login.
		save(settings, "2");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
		assertNotNull(app.getCurrentUser());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(app.getCurrentUser());
		next(LoginActivity.class);
	}

	/** Signs in as admin and opens Settings through More, once the controller's data show. */
	private SettingsActivity settings() {
		home = signIn("admin");
		home.findViewById(R.id.homeMore).performClick();
		row(next(MoreActivity.class), R.id.moreSettingsIcon).performClick();
		SettingsActivity settings = next(SettingsActivity.class);
		// Settings loads the controller's data in the background, so the firmware fields are read
		// only once its progress bar is gone.
		waitFor(() -> settings.findViewById(R.id.settingsProgressBar).getVisibility() == View.GONE);
		return settings;
	}

	/** Fills in the logout interval, saves and returns the message shown. */
	private static String save(SettingsActivity settings, String logoutMinutes) {
		type(settings, R.id.settingsLogoutEdit, logoutMinutes);
		// Both dialog records are cleared so dialogMessage reads the dialog raised by this press,
		// not an earlier one.
		ShadowDialog.reset();
		ShadowAlertDialog.reset();
		settings.findViewById(R.id.settingsSaveButton).performClick();
		return dialogMessage();
	}

	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** The entry of the More list that holds the given icon. */
	private static View row(Activity more, int iconId) {
		// The icon's direct parent is taken as the entry, so each icon must sit directly inside
		// its row.
		return (View) more.findViewById(iconId).getParent();
	}

	/** Installs an app with a launcher activity, as a phone would have it. */
	private void installLauncherApp(String packageName) {
		// Installs the package and gives it an activity the package manager can resolve as
		// launchable.
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		packages.installPackage(info);
		ComponentName player = new ComponentName(packageName, packageName + ".Player");
		packages.addActivityIfNotPresent(player);
		// The MAIN action with the LAUNCHER category gives the package a launch entry point that
		// launcher queries can find.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(player, launcher);
	}
}
