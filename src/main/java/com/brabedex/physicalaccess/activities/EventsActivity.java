/*
 * Shows access events as a sortable, searchable list and lets the user export the visible rows as
 * a CSV attachment or ask the application for more history. Raw Event and User lists are turned
 * into EventDTO rows by convertToEventDTOs, on a background task at first load and on the calling
 * thread when history is appended. The rows go into EventDTOAdapter, which keeps a full list plus
 * an optional filtered list that its JSON-driven filter fills. EventDTOComparator reads the
 * activity's sortByItem and ascendingSortOrder each time it compares. Every reload sorts first and
 * then reapplies eventDTOSearchCriteria, so the user's search survives new data.
 */
package com.brabedex.physicalaccess.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.DeviceManager;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.Event;
import com.brabedex.physicalaccess.models.EventDTO;
import com.brabedex.physicalaccess.models.User;
import com.brabedex.physicalaccess.widgets.BottomBarLayout;

import eu.erikw.PullToRefreshListView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that shows the list of the events. This class will show not only the events that are
 * loaded by the StyxPHY application, but also more events related to the filter currently applied
 * (aka historical search).
 *
 */
public class EventsActivity extends ErrorWarningAwareActivity {

	private final String LOG_TAG = getClass().getSimpleName();

	/**
	 * Starts as an empty placeholder built in onCreate; FinishLoadEventsTask replaces it and is
	 * the only place it is attached to the list view.
	 */
	private EventDTOAdapter eventDTOAdapter;
	private PullToRefreshListView eventsListView;
	/**
	 * Index into the events_sort_by_spinner array, and also the case picked in EventDTOComparator:
	 * 0 description, 1 device name, 2 person name, 3 timestamp.
	 */
	private int sortByItem;
	private Button sortByButton;
	/**
	 * False means the comparator result is negated, so with sortByItem 3 the newest event comes
	 * first.
	 */
	private boolean ascendingSortOrder = false;
	/**
	 * JSON text parsed by EventDTOFilter; null or empty means every row is shown.
	 */
	private String eventDTOSearchCriteria;
	/**
	 * Shown in onCreate and dismissed either when the load task finishes or in onDestroy.
	 */
	private ProgressDialog loadingProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_events);
		
		// set the title for ActionBar
		setTitleText(R.string.text_events_title);
		setButtonType(BottomBarLayout.ButtonType.Events);
		
		View eventsTableHeader = findViewById(R.id.eventsTableHeader);
		eventsTableHeader.bringToFront();
		eventsListView = (PullToRefreshListView) findViewById(R.id.eventsListView);
		eventsListView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh indicator is cleared by onRefreshComplete in addNewHistoricalEvents.
				getStyxApplication().refreshEventsNow();
			}
		});
		eventsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent eventDetailIntent = new Intent(EventsActivity.this, EventDetailActivity.class);
				// getItem reads the filtered list when one is active, so the position maps to the
				// row the user sees.
				eventDetailIntent.putExtra("eventDTO", eventDTOAdapter.getItem(position));
				getStyxApplication().startActivity(EventsActivity.this, eventDetailIntent);
				
			}
		});

		// Default sort is by timestamp, and the button shows the matching entry of the same array.
		sortByItem = 3;
		sortByButton = (Button)findViewById(R.id.eventsSortByButton);
		sortByButton.setText(getResources().getStringArray(R.array.events_sort_by_spinner)[sortByItem]);

		List<Event> events = getStyxApplication().getEvents();
		eventDTOAdapter = new EventDTOAdapter(this, R.layout.list_item_event, new ArrayList<EventDTO>());
		// If the application has no events yet, this dialog stays up until finishLoadingEvents
		// runs or onDestroy dismisses it.
		loadingProgress = ProgressDialog.show(this, "", getString(R.string.text_events_loading), true);
		if(events.size() != 0) {
			finishLoadingEvents(events, getStyxApplication().getUsers());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Dismissing here keeps the dialog window from outliving the activity.
		if(loadingProgress != null && loadingProgress.isShowing()) {
			loadingProgress.dismiss();
			loadingProgress = null;
		}
	}

	/**
	 * Nothing in this class sets it back to null, so only the first finishLoadingEvents call
	 * starts a task and later calls are ignored.
	 */
	private FinishLoadEventsTask mFinishLoadEventsTask = null;

	public void finishLoadingEvents(List<Event> events, List<User> users) {

		if(mFinishLoadEventsTask == null) {
			mFinishLoadEventsTask = new FinishLoadEventsTask(events, users);
			mFinishLoadEventsTask.execute();
		}
		
	}
	
	public void addNewHistoricalEvents(List<Event> events, List<User> users) {

		// Conversion here runs on the calling thread, unlike the background conversion of the
		// first load.
		eventsListView.onRefreshComplete();
		
		List<EventDTO> eventDTOs = convertToEventDTOs(events, users);

		for(EventDTO eventDTO:eventDTOs) {
			// Goes through the overridden add, so both the base ArrayAdapter list and the
			// adapter's own eventDTOs receive the row.
			eventDTOAdapter.add(eventDTO);
		}
		
		// Sorted before filtering, as the filter copies the list on its own thread.
		eventDTOAdapter.sort(new EventDTOComparator());
		eventDTOAdapter.getFilter().filter(eventDTOSearchCriteria);
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without the key, such as a null intent, keeps the current criteria; the request
		// code is not checked.
		if(data != null && data.getExtras() != null && data.getExtras().containsKey("eventDTOSearchCriteria")) {
			eventDTOSearchCriteria = data.getStringExtra("eventDTOSearchCriteria");
			eventDTOAdapter.sort(new EventDTOComparator());
			eventDTOAdapter.getFilter().filter(eventDTOSearchCriteria);
		}
	}

	public void sortByClicked(View view) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Two dialogs in a row: the first picks the field, the second the direction, where item 0
		// is ascending and 1 is descending.
		builder.setSingleChoiceItems(R.array.events_sort_by_spinner, sortByItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sortByItem = which;
				// sortByItem changes right away, but the list is re-sorted only once a direction
				// is picked in the second dialog.
				sortByButton.setText(getResources().getStringArray(R.array.events_sort_by_spinner)[sortByItem]);
				AlertDialog.Builder buildr = new AlertDialog.Builder(EventsActivity.this);
				buildr.setSingleChoiceItems(R.array.events_sort_by_direction, ascendingSortOrder ? 0 : 1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ascendingSortOrder = (which == 0);
						if(eventDTOAdapter != null) {
							// Only sorts; the filter is not re-run, since the adapter's sort also
							// orders the filtered list in place.
							eventDTOAdapter.sort(new EventDTOComparator());
						}
						dialog.dismiss();
					}
				});
				buildr.show();
			}
		});
		builder.show();
		
	}

	public void actionsClicked(View view) {

		// True when the application reports the view-only permission for SECURED_LOCATION_EVENTS;
		// then an info dialog replaces the actions menu.
		boolean noSendEmailPermission = getStyxApplication().hasPermission("SECURED_LOCATION_EVENTS", Helper.StyxPermissionViewOnly);
		
		if(noSendEmailPermission)
			showInfoDialog(R.string.text_events_no_actions);
		else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.text_generic_actions);
			builder.setNegativeButton(R.string.text_generic_cancel, null);
			builder.setItems(R.array.events_actions,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0 && !noSendEmailPermission) {
						//  Send email:

						// Create CSV content
						SimpleDateFormat localizedDateTimeFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.getDefault());
						localizedDateTimeFormatter.setTimeZone(TimeZone.getDefault());
						
						// Header from a string resource, then one row per item the adapter
						// currently reports, so the export matches the filtered view; each field
						// is wrapped in double quotes.
						StringBuffer csvContent = new StringBuffer(getString(R.string.text_events_mail_csv_header) + "\n");
						for(int i = 0; i < eventDTOAdapter.getCount(); i++) {
							EventDTO eventDTO = eventDTOAdapter.getItem(i);
							csvContent.append("\"" + eventDTO.getDescription() + "\",");
							csvContent.append("\"" + eventDTO.getEvent().getDeviceName() + "\",");
							csvContent.append("\"" + eventDTO.getPersonName() + "\",");
							csvContent.append("\"" + localizedDateTimeFormatter.format(eventDTO.getEvent().getTimeStamp()) + "\"");
							csvContent.append("\n");
						}

						// Create the file for CSV content
						File cacheDir = getExternalCacheDir();
						File eventsCSVFile = new File(cacheDir, "events.csv");

						try {
							if(!eventsCSVFile.exists()) {
								eventsCSVFile.createNewFile();
							}
							// Write data in the CSV file
							BufferedWriter out = new BufferedWriter(new FileWriter(eventsCSVFile));
							out.write(csvContent.toString());
							out.close();
						} catch(IOException ioex) {
							// On a write failure the share step is skipped and the user sees a
							// toast.
							Helper.logError(LOG_TAG, ioex);
							showToast(R.string.text_events_mail_error);
							return;
						}
						
						
						Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.text_events_mail_subject));

						// Attach the file
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(eventsCSVFile));
						
						getStyxApplication().startActivity(EventsActivity.this, Intent.createChooser(shareIntent, "Send email..."));
					}
					else if(which == 1 /*load history*/) {
						// Index 1 asks the application for more events; any other index only
						// dismisses.
						getStyxApplication().loadMoreEvents();
					}
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		
	}

	public void searchClicked(View view) {
		
		Intent searchIntent = new Intent(this, EventSearchActivity.class);
		// The current criteria are passed along; the result comes back through onActivityResult
		// with request code 1.
		searchIntent.putExtra("eventDTOSearchCriteria", eventDTOSearchCriteria);
		getStyxApplication().startActivityForResult(this, searchIntent, 1);
		
	}
	
	/**
	 * Builds one EventDTO per event, in the same order. A device lookup happens only for a
	 * positive device id, and a PersistenceException is logged and leaves that row without a
	 * camera id. The person is matched by scanning every user, so the cost grows with events times
	 * users.
	 */
	private List<EventDTO> convertToEventDTOs(List<Event> events, List<User> users) {

		List<EventDTO> eventDTOs = new ArrayList<EventDTO>();
		
		for(Event event:events) {
			Device device = null;
			if(event.getDeviceId() > 0) {
				try {
					device = getManagerHelper().getManager(DeviceManager.class).getDevice(event.getDeviceId());
				} catch (PersistenceException pex) {
					Helper.logError(LOG_TAG, pex);
				}
			}
			EventDTO eventDTO = new EventDTO();
			eventDTO.setEvent(event);
			// For example, description "Access granted" and type 5 give "Access granted (5)";
			// String.valueOf turns a null description into "null".
			eventDTO.setDescription(new StringBuilder(String.valueOf(event.getEventDescription())).append(" (").append(event.getEventType()).append(")").toString());
			eventDTO.setPersonName(event.getPersonName());
			if(device != null)
				eventDTO.setCameraId(device.getAssociatedCamera());
			if(event.getPersonId() > 0) {
				// There is no break, so if several users share the id, the last one in the list is
				// kept.
				for(User user:users) {
					if(user.getId() == event.getPersonId()) {
						eventDTO.setPerson(user);
					}
				}
			}
			eventDTOs.add(eventDTO);
		}
		return eventDTOs;
	}
	
	/**
	 * Rows are read from eventDTOs, or from filteredEventDTOs when that is non-null, through the
	 * overridden getItem and getCount. The list handed to the base ArrayAdapter starts empty, so
	 * the base class holds only rows passed through add; add and sort keep it updated alongside.
	 */
	private class EventDTOAdapter extends ArrayAdapter<EventDTO> {

		private final EventDTOFilter filter = new EventDTOFilter();
		private List<EventDTO> filteredEventDTOs;
		private final List<EventDTO> eventDTOs;
		
		public EventDTOAdapter(Context context, int textViewResourceId, List<EventDTO> eventDTOs) {
			super(context, textViewResourceId, new ArrayList<EventDTO>());
			// Copied, so later adds do not change the caller's list.
			this.eventDTOs = new ArrayList<EventDTO>(eventDTOs);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_event, parent, false);
			}

			// Background is set on every call because recycled views keep the colour of the row
			// they showed before: even positions light grey, odd positions white.
			if(position % 2 == 0) {
				v.setBackgroundColor(0xFFDEDEDE);
			}
			else {
				v.setBackgroundColor(Color.WHITE);
			}
			
			EventDTO eventDTO = this.getItem(position);
			if (eventDTO != null) {
				ImageView videoImageView = (ImageView)v.findViewById(R.id.eventItemCameraImage);
				TextView dateTextView = (TextView)v.findViewById(R.id.eventItemDate);
				TextView descriptionTextView = (TextView)v.findViewById(R.id.eventItemDescription);
				TextView deviceTextView = (TextView)v.findViewById(R.id.eventItemDeviceName);
				TextView personTextView = (TextView)v.findViewById(R.id.eventItemPersonName);
                
				// The quoted ",\n" puts the date, a comma and a line break before the time, so the
				// cell shows two lines.
				SimpleDateFormat localizedDateTimeFormatter = new SimpleDateFormat("MM/dd/yyyy',\n' hh:mm:ss aa", Locale.getDefault());
				localizedDateTimeFormatter.setTimeZone(TimeZone.getDefault());
				// INVISIBLE hides the icon but keeps its layout space.
				videoImageView.setVisibility((eventDTO.getCameraId() == 0? View.INVISIBLE : View.VISIBLE));
				dateTextView.setText(localizedDateTimeFormatter.format(eventDTO.getEvent().getTimeStamp()));
				descriptionTextView.setText(eventDTO.getDescription());
				deviceTextView.setText(eventDTO.getEvent().getDeviceName());
				personTextView.setText(eventDTO.getPersonName());
				
			}
			return v;
		}

		@Override
		public Filter getFilter() {
			return filter;
		}
		
		@Override
		public void add(EventDTO eventDTO) {
			super.add(eventDTO);
			eventDTOs.add(eventDTO);
		}

		@Override
		public EventDTO getItem(int position) {
			return (filteredEventDTOs != null? filteredEventDTOs.get(position) : eventDTOs.get(position));
		}
		
		@Override
		public int getCount() {
			return (filteredEventDTOs != null? filteredEventDTOs.size() : eventDTOs.size());
		}
		
		@Override
		public void sort (Comparator<? super EventDTO> comparator) {
           // Sorting both lists in place keeps the visible order right without filtering again;
           // super.sort also re-sorts the base list and notifies the view.
           Collections.sort (eventDTOs, comparator);
           if(filteredEventDTOs != null) {
               Collections.sort (filteredEventDTOs, comparator);
           }
           super.sort (comparator);
		}
	
        
		private class EventDTOFilter extends Filter {
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				
				// With an empty constraint the whole copy is returned, so publishResults sees
				// equal sizes and clears the filter.
				List<EventDTO> allEventDTOs = new ArrayList<EventDTO>(eventDTOs);
				List<EventDTO> filterEventDTOs;
				
				if (TextUtils.isEmpty(constraint))
					filterEventDTOs = allEventDTOs;
				else {
					filterEventDTOs = new ArrayList<EventDTO>();
					try {
						JSONObject jsonSearch = new JSONObject(constraint.toString());
						String timestampStartString = Helper.getValue(jsonSearch, "timestampStart", LOG_TAG);
						String timestampEndString = Helper.getValue(jsonSearch, "timestampEnd", LOG_TAG);
						String description = Helper.getValue(jsonSearch, "description", LOG_TAG);
						String device = Helper.getValue(jsonSearch, "device", LOG_TAG);
						String personName = Helper.getValue(jsonSearch, "personName", LOG_TAG);
						// Open bounds by default, so a missing or unparsable timestamp does not
						// restrict the range.
						Date timestampStart = new Date(Long.MIN_VALUE);
						Date timestampEnd = new Date(Long.MAX_VALUE);
						SimpleDateFormat localizedDateTimeFormatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.getDefault());
						localizedDateTimeFormatter.setTimeZone(TimeZone.getDefault());
						// A parse failure is only logged and leaves that bound open.
						if(!Helper.isEmptyString(timestampStartString))
							try {
								timestampStart = localizedDateTimeFormatter.parse(timestampStartString);
							} catch (ParseException e) {
								Helper.logError(LOG_TAG, e);
							}
						if(!Helper.isEmptyString(timestampEndString))
							try {
								timestampEnd = localizedDateTimeFormatter.parse(timestampEndString);
							} catch (ParseException e) {
								Helper.logError(LOG_TAG, e);
							}
						for(EventDTO eventDTO:allEventDTOs) {
							Date eventTimestamp = eventDTO.getEvent().getTimeStamp();
							// Both bounds are inclusive, and a row must also satisfy all three
							// term checks to be kept.
							if(eventTimestamp.compareTo(timestampEnd) <= 0 &&
								timestampStart.compareTo(eventTimestamp) <= 0 &&
								Helper.isTermExists(eventDTO.getDescription(), description) &&
								Helper.isTermExists(eventDTO.getEvent().getDeviceName(), device) &&
								Helper.isTermExists(eventDTO.getPersonName(), personName)) {
								filterEventDTOs.add(eventDTO);
							}
						}
					} catch (JSONException jex) {
						// Malformed JSON leaves the result empty, so a non-empty list then shows
						// zero rows.
						Helper.logError(LOG_TAG, jex);
					}
				}
				
				FilterResults results = new FilterResults();
				results.values = filterEventDTOs;
				results.count = filterEventDTOs.size();
				
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				List<EventDTO> localFilteredEventDTOs = (List<EventDTO>) results.values;
				// A filter only removes rows, so equal size means everything matched and the full
				// list is used again. With 10 rows, a result of 10 sets null; a result of 4 shows
				// those 4.
				if(eventDTOs.size() != localFilteredEventDTOs.size()) {
					filteredEventDTOs = localFilteredEventDTOs;
				}
				else {
					filteredEventDTOs = null;
				}
				
				TextView countLabel = (TextView)findViewById(R.id.eventsCountLabel);
        		// Shows the visible count, such as 4 followed by the text_events_count string.
        		countLabel.setText(new StringBuilder().append(EventDTOAdapter.this.getCount()).append(" ").append(getString(R.string.text_events_count)).toString());
				
				notifyDataSetChanged();
			}
		}
		
	}

	/**
	 * Sort settings are read at compare time from the activity's fields. When not descending, a
	 * null element sorts before a non-null one; descending negates every result, null ordering
	 * included. Timestamps t1 before t2 give a negative result, which becomes positive when
	 * descending, putting t2 first.
	 */
	private class EventDTOComparator implements Comparator<EventDTO> {

		@Override
		public int compare(EventDTO e1, EventDTO e2) {
		
			int result = 0;
			if(e1 == null && e2 == null) {
				result = 0;
			}
			else if(e1 == null) {
				result = -1;
			}
			else if(e2 == null) {
				result = 1;
			}
			else {
				// There is no default case, so a value outside 0 to 3 makes every pair compare
				// equal.
				switch(sortByItem) {
				case 0:
            		result = e1.getDescription().compareTo(e2.getDescription());
            		break;
				case 1:
					result = e1.getEvent().getDeviceName().compareTo(e2.getEvent().getDeviceName());
					break;
				case 2:
					result = e1.getPersonName().compareTo(e2.getPersonName());
					break;
				case 3:
					result = e1.getEvent().getTimeStamp().compareTo(e2.getEvent().getTimeStamp());
					break;
				}
				if(!ascendingSortOrder) {
					result = -result;
				}
			}
			return result;
		}
		
	}

	
	/**
	 * Converts the events off the main thread, since each one may need a DeviceManager lookup,
	 * then builds and attaches the adapter on the main thread.
	 */
	private class FinishLoadEventsTask extends AsyncTask<Void, Void, Void> {

		List<Event> events = null;
		List<User> users = null;
		List<EventDTO> eventDTOs = null;
		
		public FinishLoadEventsTask(List<Event> events, List<User> users) {
			this.events = events;
			this.users = users;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the background thread; only the converted list is kept for onPostExecute.
			eventDTOs = convertToEventDTOs(events, users);
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Replaces the placeholder adapter with the converted events. The list is sorted before
			// the current search is applied, because the filter copies it on its own thread; a
			// reload keeps the user's criteria.
			eventDTOAdapter = new EventDTOAdapter(EventsActivity.this, R.layout.list_item_event, eventDTOs);
			eventDTOAdapter.sort(new EventDTOComparator());
			eventDTOAdapter.getFilter().filter(eventDTOSearchCriteria);
			// Filter results are published later on the main thread, and that step updates the
			// count label and notifies the list.
			eventsListView.setAdapter(eventDTOAdapter);
			
			if(loadingProgress != null && loadingProgress.isShowing()) {
				loadingProgress.dismiss();
				loadingProgress = null;
			}
		
		}

	}

}
