package com.brabedex.physicalaccess.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.models.ReportFilter;
import com.brabedex.physicalaccess.widgets.BottomBarLayout;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Defines all access history related filters. 
 * Application can generate report based on filters given on this activity.
 * 
 */
public class AccessHistoryReportFilterActivity extends ReportFilterActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_access_history_report_filter);
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		setTitleText(R.string.text_reports_access_history_report_name);
		setTitleTextFontSize(20);
		setButtonType(BottomBarLayout.ButtonType.Reports);
		initFilters(R.string.text_reports_access_history_report_name, R.array.access_history_sort_by);
	}

	@Override
	protected ReportFilter getFilter()
	{
		ReportFilter filter = new ReportFilter();
		filter.setReportType("AccessHistory");
		Map<String, Object> params = new HashMap<String, Object>();
		filter.setParameters(params);
		
		// Person Name
		EditText personNameField = (EditText) findViewById(R.id.reportFilterPersonName).findViewById(R.id.reuseReportFilterText);
		// The raw field text is stored, so an empty field gives an empty string, not null.
		params.put("personName", personNameField.getEditableText().toString());

		// Date Range
		Date start = null;
		Date end = null;
		// Values 1 to 6 are windows ending now and 7 uses the picked dates. Any other value still
		// puts both dates, as null.
		switch(getDateRange())
		{
			case 1:
				// The (long) cast keeps the product 64-bit. 30 days is 2,592,000,000 ms, above the
				// int maximum of 2,147,483,647, so cases 3 and later would overflow without it.
				start = new Date((new Date().getTime() - (long)24 * 60 * 60 * 1000)); // cur time - one day
				end = new Date();
				break;
			case 2:
				start = new Date((new Date().getTime() - (long)7 * 24 * 60 * 60 * 1000)); // cur time - one week
				end = new Date(); // cur time
				break;
			case 3:
				// A month here is a fixed 30 days, not a calendar month.
				start = new Date((new Date().getTime() - (long)30 * 24 * 60 * 60 * 1000)); // cur time - one month
				end = new Date(); // cur time
				break;
			case 4:
				start = new Date((new Date().getTime() - (long)60 * 24 * 60 * 60 * 1000)); // cur time - two months
				end = new Date(); // cur time
				break;
			case 5:
				start = new Date((new Date().getTime() - (long)90 * 24 * 60 * 60 * 1000)); // cur time - three months
				end = new Date(); // cur time
				break;
			case 6:
				start = new Date((new Date().getTime() - (long)365 * 24 * 60 * 60 * 1000)); // cur time - twelve months
				end = new Date(); // cur time
				break;
			case 7:
				start = getStartDate();
				end = getEndDate();
				break;
		}
		params.put("startDate", start);
		params.put("endDate", end);

		// Access Type
		params.put("accessType", getAccessType());

		// Reader Names
		params.put("readers", getSelectedReaders());

		// Area Names
		params.put("areas", getSelectedAreas());

		// Sort By
		params.put("sortBy", getSortBy());

		return filter;
	}
}
