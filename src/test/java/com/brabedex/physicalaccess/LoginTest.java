/*
 * Covers signing in and out: an administrator's full set of Home tiles, sign-in under a Turkish
 * default locale, refused logins, a remembered login that signs in again on the next start, and
 * logout by confirmation or when the app is paused. clickOk confirms the latest alert dialog, as
 * the logout confirmation needs.
 */
package com.brabedex.physicalaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;

import com.brabedex.physicalaccess.activities.HomeActivity;
import com.brabedex.physicalaccess.activities.LoginActivity;
import com.brabedex.physicalaccess.application.R;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1–3 and 44: signing in, staying signed in, logging out. */
public class LoginTest extends Screens {

	@Test
	public void signInLandsOnHomeWithEveryTileForAnAdministrator() {
		HomeActivity home = signIn("admin");

		assertEquals("admin", app.getCurrentUser().getLoginName());
		for (int tile : new int[] { R.id.homeEvents, R.id.homeDoors, R.id.homeInputsOutputs, R.id.homeViewVideo,
				R.id.homeReports, R.id.homeFavorites, R.id.homeExecuteActions }) {
			assertTrue(enabled(home, tile));
		}
	}

	@Test
	public void signInWorksUnderATurkishLocale() {
		Locale locale = Locale.getDefault();
		// Turkish casing maps i to a dotted capital, so case changes made with the default locale
		// could alter a name like admin. The previous locale is restored in finally so later tests
		// are unaffected.
		Locale.setDefault(new Locale("tr", "TR"));
		try {
			signIn("admin");

			assertEquals("admin", app.getCurrentUser().getLoginName());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void wrongPasswordStaysOnTheLoginScreen() {
		loginScreen("admin", "wrong").findViewById(R.id.loginButton).performClick();

		assertEquals(app.getString(R.string.text_error_server_authentication_failed), dialogMessage());
		// A refused password starts no activity and sets no user.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(app.getCurrentUser());
	}

	@Test
	public void emptyUserNameIsRefusedWithoutACall() {
		loginScreen("", "admin").findViewById(R.id.loginButton).performClick();

		assertEquals(app.getString(R.string.text_error_username_empty), dialogMessage());
		// For an empty user name, no current host is set.
		assertNull(app.getCurrentHost());
	}

	@Test
	public void rememberedLoginSignsInAgainUntilLogout() {
		LoginActivity login = loginScreen("admin", "admin");
		((CompoundButton) login.findViewById(R.id.loginRememberMeCompoundButton)).setChecked(true);
		login.findViewById(R.id.loginButton).performClick();
		next(HomeActivity.class);
		// Clearing the user mimics a new start while the remembered login is still stored.
		app.setUser(null);

		// The next start signs in by itself.
		open(Robolectric.buildActivity(LoginActivity.class));
		// logoutClicked is called directly with a null view.
		next(HomeActivity.class).logoutClicked(null);
		clickOk();

		// After logout the login screen waits for the user.
		LoginActivity again = next(LoginActivity.class);
		// A GONE progress view after logout shows that the automatic sign-in did not run again.
		assertEquals(View.GONE, again.findViewById(R.id.loginProgressView).getVisibility());
	}

	@Test
	public void logoutReturnsToTheLoginScreen() {
		signIn("admin").logoutClicked(null);
		clickOk();

		next(LoginActivity.class);
		assertNull(app.getCurrentUser());
	}

	@Test
	public void leavingTheAppWithoutARememberedHostLogsOut() {
		signIn("admin");

		// Pausing the current screen signs the user out, because no host is remembered.
		current.pause();

		assertNull(app.getCurrentUser());
		next(LoginActivity.class);
	}

	private static void clickOk() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
