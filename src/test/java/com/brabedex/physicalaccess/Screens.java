package com.brabedex.physicalaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabedex.physicalaccess.activities.HomeActivity;
import com.brabedex.physicalaccess.activities.LoginActivity;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.support.ReportHelper;
import com.brabedex.physicalaccess.support.StyxPhysicalAccessApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInController;

/**
 * Runs the app in Robolectric against the stand-in controller, started on a free port for each test,
 * and drives the screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	protected StandInController controller;
	protected StyxPhysicalAccessApplication app;
	/** The screen in front: it pauses when the next one opens, as on a phone. */
	protected ActivityController<? extends Activity> current;

	@Before
	public void startController() throws Exception {
		Helper.disableAutologin = false;
		ReportHelper.resetReportData();
		controller = StandInController.start(0);
		app = (StyxPhysicalAccessApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopController() {
		app.setUser(null);
		controller.stop();
	}

	protected String host() {
		return "localhost:" + controller.getPort();
	}

	/** Opens the launcher and fills in the form; the caller clicks. */
	protected LoginActivity loginScreen(String user, String password) {
		LoginActivity login = open(Robolectric.buildActivity(LoginActivity.class)).get();
		((TextView) login.findViewById(R.id.loginHostEditText)).setText(host());
		((TextView) login.findViewById(R.id.loginUsernameEditText)).setText(user);
		((TextView) login.findViewById(R.id.loginPasswordEditText)).setText(password);
		return login;
	}

	/** Signs in through the login screen and returns the Home screen it opens. */
	protected HomeActivity signIn(String user) {
		loginScreen(user, user).findViewById(R.id.loginButton).performClick();
		return next(HomeActivity.class);
	}

	/** Waits for the next activity the app starts, checks its class and opens it. */
	protected <T extends Activity> T next(Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return open(Robolectric.buildActivity(type, started[0])).get();
	}

	protected <T extends Activity> ActivityController<T> open(ActivityController<T> screen) {
		if (current != null) {
			current.pause();
		}
		current = screen;
		return screen.setup();
	}

	/** Runs the main looper until the condition holds, while background tasks talk to the stand-in. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The message of the dialog shown last, once one shows. */
	protected static String dialogMessage() {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The rows a list shows, as its adapter draws them. */
	protected static List<View> rows(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter adapter = list.getAdapter();
		List<View> rows = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** Waits until the screen shows the expected rows (filters publish on the main looper). */
	protected static void assertShown(List<String> expected, Supplier<List<String>> shown) {
		try {
			waitFor(() -> expected.equals(shown.get()));
		} catch (AssertionError timedOut) {
			assertEquals(expected, shown.get());
			throw timedOut;
		}
	}

	protected static boolean enabled(Activity activity, int id) {
		View view = activity.findViewById(id);
		return view.isEnabled();
	}
}
