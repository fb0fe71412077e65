/*
 * Lists five reports. setReportRow tags each row with an index from 0 to 4, and tapping a row
 * calls showReportFilter, which maps that tag to the matching filter screen. If the application
 * holds no events yet when the screen is created, a modal loading dialog is shown. Either
 * finishLoading or onDestroy dismisses it.
 */
package com.brabedex.physicalaccess.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.models.Event;
import com.brabedex.physicalaccess.widgets.BottomBarLayout;

import java.util.List;

public class ReportsActivity extends ErrorWarningAwareActivity {

	/**
	 * Non-null only while the loading dialog is up; both dismissal paths reset it to null, so a
	 * second call does nothing.
	 */
	private ProgressDialog loadingProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reports);
		
		setTitleText(R.string.text_reports_title);
		setButtonType(BottomBarLayout.ButtonType.Reports);

		// The index given here is the tag that showReportFilter switches on, so the two lists must
		// stay in step. For example, reportRollCall gets 3, which opens
		// RollCallReportFilterActivity.
		setReportRow(R.id.reportAccessHistory, R.string.text_reports_access_history_report_name, 0);
		setReportRow(R.id.reportCredential, R.string.text_reports_credential_report_name, 1);
		setReportRow(R.id.reportReaderAccess, R.string.text_reports_reader_access_report_name, 2);
		setReportRow(R.id.reportRollCall, R.string.text_reports_roll_call_report_name, 3);
		setReportRow(R.id.reportRoster, R.string.text_reports_roster_report_name, 4);
		
		List<Event> events = getStyxApplication().getEvents();
		if (events.size() == 0) {
			// Empty title and an indeterminate spinner; the dialog stays up until finishLoading or
			// onDestroy dismisses it.
			loadingProgress = ProgressDialog.show(this, "", getString(R.string.text_loading), true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (loadingProgress != null && loadingProgress.isShowing()) {
			loadingProgress.dismiss();
			loadingProgress = null;
		}
	}
	
	public void finishLoading() {
		if (loadingProgress != null && loadingProgress.isShowing()) {
			loadingProgress.dismiss();
			loadingProgress = null;
		}
	}
	
	public void showReportFilter(View view) {
		// setReportRow stored the tag as a boxed Integer, so this unboxing cast holds for the five
		// rows set up in onCreate.
		int tag = (Integer)view.getTag();
		Intent intent = null;
		
		switch (tag) {
		case 0:
			intent = new Intent(this, AccessHistoryReportFilterActivity.class);
			break;
		case 1:
			intent = new Intent(this, CredentialReportFilterActivity.class);
			break;
		case 2:
			intent = new Intent(this, ReaderAccessReportFilterActivity.class);
			break;
		case 3:
			intent = new Intent(this, RollCallReportFilterActivity.class);
			break;
		case 4:
			intent = new Intent(this, RosterReportFilterActivity.class);
			break;
		}
		
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getStyxApplication().startActivity(this, intent);
	}
	
	private void setReportRow(int layoutId, int stringId, int index) {
		View view = findViewById(layoutId);
		view.setTag(index);
		
		TextView textView = (TextView)view.findViewById(R.id.reuseReportTitle);
		textView.setText(getResources().getString(stringId));
	}
	
}
