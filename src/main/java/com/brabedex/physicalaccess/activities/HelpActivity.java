/*
 * Shows the bundled help page from the app's assets in a web view, with the top bar's diagnostic
 * element hidden; the back button finishes the activity through the application.
 */
package com.brabedex.physicalaccess.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brabedex.physicalaccess.application.R;

public class HelpActivity extends NavigableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
        setTitleText(R.string.text_generic_help);
        ((WebView) findViewById(R.id.helpWebView)).loadUrl("file:///android_asset/help.html");
    }

    public void backClicked(View view) {
        getStyxApplication().finishActivity(this);
    }
}
