/*
 * Filter screen for the reader-access report. onCreate sets up the shared bars and the base
 * class's filter controls with this report's title and sort choices. getFilter turns the current
 * entries into a ReportFilter of type "ReaderAccess", whose parameters are the typed person name,
 * the selected readers and the chosen sort order.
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

public class ReaderAccessReportFilterActivity extends ReportFilterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reader_access_report_filter);
		
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		setTitleText(R.string.text_reports_reader_access_report_name);
		setTitleTextFontSize(20);
		setButtonType(BottomBarLayout.ButtonType.Reports);
		
		initFilters(R.string.text_reports_reader_access_report_name, R.array.reader_access_sort_by);
	}
	
	@Override
	protected ReportFilter getFilter() {
		ReportFilter filter = new ReportFilter();
		filter.setReportType("ReaderAccess");
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		filter.setParameters(parameters);
		
		// The lookup is scoped to the person-name row and then finds the reused text field inside
		// it; an empty field is sent as an empty string, not as null.
		EditText view = (EditText)findViewById(R.id.reportFilterPersonName).findViewById(R.id.reuseReportFilterText);
		String text = view.getEditableText().toString();
		parameters.put("personName", text);
		parameters.put("readers", getSelectedReaders());
		parameters.put("sortBy", getSortBy());
		
		return filter;
	}
	
}
