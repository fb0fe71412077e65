/*
 * Offers Settings and Help from the Home screen, opening each through the application's
 * startActivity with CLEAR_TOP set.
 */
package com.brabedex.physicalaccess.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brabedex.physicalaccess.application.R;

/**
 * The More menu of the Home screen: the ways to Settings and Help.
 */
public class MoreActivity extends NavigableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		// Hides the diagnostics button of the shared top bar, which this menu does not use.
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		setTitleText(R.string.text_generic_more);
	}

	public void showSettings(View view) {
		Intent intent = new Intent(this, SettingsActivity.class);
		// If Settings is already in the task, the activities above it are closed and that instance
		// is reached instead of a second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getStyxApplication().startActivity(this, intent);
	}

	public void showHelp(View view) {
		Intent intent = new Intent(this, HelpActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getStyxApplication().startActivity(this, intent);
	}
}
