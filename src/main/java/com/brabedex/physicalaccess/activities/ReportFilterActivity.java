/*
 * Builds the shared filter screen for report activities and turns the user's choices into report
 * requests. initFilters must run first: it labels each optional filter row the layout provides,
 * wires its click handler, and starts ReaderAreaAccessGroupLoadTask when the reader, area or
 * access-level row exists. That task loads areas, access groups and a tree-filtered reader list
 * off the UI thread, then preselects every loaded item. Dialog handlers write the chosen values
 * into fields that subclasses read through the getters when building getFilter. ReportHelper
 * drives the report itself, and reportGenerated writes the result to a cache file and opens or
 * shares it.
 */
package com.brabedex.physicalaccess.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.AccessGroupManager;
import com.brabedex.physicalaccess.managers.AccessPointManager;
import com.brabedex.physicalaccess.managers.AreaManager;
import com.brabedex.physicalaccess.managers.DeviceManager;
import com.brabedex.physicalaccess.managers.ReaderManager;
import com.brabedex.physicalaccess.managers.impl.DeviceTypes;
import com.brabedex.physicalaccess.models.AccessGroup;
import com.brabedex.physicalaccess.models.AccessPoint;
import com.brabedex.physicalaccess.models.Area;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.Reader;
import com.brabedex.physicalaccess.models.ReportFilter;
import com.brabedex.physicalaccess.models.ReportFormat;
import com.brabedex.physicalaccess.support.ReportHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subclasses supply the layout, call initFilters and build a ReportFilter from the getters. Every
 * field here is read and written on the UI thread, except those the load task assigns in
 * doInBackground.
 */
public abstract class ReportFilterActivity extends NavigableActivity implements
		ReportHelper.ReportGenerationListener {
	private static final String LOG_TAG = ReportFilterActivity.class
			.getSimpleName();
	/**
	 * Index into the date_ranges array; 0 matches the label initFilters shows, and 7 marks a
	 * custom range held in startDate and endDate.
	 */
	private int dateRange;
	/**
	 * Either end may be null, meaning that side of the custom range is open.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * Index into access_types, starting at 0 to match the initial label.
	 */
	private int accessType;
	/**
	 * Index into credential_status, starting at 0 to match the initial label.
	 */
	private int credentialStatus;
	/**
	 * Toggled by the row click; its text is visible only while this is true.
	 */
	private boolean includeAccessGranted;
	private boolean canLogin;
	/**
	 * Ids of the chosen devices. onPostExecute fills it with every loaded reader, and the reader
	 * dialog's Done replaces it.
	 */
	private List<Integer> selectedReaders;
	private List<Integer> selectedAreas;
	private List<Integer> selectedAccessGroups;
	/**
	 * Index into whichever sort array the subclass passed to initFilters.
	 */
	private int sortBy;
	/**
	 * Null until the load task assigns it in doInBackground; once assigned, it holds only
	 * reader-type devices reachable from the root of the device tree.
	 */
	private List<Device> readers;
	private List<Area> areas;
	private List<AccessGroup> accessGroups;
	/**
	 * Kept so onDestroy can cancel a load still in progress.
	 */
	private ReaderAreaAccessGroupLoadTask loadTask;
	/**
	 * Set by initFilters only when the matching row exists; onPostExecute preselects only the
	 * lists whose flag is set.
	 */
	private boolean needLoadReaders;
	private boolean needLoadAreas;
	private boolean needLoadAccessGroups;

	protected ReportFilterActivity() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the AsyncTask stops onPostExecute from running, so it cannot reach views of a
		// destroyed activity.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// Also stops any report request begun by emailReport or viewReport.
		ReportHelper.cancelReportGeneration();
	}

	/**
	 * Takes a View so it fits the layout click-handler signature. The keyboard is hidden first so
	 * the text fields lose focus before the filter is read.
	 */
	public void emailReport(View view) {
		hideKeyboard();
		ReportHelper.generateReport(getFilter(), ReportFormat.EXCEL,
				getStyxApplication(), this);
	}

	/**
	 * Same flow as emailReport, but the WEB format leads reportGenerated to show the report in
	 * ReportContentActivity.
	 */
	public void viewReport(View view) {
		hideKeyboard();
		ReportHelper.generateReport(getFilter(), ReportFormat.WEB,
				getStyxApplication(), this);
	}

	/**
	 * Called at the moment a report is requested, so it sees the field values as they stand then.
	 */
	protected abstract ReportFilter getFilter();

	@Override
	public void reportStartGenerating() {
		// The overlay stays up until reportGenerated or reportFailed hides it.
		findViewById(R.id.overlayView).setVisibility(View.VISIBLE);
		findViewById(R.id.reportFilterProgressBar).setVisibility(View.VISIBLE);
	}

	/**
	 * Clears the overlay and progress bar shown by reportStartGenerating, then reports a general
	 * server error.
	 */
	@Override
	public void reportFailed() {
		findViewById(R.id.overlayView).setVisibility(View.GONE);
		findViewById(R.id.reportFilterProgressBar).setVisibility(View.GONE);
		showInfoDialog(R.string.text_error_server_general);
	}

	@SuppressWarnings("resource")
	@Override
	public void reportGenerated(ReportFormat reportFormat, int reportNameResId,
			String content) {
		findViewById(R.id.overlayView).setVisibility(View.GONE);
		findViewById(R.id.reportFilterProgressBar)
				.setVisibility(View.GONE);
		// Both branches write content to a fixed file name, so each new report overwrites the
		// previous file of that format.
		switch (reportFormat) {
		case WEB:
			// The WEB copy goes to the internal cache directory and is passed on as a file URI
			// string in the reportFile extra.
			File reportFile = new File(getCacheDir(), "report.html");
			FileWriter writer = null;
			try {
				writer = new FileWriter(reportFile);
				writer.write(content);
				writer.flush();
			} catch (IOException e) {
				Helper.logError(LOG_TAG, e);
				showInfoDialog(R.string.text_error_persistence_general);
				return;
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Helper.logError(LOG_TAG, e);
					}
				}
			}
			Intent intent = new Intent(this, ReportContentActivity.class);
			// CLEAR_TOP reuses an instance of ReportContentActivity already in the task and
			// removes the activities above it.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("reportName", reportNameResId);
			intent.putExtra("reportFile", Uri
					.fromFile(reportFile).toString());
			getStyxApplication().startActivity(this, intent);
			break;
		// The content goes out as an email attachment through a chooser, with a MIME type of
		// text/plain.
		case EXCEL:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");

			// The external cache directory is used here, unlike the WEB branch, because the file
			// is handed to another app through EXTRA_STREAM.
			reportFile = new File(getExternalCacheDir(), "report.xls");
			writer = null;
			try {
				writer = new FileWriter(reportFile);
				writer.write(content);
				writer.flush();
			} catch (IOException e) {
				Helper.logError(LOG_TAG, e);
				showInfoDialog(R.string.text_error_persistence_general);
				return;
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
						Helper.logError(LOG_TAG, e);
					}
				}
			}

			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(reportFile));
			getStyxApplication().startActivity(
					this,
					Intent.createChooser(intent, getResources().getString(
							R.string.text_reports_send_email)));
			break;
		}
	}

	/**
	 * Closes the screen through the application object, not by calling finish directly.
	 */
	public void backClicked(View view) {
		getStyxApplication().finishActivity(this);
	}

	/**
	 * Its body is empty, so any view that routes its click here does nothing when tapped.
	 */
	public void doNothing(View view) {

	}

	/**
	 * Both text rows are optional, so each is looked up and skipped when the layout does not have
	 * it. Each field loses focus before the keyboard is hidden using that field's window token.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = findViewById(R.id.reportFilterPersonName);
		if (view != null) {
			EditText editText = (EditText) view
					.findViewById(R.id.reuseReportFilterText);
			editText.clearFocus();
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		view = findViewById(R.id.reportFilterCredentialId);
		if (view != null) {
			EditText editText = (EditText) view
					.findViewById(R.id.reuseReportFilterText);
			editText.clearFocus();
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Unlike the other single-choice dialogs, Done is never disabled here. Tapping Done without
	 * picking an item re-applies the current index, so a current value of 7 reopens the custom
	 * pickers.
	 */
	private void dateRangeClicked(final View view) {
		hideKeyboard();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.text_reports_date_range)
				.setSingleChoiceItems(R.array.date_ranges, dateRange,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AlertDialog alert = (AlertDialog) dialog;
								ListView lv = alert.getListView();
								// The ListView tag holds the pending choice, so Cancel leaves
								// dateRange unchanged.
								lv.setTag(which);
							}
						});
		builder.setNegativeButton(R.string.text_generic_cancel, null);
		builder.setPositiveButton(R.string.text_generic_done,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ListView listView = ((AlertDialog) dialog)
								.getListView();
						// Falls back to the current index when no item was tapped.
						int tag = dateRange;
						if (listView.getTag() != null) {
							tag = (Integer) listView.getTag();
						}

						// Index 7 leaves dateRange unchanged here. showCustomDateRange sets it to
						// 7 only once the user finishes or taps Any on the end date.
						if (tag == 7) {
							showCustomDateRange();
						} else {
							dateRange = tag;
							((TextView) view
									.findViewById(R.id.reuseReportFilterText))
									.setText(getResources().getStringArray(
											R.array.date_ranges)[tag]);
						}
					}
				});
		builder.show();
	}

	/**
	 * Runs start date, start time, end date and end time in that order, each step showing the next
	 * from its callback. "Any" on the start date clears startDate and jumps to the end date; "Any"
	 * on the end date clears endDate and finishes. Cancelling the end date or end time puts startDate
	 * back, so the range stays as it was. Pickers open at the stored values, or at the current time
	 * when unset.
	 */
	private void showCustomDateRange() {
		// The two Calendars are captured by the listeners and changed in place, so the date picked
		// in one step and the time picked in the next add up to a single value. Seconds and
		// milliseconds are never set, so they come from the stored date or from the current time.
		final Calendar start = Calendar.getInstance();
		if (startDate != null) {
			start.setTime(startDate);
		}
		final Calendar end = Calendar.getInstance();
		if (endDate != null) {
			end.setTime(endDate);
		}
		final Date previousStartDate = startDate;
		// Only startDate needs restoring, because endDate is written only by the last step or by
		// Any on the end date.
		DialogInterface.OnCancelListener keepRange = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				startDate = previousStartDate;
			}
		};

		// The dialogs are built from last to first, so each listener can show a dialog that
		// already exists. Passing false gives a 12-hour picker.
		TimePickerDialog endTimeDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						end.set(Calendar.HOUR_OF_DAY, hourOfDay);
						end.set(Calendar.MINUTE, minute);
						endDate = end.getTime();
						// Setting dateRange to 7 only at this point means that cancelling any
						// earlier step keeps the preset range that was chosen before.
						dateRange = 7;
						setCustomDateRange();
					}
				}, end.get(Calendar.HOUR_OF_DAY), end.get(Calendar.MINUTE),
				false);
		endTimeDialog.setTitle(R.string.text_reports_end_time);
		endTimeDialog.setOnCancelListener(keepRange);

		final DatePickerDialog endDateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						end.set(Calendar.YEAR, year);
						end.set(Calendar.MONTH, monthOfYear);
						end.set(Calendar.DATE, dayOfMonth);
						endTimeDialog.show();
					}
				}, end.get(Calendar.YEAR), end.get(Calendar.MONTH),
				end.get(Calendar.DATE));
		endDateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources()
				.getString(R.string.text_reports_any),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dateRange = 7;
						endDate = null;
						setCustomDateRange();
					}
				});
		endDateDialog.setTitle(R.string.text_reports_end_date);
		endDateDialog.setOnCancelListener(keepRange);

		TimePickerDialog startTimeDialog = new TimePickerDialog(this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						start.set(Calendar.HOUR_OF_DAY, hourOfDay);
						start.set(Calendar.MINUTE, minute);
						startDate = start.getTime();
						// startDate is committed before the end steps, which is why the cancel
						// listeners on those steps restore it.
						endDateDialog.show();
					}
				}, start.get(Calendar.HOUR_OF_DAY),
				start.get(Calendar.MINUTE), false);
		startTimeDialog.setTitle(R.string.text_reports_start_time);

		DatePickerDialog startDateDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						start.set(Calendar.YEAR, year);
						start.set(Calendar.MONTH, monthOfYear);
						start.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						startTimeDialog.show();
					}
				}, start.get(Calendar.YEAR), start.get(Calendar.MONTH),
				start.get(Calendar.DATE));
		startDateDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getResources()
				.getString(R.string.text_reports_any),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDate = null;
						// An open start still goes on to the end date, so the user can set an open
						// start with a fixed end.
						endDateDialog.show();
					}
				});
		startDateDialog.setTitle(R.string.text_reports_start_date);
		startDateDialog.show();
	}

	private void setCustomDateRange() {
		// Rejects only when both ends are set and start is later; equal times are accepted. The
		// refused dates are dropped, so the range falls back to index 0 below, as with both ends open.
		if (startDate != null && endDate != null
				&& startDate.compareTo(endDate) > 0) {
			showInfoDialog(R.string.text_error_date_order);
			startDate = null;
			endDate = null;
			setCustomDateRange();
		} else {
			// The default locale and time zone match how the pickers read the values. A time of
			// 14:05 is shown as 02:05 PM, after its month, day and year.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MM/dd/yyyy hh:mm aa", Locale.getDefault());
			dateFormat.setTimeZone(TimeZone.getDefault());
			TextView text = (TextView) findViewById(
					R.id.reportFilterDateRange).findViewById(
					R.id.reuseReportFilterText);
			StringBuilder sb = new StringBuilder();
			if (startDate == null && endDate == null) {
				dateRange = 0;
				text.setText(getResources().getStringArray(R.array.date_ranges)[0]);
			} else {
				if (startDate == null) {
					sb.append(getResources().getStringArray(R.array.date_ranges)[0]);
				} else {
					sb.append(dateFormat.format(startDate));
				}
				// The label puts the start and end on two lines, and item 0 of date_ranges stands
				// in for an open end. For example, a start with no end shows the formatted start,
				// then " - ", a line break and item 0.
				sb.append(" - \n");
				if (endDate == null) {
					sb.append(getResources().getStringArray(R.array.date_ranges)[0]);
				} else {
					sb.append(dateFormat.format(endDate));
					sb.append("   ");
				}
				text.setText(sb.toString());
			}
		}
	}

	/**
	 * Done starts disabled and is enabled only once an item other than the current one is tapped.
	 * The tapped index waits in the ListView tag until Done copies it into accessType.
	 */
	private void accessTypeClicked(final View view) {
		hideKeyboard();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.text_reports_access_type)
				.setSingleChoiceItems(R.array.access_types, accessType,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AlertDialog alert = (AlertDialog) dialog;
								ListView lv = alert.getListView();
								lv.setTag(which);
								// Tapping away and then back to the current item leaves Done
								// enabled; pressing it then stores the same index again.
								if (which != accessType) {
									alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								}
							}
						});
		builder.setNegativeButton(R.string.text_generic_cancel,
				null);
		builder.setPositiveButton(R.string.text_generic_done,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ListView listView = ((AlertDialog) dialog)
								.getListView();
						if (listView.getTag() != null) {
							accessType = (Integer) listView.getTag();
						}
						((TextView) view.findViewById(R.id.reuseReportFilterText))
								.setText(getResources()
										.getStringArray(R.array.access_types)[accessType]);
					}
				});
		// getButton returns a button only once the dialog is shown, so Done is disabled after
		// show().
		AlertDialog alert = builder.show();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * Same pending-tag and disabled-Done pattern as accessTypeClicked, applied to credentialStatus
	 * and the credential_status array.
	 */
	private void credentialStatusClicked(final View view) {
		hideKeyboard();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.text_reports_credential_status)
				.setSingleChoiceItems(R.array.credential_status,
						credentialStatus, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AlertDialog alert = (AlertDialog) dialog;
								ListView lv = alert.getListView();
								lv.setTag(which);
								if (which != credentialStatus) {
									alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								}
							}
						});
		builder.setNegativeButton(R.string.text_generic_cancel,
				null);
		builder.setPositiveButton(R.string.text_generic_done,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ListView listView = ((AlertDialog) dialog)
								.getListView();
						if (listView.getTag() != null) {
							credentialStatus = (Integer) listView.getTag();
						}
						((TextView) view.findViewById(R.id.reuseReportFilterText))
								.setText(getResources()
										.getStringArray(R.array.credential_status)[credentialStatus]);
					}
				});
		AlertDialog alert = builder.show();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * Shares its selected array with the dialog's Done handler, so every check or uncheck here is
	 * what Done later reads. It also keeps the select-all toggle in step with the items without
	 * firing the toggle's own listener.
	 */
	private class ReportFilterMultiChoiceClickListener implements
			DialogInterface.OnMultiChoiceClickListener {
		private boolean[] selected;
		private ToggleButton selectAllButton;

		public ReportFilterMultiChoiceClickListener(boolean[] selected,
				ToggleButton selectAllButton) {
			this.selected = selected;
			this.selectAllButton = selectAllButton;
		}

		@Override
		public void onClick(DialogInterface dialog, int which, boolean isChecked) {
			if (isChecked) {
				selected[which] = true;
				boolean allSelected = true;
				for (int i = 0; i < selected.length; i++) {
					if (!selected[i]) {
						allSelected = false;
						break;
					}
				}
				// Setting the tag before setChecked and clearing it afterwards marks the change as
				// coming from code, so ReportFilterSelectAllCheckedChangeListener returns early
				// and leaves the items alone. For example, with three items: unchecking the second
				// gives [T,F,T] and turns the toggle off; checking it again gives all true and
				// turns the toggle back on.
				selectAllButton.setTag(true);
				selectAllButton.setChecked(allSelected);
				selectAllButton.setTag(null);
			} else {
				selected[which] = false;
				selectAllButton.setTag(true);
				selectAllButton.setChecked(false);
				selectAllButton.setTag(null);
			}
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
		}
	}

	/**
	 * Reacts only to taps on the toggle itself. It sets every entry of the shared array and each
	 * list row to the toggle's state, then enables Done.
	 */
	private class ReportFilterSelectAllCheckedChangeListener implements
			CompoundButton.OnCheckedChangeListener {

		private boolean[] selected;
		private AlertDialog dialog;

		public ReportFilterSelectAllCheckedChangeListener(boolean[] selected,
				AlertDialog dialog) {
			this.selected = selected;
			this.dialog = dialog;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (buttonView.getTag() != null) {
				// tag is used to detect if selection is user action or auto all
				// selected
				return;
			} else {
				// The array and the ListView checks are updated together, because Done reads the
				// array while the user sees the rows.
				for (int i = 0; i < selected.length; i++) {
					if (isChecked) {
						selected[i] = true;
						dialog.getListView().setItemChecked(i, true);
					} else {
						selected[i] = false;
						dialog.getListView().setItemChecked(i, false);
					}
				}
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
			}
		}

	}

	/**
	 * The checkboxes are built from the ids in selectedReaders matched against the loaded readers.
	 * Checking happens on a local copy, so Cancel discards it and leaves selectedReaders
	 * unchanged.
	 */
	private void readerClicked(final View view) {
		hideKeyboard();
		// readers stays null until the load task assigns it, so a tap before then only shows the
		// offline toast.
		if (readers != null) {
			String[] readerNames = new String[readers.size()];
			// With an empty reader list this array has no entries and allSelected stays true, so
			// the toggle starts checked.
			final boolean[] selected = new boolean[readers.size()];
			boolean allSelected = true;
			for (int i = 0; i < readers.size(); i++) {
				readerNames[i] = readers.get(i).getDevName();
				if (selectedReaders.contains(readers.get(i).getDevID())) {
					selected[i] = true;
				} else {
					selected[i] = false;
					allSelected = false;
				}
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View selectAll = inflater.inflate(
					R.layout.reuse_report_filter_title, null);
			((TextView) selectAll.findViewById(R.id.reportFilterTitle))
					.setText(R.string.text_reports_reader);
			ToggleButton selectAllButton = (ToggleButton) selectAll
					.findViewById(R.id.reportFilterSelectAll);
			// Set before the toggle has a listener, so this initial state does not change the
			// items.
			selectAllButton.setChecked(allSelected);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMultiChoiceItems(readerNames, selected,
							new ReportFilterMultiChoiceClickListener(selected, selectAllButton));
			builder.setCustomTitle(selectAll);
			builder.setNegativeButton(R.string.text_generic_cancel,
					null);
			builder.setPositiveButton(R.string.text_generic_done,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Rebuilds the ids in list order from the flags. The label joins the
							// names with ", " and drops the leading separator: for two checked
							// readers A and C the text is "A, C", and with none checked it is
							// empty.
							selectedReaders.clear();
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < selected.length; i++) {
								if (selected[i]) {
									selectedReaders
											.add(readers.get(i).getDevID());
									sb.append(", ").append(
											readers.get(i).getDevName());
								}
							}
							if (sb.length() > 0) {
								sb.delete(0, 2);
							}
							((TextView) view
									.findViewById(R.id.reuseReportFilterText))
									.setText(sb.toString());
						}
					});
			AlertDialog alert = builder.show();
			// Done starts disabled and is enabled by the first change to any item or to the
			// toggle.
			alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			// The listener is attached only after show(), because it needs the created AlertDialog
			// to reach its ListView and Done button.
			selectAllButton
					.setOnCheckedChangeListener(new ReportFilterSelectAllCheckedChangeListener(
							selected, alert));
		} else {
			showToast(getString(R.string.text_error_offline));
		}
	}

	/**
	 * Runs the manager calls off the UI thread and assigns areas, accessGroups and readers
	 * directly on the activity. onPreExecute and onPostExecute put up and take down the overlay
	 * around that work.
	 */
	private class ReaderAreaAccessGroupLoadTask extends
			AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			findViewById(R.id.overlayView).setVisibility(View.VISIBLE);
			findViewById(R.id.reportFilterProgressBar)
					.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Any ACSDataManagementException from a manager call ends the task with false, and
			// onPostExecute then shows the offline state.
			try {
				areas = getManagerHelper().getManager(AreaManager.class)
						.getAreas();
				if (isCancelled()) {
					return false;
				}
				accessGroups = getManagerHelper().getManager(
						AccessGroupManager.class).getAccessGroups();
				if (isCancelled()) {
					return false;
				}
				// Devices, readers and access points are all fetched before readers is assigned,
				// so a failure in any of these calls leaves that field as it was.
				List<Device> devices = getManagerHelper().getManager(
						DeviceManager.class).getDevices();
				List<Reader> loadedReaders = getManagerHelper().getManager(
						ReaderManager.class).getReaders();
				List<AccessPoint> loadedAccessPoints = getManagerHelper().getManager(
						AccessPointManager.class).getAccessPoints();
				ReportFilterActivity.this.readers = new ArrayList<Device>();
				List<Integer> deviceTree = new ArrayList<Integer>();
				// Id 0 is the root. A device is kept only when its parent id is already in the
				// list, so a parent must come before its children in the device order. For
				// example, with A (id 5, parent 0) before B (id 9, parent 5) the list becomes [0,
				// 5, 9]; with B listed first, B is skipped.
				deviceTree.add(0);
				for (Device device : devices) {
					if (!isValidDevice(device)) {
						continue;
					} else {
						// readers (type 53) only count when an enabled reader exists for them
						if (device.getDevType() == DeviceTypes.ReaderDevice) {
							boolean exist = false;
							for (Reader reader : loadedReaders) {
								if (reader.getDevice().getDevID() == device.getDevID() && reader.getEnabled() != 0) {
									exist = true;
									break;
								}
							}
							if (!exist) {
								continue;
							}
						}
						
						// access points (type 4) only count when an enabled access point exists for them
						if (device.getDevType() == DeviceTypes.AccessPointDevice) {
							boolean exist = false;
							for (AccessPoint accessPoint : loadedAccessPoints) {
								if (accessPoint.getDevice().getDevID() == device.getDevID() && accessPoint.getEnabled() != 0) {
									exist = true;
									break;
								}
							}
							if (!exist) {
								continue;
							}
						}
					}
					// Devices that pass the type and enabled checks but have no parent in the tree
					// yet are dropped.
					for (int id : deviceTree) {
						if (device.getParentID() == id) {
							// The loop breaks right after this add, so iteration never continues
							// over the list it has just changed. Continuing would fail the
							// ArrayList modification check.
							deviceTree.add(device.getDevID());
							if (device.getDevType() == DeviceTypes.ReaderDevice) {
								// There is no break here, so when several readers share a device
								// id, the last one in loadedReaders is the one attached.
								for (Reader reader : loadedReaders) {
									if (reader.getDevice().getDevID() == device
											.getDevID()) {
										device.setReader(reader);
									}
								}
								// Only reader-type devices are offered in the reader dialog; the
								// other allowed types only extend the tree.
								ReportFilterActivity.this.readers.add(device);
							}
							break;
						}
					}
				}
			} catch (ACSDataManagementException e) {
				Helper.logError(LOG_TAG, e);
				return false;
			}
			return true;
		}

		/**
		 * Whitelist of device types allowed in the tree; a device of any other type, and every
		 * device below it, is left out.
		 */
		private boolean isValidDevice(Device device) {
			int devType = device.getDevType();
			return devType == DeviceTypes.AccessPointDevice || devType == DeviceTypes.SP14EIODevice || devType == DeviceTypes.ReaderDevice
					|| devType == DeviceTypes.SP142d4rBuiltinDevice || devType == DeviceTypes.ControllerDevice || devType == DeviceTypes.SP142d4rPodDevice
					|| devType == DeviceTypes.SP14IP1d2rDevice || devType == DeviceTypes.VideoHardwareAccumulator || devType == DeviceTypes.TVN20
					|| devType == DeviceTypes.TVN21 || devType == DeviceTypes.TVN50 || devType == DeviceTypes.TVR10
					|| devType == DeviceTypes.TVR11 || devType == DeviceTypes.TVR30 || devType == DeviceTypes.TVR31
					|| devType == DeviceTypes.TVR41 || devType == DeviceTypes.TVR60 || devType == DeviceTypes.CameraDevice;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the report buttons are disabled, because the lists the getters need never
			// loaded. Areas and access groups that came before the failure are dropped, so their
			// rows show the offline message as the readers' row does.
			if (!result) {
				areas = null;
				accessGroups = null;
				findViewById(R.id.overlayView).setVisibility(View.GONE);
				findViewById(R.id.reportFilterProgressBar).setVisibility(View.GONE);
				showToast(getString(R.string.text_error_offline));
				findViewById(R.id.viewReportButton).setEnabled(false);
				findViewById(R.id.emailReportButton).setEnabled(false);
			} else {
				StringBuilder sb;
				// Each needed list is preselected in full, so a report by default covers every
				// reader, area or access group. This is also where the selected id lists are first
				// created.
				if (needLoadReaders) {
					sb = new StringBuilder();
					selectedReaders = new ArrayList<Integer>();
					for (Device reader : readers) {
						sb.append(", ").append(reader.getDevName());
						selectedReaders.add(reader.getDevID());
					}
					if (sb.length() > 0) {
						sb.delete(0, 2);
					}
					((TextView) findViewById(R.id.reportFilterReader)
							.findViewById(R.id.reuseReportFilterText))
							.setText(sb.toString());
				}
				if (needLoadAreas) {
					sb = new StringBuilder();
					selectedAreas = new ArrayList<Integer>();
					for (Area area : areas) {
						sb.append(", ").append(area.getName());
						selectedAreas.add(area.getId());
					}
					if (sb.length() > 0) {
						sb.delete(0, 2);
					}
					((TextView) findViewById(R.id.reportFilterArea)
							.findViewById(R.id.reuseReportFilterText))
							.setText(sb.toString());
				}
				if (needLoadAccessGroups) {
					sb = new StringBuilder();
					selectedAccessGroups = new ArrayList<Integer>();
					for (AccessGroup accessGroup : accessGroups) {
						sb.append(", ").append(accessGroup.getName());
						selectedAccessGroups.add(accessGroup.getId());
					}
					if (sb.length() > 0) {
						sb.delete(0, 2);
					}
					((TextView) findViewById(R.id.reportFilterAccessLevel)
							.findViewById(R.id.reuseReportFilterText))
							.setText(sb.toString());
				}
				findViewById(R.id.overlayView).setVisibility(View.GONE);
				findViewById(R.id.reportFilterProgressBar).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same flow as readerClicked, but over areas, keyed by area id and labelled with area names.
	 */
	private void areaClicked(final View view) {
		hideKeyboard();
		// areas is null before loading finishes and after a failed load, and in both cases only
		// the offline toast is shown.
		if (areas != null) {
			String[] areaNames = new String[areas.size()];
			final boolean[] selected = new boolean[areas.size()];
			boolean allSelected = true;
			for (int i = 0; i < areas.size(); i++) {
				areaNames[i] = areas.get(i).getName();
				if (selectedAreas.contains(areas.get(i).getId())) {
					selected[i] = true;
				} else {
					selected[i] = false;
					allSelected = false;
				}
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View selectAll = inflater.inflate(
					R.layout.reuse_report_filter_title, null);
			((TextView) selectAll.findViewById(R.id.reportFilterTitle))
					.setText(R.string.text_reports_area);
			ToggleButton selectAllButton = (ToggleButton) selectAll
					.findViewById(R.id.reportFilterSelectAll);
			selectAllButton.setChecked(allSelected);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMultiChoiceItems(areaNames, selected,
							new ReportFilterMultiChoiceClickListener(selected, selectAllButton));
			builder.setCustomTitle(selectAll);
			builder.setNegativeButton(R.string.text_generic_cancel,
					null);
			builder.setPositiveButton(R.string.text_generic_done,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedAreas.clear();
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < selected.length; i++) {
								if (selected[i]) {
									// Ids are added in the order of the areas list, not the order
									// they were checked.
									selectedAreas.add(areas.get(i).getId());
									sb.append(", ").append(
											areas.get(i).getName());
								}
							}
							if (sb.length() > 0) {
								sb.delete(0, 2);
							}
							((TextView) view
									.findViewById(R.id.reuseReportFilterText))
									.setText(sb.toString());
						}
					});
			AlertDialog alert = builder.show();
			alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			selectAllButton
					.setOnCheckedChangeListener(new ReportFilterSelectAllCheckedChangeListener(
							selected, alert));
		} else {
			showToast(getString(R.string.text_error_offline));
		}
	}

	/**
	 * Same flow as readerClicked, but over accessGroups, keyed by group id and labelled with group
	 * names.
	 */
	private void accessLevelClicked(final View view) {
		hideKeyboard();
		if (accessGroups != null) {
			String[] accessGroupNames = new String[accessGroups.size()];
			final boolean[] selected = new boolean[accessGroups.size()];
			boolean allSelected = true;
			for (int i = 0; i < accessGroups.size(); i++) {
				accessGroupNames[i] = accessGroups.get(i).getName();
				if (selectedAccessGroups.contains(accessGroups.get(i).getId())) {
					selected[i] = true;
				} else {
					selected[i] = false;
					allSelected = false;
				}
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View selectAll = inflater.inflate(
					R.layout.reuse_report_filter_title, null);
			((TextView) selectAll.findViewById(R.id.reportFilterTitle))
					.setText(R.string.text_reports_access_level);
			ToggleButton selectAllButton = (ToggleButton) selectAll
					.findViewById(R.id.reportFilterSelectAll);
			selectAllButton.setChecked(allSelected);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setMultiChoiceItems(accessGroupNames, selected,
							new ReportFilterMultiChoiceClickListener(selected, selectAllButton));
			builder.setCustomTitle(selectAll);
			builder.setNegativeButton(R.string.text_generic_cancel,
					null);
			builder.setPositiveButton(R.string.text_generic_done,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedAccessGroups.clear();
							StringBuilder sb = new StringBuilder();
							for (int i = 0; i < selected.length; i++) {
								if (selected[i]) {
									selectedAccessGroups.add(accessGroups.get(i)
											.getId());
									sb.append(", ").append(
											accessGroups.get(i).getName());
								}
							}
							if (sb.length() > 0) {
								sb.delete(0, 2);
							}
							((TextView) view
									.findViewById(R.id.reuseReportFilterText))
									.setText(sb.toString());
						}
					});
			AlertDialog alert = builder.show();
			alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			selectAllButton
					.setOnCheckedChangeListener(new ReportFilterSelectAllCheckedChangeListener(
							selected, alert));
		} else {
			showToast(getString(R.string.text_error_offline));
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the row's layout the same whether the text shows or not.
	 */
	private void includeAccessGrantedClicked(final View view) {
		hideKeyboard();
		includeAccessGranted = !includeAccessGranted;
		if (includeAccessGranted) {
			view.findViewById(R.id.reuseReportFilterText).setVisibility(
					View.VISIBLE);
		} else {
			view.findViewById(R.id.reuseReportFilterText).setVisibility(
					View.INVISIBLE);
		}
	}
	
	/**
	 * Toggles canLogin the same way includeAccessGranted is toggled, showing or hiding the row's
	 * text.
	 */
	private void canLoginClicked(final View view) {
		hideKeyboard();
		canLogin = !canLogin;
		if (canLogin) {
			view.findViewById(R.id.reuseReportFilterText).setVisibility(
					View.VISIBLE);
		} else {
			view.findViewById(R.id.reuseReportFilterText).setVisibility(
					View.INVISIBLE);
		}
	}

	/**
	 * Same pending-tag and disabled-Done pattern as accessTypeClicked. The items and the label
	 * come from the array that sortByResId names, so the stored index only makes sense against
	 * that array.
	 */
	private void sortByClicked(final View view, final int sortByResId) {
		hideKeyboard();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.text_reports_sort_by)
				.setSingleChoiceItems(sortByResId, sortBy,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AlertDialog alert = (AlertDialog) dialog;
								ListView lv = alert.getListView();
								lv.setTag(which);
								if (which != sortBy) {
									alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
								}
							}
						});
		builder.setNegativeButton(R.string.text_generic_cancel,
				null);
		builder.setPositiveButton(R.string.text_generic_done,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ListView listView = ((AlertDialog) dialog)
								.getListView();
						if (listView.getTag() != null) {
							sortBy = (Integer) listView.getTag();
						}
						((TextView) view.findViewById(R.id.reuseReportFilterText))
								.setText(getResources()
										.getStringArray(sortByResId)[sortBy]);
					}
				});
		AlertDialog alert = builder.show();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * Must run after the content view is set, because every row is found with findViewById. Only
	 * the report-name row is required; each other row is labelled, given its index-0 default and
	 * wired up only when the layout contains it.
	 */
	protected void initFilters(final int reportNameResId, final int sortByResId) {
		// Used without a null check, so every subclass layout must include this row.
		View view = findViewById(R.id.reportFilterReportName);
		((TextView) view.findViewById(R.id.reuseReportFilterTitle))
				.setText(R.string.text_reports_report_name);
		((TextView) view.findViewById(R.id.reuseReportFilterText))
				.setText(reportNameResId);

		view = findViewById(R.id.reportFilterPersonName);
		if (view != null) {
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_person_name);
		}

		view = findViewById(R.id.reportFilterCredentialId);
		if (view != null) {
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_credential_id);
		}

		// The label shows item 0, which matches the field's default of 0.
		view = findViewById(R.id.reportFilterDateRange);
		if (view != null) {
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_date_range);
			((TextView) view.findViewById(R.id.reuseReportFilterText))
					.setText(getResources().getStringArray(R.array.date_ranges)[0]);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateRangeClicked(v);
				}
			});
		}

		view = findViewById(R.id.reportFilterAccessType);
		if (view != null) {
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_access_type);
			((TextView) view.findViewById(R.id.reuseReportFilterText))
					.setText(getResources().getStringArray(R.array.access_types)[0]);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accessTypeClicked(v);
				}
			});
		}

		view = findViewById(R.id.reportFilterCredentialStatus);
		if (view != null) {
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_credential_status);
			((TextView) view.findViewById(R.id.reuseReportFilterText))
					.setText(getResources().getStringArray(R.array.credential_status)[0]);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					credentialStatusClicked(v);
				}
			});
		}

		view = findViewById(R.id.reportFilterReader);
		if (view != null) {
			// These flags decide both whether the load task runs and which lists onPostExecute
			// preselects.
			needLoadReaders = true;
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_reader);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					readerClicked(v);
				}
			});
		}

		view = findViewById(R.id.reportFilterArea);
		if (view != null) {
			needLoadAreas = true;
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_area);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					areaClicked(v);
				}
			});
		}

		view = findViewById(R.id.reportFilterAccessLevel);
		if (view != null) {
			needLoadAccessGroups = true;
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_access_level);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accessLevelClicked(v);
				}
			});
		}

		view = findViewById(R.id.reportFilterIncludeAccessGranted);
		if (view != null) {
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_include_access_granted);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					includeAccessGrantedClicked(v);
				}
			});
		}

		view = findViewById(R.id.reportFilterCanLogin);
		if (view != null) {
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_can_login);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					canLoginClicked(v);
				}
			});
		}

		view = findViewById(R.id.reportFilterSortBy);
		if (view != null) {
			((TextView) view.findViewById(R.id.reuseReportFilterTitle))
					.setText(R.string.text_reports_sort_by);
			((TextView) view.findViewById(R.id.reuseReportFilterText))
					.setText(getResources().getStringArray(sortByResId)[0]);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sortByClicked(v, sortByResId);
				}
			});
		}

		// The task starts only when at least one list-backed row exists, so layouts without those
		// rows never call the managers.
		if (needLoadReaders || needLoadAreas || needLoadAccessGroups) {
			loadTask = new ReaderAreaAccessGroupLoadTask();
			loadTask.execute();
		}
	}

	public int getDateRange() {
		return dateRange;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public int getAccessType() {
		return accessType;
	}

	public int getCredentialStatus() {
		return credentialStatus;
	}

	public boolean isIncludeAccessGranted() {
		return includeAccessGranted;
	}

	public boolean isCanLogin() {
		return canLogin;
	}

	/**
	 * Maps the chosen ids back to device objects in selectedReaders order, and skips any id with
	 * no match. This assumes the load has succeeded, since both selectedReaders and readers are
	 * filled by the task.
	 */
	public List<Device> getSelectedReaders() {
		List<Device> result = new ArrayList<Device>();
		for (Integer id : selectedReaders) {
			for (Device device : readers) {
				if (device.getDevID() == id) {
					result.add(device);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Maps the chosen ids back to the loaded areas in selection order, the same way
	 * getSelectedReaders does for devices.
	 */
	public List<Area> getSelectedAreas() {
		List<Area> result = new ArrayList<Area>();
		for (Integer id : selectedAreas) {
			for (Area area : areas) {
				if (area.getId() == id) {
					result.add(area);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Maps the chosen ids back to the loaded access groups in selection order, the same way
	 * getSelectedReaders does for devices.
	 */
	public List<AccessGroup> getSelectedAccessGroups() {
		List<AccessGroup> result = new ArrayList<AccessGroup>();
		for (Integer id : selectedAccessGroups) {
			for (AccessGroup accessGroup : accessGroups) {
				if (accessGroup.getId() == id) {
					result.add(accessGroup);
					break;
				}
			}
		}
		return result;
	}

	public int getSortBy() {
		return sortBy;
	}

	/**
	 * Returns the loaded list itself, not a copy, and null until the load task assigns it.
	 */
	@Override
	public List<Device> getReaders() {
		return readers;
	}

	/**
	 * Returns the loaded list itself, and null before loading or after a failed load.
	 */
	@Override
	public List<Area> getAreas() {
		return areas;
	}

	/**
	 * Returns the loaded list itself, and null before loading or after a failed load.
	 */
	@Override
	public List<AccessGroup> getAccessGroups() {
		return accessGroups;
	}
}
