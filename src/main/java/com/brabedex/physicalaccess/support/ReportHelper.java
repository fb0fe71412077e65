/*
 * Builds access-control reports (access history, credentials, reader access, roll call and roster)
 * from the application's users, cards, events and reader data, and renders them either as an HTML
 * page or as quoted, comma-separated text. generateReport starts a ReportGenerateTask, an
 * AsyncTask: onPreExecute tells the listener that work began, doInBackground loads shared lookup
 * lists and builds rows as lists of strings, and onPostExecute turns the rows into text and hands
 * it to the listener. The lookup lists are static and shared by all tasks until resetReportData
 * clears them. Each row builder filters with values taken from the ReportFilter parameters and
 * sorts with a comparator picked by the "sortBy" parameter. The comparators find their column from
 * the report type, so a row's column order must stay in step with them and with the header
 * resource arrays.
 */
package com.brabedex.physicalaccess.support;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.CardManager;
import com.brabedex.physicalaccess.managers.ManagerHelper;
import com.brabedex.physicalaccess.managers.MiscellaneousDataManager;
import com.brabedex.physicalaccess.managers.ReaderGroupManager;
import com.brabedex.physicalaccess.managers.RoleManager;
import com.brabedex.physicalaccess.managers.UserDefinedFieldManager;
import com.brabedex.physicalaccess.managers.UserManager;
import com.brabedex.physicalaccess.models.AccessGroup;
import com.brabedex.physicalaccess.models.Area;
import com.brabedex.physicalaccess.models.Card;
import com.brabedex.physicalaccess.models.CredCurrentArea;
import com.brabedex.physicalaccess.models.CustomField;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.Event;
import com.brabedex.physicalaccess.models.ReaderGroup;
import com.brabedex.physicalaccess.models.ReaderGroupLevel;
import com.brabedex.physicalaccess.models.ReaderLevel;
import com.brabedex.physicalaccess.models.ReaderMap;
import com.brabedex.physicalaccess.models.ReportFilter;
import com.brabedex.physicalaccess.models.ReportFormat;
import com.brabedex.physicalaccess.models.Role;
import com.brabedex.physicalaccess.models.User;
import com.brabedex.physicalaccess.models.UserDefinedField;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds only static entry points and the single task they track.
 */
public final class ReportHelper {
	/**
	 * Tag passed to Helper.logError when a manager call or a date parse fails.
	 */
	private final static String LOG_TAG = ReportHelper.class.getSimpleName();
	
	/**
	 * Template for String.format in getReportHeader. %1$ and %2$ take the start and end gradient
	 * colours as hexadecimal at least six characters wide. %3$ is the report name, %4$ the
	 * generation time, %5$ the HTML-encoded preparer, and %6$ and %7$ their labels. Each %%
	 * becomes a literal percent sign. The template stops inside the header row, so
	 * generateReportContent appends the header cells and closes the table.
	 */
	private static final String REPORT_HEADER = "<!DOCTYPE html>" +
			"<style>" +
			"body { font-family: Tahoma; font-size: 9pt; } " +
			"body > header { display: block; background-image: url(../img/brand/truportal_logo_small_4c.png); " +
					  "background-position: right; background-repeat: no-repeat; margin: 0.5em 0.5em 2em 0.5em; } " +
			"body > header h1 { font-size: 2em; } " +
			"body table { width: 100%%; border-collapse: collapse; } " +
			"body table col.date-time { width: 15em; } " +
			"body table col.person { width: 20em; } " +
			"body table col { width: 10em; } " +
			"body table th, body table td { padding: 0.5em; text-align: left; } " +
			"body table thead { background-color: #f8981d; background-image: linear-gradient(top, #%1$6x, #%2$6x); " + 
					                   "background-image: -webkit-linear-gradient(top, #%1$6x, #%2$6x); " + 
					                   "background-image: -moz-linear-gradient(top, #%1$6x, #%2$6x); " + 
					                   "background-image: -ms-linear-gradient(top, #%1$6x, #%2$6x); " + 
					                   "background-image: -o-linear-gradient(top, #%1$6x, #%2$6x); " + 
					                   "background-image: -webkit-gradient(linear, left top, left bottom, from(#%1$6x), to(#%2$6x)); " + 
					                   "color: white; text-shadow: #%2$6x 0px 1px 1px; } " +
	        "body table thead th { filter: progid:DXImageTransform.Microsoft.gradient(startColorstr=#%1$6x, endColorstr=#%2$6x); } " +
			"body table tbody tr.even { background-color: #F5F5F5; } " + 
			"body table tbody tr:nth-child(even) { background-color: #F5F5F5; }" + 
			"</style>" +
			"<html><head><title>%3$s - %4$s</title></head><body>" +  
			"<header><table width='100%%'><tr><td align='left'><h1>%3$s</h1><p>%6$s: %4$s</p><p>%7$s: %5$s</p></td><td align='right'>" + 
			"</table></header>" + 
			"<table>" +
			"<thead><tr>";
	
	/**
	 * Stores the new task in the static field before starting it, so cancelReportGeneration
	 * reaches only the most recent task; an earlier task that is still running keeps going. A
	 * fresh task is made on each call because an AsyncTask instance can be executed only once.
	 */
	public static void generateReport(ReportFilter filter, ReportFormat format, 
			StyxPhysicalAccessApplication app, ReportGenerationListener listener)
	{
		reportGenerateTask = new ReportGenerateTask(filter, format, app, listener);
		reportGenerateTask.execute();
	}
	
	/**
	 * Cancels with interruption allowed. Under AsyncTask's contract a cancelled task does not run
	 * onPostExecute, so the listener then gets neither reportGenerated nor reportFailed. Clearing
	 * the field makes a second call do nothing.
	 */
	public static void cancelReportGeneration()
	{
		if (reportGenerateTask != null)
		{
			reportGenerateTask.cancel(true);
			reportGenerateTask = null;
		}
	}
	
	/**
	 * Clearing only personsList is enough, because loadPersonData reloads all six static lists
	 * whenever it is null; the next report therefore reads fresh data.
	 */
	public static void resetReportData()
	{
		ReportGenerateTask.personsList = null;
	}
	
	/**
	 * Latest task started by generateReport, or null after a cancel; it is not cleared when a task
	 * finishes.
	 */
	private static ReportGenerateTask reportGenerateTask = null;
	
	/**
	 * The three report callbacks are called from AsyncTask's UI-thread hooks. getReaders,
	 * getAccessGroups and getAreas are called while rows are built in doInBackground, so they run
	 * on the worker thread.
	 */
	public interface ReportGenerationListener
	{
		void reportStartGenerating();
		void reportGenerated(ReportFormat format, int reportNameResId, String reportContent);
		void reportFailed();
		List<Device> getReaders();
		List<AccessGroup> getAccessGroups();
		List<Area> getAreas();
	}

	/**
	 * The result is the list of rows, each row a list of cell strings. It is null when loading
	 * failed or the report type is unknown.
	 */
	private static class ReportGenerateTask extends AsyncTask<Void, Void, List<List<String>>>
	{
		/**
		 * Lookup data shared by every task through static fields. loadPersonData fills them
		 * together, and the row builders and getPersonInfo read them directly. userDefinedFields
		 * holds only enabled fields in display order, and that order fixes the order of the
		 * custom-field columns.
		 */
		private static List<User> personsList;
		private static List<Role> roles;
		private static List<CredCurrentArea> credCurrentArea;
		private static List<Card> credentialList;
		private static List<ReaderGroup> readerGroups;
		private static List<UserDefinedField> userDefinedFields;
		
		/**
		 * Report type, parameters and sort choice. onPostExecute and every comparator read this
		 * again.
		 */
		private ReportFilter filter;
		private ReportFormat format;
		private StyxPhysicalAccessApplication application;
		private ReportGenerationListener listener;
		/**
		 * Display format for event timestamps and the generation date. ReportDateComparator parses
		 * these same strings back with it, so a pattern change affects both sides. It uses the
		 * default locale, so the am/pm markers follow that locale.
		 */
		private SimpleDateFormat sdf;
		
		public ReportGenerateTask(ReportFilter filter, ReportFormat format,
				StyxPhysicalAccessApplication application, ReportGenerationListener listener)
		{
			super();
			this.filter = filter;
			this.format = format;
			this.application = application;
			this.listener = listener;
			
			sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.getDefault());
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground starts.
			listener.reportStartGenerating();
		}
		
		@Override
		protected List<List<String>> doInBackground(Void... params) {
			// Must run first, since every builder reads the static lists and getPersonInfo scans
			// them.
			loadPersonData();
			// A failed load leaves personsList null, and no report is built from missing lists.
			if (personsList == null)
				return null;
			
			// An unknown report type yields null too, and onPostExecute then shows the same error.
			return filter.getReportType().equals("AccessHistory") ? generateAccessHistoryReport() :
				   filter.getReportType().equals("Credential") ? generateCredentialReport() :
					   filter.getReportType().equals("ReaderAccess") ? generateReaderAccessReport() :
						   filter.getReportType().equals("RollCall") ? generateRollCallReport() :
							   filter.getReportType().equals("Roster") ? generateRosterReport() : null;
		}
		
		/**
		 * Picks the report name and header array from the same report type that doInBackground
		 * used. The boolean is true only for RollCall and Roster, whose rows start with the full
		 * getPersonInfo list (the name plus one cell per custom field). The other three reports
		 * hold only the name in their rows, so their headers must not get custom-field columns.
		 */
		@Override
		protected void onPostExecute(List<List<String>> result) {
			if (result == null)
			{
				listener.reportFailed();
				return;
			}
			if (filter.getReportType().equals("AccessHistory"))
				listener.reportGenerated(format, R.string.text_reports_access_history_report_name,
						generateReportContent(R.string.text_reports_access_history_report_name, R.array.access_history_headers, false, result));
			else if (filter.getReportType().equals("Credential"))
				listener.reportGenerated(format, R.string.text_reports_credential_report_name,
						generateReportContent(R.string.text_reports_credential_report_name, R.array.credential_headers, false, result));
			else if (filter.getReportType().equals("ReaderAccess"))
				listener.reportGenerated(format, R.string.text_reports_reader_access_report_name,
						generateReportContent(R.string.text_reports_reader_access_report_name, R.array.reader_access_headers, false, result));
			else if (filter.getReportType().equals("RollCall"))
				listener.reportGenerated(format, R.string.text_reports_roll_call_report_name,
						generateReportContent(R.string.text_reports_roll_call_report_name, R.array.roll_call_headers, true, result));
			else if (filter.getReportType().equals("Roster"))
				listener.reportGenerated(format, R.string.text_reports_roster_report_name,
						generateReportContent(R.string.text_reports_roster_report_name, R.array.roster_headers, true, result));
		}
		
		/**
		 * Loads users, roles, current-area entries, cards, reader groups and custom fields through
		 * the managers that ManagerHelper returns.
		 */
		private void loadPersonData()
		{
			// All six static lists load only while personsList is null. If a manager throws,
			// personsList is cleared again, so the next run reloads all six.
			if (personsList == null)
			{
				try
				{
					ManagerHelper managerHelper = application.getManagerHelper();
					personsList = managerHelper.getManager(UserManager.class).getUsers();
					roles = managerHelper.getManager(RoleManager.class).getRoles();
					credCurrentArea = managerHelper.getManager(MiscellaneousDataManager.class).getCredCurrentArea();
					credentialList = managerHelper.getManager(CardManager.class).getCards();
					readerGroups = managerHelper.getManager(ReaderGroupManager.class).getReaderGroups();
					
					// Inserts each enabled field before the first kept field whose display order
					// is strictly greater. The list ends up ascending, and fields with equal order
					// keep their input order: orders 2, 1, 2 give 1, 2, 2.
					List<UserDefinedField> fieldsArray = managerHelper.getManager(UserDefinedFieldManager.class).getUserDefinedFields();
					userDefinedFields = new ArrayList<UserDefinedField>();
					for (UserDefinedField userDefinedField: fieldsArray)
					{
						// A field whose enabled value is 0 gets no column and no cell in any
						// report.
						if (userDefinedField.getEnabled() == 0)
							continue;
						
						int location = -1;
						for (int i = 0; i < userDefinedFields.size(); i++)
						{
							UserDefinedField sortedField = userDefinedFields.get(i);
							if (sortedField.getDisplayOrder() > userDefinedField.getDisplayOrder())
							{
								location = i;
								break;
							}
						}
						
						if (location == -1)
							userDefinedFields.add(userDefinedField);
						else
							userDefinedFields.add(location, userDefinedField);
					}
				}
				catch (ACSDataManagementException e)
				{
					Helper.logError(LOG_TAG, e);
					// personsList may already hold users when a later manager throws, so it is
					// reset to make the next call reload. The other lists may keep partial values,
					// but the next load overwrites each of them as it reaches it.
					personsList = null;
					return;
				}
			}
		}

		/**
		 * Returns the name followed by one value per entry of userDefinedFields, with "" where the
		 * person has no value. When no person has the id, the name and every value are "".
		 */
		private List<String> getPersonInfo(int personId)
		{
			List<String> reportItem = new ArrayList<String>();
			
			// Scans personsList on each call; the first user with the id wins, and the break at
			// the end of the loop body stops the scan.
			for (User person: personsList)
			{
				if (person.getId() != personId)
					continue;

				String lastName = person.getLastName();
				String firstName = person.getFirstName();
				String personName;


				// With both names present the result is "Last, First", so "Doe" and "Ann" give
				// "Doe, Ann". When either name is missing the two are joined with no separator, so
				// "Doe" alone gives "Doe", and a null part counts as "".
				if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(firstName)){
					if (lastName == null) {
						lastName = "";
					}
					if (firstName == null) {
						firstName = "";
					}
					personName = new StringBuilder(lastName).append(firstName).toString();
				}
				else {
					personName = new StringBuilder(lastName).append(", ").append(firstName).toString();
				}
				reportItem.add(personName);

				Collection<CustomField> customFields = person.getCustomFields();
				
				// Adds one cell per enabled field in userDefinedFields order, so cell i + 1
				// belongs to field i. The first custom field with a matching id supplies the
				// value.
				for (UserDefinedField userDefinedField: userDefinedFields)
				{
					boolean found = false;
					
					for (CustomField customField: customFields)
					{
						if (customField.getUserDefinedFieldId() == userDefinedField.getId())
						{
							reportItem.add(customField.getData());
							found = true;
							break;
						}
					}
					
					if (!found)
						reportItem.add("");
				}
				
				break;
			}
			
			// The <= bound makes size + 1 cells, one for the name and one per field, the same
			// length as a found person's list.
			if (reportItem.isEmpty())
				for (int i = 0; i <= userDefinedFields.size(); i++)
					reportItem.add("");
			
			return reportItem;
		}
		
		/**
		 * Builds one row per event that passes the time, access-type, reader/area and name
		 * filters. The cells are time, person name, card number, reader name, area name, event
		 * description and a yes/no cell, and the comparators rely on these positions.
		 */
		private List<List<String>> generateAccessHistoryReport()
		{
			List<List<String>> result = new ArrayList<List<String>>();
			
			List<Event> events = application.getEvents();
			List<Device> readers = listener.getReaders();
			List<Area> areas = listener.getAreas();
			
			// The parameters are unboxed and cast without checks, so each key must be present with
			// the expected type.
			String filterPersonName = ((String)filter.getParameters().get("personName")).trim();
			int accessType = (Integer)filter.getParameters().get("accessType");
			Date startDate = (Date)filter.getParameters().get("startDate");
			Date endDate = (Date)filter.getParameters().get("endDate");
			List<Device> selectedReaders = (List<Device>)filter.getParameters().get("readers");
			List<Area> selectedAreas = (List<Area>)filter.getParameters().get("areas");
			
			// With no reader or no area selected, no event could pass checkReaderAndArea, so the
			// report is empty.
			if (selectedReaders.size() == 0 || selectedAreas.size() == 0)
				return result;
			
			// The time window includes both ends. An event without a timestamp skips the time
			// check and is kept.
			for (Event event: events)
			{
				// The card number is the text between the parentheses of the event's person name
				String cardNumber = null;
				// Splitting on either parenthesis turns "Doe, Ann (12345)" into "Doe, Ann " and
				// "12345", and the second piece is taken as the card number. With no parentheses
				// there is only one piece, and the card number stays null.
				String[] names = event.getPersonName().split("[\\(\\)]");
				if (names.length >= 2)
					cardNumber = names[1];
				
				// Filter by time
				if (event.getTimeStamp() != null &&
						((startDate != null && event.getTimeStamp().compareTo(startDate) < 0) ||
						(endDate != null && event.getTimeStamp().compareTo(endDate) > 0)))
					continue;
				
				// Filter by access type
				if (!checkAccessType(event, accessType))
					continue;
				
				// Filter by readers and areas
				if (!checkReaderAndArea(event, readers, selectedReaders, areas, selectedAreas))
					continue;
				
				// A null card number matches no card, so such an event has no credential.
				Card credential = null;
				for (Card card : credentialList)
				{
					if (card.getCardNumber().equals(cardNumber))
					{
						credential = card;
						break;
					}
				}
				
				// Filter by person name
				String personName = null;
				// An event with no matching credential is kept only when no name filter is set.
				// Its person cell is then "".
				if (credential != null)
				{
					personName = getPersonInfo(credential.getPersonId()).get(0);
					// The name filter is a case-insensitive substring test in the default locale,
					// so "ann" matches "Doe, Ann"; the filter text was trimmed when it was read.
					if (!TextUtils.isEmpty(filterPersonName) && personName.toLowerCase(Locale.getDefault()).indexOf(filterPersonName.toLowerCase(Locale.getDefault())) < 0)
						continue;
				}
				else if (!TextUtils.isEmpty(filterPersonName))
					continue;
				
				// Looks the reader up again from the listener; checkReaderAndArea has already
				// required the event's device to be among these readers.
				Device reader = null;
				for (Device device : listener.getReaders())
				{
					if (event.getDeviceId() == device.getDevID())
					{
						reader = device;
						break;
					}
				}
				
				// The area is the one whose id equals the reader's getAreaIn value, or "" when no
				// listed area has that id.
				Area area = null;
				for (Area areaItem : listener.getAreas())
				{
					if (reader.getReader().getAreaIn() == areaItem.getId())
					{
						area = areaItem;
						break;
					}
				}
					
				List<String>  reportItem = new ArrayList<String>();
				// The date comparator parses these "MM/dd/yyyy hh:mm aa" strings back with sdf and
				// orders rows by the time they stand for, empty times first.
				reportItem.add(event.getTimeStamp() == null ? "" : sdf.format(event.getTimeStamp()));
				reportItem.add(personName == null ? "" : personName);
				reportItem.add(credential == null ? "" : credential.getCardNumber());
				reportItem.add(reader == null ? "" : reader.getDevName());
				reportItem.add(area == null ? "" : area.getName());
				reportItem.add(event.getEventDescription());
				// Only the three event types tested here get the yes cell; every other event that
				// passes the filters gets no.
				if (event.getEventType() == EventTypes.EVENT_06464 || event.getEventType() == EventTypes.EVENT_06528 || event.getEventType() == EventTypes.EVENT_14016)
					reportItem.add(application.getResources().getString(R.string.text_generic_yes));
				else
					reportItem.add(application.getResources().getString(R.string.text_generic_no));
				result.add(reportItem);
			}

			// Values outside 0 to 4 leave rows in event order. Collections.sort is stable, so rows
			// with equal keys also keep event order.
			int sortBy = (Integer)filter.getParameters().get("sortBy");
			switch (sortBy)
			{
			case 0:
				Collections.sort(result, new ReportDateComparator());
				break;
			case 1:
				Collections.sort(result, new ReportPersonComparator());
				break;
			case 2:
				Collections.sort(result, new ReportReaderComparator());
				break;
			case 3:
				Collections.sort(result, new ReportAreaComparator());
				break;
			case 4:
				Collections.sort(result, new ReportGrantDenyComparator());
				break;
			}
			
			return result;
		}
		
		/**
		 * Builds one row per card that passes the name, card-number, access-group and status
		 * filters. The cells are person name, card number, active-from, active-to, two yes/no
		 * cells and the list of access level names.
		 */
		private List<List<String>> generateCredentialReport()
		{
			List<List<String>> result = new ArrayList<List<String>>();
			
			String filterPersonName = ((String)filter.getParameters().get("personName")).trim();
			// Matched as a case-sensitive substring of the card number; unlike the name filter,
			// this value is not trimmed.
			String filterCredentialId = (String)filter.getParameters().get("credentialId");
			List<AccessGroup> accessGroups = (List<AccessGroup>)filter.getParameters().get("accessGroups");
			int credentialStatus = (Integer)filter.getParameters().get("credentialStatus");
			
			// This local format hides the sdf field and is used only to parse the active-from and
			// active-to strings.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			sdf.setTimeZone(TimeZone.getDefault());
			
			for (Card card : credentialList)
			{
				String personName = getPersonInfo(card.getPersonId()).get(0);
				if (!TextUtils.isEmpty(filterPersonName) && personName.toLowerCase(Locale.getDefault()).indexOf(filterPersonName.toLowerCase(Locale.getDefault())) < 0)
					continue;

				if (!TextUtils.isEmpty(filterCredentialId) && card.getCardNumber().indexOf(filterCredentialId) < 0)
					continue;

				// With groups selected, a card passes when any of its eight group slots equals the
				// id of any selected group. With none selected, every card passes.
				if (accessGroups.size() > 0)
				{
					boolean hasAccess = false;
					for (AccessGroup accessLevel: accessGroups)
					{
						if (hasAccess)
							break;
						if (card.getAccessGroup1() == accessLevel.getId())
							hasAccess = true;
						if (card.getAccessGroup2() == accessLevel.getId())
							hasAccess = true;
						if (card.getAccessGroup3() == accessLevel.getId())
							hasAccess = true;
						if (card.getAccessGroup4() == accessLevel.getId())
							hasAccess = true;
						if (card.getAccessGroup5() == accessLevel.getId())
							hasAccess = true;
						if (card.getAccessGroup6() == accessLevel.getId())
							hasAccess = true;
						if (card.getAccessGroup7() == accessLevel.getId())
							hasAccess = true;
						if (card.getAccessGroup8() == accessLevel.getId())
							hasAccess = true;
					}

					if (!hasAccess)
						continue;
				}

				// A card is inactive when its start lies in the future or its end lies in the
				// past; an empty string leaves that bound open. A parse failure is logged and
				// keeps the value reached so far, so an unreadable start leaves the card active
				// whatever its end.
				boolean active = true;
				try {
					if (!TextUtils.isEmpty(card.getActiveFrom()) 
							&& sdf.parse(card.getActiveFrom()).compareTo(new Date()) > 0)
						active = false;
					if (!TextUtils.isEmpty(card.getActiveTo()) 
							&& sdf.parse(card.getActiveTo()).compareTo(new Date()) < 0)
						active = false;
				} catch (ParseException e) {
					Helper.logError(LOG_TAG, e);
				}
				
				// Status 1 keeps only active cards, 2 keeps only inactive ones, and any other
				// value keeps both.
				if ((credentialStatus == 1 && !active) || (credentialStatus == 2 && active))
					continue;
					
				List<String>  reportItem = new ArrayList<String>();
				reportItem.add(personName);
				reportItem.add(card.getCardNumber());
				if (accessGroups.size() == 0)
				{
					reportItem.add("");
					reportItem.add("");
				}
				else
				{
					reportItem.add(card.getActiveFrom());
					reportItem.add(card.getActiveTo());
				}
				
				if (card.getApbExempt() != 0)
					reportItem.add(application.getResources().getString(R.string.text_generic_yes));
				else
					reportItem.add(application.getResources().getString(R.string.text_generic_no));
				if (card.getExtendAccess() != 0)
					reportItem.add(application.getResources().getString(R.string.text_generic_yes));
				else
					reportItem.add(application.getResources().getString(R.string.text_generic_no));
				if (accessGroups.size() == 0)
					reportItem.add("");
				else
				{
					// Joins the names of all eight slots with commas, then drops the leading
					// comma. A slot whose group is not among the selected groups gives an empty
					// name, so a card with selected groups A and B in slots 1 and 2 gives
					// "A,B,,,,,,".
					StringBuilder accessLevels = new StringBuilder();
					accessLevels.append(",").append(getAccessGroupName(card.getAccessGroup1(), accessGroups));
					accessLevels.append(",").append(getAccessGroupName(card.getAccessGroup2(), accessGroups));
					accessLevels.append(",").append(getAccessGroupName(card.getAccessGroup3(), accessGroups));
					accessLevels.append(",").append(getAccessGroupName(card.getAccessGroup4(), accessGroups));
					accessLevels.append(",").append(getAccessGroupName(card.getAccessGroup5(), accessGroups));
					accessLevels.append(",").append(getAccessGroupName(card.getAccessGroup6(), accessGroups));
					accessLevels.append(",").append(getAccessGroupName(card.getAccessGroup7(), accessGroups));
					accessLevels.append(",").append(getAccessGroupName(card.getAccessGroup8(), accessGroups));
					if (accessLevels.length() > 0) 
						accessLevels.delete(0, 1);
					reportItem.add(accessLevels.toString());
				}
				result.add(reportItem);
			}
			
			// Only 0 (card number) and 1 (person) sort; any other value keeps card order.
			switch ((Integer)filter.getParameters().get("sortBy"))
			{
			case 0:
				Collections.sort(result, new ReportCredentialComparator());
				break;
			case 1:
				Collections.sort(result, new ReportPersonComparator());
				break;
			}
			
			return result;
		}

		/**
		 * Builds one row per card that reaches at least one selected reader through its eight
		 * access group slots. The cells are all reachable reader names, person name and card
		 * number.
		 */
		private List<List<String>> generateReaderAccessReport()
		{
			List<List<String>> result = new ArrayList<List<String>>();
			
			List<Device> readers = listener.getReaders();
			String filterPersonName = ((String)filter.getParameters().get("personName")).trim();
			List<Device> selectedReaders = (List<Device>)filter.getParameters().get("readers");
			
			for (Card card: credentialList)
			{
				// Collects every listed reader that the card's groups reach, directly or through
				// reader groups, in slot order.
				List<Device> accessReaders = new ArrayList<Device>();
				findAccessReaders(card.getAccessGroup1(), readers, accessReaders);
				findAccessReaders(card.getAccessGroup2(), readers, accessReaders);
				findAccessReaders(card.getAccessGroup3(), readers, accessReaders);
				findAccessReaders(card.getAccessGroup4(), readers, accessReaders);
				findAccessReaders(card.getAccessGroup5(), readers, accessReaders);
				findAccessReaders(card.getAccessGroup6(), readers, accessReaders);
				findAccessReaders(card.getAccessGroup7(), readers, accessReaders);
				findAccessReaders(card.getAccessGroup8(), readers, accessReaders);
				
				// A card whose groups reach no listed reader never appears.
				if (accessReaders.size() == 0)
					continue;
				
				// found becomes true when any reachable reader's device id is among the selected
				// readers, so an empty selection leaves the report empty.
				boolean found = false;
				for (Device reader: accessReaders)
				{
					if (found)
						break;
					for (Device selectedReader: selectedReaders)
					{
						if (reader.getDevID() == selectedReader.getDevID())
						{
							found = true;
							break;
						}
					}
				}
				
				if (found)
				{
					String personName = getPersonInfo(card.getPersonId()).get(0);
					if (!TextUtils.isEmpty(filterPersonName) && personName.toLowerCase(Locale.getDefault()).indexOf(filterPersonName.toLowerCase(Locale.getDefault())) < 0)
						continue;
					
					List<String>  reportItem = new ArrayList<String>();
					// Joins names with "; " in the order collected, so readers "Front" and "Back"
					// give "Front; Back".
					StringBuilder readerNames = new StringBuilder();
					for (Device reader: accessReaders)
					{
						if (readerNames.length() > 0) 
							readerNames.append("; ");
						readerNames.append(reader.getDevName());
					}
					reportItem.add(readerNames.toString());
					reportItem.add(personName);
					reportItem.add(card.getCardNumber());
					result.add(reportItem);
				}
			}
			
			// Values outside 0 to 2 keep card order.
			int sortBy = (Integer)filter.getParameters().get("sortBy");
			switch (sortBy)
			{
			case 0:
				Collections.sort(result, new ReportReaderComparator());
				break;
			case 1:
				Collections.sort(result, new ReportPersonComparator());
				break;
			case 2:
				Collections.sort(result, new ReportCredentialComparator());
				break;
			}
			
			return result;
		}

		/**
		 * Builds rows of full person info, card number, area name, reader name and time in two
		 * passes. The first pass works from events at selected readers, and the second from cards
		 * whose current area is a selected area. The second pass skips persons the first pass
		 * added, so a person seen at a selected reader is listed with reader and time, and others
		 * only with their current area.
		 */
		private List<List<String>> generateRollCallReport()
		{
			List<List<String>> result = new ArrayList<List<String>>();
			
			List<Event> events = application.getEvents();
			List<Area> areas = listener.getAreas();
			
			String filterPersonName = ((String)filter.getParameters().get("personName")).trim();
			List<Device> selectedReaders = (List<Device>)filter.getParameters().get("readers");
			List<Area> selectedAreas = (List<Area>)filter.getParameters().get("areas");
			boolean includeGranted = (Boolean)filter.getParameters().get("includeGranted");
			
			// addedPersons holds person ids from the first pass. credentialsSet holds the card
			// numbers already listed, so each card gets at most one event row.
			List<Integer> addedPersons = new ArrayList<Integer>();
			Set<String> credentialsSet = new HashSet<String>();
			
			// Only the case with both lists empty ends early. With readers but no areas, only the
			// first pass adds rows; with areas but no readers, only the second does.
			if (selectedReaders.size() == 0 && selectedAreas.size() == 0)
				return result;
			
			if (selectedReaders.size() > 0)
			{
				// Each card's row comes from its first qualifying event, in the order getEvents
				// returns the events.
				for (Event event: events)
				{
					// Filter by including granted access events
					if (!checkEventIncludeGranted(event, includeGranted))
						continue;
	
					String cardNumber = null;
					// Uses the same parenthesis split as the access history report to get the card
					// number.
					String[] names = event.getPersonName().split("[\\(\\)]");
					if (names.length >= 2)
						cardNumber = names[1];
					
					Card credential = null;
					// Filter by credential
					for (Card card : credentialList)
					{
						if (card.getCardNumber().equals(cardNumber))
						{
							credential = card;
							break;
						}
					}
					
					if (credential != null)
					{
						List<String> personInfo = getPersonInfo(credential.getPersonId());
						String personName = personInfo.get(0);

						// Filter by person name
						if (!TextUtils.isEmpty(filterPersonName) && personName.toLowerCase(Locale.getDefault()).indexOf(filterPersonName.toLowerCase(Locale.getDefault())) < 0)
							continue;
	
						// filter by credential
						if (credentialsSet.contains(cardNumber))
							continue;
						
						// Filter by readers
						String readerName = null;
						// The duplicate check runs before this reader test, so an event at an
						// unselected reader does not use up the card. Only a row that is actually
						// added puts the card number in the set.
						for (Device reader : selectedReaders)
						{
							if (reader.getDevID() == event.getDeviceId())
							{
								readerName = reader.getDevName();
								break;
							}
						}
						
						if (readerName != null)
						{
							credentialsSet.add(cardNumber);
							
							List<String>  reportItem = new ArrayList<String>();
							reportItem.addAll(personInfo);
							reportItem.add(cardNumber);
							
							// Filled from the card's current-area entry, not from the event's
							// reader.
							String areaName = "";
							// There is no break, so the last matching CredCurrentArea entry wins.
							// With no match the area stays "".
							for (CredCurrentArea credArea : credCurrentArea)
							{
								if (credArea.getCId() == credential.getId())
									areaName = findAreaName(credArea.getInArea(), areas);
							}
								
							reportItem.add(areaName);
							reportItem.add(readerName);
							reportItem.add(event.getTimeStamp() == null ? "" : sdf.format(event.getTimeStamp()));
							result.add(reportItem);
							
							addedPersons.add(credential.getPersonId());
						}
					}
				}
			}
			
			// Second pass: for each selected area, every current-area entry in it whose card
			// belongs to a person the first pass did not add gives a row. persons are not added to
			// addedPersons here, so a person with two such cards gets two rows.
			for (Area area: selectedAreas)
			{
				for (CredCurrentArea credArea: credCurrentArea)
				{
					if (credArea.getInArea() == area.getId())
					{
						for (Card card: credentialList)
						{
							if (card.getId() != credArea.getCId())
								continue;
							
							if (addedPersons.contains(card.getPersonId()))
								continue;
							
							List<String> personInfo = getPersonInfo(card.getPersonId());
							String personName = personInfo.get(0);
							
							// Filter by person name
							if (!TextUtils.isEmpty(filterPersonName) && personName.toLowerCase(Locale.getDefault()).indexOf(filterPersonName.toLowerCase(Locale.getDefault())) < 0)
								continue;
							
							List<String>  reportItem = new ArrayList<String>();
							reportItem.addAll(personInfo);
							reportItem.add(card.getCardNumber());
							
							reportItem.add(findAreaName(area.getId(), areas));
							
							// The empty reader and time cells keep these rows the same length as
							// first-pass rows, which the size-based indexes of the comparators
							// depend on.
							reportItem.add("");
							
							reportItem.add("");
							
							result.add(reportItem);
						}
					}
				}
			}
			
			// Values outside 0 to 3 keep the order in which rows were added.
			int sortBy = (Integer)filter.getParameters().get("sortBy");
			switch (sortBy)
			{
			case 0:
				Collections.sort(result, new ReportPersonComparator());
				break;
			case 1:
				Collections.sort(result, new ReportAreaComparator());
				break;
			case 2:
				Collections.sort(result, new ReportReaderComparator());
				break;
			case 3:
				Collections.sort(result, new ReportDateComparator());
				break;
			}
			
			return result;
		}

		/**
		 * Builds one row per user, holding the full person info, a yes/no login cell and the role
		 * name.
		 */
		private List<List<String>> generateRosterReport()
		{
			List<List<String>> result = new ArrayList<List<String>>();
			
			String filterPersonName = ((String)filter.getParameters().get("personName")).trim();
			// When true, only users with a nonzero allow-login value are kept; false keeps
			// everyone.
			boolean canLogin = (Boolean)filter.getParameters().get("canLogin");
			
			for (User user: personsList)
			{
				// Looks the user up again by id to get the formatted name and the custom-field
				// cells.
				List<String> personInfo = getPersonInfo(user.getId());
				String personName = personInfo.get(0);
				
				// Filter by person name
				if (!TextUtils.isEmpty(filterPersonName) && personName.toLowerCase(Locale.getDefault()).indexOf(filterPersonName.toLowerCase(Locale.getDefault())) < 0)
					continue;
				
				// Filter by can login
				if (canLogin && user.getAllowLogin() == 0)
					continue;
				
				List<String> reportItem = new ArrayList<String>();
				reportItem.addAll(personInfo);
				reportItem.add(application.getResources().getString(user.getAllowLogin() != 0 ? R.string.text_generic_yes : R.string.text_generic_no));
				
				boolean roleFound = false;
				for (Role role: roles)
				{
					if (role.getId() != user.getRoleId())
						continue;
					
					String roleName = role.getName();
					// A role with an empty name gets the application's default name for it. A user
					// whose role id matches no role gets "".
					if (TextUtils.isEmpty(roleName))
						roleName = application.getDefaultName(role);
					
					reportItem.add(roleName);
					
					roleFound = true;
					break;
				}
				
				if (!roleFound)
					reportItem.add("");

				result.add(reportItem);
			}
			
			int sortBy = (Integer)filter.getParameters().get("sortBy");
			switch (sortBy)
			{
			case 0:
				Collections.sort(result, new ReportPersonComparator());
				break;
			case 1:
				Collections.sort(result, new ReportCanLoginComparator());
				break;
			}
			
			return result;
		}

		/**
		 * In WEB format this builds the HTML table after the header. In any other format every
		 * cell is written as "text", with any quote in it doubled, and the last cell of a line as
		 * "text" plus a newline, so ["A","B"] gives "A", "B" on one line. The header row and the
		 * data rows must have the same column count and order.
		 */
		private String generateReportContent(int reportNameResId, int reportHeaderResId, boolean containPersonInfo, List<List<String>> items)
		{
			Resources r = application.getResources();
			
			StringBuilder sb = new StringBuilder();
			
			String prefix, appendix;
			// prefix and appendix wrap each cell. In WEB they are th tags; in other formats they
			// are an opening quote, and a closing quote followed by a comma and a space.
			if (format == ReportFormat.WEB)
			{
				sb.append(getReportHeader(r.getString(reportNameResId)));
				prefix = "<th>";
				appendix = "</th>";
			}
			else
			{
				prefix = "\"";
				appendix = "\", ";
			}
			
			if (containPersonInfo)
			{
				sb.append(prefix).append(r.getString(R.string.text_reports_person_name)).append(appendix);
				// A custom field without a name takes the default name at the same index, so the
				// resource array needs at least as many entries as there are enabled fields.
				String[] defaultCustomFields = r.getStringArray(R.array.default_custom_fields);
				for (int i = 0; i < userDefinedFields.size(); i++)
				{
					UserDefinedField userDefinedField = userDefinedFields.get(i);
					String fieldName = userDefinedField.getName();
					if (TextUtils.isEmpty(fieldName))
						fieldName = defaultCustomFields[i];
					// Field names are escaped the same way as data cells: HTML-encoded for WEB,
					// with quotes doubled otherwise.
					sb.append(prefix).append(format == ReportFormat.WEB ? TextUtils.htmlEncode(fieldName) : fieldName.replace("\"", "\"\"")).append(appendix);
				}
			}
			
			String[] headers = r.getStringArray(reportHeaderResId);
			for (int i = 0; i < headers.length; i++)
			{
				String header = headers[i];
				if (i < headers.length - 1)
					sb.append(prefix).append(header).append(appendix);
				else
				{
					// Only EXCEL ends the header line with a quote and a newline; other non-WEB
					// formats keep the comma separator after the last header.
					if (format == ReportFormat.EXCEL)
						appendix = "\"\n";
					sb.append(prefix).append(header).append(appendix);
				}
			}
			
			if (format == ReportFormat.WEB)
			{
				sb.append("</tr></thead><tbody>");
				prefix = "<td>";
				appendix = "</td>";
			}
			else
			{
				// The header loop may have left appendix in its newline form, so it is reset here;
				// prefix stays the opening quote.
				appendix = "\", ";
			}
			
			for (List<String> item: items)
			{
				if (format == ReportFormat.WEB)
					sb.append("<tr>");
				for (int i = 0; i < item.size(); i++)
				{
					String field = item.get(i);
					if (format == ReportFormat.EXCEL)
					{
						// In EXCEL the last cell of each row ends with a quote and a newline, and
						// the others with a quote, a comma and a space.
						if (i == item.size() - 1)
						{
							appendix = "\"\n";
						}
						else
							appendix = "\", ";
					}
					// Null cells become empty. Outside WEB, each quote in a cell is doubled: a
					// cell holding say "hi" is written as say ""hi"" inside the wrapping quotes.
					String text = field == null ? "" : field;
					if (format == ReportFormat.WEB)
						text = TextUtils.htmlEncode(text);
					else
						text = text.replace("\"", "\"\"");
					sb.append(prefix).append(text).append(appendix);
				}
				if (format == ReportFormat.WEB)
					sb.append("</tr>");
			}
			
			// Closing tags are written only for WEB; the text formats need no trailer.
			if (format == ReportFormat.WEB)
				sb.append("</tbody></table></body></html>");
			
			return sb.toString();
		}
		
		/**
		 * Returns the name of the group with that id in the given list, or "" when no group has
		 * it, so groups outside the selection print as empty.
		 */
		private String getAccessGroupName(int accessLevel, List<AccessGroup> accessLevels)
		{
			for (AccessGroup accessGroup: accessLevels)
			{
				if (accessGroup.getId() == accessLevel)
					return accessGroup.getName();
			}
			
			return "";
		}

		// supporting methods
		private String getReportHeader(String reportName)
		{
			// Fills REPORT_HEADER for the current user. preparedBy is "Last, First(login)", for
			// example "Doe, Ann(adoe)", or the names run together when either is missing. Only
			// preparedBy is HTML-encoded; the report name and the labels come from resources.
			String preparedBy;
			
			String lastName = application.getCurrentUser().getLastName();
			String firstName = application.getCurrentUser().getFirstName();
			
			if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(firstName)){
				if (lastName == null) {
					lastName = "";
				}
				if (firstName == null) {
					firstName = "";
				}
				preparedBy = new StringBuilder(lastName).append(firstName).append("(").append(application.getCurrentUser().getLoginName()).append(")").toString();
			}
			else {
				preparedBy = new StringBuilder(lastName).append(", ").append(firstName).append("(").append(application.getCurrentUser().getLoginName()).append(")").toString();
			}
			// Colours come from integer resources and are printed as hexadecimal by the %x
			// conversions of the template.
			int startColor = application.getResources().getInteger(R.integer.start_color);
			int endColor = application.getResources().getInteger(R.integer.end_color);
			// The generation time uses the same display pattern as the event times.
			String generatedDate = sdf.format(new Date());
			return String.format(REPORT_HEADER, 
					startColor, 
					endColor, 
					reportName, 
					generatedDate, 
					TextUtils.htmlEncode(preparedBy),
					application.getResources().getString(R.string.text_reports_generated),
					application.getResources().getString(R.string.text_reports_prepared_by));
		}
		
		/**
		 * An event without a positive device id never passes. accessType 1 accepts the five types
		 * in the middle branch, and any value other than 0 or 1 accepts the fifteen types in the
		 * last branch. accessType 0 accepts all twenty, the union of the other two sets.
		 */
		private boolean checkAccessType(Event event, int accessType)
		{
			boolean isAccess = false;
			
			if (event.getDeviceId() > 0)
			{
				int eventCode = event.getEventType();		
				if (accessType == 0)
				{
					if (eventCode == EventTypes.EVENT_06464 || eventCode == EventTypes.EVENT_06528 
							|| eventCode == EventTypes.EVENT_07872 || eventCode == EventTypes.EVENT_14016 
							|| eventCode == EventTypes.EVENT_14080 || eventCode == EventTypes.EVENT_04138 
							|| eventCode == EventTypes.EVENT_06720 || eventCode == EventTypes.EVENT_06848 
							|| eventCode == EventTypes.EVENT_06912 || eventCode == EventTypes.EVENT_06976 
							|| eventCode == EventTypes.EVENT_07040 || eventCode == EventTypes.EVENT_07104 
							|| eventCode == EventTypes.EVENT_07360 || eventCode == EventTypes.EVENT_08000 
							|| eventCode == EventTypes.EVENT_13376 || eventCode == EventTypes.EVENT_16384 
							|| eventCode == EventTypes.EVENT_32768 
							|| eventCode == EventTypes.EVENT_14597 || eventCode == EventTypes.EVENT_14598 || eventCode == EventTypes.EVENT_14599)
						isAccess = true;
				}
				else if (accessType == 1)
				{
					if (eventCode == EventTypes.EVENT_06464 || eventCode == EventTypes.EVENT_06528 
							|| eventCode == EventTypes.EVENT_07872 || eventCode == EventTypes.EVENT_14016 
							|| eventCode == EventTypes.EVENT_14080)
						isAccess = true;
				}
				else
				{
					if (eventCode == EventTypes.EVENT_04138 || eventCode == EventTypes.EVENT_06720 
							|| eventCode == EventTypes.EVENT_06848 || eventCode == EventTypes.EVENT_06912 
							|| eventCode == EventTypes.EVENT_06976 || eventCode == EventTypes.EVENT_07040 
							|| eventCode == EventTypes.EVENT_07104 || eventCode == EventTypes.EVENT_07360 
							|| eventCode == EventTypes.EVENT_08000 || eventCode == EventTypes.EVENT_13376 
							|| eventCode == EventTypes.EVENT_16384 || eventCode == EventTypes.EVENT_32768 
							|| eventCode == EventTypes.EVENT_14597 || eventCode == EventTypes.EVENT_14598 
							|| eventCode == EventTypes.EVENT_14599)
						isAccess = true;
				}
			}
			
			return isAccess;
		}

		/**
		 * Passes an event only when its positive device id belongs to a listed reader, that reader
		 * is among the selected ones, and the reader's getAreaIn id is among the selected areas.
		 * The area check uses the device found in the first loop.
		 */
		private boolean checkReaderAndArea(Event event, List<Device> readers, 
				List<Device> selectedReaders, List<Area> areas, List<Area> selectedAreas)
		{
			int deviceId = event.getDeviceId();
			if (deviceId > 0)
			{
				boolean isReader = false;
				Device device = null;
				for (Device reader: readers)
				{
					if (deviceId == reader.getDevID())
					{
						isReader = true;
						device = reader;
						break;
					}
				}
				
				if (!isReader)
					return false;
				
				boolean containsReader = false;
				boolean containsArea = false;
				for (Device reader: selectedReaders)
				{
					if (deviceId == reader.getDevID())
					{
						containsReader = true;
						break;
					}
				}
				
				if (!containsReader)
					return false;
				
				for (Area area: selectedAreas)
				{
					if (device.getReader().getAreaIn() == area.getId())
					{
						containsArea = true;
						break;
					}
				}
					
				if (!containsArea)
					return false;
			}
			else
				return false;
			
			return true;
		}
		
		/**
		 * Compares card numbers as decimal BigIntegers, so "9" sorts before "10". A card number
		 * that is not a decimal integer makes BigInteger throw NumberFormatException. The card
		 * number is column 1 in Credential rows and column 2 in ReaderAccess rows. The class is an
		 * inner class, so it reads the task's filter.
		 */
		private class ReportCredentialComparator implements Comparator<List<String>>
		{
			@Override
			public int compare(List<String> lhs, List<String> rhs) 
			{
				int index = 0;
				if (filter.getReportType().equals("Credential")) {
					index = 1;
				}
				else if (filter.getReportType().equals("ReaderAccess")) {
					index = 2;
				}
				
				BigInteger number1 = new BigInteger(lhs.get(index));
				BigInteger number2 = new BigInteger(rhs.get(index));
				
				return number1.compareTo(number2);
			}
		}
		
		/**
		 * The person name is column 1 in AccessHistory and ReaderAccess rows and column 0 in the
		 * other three. Plain String.compareTo makes the order case-sensitive.
		 */
		private class ReportPersonComparator implements Comparator<List<String>>
		{
			@Override
			public int compare(List<String> lhs, List<String> rhs) 
			{
				return filter.getReportType().equals("AccessHistory") || filter.getReportType().equals("ReaderAccess") ? lhs.get(1).compareTo(rhs.get(1)) :
					filter.getReportType().equals("Credential") || filter.getReportType().equals("RollCall") || filter.getReportType().equals("Roster") ? lhs.get(0).compareTo(rhs.get(0)) : 0;
			}
		}
		
		/**
		 * Uses the first column for AccessHistory and the last for RollCall; for other report
		 * types all rows compare as equal.
		 */
		private class ReportDateComparator implements Comparator<List<String>>
		{
			@Override
			public int compare(List<String> lhs, List<String> rhs) 
			{
				return filter.getReportType().equals("AccessHistory") ? compareTimes(lhs.get(0), rhs.get(0)) :
					filter.getReportType().equals("RollCall") ? compareTimes(lhs.get(lhs.size() - 1), rhs.get(rhs.size() - 1)) : 0;
			}
			
			/**
			 * An empty time sorts before any non-empty one, and two empty times tie: empty against
			 * a set time gives 0 - 1 = -1. If either string fails to parse, the comparison falls
			 * back to text order.
			 */
			private int compareTimes(String lhs, String rhs)
			{
				if (TextUtils.isEmpty(lhs) || TextUtils.isEmpty(rhs))
					return (TextUtils.isEmpty(lhs) ? 0 : 1) - (TextUtils.isEmpty(rhs) ? 0 : 1);
				
				try
				{
					return sdf.parse(lhs).compareTo(sdf.parse(rhs));
				}
				catch (ParseException e)
				{
					return lhs.compareTo(rhs);
				}
			}
		}
		
		/**
		 * The reader name is column 3 in AccessHistory rows, column 0 in ReaderAccess rows and the
		 * second-to-last column in RollCall rows.
		 */
		private class ReportReaderComparator implements Comparator<List<String>>
		{
			@Override
			public int compare(List<String> lhs, List<String> rhs) 
			{
				return filter.getReportType().equals("AccessHistory") ? lhs.get(3).compareTo(rhs.get(3)) :
					filter.getReportType().equals("ReaderAccess") ? lhs.get(0).compareTo(rhs.get(0)) : 
					filter.getReportType().equals("RollCall") ? lhs.get(lhs.size() - 2).compareTo(rhs.get(rhs.size() - 2)) : 0;
			}
		}
		
		/**
		 * The area is the third-from-last column in both AccessHistory and RollCall rows, the only
		 * reports that sort with this comparator; in a 7-cell AccessHistory row that is column 4.
		 */
		private class ReportAreaComparator implements Comparator<List<String>>
		{
			@Override
			public int compare(List<String> lhs, List<String> rhs) 
			{
				return lhs.get(lhs.size() - 3).compareTo(rhs.get(rhs.size() - 3));
			}
		}
		
		/**
		 * Compares the last column, which is the yes/no cell of access history rows, as text.
		 */
		private class ReportGrantDenyComparator implements Comparator<List<String>>
		{
			@Override
			public int compare(List<String> lhs, List<String> rhs) 
			{
				return lhs.get(lhs.size() - 1).compareTo(rhs.get(rhs.size() - 1));
			}
		}
		
		/**
		 * The second-from-last column is the yes/no login cell of roster rows.
		 */
		private class ReportCanLoginComparator implements Comparator<List<String>>
		{
			@Override
			public int compare(List<String> lhs, List<String> rhs) 
			{
				return lhs.get(lhs.size() - 2).compareTo(rhs.get(rhs.size() - 2));
			}
		}
		
		/**
		 * Appends every listed reader named by the group's reader levels, then every listed reader
		 * in the reader groups that its reader-group levels point to. Nothing is deduplicated, so
		 * a reader reached through two slots or paths is added once per path. An id that matches
		 * no group adds nothing.
		 */
		private void findAccessReaders(int accessLevelId, List<Device> readers, List<Device> accessReaders)
		{
			for (AccessGroup accessGroup: listener.getAccessGroups())
			{
				if (accessGroup.getId() == accessLevelId)
				{
					for (ReaderLevel readerLevel: accessGroup.getReaderLevels())
					{
						for (Device reader: readers)
						{
							if (reader.getDevID() == readerLevel.getReaderID())
								accessReaders.add(reader);
						}
					}
					
					for (ReaderGroupLevel readerGroupLevel: accessGroup.getReaderGroupLevels())
					{
						for (ReaderGroup readerGroup: readerGroups)
						{
							if (readerGroup.getId() == readerGroupLevel.getReaderGroupID())
							{
								for (ReaderMap readerMap: readerGroup.getReaderMaps())
								{
									for (Device reader: readers)
									{
										if (reader.getDevID() == readerMap.getReaderID())
											accessReaders.add(reader);
									}
								}
							}
						}
					}
				}
			}
		}
		
		/**
		 * Events of type EVENT_07808 pass only when includeGranted is set. The other two types always
		 * pass.
		 */
		private boolean checkEventIncludeGranted(Event event, boolean includeGranted)
		{
			return event.getEventType() == EventTypes.EVENT_06464 || event.getEventType() == EventTypes.EVENT_14016 || (event.getEventType() == EventTypes.EVENT_07808 && includeGranted);
		}
		
		/**
		 * Returns "" when no area has the id. An area with an empty name gets the application's
		 * default name for it.
		 */
		private String findAreaName(int areaId, List<Area> areas)
		{
			for (Area area: areas)
			{
				if (area.getId() == areaId)
					return TextUtils.isEmpty(area.getName()) ? application.getDefaultName(area) : area.getName();
			}
			
			return "";
		}
	}
}
