/*
 * Drives the Diagnostics feature through the screens. Each test signs in under a role, then
 * reaches the top bar or the summary screen and checks what a poll or load from the controller put
 * on screen. The summary helper opens Diagnostics and waits for its progress bar to go, so tile
 * assertions read a finished load. The details tests go one step further and click a tile.
 * assertCounts, rows and row read tiles and list rows back as plain text for the assertions.
 */
package com.brabedex.physicalaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabedex.physicalaccess.activities.DiagnosticsActivity;
import com.brabedex.physicalaccess.activities.DiagnosticsDetailActivity;
import com.brabedex.physicalaccess.activities.HomeActivity;
import com.brabedex.physicalaccess.application.R;

import java.time.Duration;

import org.junit.Test;

/**
 * Jobs 7, 32, 33 and 40: the top bar's error and warning counts and the diagnostics screens. The
 * stand-in's data set has one error and one warning in the hardware (the Loading Dock offline, the
 * Window Contact in tamper) and a failed database backup: 2 errors and 1 warning.
 */
public class DiagnosticsTest extends Screens {

	@Test
	public void theTopBarShowsTheCountsOfThePollingAndOpensDiagnostics() {
		HomeActivity home = signIn("admin");
		// The counts are kept in the Application from test to test: blank them, so that only a poll
		// fills them again, and let the next poll come.
		((TextView) home.findViewById(R.id.reuseTopErrorsText)).setText("");
		// Advancing the main looper's clock by one refresh interval lets the scheduled poll run;
		// without it the blanked errors text would stay empty and the wait below would not be met.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.getResources().getInteger(R.integer.data_refresh_interval)));

		// Waiting on the errors text first proves a poll happened, since it was blanked above; the
		// warnings text then comes from that same poll.
		waitFor(() -> text(home, R.id.reuseTopErrorsText).equals("2"));
		assertEquals("1", text(home, R.id.reuseTopWarningsText));
		assertEquals(View.VISIBLE, home.findViewById(R.id.reuseTopErrorsText).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.reuseTopWarningsText).getVisibility());

		home.findViewById(R.id.reuseTopBarDiag).performClick();
		next(DiagnosticsActivity.class);
	}

	@Test
	public void aRoleWithoutDiagnosticsCannotOpenThemFromTheTopBar() {
		HomeActivity home = signIn("guard");

		// Only clickability is asserted for the guard; whether the icon shows is not checked.
		assertFalse(home.findViewById(R.id.reuseTopBarDiag).isClickable());
	}

	@Test
	public void theSummaryShowsEachCategorysCountsAndTheControllersTime() {
		DiagnosticsActivity summary = summary("admin");

		// All is the sum of the categories: Hardware's 1 and 1 plus Backup's 1 and 0 give 2 errors
		// and 1 warning.
		assertCounts(summary, R.id.diagSummaryAll, 2, 1);
		assertCounts(summary, R.id.diagSummaryPower, 0, 0);
		assertCounts(summary, R.id.diagSummaryHardware, 1, 1);
		assertCounts(summary, R.id.diagSummaryResources, 0, 0);
		assertCounts(summary, R.id.diagSummaryBackup, 1, 0);
		assertCounts(summary, R.id.diagSummaryDevice, 0, 0);
		assertCounts(summary, R.id.diagSummarySystem, 0, 0);
		// Matching only up to the tens digit of the minutes lets any time from 10:30 to 10:39
		// pass.
		assertTrue(text(summary, R.id.diagSummaryLastUpdateText).contains("03/14/2025 10:3"));
		assertTrue(enabled(summary, R.id.diagSummaryRefreshButton));
	}

	@Test
	public void aCategorysDetailsListItsItemsAndTheErrorsFilterKeepsOnlyErrors() {
		summary("admin").findViewById(R.id.diagSummaryHardware).performClick();
		DiagnosticsDetailActivity details = next(DiagnosticsDetailActivity.class);

		assertEquals(app.getString(R.string.text_diag_summary_hardware), text(details, R.id.reuseTopBarTitle));
		assertEquals(app.getString(R.string.text_generic_errors) + " (1)", text(details, R.id.diagDetailErrorsButton));
		assertEquals(app.getString(R.string.text_generic_warnings) + " (1)", text(details, R.id.diagDetailWarningsButton));
		// Rows may arrive after the screen opens, so the count is awaited before reading them; the
		// expected order is Controller, Doors, Inputs.
		waitFor(() -> rows(details).getCount() == 3);
		assertEquals("Controller: OK", row(details, 0));
		assertEquals("Doors: Loading Dock: Offline", row(details, 1));
		assertEquals("Inputs: Window Contact: Tamper", row(details, 2));

		details.findViewById(R.id.diagDetailErrorsButton).performClick();
		// With the Errors filter only the offline door is left and the tamper row is dropped, so
		// the count falls from 3 to 1.
		waitFor(() -> rows(details).getCount() == 1);
		assertEquals("Doors: Loading Dock: Offline", row(details, 0));
	}

	@Test
	public void aViewOnlyRoleCannotRefresh() {
		DiagnosticsActivity summary = summary("viewer");

		assertFalse(enabled(summary, R.id.diagSummaryRefreshButton));
		// The view-only role still gets the full counts; only its refresh button is off.
		assertCounts(summary, R.id.diagSummaryAll, 2, 1);
	}

	@Test
	public void everyTileIsLockedWhileARefreshLoads() {
		DiagnosticsActivity summary = summary("admin");

		summary.findViewById(R.id.diagSummaryRefreshButton).performClick();

		// The Resources tile is read at once after the click, while the refresh is still loading;
		// read after the wait below, it would be enabled again.
		assertFalse(enabled(summary, R.id.diagSummaryResources));
		waitFor(() -> summary.findViewById(R.id.diagSummaryProgressBar).getVisibility() == View.GONE);
		assertTrue(enabled(summary, R.id.diagSummaryResources));
	}

	@Test
	public void afterAFailedFirstLoadATileOpensAnEmptyList() {
		HomeActivity home = signIn("admin");
		// Stopping the controller before Diagnostics opens makes its first load fail, which brings
		// up the general server error dialog checked below.
		controller.stop();
		home.findViewById(R.id.reuseTopBarDiag).performClick();
		DiagnosticsActivity summary = next(DiagnosticsActivity.class);
		assertEquals(app.getString(R.string.text_error_server_general), dialogMessage());

		// Even after the failed load the hardware tile opens its details, which show zero counts
		// and no rows.
		summary.findViewById(R.id.diagSummaryHardware).performClick();

		DiagnosticsDetailActivity details = next(DiagnosticsDetailActivity.class);
		assertEquals(app.getString(R.string.text_generic_errors) + " (0)", text(details, R.id.diagDetailErrorsButton));
		assertEquals(0, rows(details).getCount());
	}

	/** Signs in and opens Diagnostics from the top bar, once its first load is done. */
	private DiagnosticsActivity summary(String user) {
		signIn(user).findViewById(R.id.reuseTopBarDiag).performClick();
		DiagnosticsActivity summary = next(DiagnosticsActivity.class);
		// Returning only once the progress bar is gone means callers read counts from a finished
		// first load.
		waitFor(() -> summary.findViewById(R.id.diagSummaryProgressBar).getVisibility() == View.GONE);
		return summary;
	}

	private static void assertCounts(Activity summary, int tile, int errors, int warnings) {
		View item = summary.findViewById(tile);
		// A zero count hides its badge as INVISIBLE, not GONE, yet the text still reads "0", so
		// visibility and text are both checked.
		assertEquals(errors > 0 ? View.VISIBLE : View.INVISIBLE, item.findViewById(R.id.reuseDiagErrorsText).getVisibility());
		assertEquals(warnings > 0 ? View.VISIBLE : View.INVISIBLE, item.findViewById(R.id.reuseDiagWarningsText).getVisibility());
		assertEquals(String.valueOf(errors), text(item, R.id.reuseDiagErrorsText));
		assertEquals(String.valueOf(warnings), text(item, R.id.reuseDiagWarningsText));
	}

	private static ListAdapter rows(Activity details) {
		return ((ListView) details.findViewById(R.id.diagDetailListView)).getAdapter();
	}

	/** A row of the details list as shown: "name: status". */
	private static String row(Activity details, int position) {
		ListView list = (ListView) details.findViewById(R.id.diagDetailListView);
		// Passing null as the convert view makes the adapter build a fresh row, so the text read
		// belongs to the given position.
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.itemDiagNameText) + ": " + text(row, R.id.itemDiagStatusText);
	}
}
