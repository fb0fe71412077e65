/*
 * Drives the Favorites screen from Home. Each test signs in, marks an input, an output and a door
 * through FavoriteManager, opens the list, then checks the rows, the tab filters, edit-mode
 * removal or a failed fetch. markAndOpenFavorites hands back the screen while its list may still
 * be loading. openFavorites also waits for the progress bar to go, so tests that need a settled
 * list use it. Rows are found by the name their door, input or output layout shows, through name,
 * row and names.
 */
package com.brabedex.physicalaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.brabedex.physicalaccess.activities.FavoritesActivity;
import com.brabedex.physicalaccess.activities.HomeActivity;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.FavoriteManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Jobs 26–27: the favourites of the doors and I/O screens in one list, and removing them. */
public class FavoritesTest extends Screens {

	@Test
	public void favouritesOfEveryKindShowAndTheDoorsTabKeepsTheDoor() throws Exception {
		FavoritesActivity favorites = openFavorites();

		// Before any tab is chosen, all three kinds share one list, read here in list order.
		assertEquals(List.of("Lobby Motion", "Siren", "Front Door"), names(favorites));
		assertEquals(app.getString(R.string.text_door_status_credentialRequired),
				text(row(favorites, "Front Door"), R.id.doorStatusText));
		// The door row keeps its status text and an enabled actions button.
		assertTrue(row(favorites, "Front Door").findViewById(R.id.doorActionsButton).isEnabled());
		// An output row carries its own state toggle. The Siren is off, and the admin may still
		// switch it.
		CompoundButton siren = row(favorites, "Siren").findViewById(R.id.itemOutputStateToggle);
		assertFalse(siren.isChecked());
		assertTrue(siren.isEnabled());

		favorites.findViewById(R.id.favoritesDoorsButton).performClick();
		// The list may redraw after the click, so the check waits rather than asserting at once.
		waitFor(() -> names(favorites).equals(List.of("Front Door")));
	}

	@Test
	public void aTabTappedWhileTheListLoadsAppliesOnceItShows() throws Exception {
		FavoritesActivity favorites = markAndOpenFavorites();
		// The outputs tab is tapped before the load is known to have ended. The filter is expected
		// to take effect once the list shows, leaving only the Siren.
		favorites.findViewById(R.id.favoritesOutputsButton).performClick();

		waitFor(() -> favorites.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		waitFor(() -> names(favorites).equals(List.of("Siren")));
	}

	@Test
	public void editModeRemovesAFavourite() throws Exception {
		FavoritesActivity favorites = openFavorites();
		// The manager is read again after removal, to show that the remove button clears the
		// stored mark as well as the row.
		FavoriteManager manager = app.getManagerHelper().getManager(FavoriteManager.class);

		favorites.findViewById(R.id.favoritesEditButton).performClick();
		row(favorites, "Front Door").findViewById(R.id.favoritesRemoveButton).performClick();

		waitFor(() -> names(favorites).equals(List.of("Lobby Motion", "Siren")));
		// DoorDTO 10 was unmarked while OutputDTO 40 stays, matching the pairs set in
		// markAndOpenFavorites.
		assertFalse(manager.isFavorite("DoorDTO", 10));
		assertTrue(manager.isFavorite("OutputDTO", 40));

		// With nothing left there is nothing to edit.
		row(favorites, "Lobby Motion").findViewById(R.id.favoritesRemoveButton).performClick();
		row(favorites, "Siren").findViewById(R.id.favoritesRemoveButton).performClick();
		waitFor(() -> names(favorites).isEmpty());
		assertFalse(enabled(favorites, R.id.favoritesEditButton));
	}

	@Test
	public void failedFetchShowsTheGeneralErrorAndAnEmptyList() {
		HomeActivity home = signIn("admin");
		// The controller stops after sign-in, so the favourites fetch fails rather than the login.
		controller.stop();
		home.findViewById(R.id.homeFavorites).performClick();
		FavoritesActivity favorites = next(FavoritesActivity.class);

		// The failure shows as the general server error dialog, with an empty list and the edit
		// button off.
		assertEquals(app.getString(R.string.text_error_server_general), dialogMessage());
		assertTrue(names(favorites).isEmpty());
		assertFalse(enabled(favorites, R.id.favoritesEditButton));
	}

	/** Marks an input, an output and a door as their stars do, then opens Favorites from Home. */
	private FavoritesActivity openFavorites() throws Exception {
		FavoritesActivity favorites = markAndOpenFavorites();
		// The progress bar going away marks the end of the load that markAndOpenFavorites started.
		waitFor(() -> favorites.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return favorites;
	}

	/** As openFavorites, but returns the screen while its list still loads. */
	private FavoritesActivity markAndOpenFavorites() throws Exception {
		HomeActivity home = signIn("admin");
		FavoriteManager manager = app.getManagerHelper().getManager(FavoriteManager.class);
		// Each mark is a type name and an id, the same pairs that isFavorite is later asked about.
		manager.addFavorite("InputDTO", 30);
		manager.addFavorite("OutputDTO", 40);
		manager.addFavorite("DoorDTO", 10);

		home.findViewById(R.id.homeFavorites).performClick();
		return next(FavoritesActivity.class);
	}

	/**
	 * Returns the first row whose shown name matches. If none does, it throws AssertionError with
	 * the sought name, which fails the test.
	 */
	private static View row(FavoritesActivity favorites, String name) {
		for (View row : rows(favorites.findViewById(R.id.favoritesListView))) {
			if (name(row).equals(name)) {
				return row;
			}
		}
		throw new AssertionError("No row " + name);
	}

	private static List<String> names(FavoritesActivity favorites) {
		List<String> names = new ArrayList<>();
		for (View row : rows(favorites.findViewById(R.id.favoritesListView))) {
			names.add(name(row));
		}
		return names;
	}

	/** The name a door, input or output row shows. */
	private static String name(View row) {
		// The first of these ids that the row holds gives its name, with door rows tried first. A
		// row holding none of them fails the test.
		for (int id : new int[] { R.id.doorNameText, R.id.itemInputNameText, R.id.itemOutputNameText }) {
			if (row.findViewById(id) != null) {
				return text(row, id);
			}
		}
		throw new AssertionError("A row without a name");
	}

}
