/*
 * Edits two kinds of settings: an optional auto-logout interval and up to five named controller
 * addresses, entered as paired IP and name fields. The screen also shows the app version, the
 * package update time, the current host and, once a background fetch returns, the controller's
 * firmware revisions. loadLocalData fills the fields from shared preferences and the host history,
 * and any edit strips spaces and enables Save and Cancel. saveClicked checks every field before
 * writing anything, then stores the interval, restarts the logout timer and updates one host
 * record per filled row.
 */
package com.brabedex.physicalaccess.activities;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.ACSWebServiceException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.ControllerManager;
import com.brabedex.physicalaccess.managers.HostManager;
import com.brabedex.physicalaccess.models.Controller;
import com.brabedex.physicalaccess.models.Host;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SettingsActivity extends NavigableActivity implements TextWatcher {

    private final String LOG_TAG = this.getClass().getSimpleName();
    
    /**
     * Holds the logout field plus all ten IP and name fields; it is used to attach the text
     * watcher and to lock and unlock input during the fetch.
     */
    private List<EditText> allEdits;
    /**
     * Index i of this array and of nameEdits together form one row, and every loop pairs them by
     * index, so both arrays must hold the same count (five).
     */
    private EditText[] ipAddressEdits;
    private EditText[] nameEdits;
    private EditText logoutEdit;
    private Button saveButton;
    private Button cancelButton;
    
    /**
     * Set in onCreate and cleared in onPostExecute, so onDestroy cancels only a fetch that has not
     * finished.
     */
    private FetchAsyncTask task;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        
        findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
        setTitleText(R.string.text_generic_settings);
        
        saveButton = (Button)findViewById(R.id.settingsSaveButton);
        cancelButton = (Button)findViewById(R.id.settingsCancelButton);
        logoutEdit = (EditText)findViewById(R.id.settingsLogoutEdit);
        
        ipAddressEdits = new EditText[] {
                (EditText)findViewById(R.id.settingsIP1),
                (EditText)findViewById(R.id.settingsIP2),
                (EditText)findViewById(R.id.settingsIP3),
                (EditText)findViewById(R.id.settingsIP4),
                (EditText)findViewById(R.id.settingsIP5),
        };
        
        nameEdits = new EditText[] {
                (EditText)findViewById(R.id.settingsName1),
                (EditText)findViewById(R.id.settingsName2),
                (EditText)findViewById(R.id.settingsName3),
                (EditText)findViewById(R.id.settingsName4),
                (EditText)findViewById(R.id.settingsName5)
        };
        
        allEdits = new ArrayList<EditText>();
        allEdits.add(logoutEdit);
        allEdits.addAll(Arrays.asList(ipAddressEdits));
        allEdits.addAll(Arrays.asList(nameEdits));
        
        // The fields are filled before the listeners are attached, so these first setText calls do
        // not enable Save and Cancel.
        loadLocalData();
        
        for (EditText edit : allEdits) {
        	edit.addTextChangedListener(this);
        }
        
        TextView version = (TextView)findViewById(R.id.settingsAppVersion);
        TextView releaseDate = (TextView)findViewById(R.id.settingsReleaseDate);
        TextView currentController = (TextView)findViewById(R.id.settingsCurrentlyConnectedController);
        
	    try {
			// lastUpdateTime is the package's last install or update time in milliseconds; it is
			// shown as the release date.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			Date date = new Date(pInfo.lastUpdateTime);
			
			version.setText(new StringBuilder(getString(R.string.text_generic_version)).append(" ").append(pInfo.versionName).toString());
			releaseDate.setText(Helper.stringFromDate(date));
		} catch (PackageManager.NameNotFoundException e) {
	    	Helper.logError(LOG_TAG, e);
		}
	    
	    currentController.setText(getStyxApplication().getCurrentHost());
	    
		task = new FetchAsyncTask();
        task.execute();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	if (task != null) {
    		task.cancel(true);
    	}
    }
    
    public void backClicked(View view) {
        getStyxApplication().finishActivity(this);
    }
    
    public void cancelClicked(View view) {
    	// The setText calls in loadLocalData fire afterTextChanged, which enables both buttons, so
    	// the buttons are disabled only after the reload.
    	loadLocalData();
    	saveButton.setEnabled(false);
    	cancelButton.setEnabled(false);
    }
    
    public void saveClicked(View view) {
    	String logoutInterval = logoutEdit.getText().toString().trim();
    	// Stays 0 when the field is empty, and that later removes the saved interval instead of
    	// storing one.
    	long logout = 0;
    	
    	if (logoutInterval.length() > 0) {
    		// Digits only, so no sign reaches the parse. "0" passes this check and is rejected
    		// next.
    		if (!logoutInterval.matches("\\d+")) {
    			showInfoDialog(R.string.text_settings_error_numeric_logout);
    			return;
    		}
    		
    		// A number too large for a long is held at Long.MAX_VALUE, so it is refused as above the maximum.
    		logout = new BigInteger(logoutInterval).min(BigInteger.valueOf(Long.MAX_VALUE)).longValue();
    		if (logout <= 0) {
    			showInfoDialog(R.string.text_settings_error_negative_logout);
    			return;
    		}
    		
    		// For example, if the maximum were 60, then "90" would show the maximum message with
    		// 60 filled in, and nothing would be saved.
    		int maximumLogout = getResources().getInteger(R.integer.maximum_logout_interval);
    		if (logout > maximumLogout) {
    			String error = String.format(getString(R.string.text_settings_error_maximum_logout), maximumLogout);
    			showInfoDialog(error);
    			return;
    		}
    	}
    	
        // First pass: each row must have both an IP and a name, or neither. For example, the name
        // "Lobby" with an empty IP stops here with the missing-IP message.
        for (int i = 0; i < ipAddressEdits.length; i++) {
        	String ip = ipAddressEdits[i].getText().toString().trim();
        	String name = nameEdits[i].getText().toString().trim();
        	
        	if (ip.length() == 0 && name.length() > 0) {
        		showInfoDialog(R.string.text_settings_error_missing_ip);
        		return;
        	}
        	if (ip.length() > 0 && name.length() == 0) {
        		showInfoDialog(R.string.text_settings_error_missing_name);
        		return;
        	}
        }
        
        // Second pass, over filled rows only: format, then name length, then uniqueness against
        // each later row, so each pair of rows is compared once. The first pass guarantees that
        // filled rows have names, so an empty later row never matches on name.
        for (int i = 0; i < ipAddressEdits.length; i++) {
        	String ip = ipAddressEdits[i].getText().toString().trim();
        	String name = nameEdits[i].getText().toString().trim();
        	
        	if (ip.length() == 0) {
        		continue;
        	}
        	
        	if (!validateIPAddress(ip)) {
        		showInfoDialog(String.format(getString(R.string.text_settings_error_incorrect_format), String.format("%s (%s)", getString(R.string.text_settings_ip_address), ip)));
    			return;
    		}
        	
        	if (name.length() > Helper.MaxLengthShortName) {
        		showInfoDialog(String.format(getString(R.string.text_generic_error_long_field), getString(R.string.text_settings_ip_description), Helper.MaxLengthShortName));
        		return;
        	}
        	
			for (int j = i + 1; j < ipAddressEdits.length; j++) {
				String ipSecond = ipAddressEdits[j].getText().toString().trim();
				String nameSecond = nameEdits[j].getText().toString().trim();

				if (ipSecond.equals(ip)) {
					showInfoDialog(R.string.text_settings_error_duplicate_ip);
					return;
				}

				if (nameSecond.equals(name)) {
					showInfoDialog(R.string.text_settings_error_duplicate_name);
					return;
				}
			}
        }
        
        // Reached only when every check has passed, so a rejected form changes neither the
        // preference nor the hosts.
        SharedPreferences sp = getSharedPreferences(Helper.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        
        if (logout != 0) {
        	editor.putLong(Helper.SHARED_PREFERENCES_ITEM_LOGOUT, logout);
        } else {
        	editor.remove(Helper.SHARED_PREFERENCES_ITEM_LOGOUT);
        }
        
        // commit writes synchronously, so the stored value is in place before the timer is
        // restarted.
        editor.commit();
        
        getStyxApplication().startLogoutTimer();

        for (int i = 0; i < ipAddressEdits.length; i++) {
        	String ip = ipAddressEdits[i].getText().toString().trim();
        	String name = nameEdits[i].getText().toString().trim();
        	
        	if (ip.length() == 0) {
        		continue;
        	}
        	
        	// Each filled row becomes a Host stamped with the current time and handed to
        	// updateHost. A persistence failure is logged, and the remaining rows are still
        	// written. Rows cleared in the form are not removed by this loop.
        	Host host = new Host();
            host.setHost(ip);
            host.setName(name);
            host.setDate(new Date());
            
            try {
				getManagerHelper().getManager(HostManager.class).updateHost(host);
			} catch (PersistenceException e) {
				Helper.logError(LOG_TAG, e);
			}
        }
        
        saveButton.setEnabled(false);
        cancelButton.setEnabled(false);
        
        showInfoDialog(getString(R.string.text_settings_saved_title), getString(R.string.text_settings_saved_message));
    }
    
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		while (s.length() > 0 && s.toString().indexOf(' ') >= 0) {
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ') {
					s.delete(i, i + 1);
					break;
				}
			}
		}
		
		// Any change, including a reload by loadLocalData, enables both buttons.
		saveButton.setEnabled(true);
		cancelButton.setEnabled(true);
	}
	
	private void loadLocalData() {
		SharedPreferences sp = getSharedPreferences(Helper.SHARED_PREFERENCES_NAME, MODE_PRIVATE);
		// A stored interval is shown as a number; with none stored, the field stays empty,
		// matching how saveClicked removes the key when the field is empty.
		if (sp.contains(Helper.SHARED_PREFERENCES_ITEM_LOGOUT)) {
			long interval = sp.getLong(Helper.SHARED_PREFERENCES_ITEM_LOGOUT, 0);
			logoutEdit.setText(String.valueOf(interval));
		} else {
			logoutEdit.setText("");
		}
		
    	// Every row is cleared first, so rows beyond the stored hosts end up empty.
    	for (int i = 0; i < ipAddressEdits.length; i++) {
    		nameEdits[i].setText("");
    		ipAddressEdits[i].setText("");
        }
    	
        try {
        	List<Host> allHosts = getManagerHelper().getManager(HostManager.class).getHostHistory();
        	List<Host> hosts = new ArrayList<Host>();
        	
        	// Hosts with an empty name are skipped. The first five that remain, in history order,
        	// fill the rows by index.
        	for (Host host: allHosts) {
        		if (!Helper.isEmptyString(host.getName())) {
        			hosts.add(host);
        		}
        	}
        	
			int max = Math.min(hosts.size(), ipAddressEdits.length);
			for (int i = 0; i < max; i++) {
				Host host = hosts.get(i);
				ipAddressEdits[i].setText(host.getHost());
				if (host.getName() != null) {
					nameEdits[i].setText(host.getName());
				} else {
					nameEdits[i].setText(host.getHost());
				}
			}
		} catch (PersistenceException e) {
			Helper.logError(LOG_TAG, e);
		}
	}
	
	private boolean validateIPAddress(String address) {
		String[] parts = address.split(":", -1);
		if (parts.length > 1) {
			// At most nine digits after any leading zeros, so parseInt cannot overflow; longer
			// numbers are out of range anyway.
			if (!parts[1].matches("0*\\d{1,9}")) {
				return false;
			}
			
			int port = Integer.parseInt(parts[1]);
			if (port < 1 || port > 65535) {
				return false;
			}
		}
		
		// The part before the first colon must split into exactly four octets. "1.2.3" fails on
		// the count, and "1.2.3." fails because its empty fourth part does not match the pattern.
		parts = parts[0].split("\\.", -1);
		if (parts.length == 4) {
			for (String part: parts) {
				if (!part.matches("0*\\d{1,9}")) {
					return false;
				}
				
				// Leading zeros are accepted, so "010" counts as the octet 10, while "256" fails
				// the range check.
				int octet = Integer.parseInt(part);
				if (octet < 0 || octet > 255) {
					return false;
				}
			}
			
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Fetches the controller details off the main thread. The error fields are written in
	 * doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the main
	 * thread.
	 */
	private class FetchAsyncTask extends AsyncTask<Void, Void, Controller> {

		private String errorCode;
		private String errorString;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			findViewById(R.id.settingsProgressBar).setVisibility(View.VISIBLE);
			
			for (EditText edit : allEdits) {
	        	edit.setEnabled(false);
	        }
		}
		
		@Override
		protected Controller doInBackground(Void... params) {
	        try {
				return getManagerHelper().getManager(ControllerManager.class).getController();
			} catch (ACSWebServiceException e) {
				// Only web-service errors supply a code and text for the dialog. A data-management
				// error leaves both null, which selects the general server message.
				errorCode = e.getErrorCode();
				errorString = e.getErrorString();
				Helper.logError(LOG_TAG, e);
			} catch (ACSDataManagementException e) {
				Helper.logError(LOG_TAG, e);
			}
	        
	        return null;
		}
		
		@Override
		protected void onPostExecute(Controller controller) {
			// Cleared first, so a later onDestroy has nothing left to cancel.
			task = null;
			findViewById(R.id.settingsProgressBar).setVisibility(View.GONE);
			
			for (EditText edit : allEdits) {
	        	edit.setEnabled(true);
	        }
			
			// A null result comes only from one of the exception paths in doInBackground, and
			// errorString tells the two apart.
			if (controller == null) {
				if (errorString != null) {
					String title = errorString;
					String message = new StringBuilder(getString(R.string.text_generic_error_code)).append(":").append(errorCode).toString();
					showInfoDialog(title, message);
				} else {
					showInfoDialog(R.string.text_error_server_general);
				}
			} else {
		        TextView appFirmware = (TextView)findViewById(R.id.settingsApplicationFirmwareRevision);
		        TextView kernelFirmware = (TextView)findViewById(R.id.settingsKernelFirmwareRevision);
		        
		        // The label text is joined directly to the revision, with no separator added here.
		        appFirmware.setText(new StringBuilder(getString(R.string.text_settings_application_firmware_revision)).append(controller.getRev()).toString());
		        kernelFirmware.setText(new StringBuilder(getString(R.string.text_settings_kernel_firmware_revision)).append(controller.getLinuxRev()).toString());
			}
		}
		
	}
	
}
