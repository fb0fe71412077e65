/*
 * Base for the app's activities. It reports each resume, pause and destroy to the application
 * object and hands back presses to it, so the application can follow the activity lifecycle and
 * decide when an activity finishes. It also gives subclasses the shared ManagerHelper and helpers
 * that show toasts and dialogs from any thread by posting them to the UI thread.
 */
package com.brabedex.physicalaccess.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.ManagerHelper;
import com.brabedex.physicalaccess.support.StyxPhysicalAccessApplication;

/**
 * 
*	Base class for StyxAccess activities. To simplify and make some of the important events consistent across different activities.
 *
 */
public abstract class BaseActivity extends Activity
{
	protected BaseActivity()
	{
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		getStyxApplication().resumedActivity(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		getStyxApplication().pausedActivity(this);
	}


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getStyxApplication().destroyedActivity(this);
    }
	
	protected ManagerHelper getManagerHelper()
	{
		return getStyxApplication().getManagerHelper();
	}

	protected StyxPhysicalAccessApplication getStyxApplication()
	{
		// The cast needs the manifest's application class to be StyxPhysicalAccessApplication, or
		// every lifecycle callback here will fail.
		return (StyxPhysicalAccessApplication) getApplication();
	}

	protected void showToast(final int messageResourceId)
	{
		// Posting through runOnUiThread lets background work call these helpers directly.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(BaseActivity.this, messageResourceId, Toast.LENGTH_LONG).show();
			}
		});
	}

	protected void showToast(final String message)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(BaseActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	protected void showInfoDialog(final String message)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				(new AlertDialog.Builder(BaseActivity.this)).setMessage(message).setCancelable(false).setPositiveButton(R.string.text_generic_ok, null).create().show();
			}
		});
	}

	protected void showInfoDialog(final String title, final String message)
	{
		// The dialog cannot be cancelled, so only the OK button, which has no listener, closes it.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				(new AlertDialog.Builder(BaseActivity.this)).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.text_generic_ok, null).create().show();
			}
		});
	}

	protected void showInfoDialog(int messageResourceId)
	{
		showInfoDialog(getString(messageResourceId));
	}

	@Override
	public void onBackPressed()
	{
		// super.onBackPressed is not called, so the activity closes only if the application's
		// finishActivity does it.
		getStyxApplication().finishActivity(this);
	}

	// Convert dp value to actual pixels on the screen.
	protected float getPixels(float dpValue)
	{
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;
		// Convert the dps to pixels, based on density scale
		return (int)(dpValue * scale + 0.5f);
	}
}
