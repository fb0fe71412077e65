/*
 * Tests the action map screens by signing in as "admin" or "viewer", opening Execute Actions and
 * reading the rendered rows. openActions and openDetail return only once overlayView is gone, so
 * each test reads loaded data. They cover grouping by first letter, the commands listed for
 * activate and deactivate, executing against the controller's door status, a role without execute
 * rights, an unknown command type, and error dialogs after controller.stop.
 */
package com.brabedex.physicalaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brabedex.physicalaccess.activities.ExecuteActionDetailActivity;
import com.brabedex.physicalaccess.activities.ExecuteActionsActivity;
import com.brabedex.physicalaccess.application.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Jobs 34–36: browsing, inspecting and executing action maps. */
public class ActionsTest extends Screens {

	@Test
	public void listShowsTheControllersMapsGroupedByFirstLetter() {
		ExecuteActionsActivity actions = openActions("admin");

		List<String> shown = new ArrayList<>();
		for (View group : rows(actions.findViewById(R.id.actionList))) {
			shown.add(((TextView) group.findViewById(R.id.actionHeader)).getText() + ": " + names(group));
		}
		// Groups come in letter order, each with its map names in brackets.
		assertEquals(Arrays.asList("A: [Alert Security Team]", "O: [Open Front Door]", "S: [Sound Siren]"), shown);
	}

	@Test
	public void detailNamesEachCommandsTarget() {
		ExecuteActionDetailActivity detail = openDetail("admin", "Alert Security Team");

		assertEquals("Alert Security Team", text(detail, R.id.actionName));
		// commands is passed as a lambda, so the rows are read again each time assertShown
		// evaluates it.
		assertShown(Arrays.asList("Email | Security Team | Alarm raised from the mobile app",
				"Area | Warehouse | Lockout"), () -> commands(detail));
		// No command runs on deactivate.
		detail.findViewById(R.id.actionDeactivate).performClick();
		assertShown(Arrays.asList(), () -> commands(detail));
	}

	@Test
	public void executeRunsTheShownEdgeOnTheController() {
		ExecuteActionDetailActivity detail = openDetail("admin", "Open Front Door");
		assertShown(Arrays.asList("Door | Front Door | Unlock"), () -> commands(detail));
		assertTrue(enabled(detail, R.id.actionExecuteButton));

		detail.findViewById(R.id.actionExecuteButton).performClick();
		// Door 10 reads 1 after the activate edge's Unlock and 0 after the deactivate edge's
		// Reinstate; waiting for the overlay too keeps the next click from landing while the first
		// execute is still running.
		waitFor(() -> controller.doorStatus(10) == 1 && overlayGone(detail));

		detail.findViewById(R.id.actionDeactivate).performClick();
		assertShown(Arrays.asList("Door | Front Door | Reinstate"), () -> commands(detail));
		detail.findViewById(R.id.actionExecuteButton).performClick();
		waitFor(() -> controller.doorStatus(10) == 0 && overlayGone(detail));
	}

	@Test
	public void viewOnlyRoleCannotExecute() {
		ExecuteActionDetailActivity detail = openDetail("viewer", "Sound Siren");

		assertShown(Arrays.asList("Output | Siren | Turn on"), () -> commands(detail));
		// The viewer still sees the commands but the execute button is disabled.
		assertFalse(enabled(detail, R.id.actionExecuteButton));
	}

	@Test
	public void aCommandOfATypeTheAppDoesNotKnowIsListedAsNone() {
		ExecuteActionDetailActivity detail = openDetail("admin", "Sound Siren");

		detail.findViewById(R.id.actionDeactivate).performClick();

		// An unknown type shows "None" with empty device and detail fields, which the " | "
		// separators leave visible as "None |  | ".
		assertShown(Arrays.asList("Output | Siren | Turn off", "None |  | "), () -> commands(detail));
	}

	@Test
	public void aFailedExecuteIsReported() {
		ExecuteActionDetailActivity detail = openDetail("admin", "Open Front Door");
		// Stopped after the detail has loaded, so only the execute call fails.
		controller.stop();

		detail.findViewById(R.id.actionExecuteButton).performClick();

		assertEquals(app.getString(R.string.text_error_server_executing_operation), dialogMessage());
	}

	@Test
	public void afterAFailedLoadTheEdgeButtonsListNothing() {
		ExecuteActionsActivity actions = openActions("admin");
		controller.stop();
		// Stopped before the first map of the first group is opened, so the detail's own load
		// fails; next is not followed by a wait, since the error dialog is checked instead.
		rows(rows(actions.findViewById(R.id.actionList)).get(0).findViewById(R.id.actionsList)).get(0).performClick();
		ExecuteActionDetailActivity detail = next(ExecuteActionDetailActivity.class);
		assertEquals(app.getString(R.string.text_error_server_general), dialogMessage());

		detail.findViewById(R.id.actionDeactivate).performClick();
		detail.findViewById(R.id.actionActivate).performClick();

		assertShown(Arrays.asList(), () -> commands(detail));
	}

	private ExecuteActionsActivity openActions(String user) {
		signIn(user).findViewById(R.id.homeExecuteActions).performClick();
		ExecuteActionsActivity actions = next(ExecuteActionsActivity.class);
		waitFor(() -> overlayGone(actions));
		return actions;
	}

	private ExecuteActionDetailActivity openDetail(String user, String map) {
		ExecuteActionsActivity actions = openActions(user);
		for (View group : rows(actions.findViewById(R.id.actionList))) {
			for (View row : rows(group.findViewById(R.id.actionsList))) {
				if (((TextView) row.findViewById(R.id.actionName)).getText().toString().equals(map)) {
					row.performClick();
					ExecuteActionDetailActivity detail = next(ExecuteActionDetailActivity.class);
					waitFor(() -> overlayGone(detail));
					return detail;
				}
			}
		}
		// Fails with the map's name when no row in any group matches.
		throw new AssertionError("No action map " + map);
	}

	private static boolean overlayGone(Activity activity) {
		// A visible overlay means a load or execute is still running.
		return activity.findViewById(R.id.overlayView).getVisibility() == View.GONE;
	}

	private static List<String> names(View group) {
		List<String> names = new ArrayList<>();
		for (View row : rows(group.findViewById(R.id.actionsList))) {
			names.add(((TextView) row.findViewById(R.id.actionName)).getText().toString());
		}
		return names;
	}

	private static List<String> commands(ExecuteActionDetailActivity detail) {
		List<String> shown = new ArrayList<>();
		for (View row : rows(detail.findViewById(R.id.actionCommandListView))) {
			shown.add(((TextView) row.findViewById(R.id.actionType)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.actionDevice)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.actionDetail)).getText());
		}
		return shown;
	}

}
