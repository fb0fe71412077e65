/*
 * Turns access points, readers, inputs, outputs and hardware status records into display DTOs,
 * binds them to row views, and sends door and output commands to the managers on background
 * threads. Each row view and its action control carry their DTO as a tag, so click handlers such
 * as doorActionsClicked and toggleOutputState read it back from the clicked view. After a command,
 * a refresh runs through the subclass's startLoadingInBackground or reloadData. startLoadingTimer
 * schedules one delayed refresh through the same RefreshTask instance that onDestroy and
 * CommandAsyncTask cancel. convertToDoorDTOs sets hasOnline and subclasses read it through
 * hasOnline().
 */
package com.brabedex.physicalaccess.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.ACSOperation;
import com.brabedex.physicalaccess.ACSWebServiceException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.DoorManager;
import com.brabedex.physicalaccess.managers.FavoriteManager;
import com.brabedex.physicalaccess.managers.OutputManager;
import com.brabedex.physicalaccess.managers.impl.AccessModes;
import com.brabedex.physicalaccess.managers.impl.DoorStatusTypes;
import com.brabedex.physicalaccess.managers.impl.HardwareStatusTypes;
import com.brabedex.physicalaccess.models.AccessPoint;
import com.brabedex.physicalaccess.models.DoorDTO;
import com.brabedex.physicalaccess.models.HardwareStatus;
import com.brabedex.physicalaccess.models.HardwareStatusItem;
import com.brabedex.physicalaccess.models.HardwareStatusResult;
import com.brabedex.physicalaccess.models.IOBoard;
import com.brabedex.physicalaccess.models.Input;
import com.brabedex.physicalaccess.models.InputDTO;
import com.brabedex.physicalaccess.models.Output;
import com.brabedex.physicalaccess.models.OutputDTO;
import com.brabedex.physicalaccess.models.OutputsState;
import com.brabedex.physicalaccess.models.Reader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class BaseFavoritesActivity extends ErrorWarningAwareActivity {
	/**
	 * getClass() resolves to the concrete subclass, so log lines carry the subclass name.
	 */
	private final String LOG_TAG = getClass().getSimpleName();
	private RefreshTask refreshRunnable;
	private Handler handler;
	private boolean hasOnline;

	public BaseFavoritesActivity() {
		super();
		// One instance is kept for the activity's lifetime because Handler.removeCallbacks matches
		// the posted Runnable by identity; a fresh instance could not be cancelled.
		refreshRunnable = new RefreshTask();
	}

	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created in onCreate, so startLoadingTimer and the task callbacks must not run before
		// onCreate.
		handler = new Handler();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Drops a refresh still pending from startLoadingTimer so it cannot start loading after
		// the activity is destroyed.
		handler.removeCallbacks(refreshRunnable);
	}
	
	protected void startLoadingTimer()
	{
		int dataRefreshInterval = getResources().getInteger(R.integer.data_refresh_interval);
		
		// Posts a single run; RefreshTask does not post itself again, so the next refresh needs
		// another call to this method.
		handler.postDelayed(refreshRunnable, dataRefreshInterval);
	}
	
	protected boolean hasOnline()
	{
		// True when at least one enabled door was reported online by the latest convertToDoorDTOs
		// call.
		return hasOnline;
	}
	
	public void doorActionsClicked(View view)
	{
		// The tag is set on the actions button by setDoorProperties.
		final DoorDTO doorDTO = (DoorDTO)view.getTag();
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setTitle(R.string.text_door_actions_modes)
			.setSingleChoiceItems(R.array.door_actions, -1, new DialogInterface.OnClickListener() {				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AlertDialog alert = (AlertDialog)dialog;
					ListView lv = alert.getListView();
					// The checked index is stored on the list view so the positive-button handler
					// can read it when the dialog is confirmed.
					lv.setTag(which);					
					
					alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);					
				}
			});
		
		builder.setNegativeButton(R.string.text_generic_cancel, null);
		// Opening the door ignores the selected mode and sends grantDoorAccess straight away.
		builder.setNeutralButton(R.string.text_door_open_door, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new CommandAsyncTask().execute(new ACSOperation() {
					
					@Override
					public void execute() throws ACSDataManagementException {
						getManagerHelper().getManager(DoorManager.class).grantDoorAccess(doorDTO.getId());
					}
				});				
			}
		});
		builder.setPositiveButton(R.string.text_door_apply_changes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ListView listView = ((AlertDialog)dialog).getListView();
				// The tag is always set here because the positive button is only enabled after a
				// choice stores it.
				final int option = (Integer)listView.getTag();
				
				new CommandAsyncTask().execute(new ACSOperation() {
					
					@Override
					public void execute() throws ACSDataManagementException {
						DoorManager manager = getManagerHelper().getManager(DoorManager.class);
						// Indices follow the order of the door_actions array entries; any other
						// index sends no command.
						switch (option) {
						case 0: //normal mode
							manager.changeDoorToNormalMode(doorDTO.getId());
							break;
						case 1: //lock
							manager.lockDoor(doorDTO.getId());
							break;
						case 2: //unlock
							manager.unlockDoor(doorDTO.getId());
							break;
						case 3: //secured
							manager.changeDoorToSecureMode(doorDTO.getId());
							break;
						}
						
					}
				});
			}
		});
		
		AlertDialog dialog = builder.show();
		// Done after show() because AlertDialog buttons exist only once the dialog has been
		// created.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);		
	}
	
	public void toggleOutputState(View view)
	{
		ToggleButton stateButton = (ToggleButton)view;
		OutputDTO output = (OutputDTO)stateButton.getTag();
		
		OutputsState state = new OutputsState();
		state.setOutputId(output.getId());
		// By the time the click handler runs the ToggleButton has already flipped, so isChecked is
		// the requested new state: checked sends 1, unchecked sends 0.
		state.setOutputCommand(stateButton.isChecked() == true ? 1 : 0);
		
		OutputStateUpdateAsyncTask task = new OutputStateUpdateAsyncTask(output);
		task.execute(state);
	}
	
	protected void setDoorProperties(DoorDTO doorDTO, View v)
	{
		ImageView imageView = (ImageView)v.findViewById(R.id.doorStatusImage);
		TextView nameTextView = (TextView)v.findViewById(R.id.doorNameText);
		TextView statusTextView = (TextView)v.findViewById(R.id.doorStatusText);
		TextView doorInTextView = (TextView)v.findViewById(R.id.doorInText);
		TextView doorOutTextView = (TextView)v.findViewById(R.id.doorOutText);
		Button actionsButton = (Button)v.findViewById(R.id.doorActionsButton);
		View doorInRow = v.findViewById(R.id.doorInRow);
		View doorOutRow = v.findViewById(R.id.doorOutRow);
		
		v.setTag(doorDTO);
		actionsButton.setTag(doorDTO);
		
		nameTextView.setText(doorDTO.getName());
		
		if(doorDTO.getReaderInAccessMode() != null)
			doorInTextView.setText(doorDTO.getReaderInAccessMode());
		
		if(doorDTO.getReaderOutAccessMode() != null)
			doorOutTextView.setText(doorDTO.getReaderOutAccessMode());
		
		doorInRow.setVisibility(doorDTO.getReaderInAccessMode() != null ? View.VISIBLE : View.GONE);
		doorOutRow.setVisibility(doorDTO.getReaderOutAccessMode() != null ? View.VISIBLE : View.GONE);
		
		// Color, image and button state are reset first so a status branch below only overrides
		// what differs.
		statusTextView.setTextColor(Color.BLACK);
		imageView.setImageResource(R.drawable.door_normal);
		// The button is enabled unless hasPermission reports the view-only permission for doors;
		// an offline door disables it again below.
		actionsButton.setEnabled(!getStyxApplication().hasPermission("SECURED_LOCATION_DOORS", Helper.StyxPermissionViewOnly));
		
		if(doorDTO.getDoorStatus() != null)
		{
			statusTextView.setText(doorDTO.getDoorStatus());
			// Status is matched against the same localized strings convertToDoorDTOs writes, so
			// both must use the same string resources; the credential-required text keeps the
			// door_normal image.
			if(doorDTO.getDoorStatus().equals(getString(R.string.text_generic_offline)))
			{
				statusTextView.setTextColor(Color.RED);
				imageView.setImageResource(R.drawable.door_offline);
				actionsButton.setEnabled(false);
			}
			else if(doorDTO.getDoorStatus().equals(getString(R.string.text_door_status_unlocked)))
				imageView.setImageResource(R.drawable.door_unlocked);
			else if(doorDTO.getDoorStatus().equals(getString(R.string.text_door_status_lockedOut)))
				imageView.setImageResource(R.drawable.door_locked);
			else if(doorDTO.getDoorStatus().equals(getString(R.string.text_door_status_forcedOpen)) ||
					doorDTO.getDoorStatus().equals(getString(R.string.text_door_status_heldOpen)))
				imageView.setImageResource(R.drawable.door_alarm);
		}
		else
			statusTextView.setText("");		
	}
	
	protected void setInputProperties(InputDTO inputDTO, View v)
	{
		TextView nameText = (TextView)v.findViewById(R.id.itemInputNameText);
		ImageView stateImage = (ImageView)v.findViewById(R.id.itemInputStateImage);
		TextView stateText = (TextView)v.findViewById(R.id.itemInputStateText);
		
		v.setTag(inputDTO);
		
		nameText.setText(inputDTO.getName());
		
		// Status -1, 0, 1 and 2 map to inputsStatus entries 0 to 3; any other value leaves the
		// image and text as they were.
		switch(inputDTO.getOnlineStatus())
		{
		case -1: stateImage.setImageResource(R.drawable.input_offline);
			stateText.setText(getResources().getStringArray(R.array.inputsStatus)[0]);
			break;
		case 0: stateImage.setImageResource(R.drawable.input_inactive);
			stateText.setText(getResources().getStringArray(R.array.inputsStatus)[1]);
			break;
		case 1: stateImage.setImageResource(R.drawable.input_online);
			stateText.setText(getResources().getStringArray(R.array.inputsStatus)[2]);
			break;
		case 2: stateImage.setImageResource(R.drawable.input_tamper);
			stateText.setText(getResources().getStringArray(R.array.inputsStatus)[3]);
			break;		
		}
	}
	
	protected void setOutputProperties(OutputDTO outputDTO, View v)
	{
		TextView nameText = (TextView)v.findViewById(R.id.itemOutputNameText);
		ToggleButton stateButton = (ToggleButton)v.findViewById(R.id.itemOutputStateToggle);
		
		v.setTag(outputDTO);
		stateButton.setTag(outputDTO);
		
		nameText.setText(outputDTO.getName());
		
		// -1 (offline) and 0 show unchecked, every other status shows checked.
		if(outputDTO.getOnlineStatus() == -1 || outputDTO.getOnlineStatus() == 0)
			stateButton.setChecked(false);
		else
			stateButton.setChecked(true);
		
		boolean viewOnly = getStyxApplication().hasPermission("SECURED_LOCATION_INPUT_OUTPUT", Helper.StyxPermissionViewOnly);
		// The toggle is disabled for view-only users and for offline outputs.
		stateButton.setEnabled(!viewOnly && outputDTO.getOnlineStatus() != -1);
	}
	
	protected List<DoorDTO> convertToDoorDTOs(List<AccessPoint> accessPoints,
			List<IOBoard> ioBoards, List<Reader> readers,
			List<HardwareStatus> statusArray) {
		// Reset on every conversion so the flag reflects only this batch of doors.
		hasOnline = false;		
		List<DoorDTO> doorDTOs = new ArrayList<>();
		
		for (AccessPoint door : accessPoints) {
			// Disabled doors produce no DTO at all.
			if(door.getEnabled() == 0)
				continue;
			
			boolean isOnline = false, hasForcedAlarm = false, hasHeldAlarm = false;
			int state = 0;
			// Only the first status record whose device id matches the door's device is read; with
			// no match the door stays offline with state 0.
			for (HardwareStatus status : statusArray) {
				if(status.getDevID() != door.getDevice().getDevID())
					continue;
								
				// Later items of the same type overwrite earlier ones.
				for (HardwareStatusItem item : status.getItems()) {
					if(item.getType() == HardwareStatusTypes.DeviceOnlineStatus)// online
					{						
						if(item.getValue() == 1)
							isOnline = true;
						else isOnline = false;
					}
					
					else if(item.getType() == HardwareStatusTypes.DoorStatus) // door status
					{
						state = item.getValue();
					}
					
					else if(item.getType() == HardwareStatusTypes.DoorForcedAlarmStatus) // forced open
					{
						if(item.getValue() == 1)
							hasForcedAlarm = true;
						else hasForcedAlarm = false;
					}
					
					else if(item.getType() == HardwareStatusTypes.DoorHeldAlarmStatus) // held open
					{
						if(item.getValue() == 1)
							hasHeldAlarm = true;
						else hasHeldAlarm = false;
					}
				}
				break;
			}			
				
			if(isOnline) // at least one door is online
				hasOnline = true;
			
			String stateStr = null;
			// An offline door shows the offline text whatever its door state; an online door with
			// a state other than the four handled types gets null, which setDoorProperties shows
			// as empty text.
			if(!isOnline)
				stateStr = getString(R.string.text_generic_offline);
			else
			{
				if(state == DoorStatusTypes.DoorUnlocked)
					stateStr =  getString(R.string.text_door_status_unlocked);
				else if(state == DoorStatusTypes.DoorLockedOut)
					stateStr = getString(R.string.text_door_status_lockedOut);
				else if(state == DoorStatusTypes.DoorLocked || state == DoorStatusTypes.DoorSecure)
					stateStr = getString(R.string.text_door_status_credentialRequired);
			}
			
			// Alarms override the state text, held-open last, so a door online and unlocked with
			// both alarms set shows held-open; this applies to offline doors too.
			if(hasForcedAlarm)
				stateStr = getString(R.string.text_door_status_forcedOpen);
			if(hasHeldAlarm)
				stateStr = getString(R.string.text_door_status_heldOpen);
			Reader readerIn = null, readerOut = null;
			// Readers count when enabled and their device's parent is the door's device; position
			// 0 is the in reader, 1 the out reader, and a later match replaces an earlier one.
			for (Reader reader : readers) {
				if(reader.getDevice().getParentID() == door.getDevice().getDevID() &&
						reader.getEnabled() != 0)
				{
					if(reader.getReaderPos() == 0)
						readerIn = reader;
					else if(reader.getReaderPos() == 1)
						readerOut = reader;
				}
			}
			
			
			String readerInName = Helper.getReaderName(this, readerIn,	door, ioBoards);						
			String readerOutName = Helper.getReaderName(this, readerOut, door, ioBoards);
			
			// Stays null for access methods other than card-only and card-and-PIN, which hides
			// that reader's row in setDoorProperties.
			String readerInAccessMode = null;
			if(readerIn != null)
			{
				if(readerIn.getAccessMethod() == AccessModes.CardOnlyAccess)
					readerInAccessMode = getString(R.string.text_door_access_mode_credentialsOnly);
				else if(readerIn.getAccessMethod() == AccessModes.CardAndPinAccess)
					readerInAccessMode = getString(R.string.text_door_access_mode_credentailsAndPin);
			}
			
			String readerOutAccessMode = null;
			if(readerOut != null)
			{
				if(readerOut.getAccessMethod() == AccessModes.CardOnlyAccess)
					readerOutAccessMode = getString(R.string.text_door_access_mode_credentialsOnly);
				else if(readerOut != null && readerOut.getAccessMethod() == AccessModes.CardAndPinAccess)
					readerOutAccessMode = getString(R.string.text_door_access_mode_credentailsAndPin);
			}
			
			DoorDTO dto = new DoorDTO();	
			dto.setDoor(door);
			// The door's id is its device id, and favorites for doors are looked up with that same
			// device id.
			dto.setId(door.getDevice().getDevID());
			dto.setName(Helper.getDoorName(this, door, ioBoards));
			dto.setDoorStatus(stateStr);
			dto.setReaderInName(readerInName);
			dto.setReaderOutName(readerOutName);
			dto.setReaderInAccessMode(readerInAccessMode);
			dto.setReaderOutAccessMode(readerOutAccessMode);
			dto.setFavorite(isInFavorite(door));
			doorDTOs.add(dto);
		}		
		return doorDTOs;
	}
	
	protected List<InputDTO> convertToInputDTOs(List<Input> inputs, HardwareStatusResult result)
	{
		List<InputDTO> ret = new ArrayList<InputDTO>();
		
		for (Input input : inputs) {
			
			// Only inputs with getDisable() equal to 0 are listed.
			if(input.getDisable() == 0)
			{
				String name = "";
				if(!Helper.isEmptyString(input.getDevice().getDevName()))
					name = input.getDevice().getDevName();				
				else
					name = String.format("%s (%d)", getString(R.string.text_generic_input), input.getDevice().getDevID());
				
				int status = 0;
				
				// No break here, so if several status records match, the last one decides; with
				// none the status stays 0.
				for (HardwareStatus hardwareStatus : result.getHardwareStatusArray()) {
					if(hardwareStatus.getDevID() == input.getDevice().getDevID())
					{
						 status = inputOutputDeviceOnline(hardwareStatus, true);
					}
				}
				boolean isFav = false;
				try {
					// Input favorites are keyed by the input's own id, not its device id; a
					// persistence error is logged and the input is treated as not favorite.
					isFav = getManagerHelper().getManager(FavoriteManager.class).isFavorite("InputDTO", input.getId());
				} catch (PersistenceException e) {
					Helper.logError(LOG_TAG, e);
				}
				InputDTO inputDTO = new InputDTO();
				inputDTO.setName(name);
				inputDTO.setDeviceId(input.getDevice().getDevID());
				inputDTO.setId(input.getId());
				inputDTO.setOnlineStatus(status);
				inputDTO.setFavorite(isFav);
				ret.add(inputDTO);
				
			}
		}
		
		return ret;
	}
	
	protected List<OutputDTO> convertToOutputDTOs(List<Output> outputs, HardwareStatusResult result)
	{
		List<OutputDTO> ret = new ArrayList<OutputDTO>();
		
		for (Output output : outputs) {
			
			if(output.getDisable() == 0)
			{
				// Same naming, status and favorite rules as convertToInputDTOs, with the output
				// status type and the OutputDTO key.
				String name = "";
				if(!Helper.isEmptyString(output.getDevice().getDevName()))
					name = output.getDevice().getDevName();				
				else
					name = String.format("%s (%d)", getString(R.string.text_generic_output), output.getDevice().getDevID());
				
				int status = 0;
				
				for (HardwareStatus hardwareStatus : result.getHardwareStatusArray()) {
					if(hardwareStatus.getDevID() == output.getDevice().getDevID())
					{
						 status = inputOutputDeviceOnline(hardwareStatus, false);
					}
				}
				boolean isFav = false;
				try {
					isFav = getManagerHelper().getManager(FavoriteManager.class).isFavorite("OutputDTO", output.getId());
				} catch (PersistenceException e) {
					Helper.logError(LOG_TAG, e);
				}
				
				OutputDTO outputDTO = new OutputDTO();
				outputDTO.setName(name);
				outputDTO.setDeviceId(output.getDevice().getDevID());
				outputDTO.setId(output.getId());
				outputDTO.setOnlineStatus(status);
				outputDTO.setFavorite(isFav);
				ret.add(outputDTO);
				
			}
		}
		
		return ret;
	}
	
	/**
	 * Returns -1 as soon as an online-status item with value 0 appears, otherwise the value of the
	 * last item of the requested type, or 0 if none; items InputStatus=2 then online=0 give -1, a
	 * lone InputStatus=1 gives 1.
	 */
	private int inputOutputDeviceOnline(HardwareStatus status, boolean isInput)
	{
		int type = isInput ? HardwareStatusTypes.InputStatus : HardwareStatusTypes.OutputStatus; // input or output
		int value = 0;
		for (HardwareStatusItem item : status.getItems()) {
			
			if(item.getType() == type)
				value = item.getValue();
			
			else if(item.getType() == HardwareStatusTypes.DeviceOnlineStatus && item.getValue() == 0)
				return -1;
			
		}	
		
		return value;
	}

	private boolean isInFavorite(AccessPoint accessPoint)
	{
		try {
			return getManagerHelper().getManager(FavoriteManager.class).isFavorite("DoorDTO", accessPoint.getDevice().getDevID());
		} catch (PersistenceException e) {
			Helper.logError(LOG_TAG, e);
		}
		
		// A persistence error is logged and the door is shown as not favorite.
		return false;
	}
	
	/**
	 * Called by RefreshTask whenever a refresh is due.
	 */
	public abstract void startLoadingInBackground();
	/**
	 * Called after every output update, successful or not, to rebind the rows.
	 */
	public abstract void reloadData();

	protected class CommandAsyncTask extends AsyncTask<ACSOperation, Void, Boolean>
	{
		private String errorString;
		
		@Override
		protected Boolean doInBackground(ACSOperation... params) {			
			try {
				// Only the first operation passed to execute is run.
				params[0].execute();
				
				return true;
			} catch (ACSWebServiceException e) {
				// Only a web-service error sets errorString, which selects the lockout dialog in
				// onPostExecute; other errors show the general server error.
				errorString = e.getErrorString();
				Helper.logError(LOG_TAG, e);
			} catch (ACSDataManagementException e) {
				Helper.logError(LOG_TAG, e);
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(!result)
			{
				if(errorString != null)
				{
					String errorTitle = getString(R.string.text_error_door_lockout_title);
					String errorMessage = getString(R.string.text_error_door_lockout_message);
					
					showInfoDialog(errorTitle, errorMessage);					
				}
				else
					showInfoDialog(R.string.text_error_server_general);
			}
			else
			{
				// A pending timed refresh is cancelled and a refresh starts at once; onPostExecute
				// runs on the main thread, so run() calls startLoadingInBackground there.
				handler.removeCallbacks(refreshRunnable);
				refreshRunnable.run();
			}
		}
	}
	
	private class OutputStateUpdateAsyncTask extends AsyncTask<OutputsState, Void, Boolean>
	{
		private String errorCode;
		private String errorString;
		private OutputDTO outputDTO;
		
		public OutputStateUpdateAsyncTask(OutputDTO output)
		{
			outputDTO = output; 
		}
		
		@Override
		protected void onPreExecute() {
			// The activity's layout must contain a view with id progressBar.
			findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(OutputsState... params) {
			try {
				getManagerHelper().getManager(OutputManager.class).updateOutputsStates(Arrays.asList(params));
				
				for (OutputsState state : params) {
					// On success the DTO's status is set to the command sent, 1 or 0, so the
					// rebound toggle matches the request.
					if(outputDTO.getId() == state.getOutputId())
						outputDTO.setOnlineStatus(state.getOutputCommand());
				}
				
				return true;
			} catch (ACSWebServiceException e) {
				errorCode = e.getErrorCode();
				errorString = e.getErrorString();
				
				Helper.logError(LOG_TAG, e);
			} catch (ACSDataManagementException e) {
				Helper.logError(LOG_TAG, e);
			}
			
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			
			if(!result)
			{
				if(errorString != null)
				{
					String errorTitle = errorString;
					// The message is the error-code label, a colon and the code, for example label
					// then ":42" for code 42.
					String errorMessage = getString(R.string.text_generic_error_code)+":"+errorCode;
					
					showInfoDialog(errorTitle, errorMessage);
				}
				else
					showInfoDialog(R.string.text_error_server_general);
				// Rebinds the rows, so the toggle shows the output's unchanged state again.
				reloadData();
			}
			else
			{
				reloadData();
			}
		}
	}
	
	private class RefreshTask implements Runnable
	{
		@Override
		public void run() {
			Helper.logInfo(LOG_TAG, "Start refreshing data.");
			// Loading itself is left to the subclass.
			startLoadingInBackground();
		}
	}	
}
