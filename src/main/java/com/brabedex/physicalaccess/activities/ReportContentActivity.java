/*
 * Shows one generated report. The launching intent carries the title as a string resource id under
 * "reportName" and an address under "reportFile", which the WebView loads as given. The top bar
 * uses font size 20, and back closes the screen through the application object.
 */
package com.brabedex.physicalaccess.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.widgets.BottomBarLayout;

public class ReportContentActivity extends NavigableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_content);

		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		setButtonType(BottomBarLayout.ButtonType.Reports);

		Intent intent = getIntent();
		
		setTitleText(intent.getIntExtra("reportName", 0));
		setTitleTextFontSize(20);

		WebView webView = (WebView)findViewById(R.id.reportWebView);
		webView.loadUrl(intent.getStringExtra("reportFile"));
	}

	public void backClicked(View view) {
		getStyxApplication().finishActivity(this);
	}
	
}
