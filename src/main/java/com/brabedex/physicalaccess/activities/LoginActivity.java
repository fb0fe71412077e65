/*
 * Checks a typed host[:port], user name and password, then runs LoginTask off the UI thread, which
 * builds the manager helper, logs in, loads roles into the permissions, records the host in the
 * history and loads devices, publishing a status string id before each stage. onPostExecute either
 * shows one error dialog or saves or clears the remembered fields, hands the user to the
 * application and opens HomeActivity. onCreate refills the remembered fields and, when a
 * remembered password exists, calls loginClicked itself. showProgress swaps the form for the
 * progress view, so each way back to the form calls it with false.
 */
package com.brabedex.physicalaccess.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.ACSWebServiceException;
import com.brabedex.physicalaccess.AuthenticationException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.DeviceManager;
import com.brabedex.physicalaccess.managers.HostManager;
import com.brabedex.physicalaccess.managers.RoleManager;
import com.brabedex.physicalaccess.managers.UserManager;
import com.brabedex.physicalaccess.models.User;
import com.brabedex.physicalaccess.widgets.HostHistoryAutoCompleteTextView;

/**
 * The launcher: signs in to the controller at host[:port] and opens the Home screen. It stays at the
 * bottom of the task, so logout brings it back through onNewIntent. With remember me ticked the
 * host, user name and password are kept, and the next start signs in by itself unless
 * Helper.disableAutologin is set.
 */
public class LoginActivity extends BaseActivity {

	private static final String LOG_TAG = "LoginActivity";
	private static final String PREFERENCES_ITEM_HOST = "host";
	private static final String PREFERENCES_ITEM_USERNAME = "username";
	/**
	 * Only ever removed here; a remembered password is kept through rememberPassword and read back
	 * through getRememberedPassword, not from these preferences.
	 */
	private static final String PREFERENCES_ITEM_PASSWORD = "password";
	/**
	 * Used when the host text has no colon part.
	 */
	private static final int DEFAULT_PORT = 443;

	private HostHistoryAutoCompleteTextView hostEdit;
	private EditText usernameEdit;
	private EditText passwordEdit;
	private CompoundButton rememberMeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		hostEdit = (HostHistoryAutoCompleteTextView) findViewById(R.id.loginHostEditText);
		usernameEdit = (EditText) findViewById(R.id.loginUsernameEditText);
		passwordEdit = (EditText) findViewById(R.id.loginPasswordEditText);
		rememberMeButton = (CompoundButton) findViewById(R.id.loginRememberMeCompoundButton);

		SharedPreferences settings = getSharedPreferences(Helper.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// onPostExecute writes the host and user name together or removes both, so the host key
		// alone tells whether remember me was ticked at the last successful login.
		if (settings.contains(PREFERENCES_ITEM_HOST)) {
			hostEdit.setText(settings.getString(PREFERENCES_ITEM_HOST, ""));
			usernameEdit.setText(settings.getString(PREFERENCES_ITEM_USERNAME, ""));
			rememberMeButton.setChecked(true);

			String password = getStyxApplication().getRememberedPassword();
			// An empty remembered password skips the automatic login and leaves the form for the
			// user.
			if (!Helper.disableAutologin && password.length() > 0) {
				passwordEdit.setText(password);
				// The view argument is unused, so a null here runs the same checks and task as a
				// tap on the button.
				loginClicked(null);
			}
		}
	}

	/**
	 * Logout reopens this instance with CLEAR_TOP and SINGLE_TOP: the form comes back without the
	 * password, and the host history is read again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Cleared so that signing in again after logout always needs the password typed or
		// auto-filled anew.
		passwordEdit.setText("");
		hostEdit.reloadData();
		showProgress(false);
	}

	/**
	 * Checks the fields, then signs in off the UI thread.
	 */
	public void loginClicked(View view) {
		// The host and user name are trimmed but the password is not, so spaces around a password
		// are sent as typed.
		String hostText = hostEdit.getText().toString().trim();
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();

		if (hostText.length() == 0) {
			showInfoDialog(R.string.text_error_host_empty);
			return;
		}
		// The limit of -1 keeps trailing empty parts: "host:" gives ["host", ""] and fails the
		// port check instead of passing as no port, and "a:b:c" gives three parts and is rejected.
		// An empty first part passes the pattern so that ":443" gets the empty-domain message
		// below.
		String[] parts = hostText.split(":", -1);
		if (parts.length > 2 || !parts[0].matches("[A-Za-z0-9.-]*")) {
			showInfoDialog(R.string.text_error_host_invalid_format);
			return;
		}
		if (parts[0].length() == 0) {
			showInfoDialog(R.string.text_error_host_empty_domain);
			return;
		}
		int port = DEFAULT_PORT;
		if (parts.length == 2) {
			// Only one to five digits are parsed, which also keeps parseInt from overflowing;
			// anything else becomes 0 and fails the range check, as do "0" and "70000".
			port = parts[1].matches("\\d{1,5}") ? Integer.parseInt(parts[1]) : 0;
			if (port < 1 || port > 65535) {
				showInfoDialog(R.string.text_error_host_invalid_port);
				return;
			}
		}
		if (username.length() == 0) {
			showInfoDialog(R.string.text_error_username_empty);
			return;
		}
		if (password.length() == 0) {
			showInfoDialog(R.string.text_error_password_empty);
			return;
		}

		// The full text with its port goes to the history and preferences; the bare host and the
		// port number are used to connect.
		new LoginTask(hostText, parts[0], port, username, password).execute();
	}

	private void showProgress(boolean show) {
		findViewById(R.id.loginProgressView).setVisibility(show ? View.VISIBLE : View.GONE);
		findViewById(R.id.loginFormView).setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/**
	 * Signs in, loads the roles for the permissions, starts the application's polling through
	 * setUser and records the host; the result is the signed-in user, or null with the message to
	 * show.
	 */
	private class LoginTask extends AsyncTask<Void, Integer, User> {

		private final String hostText;
		private final String host;
		private final int port;
		private final String username;
		private final String password;
		/**
		 * Read once on the UI thread when the task is built, so toggling the box during the login
		 * does not change what gets saved.
		 */
		private final boolean rememberMe;

		private String errorTitle;
		/**
		 * Stays the general server error for the failures whose catch sets nothing, such as
		 * ACSDataManagementException and IllegalArgumentException.
		 */
		private int errorMessageId = R.string.text_error_server_general;
		/**
		 * Shown together with errorTitle only when a fault supplied one; otherwise onPostExecute
		 * shows errorMessageId.
		 */
		private String errorMessage;

		private LoginTask(String hostText, String host, int port, String username, String password) {
			this.hostText = hostText;
			this.host = host;
			this.port = port;
			this.username = username;
			this.password = password;
			this.rememberMe = rememberMeButton.isChecked();
		}

		@Override
		protected void onPreExecute() {
			showProgress(true);
		}

		@Override
		protected User doInBackground(Void... params) {
			try {
				publishProgress(R.string.text_logging_in);
				// Must run before any getManagerHelper call below, since those managers are taken
				// from the helper it builds with these credentials.
				getStyxApplication().initializeManagerHelper(username, password, host, port);
				User user = getManagerHelper().getManager(UserManager.class).login();

				publishProgress(R.string.text_login_getting_roles);
				getStyxApplication().updatePermissions(user, getManagerHelper().getManager(RoleManager.class).getRoles());
				// Reached only after login and the roles have succeeded, so a failed attempt never
				// enters the history.
				getManagerHelper().getManager(HostManager.class).addToHostHistory(hostText);

				// The events' cameras are looked up in the devices stored here.
				publishProgress(R.string.text_login_loading_devices);
				getManagerHelper().getManager(DeviceManager.class).getDevices();
				return user;
			} catch (AuthenticationException e) {
				errorMessageId = R.string.text_error_server_authentication_failed;
				Helper.logError(LOG_TAG, e);
			} catch (ACSWebServiceException e) {
				// A fault keeps its text and code for the dialog; without one the server was not
				// reached.
				if (e.getErrorString() != null) {
					errorTitle = e.getErrorString();
					errorMessage = getString(R.string.text_generic_error_code) + ":" + e.getErrorCode();
				} else {
					errorMessageId = R.string.text_error_server_ping;
				}
				Helper.logError(LOG_TAG, e);
			} catch (PersistenceException e) {
				errorMessageId = R.string.text_error_persistence_general;
				Helper.logError(LOG_TAG, e);
			} catch (ACSDataManagementException e) {
				Helper.logError(LOG_TAG, e);
			} catch (IllegalArgumentException e) {
				Helper.logError(LOG_TAG, e);
			}
			// Every catch falls through to here, and onPostExecute treats null as failure.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			((TextView) findViewById(R.id.loginLoadingTextView)).setText(values[0]);
		}

		@Override
		protected void onPostExecute(User user) {
			showProgress(false);
			if (user == null) {
				if (errorTitle != null) {
					showInfoDialog(errorTitle, errorMessage);
				} else {
					showInfoDialog(errorMessageId);
				}
				return;
			}

			SharedPreferences.Editor editor = getSharedPreferences(Helper.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
			if (rememberMe) {
				// commit writes synchronously before HomeActivity opens.
				editor.putString(PREFERENCES_ITEM_HOST, hostText).putString(PREFERENCES_ITEM_USERNAME, username).commit();
				getStyxApplication().rememberPassword(password);
			} else {
				editor.remove(PREFERENCES_ITEM_HOST).remove(PREFERENCES_ITEM_USERNAME).remove(PREFERENCES_ITEM_PASSWORD).commit();
			}

			// Permissions were set in the background, so the user is handed over before Home
			// starts.
			getStyxApplication().setUser(user);
			getStyxApplication().startActivity(LoginActivity.this, new Intent(LoginActivity.this, HomeActivity.class));
		}
	}
}
