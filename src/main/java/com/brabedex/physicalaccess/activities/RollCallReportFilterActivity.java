/*
 * Filter screen for the roll-call report, built on the base filter activity with this report's
 * title and sort options. getFilter collects five values into a ReportFilter of type "RollCall":
 * the typed person name, the selected readers, the selected areas, the include-granted choice and
 * the sort order.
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

public class RollCallReportFilterActivity extends ReportFilterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roll_call_report_filter);
		
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		setTitleText(R.string.text_reports_roll_call_report_name);
		setTitleTextFontSize(20);
		setButtonType(BottomBarLayout.ButtonType.Reports);
		
		initFilters(R.string.text_reports_roll_call_report_name, R.array.roll_call_sort_by);
	}
	
	@Override
	protected ReportFilter getFilter() {
		ReportFilter filter = new ReportFilter();
		filter.setReportType("RollCall");
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		filter.setParameters(parameters);
		
		// Searches only within the person-name row for its reused text field; an empty field is
		// sent as an empty string.
		EditText view = (EditText)findViewById(R.id.reportFilterPersonName).findViewById(R.id.reuseReportFilterText);
		String text = view.getEditableText().toString();
		parameters.put("personName", text);
		parameters.put("readers", getSelectedReaders());
		parameters.put("areas", getSelectedAreas());
		parameters.put("includeGranted", isIncludeAccessGranted());
		parameters.put("sortBy", getSortBy());
		
		return filter;
	}

}
