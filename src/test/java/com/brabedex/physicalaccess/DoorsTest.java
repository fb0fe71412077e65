/*
 * Checks the door list screen end to end. Each test signs in, opens Doors and waits for its
 * progress bar to go, then reads the rows back as names, "name: status" strings or row views.
 * Commands go through the door actions dialogs: a list choice is picked and the positive button
 * pressed. Each command's effect is checked on screen after the reload and in the status the
 * controller reports for door 10 (Front Door) and door 11 (Server Room). Other tests cover the
 * search box, the favourites switch, roles without command rights and a controller that stops
 * answering.
 */
package com.brabedex.physicalaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brabedex.physicalaccess.activities.DoorsActivity;
import com.brabedex.physicalaccess.activities.EventsActivity;
import com.brabedex.physicalaccess.activities.HomeActivity;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.FavoriteManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 16–21: the door list, its filters, favourite doors and door commands. */
public class DoorsTest extends Screens {

	@Test
	public void listShowsTheEnabledDoorsWithTheirStates() {
		DoorsActivity doors = openDoors("admin");

		// Exactly three rows are expected, in this order, with Loading Dock shown as offline
		// rather than by a lock state.
		assertEquals(List.of("Front Door: " + s(R.string.text_door_status_credentialRequired),
				"Server Room: " + s(R.string.text_door_status_credentialRequired),
				"Loading Dock: " + s(R.string.text_generic_offline)), shown(doors));
		View serverRoom = row(doors, "Server Room");
		assertEquals(s(R.string.text_door_access_mode_credentailsAndPin), text(serverRoom, R.id.doorInText));
		assertEquals(s(R.string.text_door_access_mode_credentialsOnly), text(serverRoom, R.id.doorOutText));
		assertEquals(R.drawable.door_normal, image(serverRoom));
		assertTrue(serverRoom.findViewById(R.id.doorActionsButton).isEnabled());
		View loadingDock = row(doors, "Loading Dock");
		assertEquals(R.drawable.door_offline, image(loadingDock));
		// An offline door's own actions button is disabled, while the all-doors actions button
		// stays enabled.
		assertFalse(loadingDock.findViewById(R.id.doorActionsButton).isEnabled());
		assertTrue(enabled(doors, R.id.doorsActionsButton));
	}

	@Test
	public void searchFiltersByNameUntilBack() {
		DoorsActivity doors = openDoors("admin");

		doors.findViewById(R.id.doorsSearchButton).performClick();
		((EditText) doors.findViewById(R.id.doorsSearchEdit)).setText("DO");
		waitFor(() -> names(doors).equals(List.of("Front Door", "Loading Dock")));

		doors.findViewById(R.id.doorsBackButton).performClick();
		waitFor(() -> names(doors).size() == 3);
		// Back both clears the search text and restores all three rows.
		assertEquals("", text(doors, R.id.doorsSearchEdit));
	}

	@Test
	public void starMakesTheDoorAFavouriteThatTheFavouritesSwitchShows() throws Exception {
		DoorsActivity doors = openDoors("admin");
		FavoriteManager favorites = app.getManagerHelper().getManager(FavoriteManager.class);

		row(doors, "Front Door").findViewById(R.id.doorFavoriteButton).performClick();
		// Favourites are keyed by the type name and the door's id, here 10 for Front Door.
		assertTrue(favorites.isFavorite("DoorDTO", 10));
		doors.findViewById(R.id.doorsFavorites).performClick();
		// With the favourites switch on, only the starred Front Door is listed.
		waitFor(() -> names(doors).equals(List.of("Front Door")));

		// The star again takes it out of the favourites and so out of the list.
		row(doors, "Front Door").findViewById(R.id.doorFavoriteButton).performClick();
		// The list empties without the switch being touched again, so unstarring updates the
		// filtered list at once.
		waitFor(() -> names(doors).isEmpty());
		assertFalse(favorites.isFavorite("DoorDTO", 10));
		// Switching back to All shows the three doors again.
		doors.findViewById(R.id.doorsAll).performClick();
		waitFor(() -> names(doors).size() == 3);
	}

	@Test
	public void lockingAllDoorsThenChangingOneShowsAfterTheReload() {
		DoorsActivity doors = openDoors("admin");
		String locked = s(R.string.text_door_status_lockedOut);
		String offline = s(R.string.text_generic_offline);

		doors.findViewById(R.id.doorsActionsButton).performClick();
		// Choice 1 of the all-doors dialog turns both Front Door and Server Room to locked out,
		// while the offline Loading Dock stays offline.
		apply(1);
		waitFor(() -> shown(doors).equals(List.of("Front Door: " + locked, "Server Room: " + locked,
				"Loading Dock: " + offline)));
		// The controller's status numbers are checked as well as the labels, so a label that
		// changed without the command reaching the controller fails here.
		assertEquals(4, controller.doorStatus(10));
		assertEquals(4, controller.doorStatus(11));

		row(doors, "Server Room").findViewById(R.id.doorActionsButton).performClick();
		// Choice 2 on the single-door dialog changes only Server Room; Front Door keeps the value
		// the all-doors command set.
		apply(2);
		waitFor(() -> shown(doors).get(1).equals("Server Room: " + s(R.string.text_door_status_unlocked)));
		assertEquals(1, controller.doorStatus(11));
		assertEquals(4, controller.doorStatus(10));

		// Secure mode goes in a request of its own shape.
		row(doors, "Server Room").findViewById(R.id.doorActionsButton).performClick();
		apply(3);
		waitFor(() -> shown(doors).get(1).equals("Server Room: " + s(R.string.text_door_status_credentialRequired)));
		assertEquals(3, controller.doorStatus(11));
	}

	@Test
	public void openDoorGrantsAccessOnce() {
		DoorsActivity doors = openDoors("admin");

		row(doors, "Front Door").findViewById(R.id.doorActionsButton).performClick();
		// The neutral button of the single-door dialog acts without a list choice being made.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

		waitFor(() -> shown(doors).get(0).equals("Front Door: " + s(R.string.text_door_status_unlocked)));
		assertEquals(1, controller.doorStatus(10));
	}

	@Test
	public void viewOnlyRoleCannotCommand() {
		DoorsActivity doors = openDoors("viewer");

		assertFalse(enabled(doors, R.id.doorsActionsButton));
		for (View row : rows(doors.findViewById(R.id.doorsListView))) {
			assertFalse(row.findViewById(R.id.doorActionsButton).isEnabled());
		}
	}

	@Test
	public void refusedCommandShowsTheLockoutMessage() {
		// The guard has no door rights: Home keeps Doors off, but another screen's bottom bar leads there.
		HomeActivity home = signIn("guard");
		// Home's Doors tile is disabled for the guard, so the route goes through Events and its
		// bottom bar.
		assertFalse(enabled(home, R.id.homeDoors));
		home.findViewById(R.id.homeEvents).performClick();
		next(EventsActivity.class).findViewById(R.id.customBottomBarDoors).performClick();
		DoorsActivity doors = loaded(next(DoorsActivity.class));
		assertTrue(enabled(doors, R.id.doorsActionsButton));

		doors.findViewById(R.id.doorsActionsButton).performClick();
		AlertDialog actions = apply(1);

		// apply returns the actions dialog, so the wait can tell a newer dialog, the error, from
		// the one just used.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != actions);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(s(R.string.text_error_door_lockout_title), shadowOf(error).getTitle().toString());
		assertEquals(s(R.string.text_error_door_lockout_message), shadowOf(error).getMessage().toString());
		// After the refusal the controller still reports 0 for Front Door.
		assertEquals(0, controller.doorStatus(10));
	}

	@Test
	public void failedReloadShowsTheGeneralErrorAndKeepsTheList() {
		DoorsActivity doors = openDoors("admin");

		controller.stop();
		// Idling one refresh interval runs the scheduled reload against the stopped controller.
		shadowOf(Looper.getMainLooper())
				.idleFor(Duration.ofMillis(doors.getResources().getInteger(R.integer.data_refresh_interval)));

		assertEquals(s(R.string.text_error_server_general), dialogMessage());
		// The three rows loaded before the failure stay on screen.
		assertEquals(3, names(doors).size());
	}

	private DoorsActivity openDoors(String user) {
		signIn(user).findViewById(R.id.homeDoors).performClick();
		// loaded waits for the progress bar to go, so callers read rows from a finished load.
		return loaded(next(DoorsActivity.class));
	}

	private static DoorsActivity loaded(DoorsActivity doors) {
		waitFor(() -> doors.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return doors;
	}

	/** Picks a choice of the door actions dialog in front and applies it. */
	private static AlertDialog apply(int choice) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView choices = dialog.getListView();
		// Clicking the item marks the choice and the positive button then applies it; the dialog
		// is returned so callers can wait for the next one.
		choices.performItemClick(choices, choice, choice);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return dialog;
	}

	private static View row(DoorsActivity doors, String name) {
		for (View row : rows(doors.findViewById(R.id.doorsListView))) {
			if (text(row, R.id.doorNameText).equals(name)) {
				return row;
			}
		}
		// A missing row fails the test with the door's name instead of returning null.
		throw new AssertionError("No row " + name);
	}

	private static List<String> names(DoorsActivity doors) {
		List<String> names = new ArrayList<>();
		for (View row : rows(doors.findViewById(R.id.doorsListView))) {
			names.add(text(row, R.id.doorNameText));
		}
		return names;
	}

	/** "name: status" of each row. */
	private static List<String> shown(DoorsActivity doors) {
		List<String> shown = new ArrayList<>();
		for (View row : rows(doors.findViewById(R.id.doorsListView))) {
			shown.add(text(row, R.id.doorNameText) + ": " + text(row, R.id.doorStatusText));
		}
		return shown;
	}

	private static int image(View row) {
		// The drawable's source resource id lets the test compare the status icon with R.drawable
		// values.
		return shadowOf(((ImageView) row.findViewById(R.id.doorStatusImage)).getDrawable()).getCreatedFromResId();
	}

	private String s(int id) {
		return app.getString(id);
	}
}
