/*
 * Base for screens that share the reused top bar, navigation bar and bottom bar. Subclasses call
 * the protected setters after setContentView, because each setter looks up a view by id in the
 * current layout. The public show methods take a View so that layouts can bind them as click
 * handlers. Each of them starts its target screen through the application object with
 * FLAG_ACTIVITY_CLEAR_TOP. Resuming the screen and every user interaction restart the
 * application's logout timer.
 */
package com.brabedex.physicalaccess.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.widgets.BottomBarLayout;

public abstract class NavigableActivity extends BaseActivity {

	protected NavigableActivity() {}

	protected void setButtonType(BottomBarLayout.ButtonType buttonType) {
		// Passes the given button type to disable on the reused bottom bar; every subclass shown
		// here passes its own section, for example Reports.
		BottomBarLayout bar = (BottomBarLayout)findViewById(R.id.reuseBottomBar);
		bar.disable(buttonType);
	}
	
	protected void setNavigationBarVisible(boolean visible) {
		View view = findViewById(R.id.reuseNavigationBarView);
		// GONE rather than INVISIBLE, so a hidden bar also gives up its layout space.
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	protected void setTitleText(int resourceId) {
		TextView title = (TextView)findViewById(R.id.reuseTopBarTitle);
		title.setText(resourceId);
	}
	
	protected void setTitleTextFontSize(float size) {
		TextView title = (TextView)findViewById(R.id.reuseTopBarTitle);
		title.setTextSize(size);
	}
	
	public void showHome(View view) {
		Intent intent = new Intent(this, HomeActivity.class);
		// With CLEAR_TOP, if the target is already in the task's back stack, the activities above
		// it are closed, so repeated taps on the bar do not keep growing the stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getStyxApplication().startActivity(this, intent);
	}
	
	public void showEvents(View view) {
		Intent intent = new Intent(this, EventsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getStyxApplication().startActivity(this, intent);
	}
	
	public void showDoors(View view) {
		Intent intent = new Intent(this, DoorsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getStyxApplication().startActivity(this, intent);
	}

	public void showIO(View view) {
		Intent intent = new Intent(this, IOActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getStyxApplication().startActivity(this, intent);
	}
	
	public void showReports(View view) {
		Intent intent = new Intent(this, ReportsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		getStyxApplication().startActivity(this, intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		getStyxApplication().startLogoutTimer();
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		
		getStyxApplication().startLogoutTimer();
	}
	
}
