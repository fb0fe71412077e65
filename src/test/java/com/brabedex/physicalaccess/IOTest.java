/*
 * Checks the inputs and outputs screen against the controller's items. It covers list contents and
 * states, the state and name search filters and the back button that clears them, marking an
 * output as a favourite, toggling outputs, and the disabled toggles of a view-only role. openIO
 * signs in, taps the Home tile and waits for loading to end. The inputs and outputs helpers reduce
 * each list to "name: state" strings, with an output's state read from its toggle as on or off.
 */
package com.brabedex.physicalaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brabedex.physicalaccess.activities.IOActivity;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.FavoriteManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 22–25: inputs and outputs with their states, filters, favourites and output commands. */
public class IOTest extends Screens {

	@Test
	public void bothListsShowTheControllersItemsWithTheirStates() {
		IOActivity io = openIO("admin");

		// Inputs show the state text from the controller, while outputs are read from their
		// toggles.
		assertShown(Arrays.asList("Lobby Motion: Inactive", "Fire Panel: Inactive", "Window Contact: Tamper",
				"Panic Button: Active"), () -> inputs(io));
		io.findViewById(R.id.ioOutputsButton).performClick();
		assertEquals(View.VISIBLE, io.findViewById(R.id.outputsListView).getVisibility());
		// Switching tabs leaves the inputs list INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, io.findViewById(R.id.inputsListView).getVisibility());
		assertShown(Arrays.asList("Siren: off", "Strobe Light: on", "Gate Relay: off"), () -> outputs(io));
	}

	@Test
	public void stateAndNameFiltersKeepOnlyTheMatchingInputsUntilBack() {
		IOActivity io = openIO("admin");
		List<String> all = Arrays.asList("Lobby Motion: Inactive", "Fire Panel: Inactive", "Window Contact: Tamper",
				"Panic Button: Active");
		assertShown(all, () -> inputs(io));

		io.findViewById(R.id.ioSearchButton).performClick();
		clickDone(); // State is the preselected search
		io.findViewById(R.id.ioStateButton).performClick();
		// Item 3 of the state picker is Tamper, as the button text then shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		clickDone();

		assertEquals("Tamper", text(io, R.id.ioStateButton));
		assertShown(Arrays.asList("Window Contact: Tamper"), () -> inputs(io));

		// Done on the reopened picker keeps the state it preselects.
		io.findViewById(R.id.ioStateButton).performClick();
		clickDone();
		assertEquals("Tamper", text(io, R.id.ioStateButton));
		assertShown(Arrays.asList("Window Contact: Tamper"), () -> inputs(io));

		// Back drops the filters, so all four inputs return.
		io.findViewById(R.id.ioBackButton).performClick();
		assertShown(all, () -> inputs(io));

		// Cancel leaves no state filter behind for the next re-filter, here a star tap.
		io.findViewById(R.id.ioSearchButton).performClick();
		clickDone();
		io.findViewById(R.id.ioStateButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Tapping the first row's star makes the list filter again. If Cancel had left a state
		// behind, rows would drop out at this point.
		rows(io.findViewById(R.id.inputsListView)).get(0).findViewById(R.id.itemInputFavorite).performClick();
		assertShown(all, () -> inputs(io));
		io.findViewById(R.id.ioBackButton).performClick();

		io.findViewById(R.id.ioSearchButton).performClick();
		// Item 1 of the search picker leads to a name search through the text field. The match
		// ignores case, so PANEL finds Fire Panel.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		clickDone();
		((TextView) io.findViewById(R.id.ioSearchEdit)).setText("PANEL");
		assertShown(Arrays.asList("Fire Panel: Inactive"), () -> inputs(io));
	}

	@Test
	public void starMakesAnOutputAFavourite() throws Exception {
		IOActivity io = openIO("admin");
		io.findViewById(R.id.ioOutputsButton).performClick();

		outputRow(io, "Gate Relay").findViewById(R.id.itemOutputFavorite).performClick();
		// The favourites button narrows the outputs to marked ones, leaving only Gate Relay.
		io.findViewById(R.id.ioFavorites).performClick();

		assertShown(Arrays.asList("Gate Relay: off"), () -> outputs(io));
		// Gate Relay is stored under OutputDTO with id 42.
		assertTrue(app.getManagerHelper().getManager(FavoriteManager.class).isFavorite("OutputDTO", 42));
	}

	@Test
	public void togglingAnOutputSwitchesItOnTheController() {
		IOActivity io = openIO("admin");
		io.findViewById(R.id.ioOutputsButton).performClick();

		outputRow(io, "Siren").findViewById(R.id.itemOutputStateToggle).performClick();
		// Waits both for the controller to record output 40 as 1 and for the progress bar to go,
		// so the redrawn list shows the new state.
		waitFor(() -> controller.outputState(40) == 1 && io.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertShown(Arrays.asList("Siren: on", "Strobe Light: on", "Gate Relay: off"), () -> outputs(io));

		outputRow(io, "Strobe Light").findViewById(R.id.itemOutputStateToggle).performClick();
		waitFor(() -> controller.outputState(41) == 0 && io.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertShown(Arrays.asList("Siren: on", "Strobe Light: off", "Gate Relay: off"), () -> outputs(io));
	}

	@Test
	public void viewOnlyRoleCannotToggleOutputs() {
		IOActivity io = openIO("viewer");
		io.findViewById(R.id.ioOutputsButton).performClick();

		assertShown(Arrays.asList("Siren: off", "Strobe Light: on", "Gate Relay: off"), () -> outputs(io));
		// Every output row's toggle is off for the viewer, though the states still show.
		for (View row : rows(io.findViewById(R.id.outputsListView))) {
			assertFalse(row.findViewById(R.id.itemOutputStateToggle).isEnabled());
		}
	}

	private IOActivity openIO(String user) {
		signIn(user).findViewById(R.id.homeInputsOutputs).performClick();
		IOActivity io = next(IOActivity.class);
		waitFor(() -> io.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// Each test also checks that search is enabled once loading has ended.
		assertTrue(enabled(io, R.id.ioSearchButton));
		return io;
	}

	private static List<String> inputs(IOActivity io) {
		List<String> shown = new ArrayList<>();
		for (View row : rows(io.findViewById(R.id.inputsListView))) {
			shown.add(((TextView) row.findViewById(R.id.itemInputNameText)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.itemInputStateText)).getText());
		}
		return shown;
	}

	private static List<String> outputs(IOActivity io) {
		List<String> shown = new ArrayList<>();
		for (View row : rows(io.findViewById(R.id.outputsListView))) {
			shown.add(((TextView) row.findViewById(R.id.itemOutputNameText)).getText() + ": "
					+ (((CompoundButton) row.findViewById(R.id.itemOutputStateToggle)).isChecked() ? "on" : "off"));
		}
		return shown;
	}

	private static View outputRow(IOActivity io, String name) {
		// A one-element array lets the lambda return the row. The loop does not stop early, so if
		// names repeat, the last match wins. The wait repeats until the row exists.
		View[] found = new View[1];
		waitFor(() -> {
			for (View row : rows(io.findViewById(R.id.outputsListView))) {
				if (((TextView) row.findViewById(R.id.itemOutputNameText)).getText().toString().equals(name)) {
					found[0] = row;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void clickDone() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the button posted before the next step reads the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

}
