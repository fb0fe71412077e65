/*
 * Exercises the events screens: the first load, pull to refresh, sorting, the search screen and
 * its returned criteria, and loading older pages. It also covers the CSV mail export, the detail
 * screen with its photo and video button, and role limits. Each test opens the list through
 * eventsScreen, which signs in and waits until the adapter has rows. Helpers then read EventDTO
 * items straight from the adapter, or drive dialogs, pickers and touch events as a user would. The
 * last test puts a TLS server on the controller's port that cuts replies short, then starts a new
 * controller on that port for the second open.
 */
package com.brabedex.physicalaccess;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brabedex.physicalaccess.activities.EventDetailActivity;
import com.brabedex.physicalaccess.activities.EventSearchActivity;
import com.brabedex.physicalaccess.activities.EventsActivity;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.models.EventDTO;

import eu.erikw.PullToRefreshListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import standin.StandInController;

/** Jobs 8–15, 41 and 42: the events list, its refresh, sort, search, older events, export, detail and video. */
public class EventsTest extends Screens {

	@Test
	public void listShowsTheFirstLoadNewestFirst() {
		EventsActivity events = eventsScreen("admin");

		// The latest event and four batches of five older ones: events 30 down to 10.
		List<EventDTO> rows = rows(events);
		assertEquals(21, rows.size());
		for (int i = 0; i < rows.size(); i++) {
			// Ids run 30, 29, … 10 down the list, so row i holds id 30 - i.
			assertEquals(30 - i, rows.get(i).getEvent().getId());
		}
		assertEquals("21 " + app.getString(R.string.text_events_count), text(events, R.id.eventsCountLabel));
		View row = list(events).getAdapter().getView(0, null, list(events));
		assertEquals("Access denied: credential inactive (6720)", text(row, R.id.eventItemDescription));
		assertEquals("Front Door In", text(row, R.id.eventItemDeviceName));
		assertEquals("Wilson, Emma (10003)", text(row, R.id.eventItemPersonName));
		// The date cell breaks after the comma, so the date and the time sit on two lines.
		assertEquals("03/14/2025,\n 09:15:03 AM", text(row, R.id.eventItemDate));
	}

	@Test
	public void aTimeGivenInUtcShowsInTheLocalZone() {
		TimeZone zone = TimeZone.getDefault();
		// With a zone two hours ahead of UTC, a time given in UTC and a time without a zone show
		// differently; the finally block puts the old default back so later tests are not shifted.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			EventsActivity events = eventsScreen("admin");

			// Event 28 happened at 07:10:12 UTC, so here it comes before event 29, whose time has no
			// zone and stays as given.
			assertEquals(28, rows(events).get(1).getEvent().getId());
			// 07:10:12 UTC plus two hours shows as 09:10:12, which ranks above the next row at
			// 08:04:26.
			assertEquals("03/14/2025,\n 09:10:12 AM", text(rows(list(events)).get(1), R.id.eventItemDate));
			assertEquals("03/14/2025,\n 08:04:26 AM", text(rows(list(events)).get(2), R.id.eventItemDate));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void pullingTheListShowsANewEventOfTheController() {
		EventsActivity events = eventsScreen("admin");
		// The id of the added event is kept so the test can find it at the top after the pull.
		int id = controller.addEvent("Input alarm", 30, 0);

		pull(list(events));

		// The 21 rows of the first load plus the new event make 22.
		waitFor(() -> rows(events).size() == 22);
		assertEquals(id, rows(events).get(0).getEvent().getId());
		assertEquals("Input alarm (4096)", rows(events).get(0).getDescription());
		assertEquals("22 " + app.getString(R.string.text_events_count), text(events, R.id.eventsCountLabel));
	}

	@Test
	public void sortingByPersonAscending() {
		EventsActivity events = eventsScreen("admin");

		events.findViewById(R.id.eventsSortByButton).performClick();
		// The first choice picks sort column 2 of events_sort_by_spinner; the second picks item 0
		// of the next dialog, which the ascending check below relies on.
		chooseItem(2);
		chooseItem(0);

		List<String> persons = new ArrayList<>();
		for (EventDTO row : rows(events)) {
			persons.add(row.getPersonName());
		}
		List<String> sorted = new ArrayList<>(persons);
		// The shown order is compared with a copy sorted in natural String order, which proves the
		// list is ascending by person name.
		sorted.sort(null);
		assertEquals(sorted, persons);
		assertEquals(app.getResources().getStringArray(R.array.events_sort_by_spinner)[2],
				text(events, R.id.eventsSortByButton));
	}

	@Test
	public void searchKeepsTheMatchingRowsAndRefusesAStartAfterTheEnd() {
		EventsActivity events = eventsScreen("admin");

		EventSearchActivity search = openSearch(events);
		((TextView) search.findViewById(R.id.eventSearchDescription)).setText("DENIED");
		search.doneClicked(null);
		// The search screen finishes itself; its result has to be handed back here for the list to
		// reload.
		returnResult(events, search);

		waitFor(() -> rows(events).size() == 3);
		for (EventDTO row : rows(events)) {
			assertTrue(row.getDescription().startsWith("Access denied"));
		}
		assertEquals("3 " + app.getString(R.string.text_events_count), text(events, R.id.eventsCountLabel));

		// The criteria come back into the search screen; a start after the end is refused there.
		search = openSearch(events);
		assertEquals("DENIED", text(search, R.id.eventSearchDescription));
		// The picker counts months from 0, so month 2 is March: a start on 14 March 2025 at 10:00
		// against an end on 10 March.
		pickDateTime(search, R.id.eventSearchStart, 2025, 2, 14);
		pickDateTime(search, R.id.eventSearchEnd, 2025, 2, 10);
		search.doneClicked(null);

		assertEquals(app.getString(R.string.text_events_search_error_start_greater_than_end), dialogMessage());
		// The screen does not finish after the refusal, so the same search screen is reused below.
		assertFalse(search.isFinishing());

		// A start before the end narrows the matching rows to that time range.
		pickDateTime(search, R.id.eventSearchStart, 2025, 2, 13);
		pickDateTime(search, R.id.eventSearchEnd, 2025, 2, 14);
		search.doneClicked(null);
		returnResult(events, search);

		// Of the three denied events, only event 30, at 09:15:03 on 14 March, falls between 13
		// March 10:00 and 14 March 10:00.
		waitFor(() -> rows(events).size() == 1);
		assertEquals(30, rows(events).get(0).getEvent().getId());
	}

	@Test
	public void loadOlderAppendsTheNextPage() {
		EventsActivity events = eventsScreen("admin");

		events.actionsClicked(null);
		// Item 1 of the actions dialog loads the next older page.
		chooseItem(1);

		// The first load ends at id 10, so a page of five adds ids 9 to 5: 21 + 5 = 26 rows, the
		// last being id 5.
		waitFor(() -> rows(events).size() == 26);
		assertEquals(5, rows(events).get(25).getEvent().getId());
	}

	@Test
	public void loadingOlderEventsTwiceKeepsOneRefreshOfNewEvents() {
		EventsActivity events = eventsScreen("admin");
		// The first older page brings the list to 26 rows and the second adds four more, to 30.
		for (int shown : new int[] { 26, 30 }) {
			events.actionsClicked(null);
			chooseItem(1);
			waitFor(() -> rows(events).size() == shown);
		}
		// Counting new-events requests after both loads gives the base that one refresh interval
		// below must raise by exactly one.
		int asked = controller.requests("GetNewEventsResolved");

		// Idling one event refresh interval lets the refresh timer fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app.getResources().getInteger(R.integer.event_refresh_interval)));
		// Background tasks run one after another: once this one has run, every refresh has asked.
		AtomicBoolean done = new AtomicBoolean();
		// AsyncTask's serial executor runs tasks in order, so a marker queued now runs only after
		// the refresh tasks queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitFor(done::get);

		assertEquals(asked + 1, controller.requests("GetNewEventsResolved"));
	}

	@Test
	public void mailWritesTheVisibleRowsAsCsv() throws Exception {
		EventsActivity events = eventsScreen("admin");

		events.actionsClicked(null);
		// Item 0 of the actions dialog mails the shown rows.
		chooseItem(0);

		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The attachment is read back from its file path, so the CSV is checked as it was written
		// to disk.
		List<String> lines = Files.readAllLines(new File(file.getPath()).toPath());
		List<EventDTO> rows = rows(events);
		// One header line plus one line per row: 21 rows give 22 lines.
		assertEquals(rows.size() + 1, lines.size());
		assertEquals(app.getString(R.string.text_events_mail_csv_header), lines.get(0));
		// Each field is quoted, which keeps the comma in "Wilson, Emma" inside one field; the date
		// has a space where the list shows a line break.
		assertEquals("\"Access denied: credential inactive (6720)\",\"Front Door In\",\"Wilson, Emma (10003)\","
				+ "\"03/14/2025 09:15:03 AM\"", lines.get(1));
		// Index 21 is the last data row, the oldest loaded event, id 10.
		assertTrue(lines.get(21).startsWith("\"Input alarm (3072)\",\"Lobby Motion\","));
	}

	@Test
	public void detailShowsThePersonAndTheControllersPhoto() throws Exception {
		EventsActivity events = eventsScreen("admin");

		EventDetailActivity detail = openDetail(events);

		assertEquals("Emma", text(detail, R.id.eventDetailsFirstName));
		assertEquals("K", text(detail, R.id.eventDetailsMiddleName));
		assertEquals("Wilson", text(detail, R.id.eventDetailsLastName));
		assertEquals("Front Door In", text(detail, R.id.eventDetailsDevice));
		ImageView photo = (ImageView) detail.findViewById(R.id.eventDetailsPersonImage);
		// The photo loads in the background, so the drawable is awaited before the saved file is
		// compared byte for byte with the file under stubs/controller/pictures.
		waitFor(() -> photo.getDrawable() != null);
		assertArrayEquals(Files.readAllBytes(new File("stubs/controller/pictures/person.png").toPath()),
				Files.readAllBytes(new File(app.getFilesDir(), "person.png").toPath()));
	}

	@Test
	public void playStartsTheVideoAppWithTheEventsCamera() {
		installVideoApp();
		EventsActivity events = eventsScreen("admin");
		assertEquals(50, rows(events).get(0).getCameraId());
		assertEquals(View.VISIBLE, list(events).getAdapter().getView(0, null, list(events))
				.findViewById(R.id.eventItemCameraImage).getVisibility());

		EventDetailActivity detail = openDetail(events);
		assertTrue(enabled(detail, R.id.eventDetailsPlayVideo));
		detail.findViewById(R.id.eventDetailsPlayVideo).performClick();

		Intent[] started = new Intent[1];
		// The start may come after the click returns, so the first started intent is awaited and
		// kept in the array for the checks below.
		waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(app.getString(R.string.truvision_package), started[0].getPackage());
		assertEquals(1, started[0].getIntExtra("camera", 0));
		assertEquals("localhost", started[0].getStringExtra("DVR"));
		assertEquals("8000", started[0].getStringExtra("port"));
	}

	@Test
	public void viewOnlyRoleGetsTheActionsRefused() {
		EventsActivity events = eventsScreen("viewer");

		events.actionsClicked(null);

		// A view-only role gets a message dialog instead of the actions list.
		assertEquals(app.getString(R.string.text_events_no_actions), dialogMessage());
	}

	private EventsActivity eventsScreen(String user) {
		signIn(user).findViewById(R.id.homeEvents).performClick();
		return loaded(next(EventsActivity.class));
	}

	/** Waits until the list shows the events the Application loaded. */
	private static EventsActivity loaded(EventsActivity events) {
		// The null check comes first because the adapter may not be set before the first load
		// ends.
		waitFor(() -> list(events).getAdapter() != null && list(events).getAdapter().getCount() > 0);
		return events;
	}

	private static PullToRefreshListView list(Activity events) {
		return (PullToRefreshListView) events.findViewById(R.id.eventsListView);
	}

	private static List<EventDTO> rows(Activity events) {
		List<EventDTO> rows = new ArrayList<>();
		ListAdapter adapter = list(events).getAdapter();
		// Items come from the adapter rather than from row views, so the checks also see EventDTOs
		// scrolled out of view.
		for (int i = 0; i < adapter.getCount(); i++) {
			rows.add((EventDTO) adapter.getItem(i));
		}
		return rows;
	}

	/** A finger drags the list down from its top. */
	private static void pull(PullToRefreshListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10 near the top, moves to 150 and 300, then up: a 290-pixel downward drag over
		// 300 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/** Chooses an item of the list dialog shown last. */
	private static void chooseItem(int index) {
		// The dialog may appear after the tap returns, so it is awaited before its item is
		// clicked.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		waitFor(() -> true);
	}

	private EventSearchActivity openSearch(EventsActivity events) {
		events.searchClicked(null);
		return next(EventSearchActivity.class);
	}

	/** Hands the finished search screen's result back to the list, as the system does. */
	private void returnResult(EventsActivity events, EventSearchActivity search) {
		assertTrue(search.isFinishing());
		// The search's own intent serves as the request intent, so the list receives the result
		// for the request it started.
		shadowOf(events).receiveResult(search.getIntent(), shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
	}

	/** Picks a date, then a time (10:00), for the start or end field. */
	private static void pickDateTime(Activity search, int field, int year, int month, int day) {
		search.findViewById(field).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate sets the picker as a user would, and the positive button confirms it.
		date.updateDate(year, month, day);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The time picker opens only after the date is confirmed, so it is awaited before the
		// cast.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 0);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting until the time dialog closes ensures the field is set before the next pick or
		// the done click.
		waitFor(() -> !time.isShowing());
	}

	private EventDetailActivity openDetail(EventsActivity events) {
		// Position 0 is the newest event, so the detail opened is Emma Wilson's at Front Door In.
		shadowOf(list(events)).performItemClick(0);
		return next(EventDetailActivity.class);
	}

	/** Installs the video app as a phone has it: a package with a launcher activity. */
	private void installVideoApp() {
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		ComponentName player = new ComponentName(app.getString(R.string.truvision_package), "video.Player");
		packages.addActivityIfNotPresent(player);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// The MAIN/LAUNCHER filter makes the package resolve as a launchable app, as on a phone.
		packages.addIntentFilterForActivity(player, launcher);
	}

	@Test
	public void aPhotoWhoseDownloadBrokeOffIsFetchedAgainOnTheNextOpen() throws Exception {
		EventsActivity events = eventsScreen("admin");
		int port = controller.getPort();
		// Stopping the controller frees its port for the server that cuts replies short.
		controller.stop();
		List<String> asked = new CopyOnWriteArrayList<>();
		try (ServerSocket cutOff = cutOffServer(port, asked)) {
			openDetail(events);
			// Leaving the block closes that server once the photo was asked for, so the first open
			// has met a broken download.
			waitFor(() -> asked.stream().anyMatch(request -> request.startsWith("GET /pictures/person.png")));
		}
		// The new controller listens on the same port, so the app reaches it at the address it
		// already uses.
		controller = StandInController.start(port);

		// The second open must fetch the whole photo; a kept partial file would not match the
		// bytes compared below.
		EventDetailActivity detail = openDetail(events);

		ImageView photo = (ImageView) detail.findViewById(R.id.eventDetailsPersonImage);
		waitFor(() -> photo.getDrawable() != null);
		assertArrayEquals(Files.readAllBytes(new File("stubs/controller/pictures/person.png").toPath()),
				Files.readAllBytes(new File(app.getFilesDir(), "person.png").toPath()));
	}

	/**
	 * Stands on the controller's port while it is away: each request gets the first 10 bytes of the
	 * photo as a reply, then the connection drops before the rest, as on a lost network.
	 */
	private static ServerSocket cutOffServer(int port, List<String> asked) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/controller/localhost.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// The store and its key share one password.
		keyManagers.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		// Only key managers are given, which is all a server needs to present its certificate;
		// null trust managers and random source leave the defaults.
		ssl.init(keyManagers.getKeyManagers(), null, null);
		// Bound to the loopback address with a backlog of 50, the socket takes over the port the
		// controller gave up.
		ServerSocket server = ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					String line = request.readLine();
					asked.add(line);
					// Reading up to the blank line consumes the request headers before any reply
					// is sent.
					while (line != null && !line.isEmpty()) {
						line = request.readLine();
					}
					OutputStream reply = socket.getOutputStream();
					// The chunk size line "a" is hex for 10, matching the 10 bytes written next;
					// no zero-size last chunk follows, so closing the socket leaves the body
					// unfinished.
					reply.write("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nTransfer-Encoding: chunked\r\n\r\na\r\n"
							.getBytes(StandardCharsets.ISO_8859_1));
					reply.write(Arrays.copyOf(Files.readAllBytes(new File("stubs/controller/pictures/person.png").toPath()), 10));
					reply.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
					reply.flush();
				} catch (IOException e) {
					// Closing the server makes accept throw, and the thread then ends; an error on
					// a single connection keeps it serving.
					if (server.isClosed()) {
						return;
					}
				}
			}
		}).start();
		return server;
	}
}
