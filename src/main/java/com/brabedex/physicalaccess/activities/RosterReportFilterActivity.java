/*
 * Filter screen for the roster report. onCreate wires the shared bars and the base filter controls
 * with the roster title and sort options. getFilter returns a ReportFilter of type "Roster" whose
 * parameters are the typed person name, the can-login choice and the sort order, with no reader or
 * area selection.
 */
package com.brabedex.physicalaccess.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.models.ReportFilter;
import com.brabedex.physicalaccess.widgets.BottomBarLayout;

import java.util.HashMap;
import java.util.Map;

public class RosterReportFilterActivity extends ReportFilterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roster_report_filter);
		
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		setTitleText(R.string.text_reports_roster_report_name);
		setTitleTextFontSize(20);
		setButtonType(BottomBarLayout.ButtonType.Reports);
		
		initFilters(R.string.text_reports_roster_report_name, R.array.roster_sort_by);
	}
	
	@Override
	protected ReportFilter getFilter() {
		ReportFilter filter = new ReportFilter();
		filter.setReportType("Roster");
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		filter.setParameters(parameters);
		
		// Searches only within the person-name row for its reused text field; an empty field gives
		// an empty string.
		EditText view = (EditText)findViewById(R.id.reportFilterPersonName).findViewById(R.id.reuseReportFilterText);
		String text = view.getEditableText().toString();
		parameters.put("personName", text);
		parameters.put("canLogin", isCanLogin());
		parameters.put("sortBy", getSortBy());
		
		return filter;
	}
	
}
