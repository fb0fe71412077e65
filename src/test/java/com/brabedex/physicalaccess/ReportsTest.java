/*
 * Walks each report from the Reports screen through its filter screen to the rendered page or the
 * e-mailed sheet, and checks filtering, sorting, error dialogs and date-range edits against the
 * controller's data. filter signs in, opens Reports once its loading dialog is gone, taps a report
 * and waits for the filter overlay to hide. view presses View, checks the report's title and reads
 * the HTML file named in the content screen's intent. column splits that HTML into table cells so
 * that sort orders can be compared. Dialog steps end with done, which presses the latest dialog's
 * positive button.
 */
package com.brabedex.physicalaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brabedex.physicalaccess.activities.AccessHistoryReportFilterActivity;
import com.brabedex.physicalaccess.activities.CredentialReportFilterActivity;
import com.brabedex.physicalaccess.activities.ReaderAccessReportFilterActivity;
import com.brabedex.physicalaccess.activities.ReportContentActivity;
import com.brabedex.physicalaccess.activities.ReportFilterActivity;
import com.brabedex.physicalaccess.activities.ReportsActivity;
import com.brabedex.physicalaccess.activities.RollCallReportFilterActivity;
import com.brabedex.physicalaccess.activities.RosterReportFilterActivity;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.DeviceManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInController;

/** Jobs 28–31: picking a report, setting its filter, viewing it and e-mailing it. */
public class ReportsTest extends Screens {

	@Test
	public void accessHistoryShowsOnlyTheNamedPersonsEvents() throws IOException {
		Activity filter = filter("admin", R.id.reportAccessHistory, AccessHistoryReportFilterActivity.class);
		// The name filter ignores case, so jones finds Jones, Carol.
		type(filter, R.id.reportFilterPersonName, "jones");

		String report = view(filter, R.string.text_reports_access_history_report_name);

		assertTrue(report.contains("<td>Jones, Carol</td><td>10001</td><td>Front Door In</td><td>Lobby</td>"
				+ "<td>Access granted</td>"));
		// Both the person's granted and denied events appear.
		assertTrue(report.contains("<td>Access denied: no access rights</td>"));
		assertFalse(report.contains("Miller"));
		assertFalse(report.contains("Hall, Gary"));
	}

	@Test
	public void credentialReportShowsOnlyInactiveCredentials() throws IOException {
		Activity filter = filter("admin", R.id.reportCredential, CredentialReportFilterActivity.class);
		filter.findViewById(R.id.reportFilterCredentialStatus).performClick();
		// Item 2 of the status list is Inactive, as the row text then shows.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		done();
		assertEquals("Inactive", row(filter, R.id.reportFilterCredentialStatus));

		String report = view(filter, R.string.text_reports_credential_report_name);

		assertTrue(report.contains("<td>Wilson, Emma</td><td>10003</td>"));
		assertFalse(report.contains("10001"));
		assertFalse(report.contains("10002"));
		assertFalse(report.contains("10004"));
	}

	@Test
	public void readerAccessShowsOnlyCredentialsThatReachTheChosenReader() throws IOException {
		Activity filter = filter("admin", R.id.reportReaderAccess, ReaderAccessReportFilterActivity.class);
		// The readers come preselected, so without clearing them every reader would stay ticked.
		chooseOnlyReader(filter, "Loading Dock In");
		assertEquals("Loading Dock In", row(filter, R.id.reportFilterReader));

		String report = view(filter, R.string.text_reports_reader_access_report_name);

		assertTrue(report.contains("<td>Miller, David</td><td>10002</td>"));
		// Miller and Hall reach Loading Dock In; Jones and Wilson do not.
		assertTrue(report.contains("<td>Hall, Gary</td><td>10004</td>"));
		assertFalse(report.contains("Jones"));
		assertFalse(report.contains("Wilson"));
	}

	@Test
	public void rollCallShowsWhereTheNamedPersonWasSeenAtTheChosenReader() throws IOException {
		Activity filter = filter("admin", R.id.reportRollCall, RollCallReportFilterActivity.class);
		type(filter, R.id.reportFilterPersonName, "hall");
		chooseOnlyReader(filter, "Loading Dock In");

		String report = view(filter, R.string.text_reports_roll_call_report_name);

		// Hall's first event was at Loading Dock Out; the chosen reader keeps only the later one.
		assertTrue(report.contains("<td>Hall, Gary</td><td>E-1003</td><td>Security</td><td>10004</td><td>Warehouse</td>"
				+ "<td>Loading Dock In</td><td>03/14/2025 06:48 AM</td>"));
		assertFalse(report.contains("Miller"));
		assertFalse(report.contains("Jones"));
	}

	@Test
	public void rosterOfThoseWhoCanLogInIsPreparedByTheSignedInUser() throws IOException {
		// The viewer signs in here, so the prepared-by line names that user as last name, first
		// name, then the login in parentheses.
		Activity filter = filter("viewer", R.id.reportRoster, RosterReportFilterActivity.class);
		// Tapping the can-login row keeps only people who can log in.
		filter.findViewById(R.id.reportFilterCanLogin).performClick();

		String report = view(filter, R.string.text_reports_roster_report_name);

		assertTrue(report.contains(app.getString(R.string.text_reports_prepared_by) + ": Green, Victor(viewer)"));
		assertTrue(report.contains("<td>Brown, Alice</td><td>E-1001</td><td>IT</td><td>Yes</td><td>Administrator</td>"));
		assertTrue(report.contains("<td>Hall, Gary</td>"));
		assertFalse(report.contains("Jones"));
		assertFalse(report.contains("Miller"));
	}

	@Test
	public void sortsByTimeAcrossNoonByGrantedOrDeniedAndByCanLogIn() throws IOException {
		ReportsActivity reports = reports("admin");
		Activity filter = filter(reports, R.id.reportAccessHistory, AccessHistoryReportFilterActivity.class);
		type(filter, R.id.reportFilterPersonName, "miller");
		// Times sort by clock, not by text. On 03/13, 07:50 AM comes before 02:25 PM, which a
		// string sort of the time text would reverse.
		assertEquals(Arrays.asList("03/11/2025 04:40 PM", "03/13/2025 07:50 AM", "03/13/2025 02:25 PM", "03/14/2025 08:04 AM"),
				column(view(filter, R.string.text_reports_access_history_report_name), 0));

		// Denied rows first, each group in event order; by description Wilson's denial would lead.
		type(filter, R.id.reportFilterPersonName, "");
		// With the name cleared, all events return before sorting by item 4.
		sortBy(filter, 4);
		String report = view(filter, R.string.text_reports_access_history_report_name);
		// Column 6 holds the granted flag. The first four rows are three No followed by the first
		// Yes.
		assertEquals(Arrays.asList("No", "No", "No", "Yes"), column(report, 6).subList(0, 4));
		assertEquals(Arrays.asList("Jones, Carol", "Jones, Carol", "Wilson, Emma"), column(report, 1).subList(0, 3));

		filter = filter(reports, R.id.reportRoster, RosterReportFilterActivity.class);
		// The roster sorted by item 1 groups No before Yes in column 3, the can-log-in column.
		sortBy(filter, 1);
		assertEquals(Arrays.asList("No", "No", "No", "Yes", "Yes", "Yes"),
				column(view(filter, R.string.text_reports_roster_report_name), 3));
	}

	@Test
	public void sortsByPersonAnEventWhoseCardIsUnknownAndByAreaACardWithNoArea() throws IOException {
		// Two events are added before Reports opens, so its load includes them. The first has no
		// known card and therefore no person.
		controller.addEvent(6720, "Access denied: unknown card", 20, 0);
		controller.addEvent(6464, "Access granted", 20, 6);
		ReportsActivity reports = reports("admin");
		Activity filter = filter(reports, R.id.reportAccessHistory, AccessHistoryReportFilterActivity.class);
		sortBy(filter, 1);
		String report = view(filter, R.string.text_reports_access_history_report_name);
		// The event without a person sorts first, with an empty name cell.
		assertEquals("", column(report, 1).get(0));
		assertEquals("Access denied: unknown card", column(report, 5).get(0));

		// Wilson's card has no current area.
		filter = filter(reports, R.id.reportRollCall, RollCallReportFilterActivity.class);
		sortBy(filter, 1);
		report = view(filter, R.string.text_reports_roll_call_report_name);
		// The empty area sorts ahead of the named ones.
		assertEquals(Arrays.asList("", "Lobby", "Server Room", "Warehouse"), column(report, 4));
		assertEquals("Wilson, Emma", column(report, 0).get(0));
	}

	@Test
	public void credentialReportShowsACardIssuedToNoOne() throws IOException {
		Activity filter = filter("admin", R.id.reportCredential, CredentialReportFilterActivity.class);

		String report = view(filter, R.string.text_reports_credential_report_name);

		// The card issued to no one starts its row with an empty name cell.
		assertTrue(report.contains("<tr><td></td><td>10005</td>"));
		assertTrue(report.contains("<td>Hall, Gary</td><td>10004</td>"));
	}

	@Test
	public void reportTellsThatTheControllerCannotBeReached() {
		Activity filter = filter("admin", R.id.reportRoster, RosterReportFilterActivity.class);
		// The controller stops after the filter has loaded, so only the report fetch fails.
		controller.stop();

		filter.findViewById(R.id.viewReportButton).performClick();

		assertEquals(app.getString(R.string.text_error_server_general), dialogMessage());
		// After the failure the overlay is hidden again and no report screen opens.
		assertEquals(View.GONE, filter.findViewById(R.id.overlayView).getVisibility());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void customRangeStartingAfterItsEndIsRefused() {
		Activity filter = filter("admin", R.id.reportAccessHistory, AccessHistoryReportFilterActivity.class);
		filter.findViewById(R.id.reportFilterDateRange).performClick();
		// Item 7 is the custom range, which asks for the start date, start time, end date and end
		// time in turn. DatePickerDialog months count from zero, so month 2 is March. The start is
		// 14 March 10:00 and the end 10 March 10:00, four days earlier.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		done();

		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 2, 14);
		done();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(10, 0);
		done();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 2, 10);
		done();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(10, 0);
		done();

		assertEquals(app.getString(R.string.text_error_date_order), dialogMessage());
		// The refused range leaves the row at Any.
		assertEquals("Any", row(filter, R.id.reportFilterDateRange));
	}

	@Test
	public void areasAndAccessLevelsOfALoadThatBrokeOffAreNotOffered() {
		ReportsActivity reports = reports("admin");

		// The access-history filter is tested on its area row and the credential filter on its
		// access-level row.
		tapAfterABrokenLoad(reports, R.id.reportAccessHistory, AccessHistoryReportFilterActivity.class, R.id.reportFilterArea);
		tapAfterABrokenLoad(reports, R.id.reportCredential, CredentialReportFilterActivity.class, R.id.reportFilterAccessLevel);
	}

	@Test
	public void aCustomRangeEditCancelledAtItsEndKeepsTheRangeShown() throws IOException {
		Activity filter = filter("admin", R.id.reportAccessHistory, AccessHistoryReportFilterActivity.class);
		type(filter, R.id.reportFilterPersonName, "miller");
		// The range runs from 12 March 10:00 to 14 March 10:00. Miller's 03/11 event falls outside
		// it, leaving three.
		customRange(filter, 2025, 2, 12);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2025, 2, 14);
		done();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(10, 0);
		done();
		String shown = row(filter, R.id.reportFilterDateRange);

		// The second edit picks a new start and then cancels at the end date. The row and the
		// report must keep the first range.
		customRange(filter, 2025, 2, 14);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitFor(() -> true);

		assertEquals(shown, row(filter, R.id.reportFilterDateRange));
		assertEquals(Arrays.asList("03/13/2025 07:50 AM", "03/13/2025 02:25 PM", "03/14/2025 08:04 AM"),
				column(view(filter, R.string.text_reports_access_history_report_name), 0));
	}

	@Test
	public void emailWritesTheRowsToTheSharedFile() throws IOException {
		Activity filter = filter("admin", R.id.reportRoster, RosterReportFilterActivity.class);
		type(filter, R.id.reportFilterPersonName, "wilson");

		filter.findViewById(R.id.emailReportButton).performClick();
		// The send intent is wrapped in a chooser, so EXTRA_INTENT is unwrapped before the
		// attached file is read.
		Intent[] chooser = new Intent[1];
		waitFor(() -> (chooser[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
		Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String sheet = read((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Each cell is quoted and followed by a comma and a space, and a row ends with a newline.
		// Wilson's last cell is empty.
		assertTrue(sheet.contains("\"Wilson, Emma\", \"E-2003\", \"Marketing\", \"No\", \"\"\n"));
		assertFalse(sheet.contains("Brown"));
	}

	/** Signs in, opens Reports once the events are loaded, picks a report and waits for its filter rows. */
	private Activity filter(String user, int report, Class<? extends Activity> type) {
		return filter(reports(user), report, type);
	}

	private ReportsActivity reports(String user) {
		signIn(user).findViewById(R.id.homeReports).performClick();
		ReportsActivity reports = next(ReportsActivity.class);
		// The wait passes when no dialog was shown or when the latest one has closed.
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return reports;
	}

	private Activity filter(ReportsActivity reports, int report, Class<? extends Activity> type) {
		reports.findViewById(report).performClick();
		Activity filter = next(type);
		// The overlay covers the filter screen until its lists have loaded.
		waitFor(() -> filter.findViewById(R.id.overlayView).getVisibility() == View.GONE);
		return filter;
	}

	/**
	 * Opens a filter whose load breaks off after the areas and access levels came: the load waits
	 * for the device list while the test holds the device manager, and the controller goes away
	 * then. Taps the row: the screen says that the list is not loaded.
	 */
	private void tapAfterABrokenLoad(ReportsActivity reports, int report, Class<? extends ReportFilterActivity> type, int row) {
		ReportFilterActivity filter;
		// The port is kept so that a new controller can start on it at the end.
		int port = controller.getPort();
		// The lock is released only after stop. Otherwise the load could fetch the devices before
		// the controller is gone.
		synchronized (app.getManagerHelper().getManager(DeviceManager.class)) {
			reports.findViewById(report).performClick();
			filter = next(type);
			waitFor(() -> filter.getAccessGroups() != null);
			controller.stop();
		}
		waitFor(() -> filter.findViewById(R.id.overlayView).getVisibility() == View.GONE);
		// Counting toasts before the tap proves the offline toast comes from this tap and not from
		// the broken load.
		int toasts = ShadowToast.shownToastCount();

		filter.findViewById(row).performClick();

		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.text_error_offline), ShadowToast.getTextOfLatestToast());
		// A new controller on the same port lets the second call in the test reach it again.
		controller = StandInController.start(port);
	}

	/** Views the report and returns the page that the report screen shows under the report's name. */
	private String view(Activity filter, int name) throws IOException {
		filter.findViewById(R.id.viewReportButton).performClick();
		ReportContentActivity content = next(ReportContentActivity.class);
		assertEquals(app.getString(name), text(content, R.id.reuseTopBarTitle));
		// The report's file path arrives as a URI string in the reportFile extra.
		return read(Uri.parse(content.getIntent().getStringExtra("reportFile")));
	}

	/** Clears the pre-selected readers with select-all, then ticks the one named. */
	private static void chooseOnlyReader(Activity filter, String reader) {
		filter.findViewById(R.id.reportFilterReader).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.reportFilterSelectAll).performClick();
		// The reader is found by its label, so the picker's order does not matter.
		shadowOf(dialog).clickOnItem(indexOf(dialog.getListView(), reader));
		done();
	}

	/** The cells of one column, a row of the report's table each. */
	private static List<String> column(String report, int index) {
		List<String> cells = new ArrayList<>();
		// Only the text from <tbody> on is split, so header cells are skipped. Each <tr> piece
		// that holds cells yields one cell.
		for (String row : report.substring(report.indexOf("<tbody>")).split("<tr>")) {
			if (row.contains("<td>")) {
				// The text before the first <td> is piece 0, hence index + 1. For example,
				// "<td>A</td><td>B</td>" splits into "", "A</td>" and "B</td>", so index 1 gives B
				// once everything from </td> on is cut.
				cells.add(row.split("<td>")[index + 1].replaceAll("</td>.*", ""));
			}
		}
		return cells;
	}

	/** Chooses the custom range and picks its start (10:00 on the day given); the end date picker shows next. */
	private static void customRange(Activity filter, int year, int month, int day) {
		filter.findViewById(R.id.reportFilterDateRange).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		done();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(year, month, day);
		done();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(10, 0);
		done();
	}

	private static void sortBy(Activity filter, int item) {
		filter.findViewById(R.id.reportFilterSortBy).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		done();
	}

	private static void type(Activity filter, int row, String value) {
		((TextView) filter.findViewById(row).findViewById(R.id.reuseReportFilterText)).setText(value);
	}

	private static String row(Activity filter, int row) {
		return ((TextView) filter.findViewById(row).findViewById(R.id.reuseReportFilterText)).getText().toString();
	}

	private static void done() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs after every dialog step the helpers take, before the next dialog is read.
		waitFor(() -> true);
	}

	private static int indexOf(ListView list, String item) {
		// Compares each adapter item as text and throws with the missing label when none matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (item.equals(list.getAdapter().getItem(i).toString())) {
				return i;
			}
		}
		throw new AssertionError(item);
	}

	private static String read(Uri file) throws IOException {
		// Reads the file at the URI's path as UTF-8 text.
		return new String(Files.readAllBytes(new File(file.getPath()).toPath()), StandardCharsets.UTF_8);
	}
}
