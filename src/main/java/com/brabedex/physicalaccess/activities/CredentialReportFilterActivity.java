/*
 * Shows the credential report filter screen and builds a filter of report type Credential from it.
 * getFilter collects person name, credential id, selected access groups, credential status and
 * sort order into the filter's parameter map, using the selectors set up by initFilters with the
 * credential sort options.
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

public class CredentialReportFilterActivity extends ReportFilterActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_credential_report_filter);
		
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		setTitleText(R.string.text_reports_credential_report_name);
		setTitleTextFontSize(20);
		setButtonType(BottomBarLayout.ButtonType.Reports);
		
		// Called after setContentView and reads the credential sort options from the
		// credential_sort_by array.
		initFilters(R.string.text_reports_credential_report_name, R.array.credential_sort_by);
	}
	
	@Override
	protected ReportFilter getFilter()
	{
		ReportFilter ret = new ReportFilter();		
		ret.setReportType("Credential");
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		ret.setParameters(parameters);
						
		View cont = findViewById(R.id.reportFilterPersonName);
		// Both text fields share the id reuseReportFilterText, so each lookup is scoped to its own
		// container view; an empty field yields an empty string.
		EditText personNameField = (EditText)cont.findViewById(R.id.reuseReportFilterText);
		String personName = personNameField.getEditableText().toString();
		parameters.put("personName", personName);
		
		cont = findViewById(R.id.reportFilterCredentialId);
		EditText credentialIdField = (EditText)cont.findViewById(R.id.reuseReportFilterText);
		String credentialId = credentialIdField.getEditableText().toString();
		parameters.put("credentialId", credentialId);
				
		parameters.put("accessGroups", getSelectedAccessGroups());				
		parameters.put("credentialStatus", getCredentialStatus());
		parameters.put("sortBy", getSortBy());
		
		return ret;
	}	
}
