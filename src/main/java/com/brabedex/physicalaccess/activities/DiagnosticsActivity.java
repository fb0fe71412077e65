/*
 * Shows a diagnostics summary for the access controller. A background task fetches, through the
 * managers, the controller's time, usage statistics, hardware status, power readings, devices, IO
 * boards, access points and scheduled job history. It turns them into six groups of rows, each
 * with error and warning totals. On the UI thread those groups replace the activity's fields, the
 * seven summary tiles are redrawn and the update time is shown. Tapping a tile sends that group's
 * rows, or for the all tile every flagged row, to the detail screen. The hardware helpers read the
 * device, board and door lists the task stores, and the uptime row needs the controller date, so
 * both must be loaded before the groups are built.
 */
package com.brabedex.physicalaccess.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.ACSWebServiceException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.AccessPointManager;
import com.brabedex.physicalaccess.managers.DeviceManager;
import com.brabedex.physicalaccess.managers.IOBoardManager;
import com.brabedex.physicalaccess.managers.ManagerHelper;
import com.brabedex.physicalaccess.managers.MiscellaneousDataManager;
import com.brabedex.physicalaccess.managers.ScheduledJobManager;
import com.brabedex.physicalaccess.managers.SettingsManager;
import com.brabedex.physicalaccess.managers.impl.DeviceTypes;
import com.brabedex.physicalaccess.managers.impl.HardwareStatusTypes;
import com.brabedex.physicalaccess.models.AccessPoint;
import com.brabedex.physicalaccess.models.BackupDiagnosticsDTO;
import com.brabedex.physicalaccess.models.CapacityDiagnosticsDTO;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.DeviceCapacityDiagnosticsDTO;
import com.brabedex.physicalaccess.models.DiagnosticsDTO;
import com.brabedex.physicalaccess.models.HardwareDiagnosticsDTO;
import com.brabedex.physicalaccess.models.HardwareStatus;
import com.brabedex.physicalaccess.models.HardwareStatusItem;
import com.brabedex.physicalaccess.models.HardwareStatusResult;
import com.brabedex.physicalaccess.models.IOBoard;
import com.brabedex.physicalaccess.models.PowerDiagnosticsDTO;
import com.brabedex.physicalaccess.models.ResourceDiagnosticsDTO;
import com.brabedex.physicalaccess.models.ScheduledJobHistory;
import com.brabedex.physicalaccess.models.SimpleDiagnostics;
import com.brabedex.physicalaccess.models.SystemCapacityDiagnosticsDTO;
import com.brabedex.physicalaccess.models.TimeDate;
import com.brabedex.physicalaccess.models.Usage;
import com.brabedex.physicalaccess.models.UsageStatistics;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DiagnosticsActivity extends NavigableActivity
{
	private final String 			LOG_TAG 	= getClass().getSimpleName();
	/**
	 * The running refresh, or null once it has finished. onDestroy cancels it and refresh()
	 * replaces it. Overlap is kept out only because setUILoading disables the refresh button while
	 * a task runs.
	 */
	private DiagnosticsRefreshTask	refreshTask;
	/**
	 * Looked up in onCreate; after each successful refresh it shows the controller's clock time,
	 * not the phone's.
	 */
	private TextView				lastUpdateText;
	/**
	 * These start empty with zero counts, so onCreate can draw the tiles before the first refresh
	 * finishes, and a tile tapped after a failed first refresh opens an empty list.
	 */
	private DiagnosticsDetailDTO	powerDiagnostics = new DiagnosticsDetailDTO();
	private DiagnosticsDetailDTO	hardwareDiagnostics = new DiagnosticsDetailDTO();	
	private DiagnosticsDetailDTO	resourcesDiagnostics = new DiagnosticsDetailDTO();
	private DiagnosticsDetailDTO	backupsDiagnostics = new DiagnosticsDetailDTO();
	private DiagnosticsDetailDTO	deviceCapacitiesDiagnostics = new DiagnosticsDetailDTO();
	private DiagnosticsDetailDTO	systemCapacitiesDiagnostics = new DiagnosticsDetailDTO();
	
	/**
	 * Holds one summary tile's rows together with its error and warning totals. The tiles, the all
	 * totals and the detail screen all read instances of it.
	 */
	private static class DiagnosticsDetailDTO
	{
		/**
		 * Tile badge totals; a total of zero hides its badge in configureDiagnosticSummary.
		 */
		public int 					errors								= 0;
		public int 					warnings							= 0;
		/**
		 * Rows in display order. showDetails copies this list into a new one before sending it to
		 * the detail screen.
		 */
		public List<DiagnosticsDTO>	diagnostics							= new ArrayList<>();
		
		/**
		 * Resets both counts, then sums them from the diagnostics list.
		 */
		public void calculateErrorsAndWarnings()
		{
			errors								= 0;
			warnings							= 0;
			for(DiagnosticsDTO diag : diagnostics)
			{
				// A hardware row can stand for several findings, so it adds one per entry in its
				// item list. For example, an error row with three items adds 3 to errors. Every
				// other row adds at most one to each count, and a row flagged both ways adds to
				// both.
				if(diag instanceof HardwareDiagnosticsDTO)
				{
					HardwareDiagnosticsDTO hardwareDiag = (HardwareDiagnosticsDTO) diag;
					if(diag.isError())
						errors = errors + hardwareDiag.getItems().size();
					if(diag.isWarning())
						warnings = warnings + hardwareDiag.getItems().size();
				}
				else
				{
					if(diag.isError())
						errors++;
					if(diag.isWarning())
						warnings++;
				}
			}
		}
	}
	
	// Private classes
	private class DiagnosticsRefreshTask extends AsyncTask<Void, Void, List<DiagnosticsDetailDTO>>
	{
		// Private members
		private String 			errorCode;
		/**
		 * errorCode and errorString are set only when the web service throws. onPostExecute uses a
		 * non-null errorString to pick the detailed error dialog over the generic one.
		 */
		private String			errorString;
		/**
		 * Built from the controller's reported time. The uptime row and the last update label are
		 * both computed from it.
		 */
		private Calendar		currentDate;
		/**
		 * Stored on the task so getDevice, getDoor and getIOBoardName can search them while
		 * hardware rows are built. They must be loaded before
		 * calculateDiagnostics(HardwareStatusResult) runs.
		 */
		private List<Device>	devices;
		private List<IOBoard>	ioBoards;
		private List<AccessPoint>	doors;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			// Runs on the UI thread before the fetch, so tiles and the refresh button stay
			// disabled until onPostExecute enables them again.
			setUILoading(true);
		}
		
		@Override
		protected List<DiagnosticsDetailDTO> doInBackground(Void... params) 
		{
			try
			{
				ManagerHelper 			managerHelper = getManagerHelper();
				MiscellaneousDataManager miscellaneousDataManager = managerHelper.getManager(MiscellaneousDataManager.class);
				ScheduledJobManager 	scheduledJobManager = managerHelper.getManager(ScheduledJobManager.class);
				SettingsManager			settingsManager = managerHelper.getManager(SettingsManager.class);
				DeviceManager			deviceManager = managerHelper.getManager(DeviceManager.class);
				IOBoardManager			ioBoardManager = managerHelper.getManager(IOBoardManager.class);
				AccessPointManager		accessPointManager = managerHelper.getManager(AccessPointManager.class);
				
				// Each fetch is a separate manager call. Checking isCancelled after each one lets
				// onDestroy's cancel end the chain between calls, returning null so nothing is
				// applied.
				TimeDate						timeDate = settingsManager.getTimeDate();
				if(isCancelled())
					return null;
				UsageStatistics					usageStatistics = miscellaneousDataManager.getUsageStatistics();
				if(isCancelled())
					return null;
				HardwareStatusResult			hardwareStatusResult = miscellaneousDataManager.getHardwareStatus();
				if(isCancelled())
					return null;
				SimpleDiagnostics				simpleDiagnostics = miscellaneousDataManager.getSimpleDiagnostics();
				if(isCancelled())
					return null;
				// Stored in task fields rather than locals because the lookup helpers below read
				// them.
				devices = deviceManager.getDevices();
				if(isCancelled())
					return null;
				ioBoards = ioBoardManager.getIOBoards();
				if(isCancelled())
					return null;
				doors = accessPointManager.getAccessPoints();
				if(isCancelled())
					return null;
				List<ScheduledJobHistory> scheduleJobHistoryList = scheduledJobManager.getScheduledJobHistory();
				if(isCancelled())
					return null;
				// Starts from the phone's calendar, then overwrites the date and time fields with
				// the controller's values. Time zone and milliseconds keep the phone's values.
				currentDate = Calendar.getInstance();
				currentDate.set(Calendar.DAY_OF_MONTH, 	timeDate.getCurrentDay());
				currentDate.set(Calendar.MONTH, 		timeDate.getCurrentMonth());
				currentDate.set(Calendar.YEAR, 			timeDate.getCurrentYear());
				currentDate.set(Calendar.SECOND, 		timeDate.getCurrentSecond());
				currentDate.set(Calendar.MINUTE, 		timeDate.getCurrentMin());
				currentDate.set(Calendar.HOUR_OF_DAY, 	timeDate.getCurrentHour());
				// Calendar months count from zero, so the controller month is reduced by one; for
				// example, month 3 becomes index 2, March. This call sets all six fields at once,
				// so its values are the ones that stay.
				currentDate.set(timeDate.getCurrentYear(), timeDate.getCurrentMonth()-1, timeDate.getCurrentDay(), timeDate.getCurrentHour(), timeDate.getCurrentMin(), timeDate.getCurrentSecond());
				
				// The groups are built only after every fetch succeeded. The list order here is
				// the order onPostExecute reads them back, by index 0 to 5.
				DiagnosticsDetailDTO powerDiagnostics 			= calculateDiagnostics(simpleDiagnostics);
				DiagnosticsDetailDTO hardwareDiagnostics 		= calculateDiagnostics(hardwareStatusResult);
				DiagnosticsDetailDTO resourcesDiagnostics 		= calculateDiagnostics(usageStatistics);
				DiagnosticsDetailDTO backupDiagnostics			= calculateDiagnostics(scheduleJobHistoryList);
				// Device and system capacities read the same UsageStatistics object as the
				// resources group.
				DiagnosticsDetailDTO deviceCapacitiesDiagnostics= calculateDevicesDiagnostics(usageStatistics);
				DiagnosticsDetailDTO systemCapacitiesDiagnostics= calculateSystemDiagnostics(usageStatistics);
				return Arrays.asList(powerDiagnostics, hardwareDiagnostics, resourcesDiagnostics, backupDiagnostics, deviceCapacitiesDiagnostics, systemCapacitiesDiagnostics);
			}
			catch(ACSWebServiceException e)
			{
				// A web service failure keeps its code and text for the dialog. A data management
				// failure is only logged and ends in the generic server error dialog.
				errorCode = e.getErrorCode();
				errorString = e.getErrorString();
				Helper.logError(LOG_TAG, e);
			}
			catch(ACSDataManagementException e)
			{
				Helper.logError(LOG_TAG, e);
			}
			
			// Reached after either caught exception. A null result makes onPostExecute skip the
			// update and show a dialog.
			return null;
		}
		
		@Override
		protected void onPostExecute(List<DiagnosticsDetailDTO> result) 
		{
			super.onPostExecute(result);
			
			// Cleared first so a later onDestroy does not try to cancel a task that has already
			// finished.
			refreshTask = null;			
			setUILoading(false);
			
			// Only a full six-group result replaces the fields. On failure, the previous groups
			// and their tiles stay as they were.
			if((result != null) && (result.size() == 6))
			{
				powerDiagnostics			= result.get(0);
				hardwareDiagnostics			= result.get(1);
				resourcesDiagnostics		= result.get(2);
				backupsDiagnostics			= result.get(3);
				deviceCapacitiesDiagnostics	= result.get(4);
				systemCapacitiesDiagnostics	= result.get(5);
				
				// currentDate was set in doInBackground before the groups were built, so it is
				// non-null whenever a full result arrives.
				lastUpdateText.setText(getString(R.string.text_diag_summary_last_update) + "\n" + Helper.stringFromDate(currentDate.getTime()));
				updateAllDiagnosticsSummaryUI();
			}
			else if(errorString != null)
			{
				// The exception's own text becomes the dialog title, and its code is appended to
				// the localized code label for the message.
				String title		= errorString;
				String message		= getString(R.string.text_generic_error_code) + ":" + errorCode;
						
				showInfoDialog(title, message);
			}
			else
				showInfoDialog(R.string.text_error_server_general);
		}
		
		// Private instance methods
		private void setUILoading(boolean isLoading)
		{
			// View-only users can never start a refresh, even after loading ends. Their tiles
			// still become tappable once loading is over.
			boolean viewOnly = getStyxApplication().hasPermission("SECURED_LOCATION_DIAGNOSTICS", Helper.StyxPermissionViewOnly);			
			
			findViewById(R.id.diagSummaryProgressBar).setVisibility(isLoading ? View.VISIBLE : View.GONE);
			findViewById(R.id.diagSummaryRefreshButton).setEnabled(!viewOnly && !isLoading);
			// Tiles are disabled while loading, so no details can be opened from groups that are
			// about to be replaced.
			findViewById(R.id.diagSummaryAll).setEnabled(!isLoading);
			findViewById(R.id.diagSummaryPower).setEnabled(!isLoading);
			findViewById(R.id.diagSummaryHardware).setEnabled(!isLoading);
			findViewById(R.id.diagSummaryResources).setEnabled(!isLoading);
			findViewById(R.id.diagSummaryBackup).setEnabled(!isLoading);
			findViewById(R.id.diagSummaryDevice).setEnabled(!isLoading);
			findViewById(R.id.diagSummarySystem).setEnabled(!isLoading);
		}
		
		/**
		 * Row statuses are built as 'name: text, ' pieces, so this trims the final two-character
		 * separator; for example, 'Door 1: Alarm, ' becomes 'Door 1: Alarm'. A row with empty
		 * status text gets the OK text instead.
		 */
		private void updateStatus(DiagnosticsDTO diag)
		{
			if(!Helper.isEmptyString(diag.getStatus()))
			{
				// Strip the trailing ", " separator
				if(diag.getStatus().length() >= 2)
					diag.setStatus(diag.getStatus().substring(0, diag.getStatus().length()-2));
			}
			else
				diag.setStatus(getString(R.string.text_generic_ok));
		}

		/**
		 * Linear search by internal device ID; the first match wins. Returns null when no fetched
		 * device matches, and callers pass that null straight on.
		 */
		private Device getDevice(int devInternalID)
		{
			Device device = null;
			
			for(Device tmpDevice : devices)
			{
				if(devInternalID == tmpDevice.getDevID())
				{
					device = tmpDevice;
					break;
				}
			}
			
			return device;
		}
		
		/**
		 * Finds the access point whose own device has the given ID, or null when none does. Each
		 * access point's getDevice() is read for every entry scanned.
		 */
		private AccessPoint getDoor(int deviceID)
		{
			AccessPoint accessPoint = null;
			
			for(AccessPoint tmpAccessPoint : doors)
			{
				if(deviceID == tmpAccessPoint.getDevice().getDevID())
				{
					accessPoint = tmpAccessPoint;
					break;
				}
			}
			
			return accessPoint;
		}
		
		/**
		 * Uses the device's own name when one is set. Otherwise it builds the door controller
		 * label with the serial number of the IO board linked to that device. The loop never stops
		 * early, so the last matching board wins, and 0 is shown when none matches. For example,
		 * serial 1234 gives the label followed by '(1234)'.
		 */
		private String getIOBoardName(Device device)
		{
			if(Helper.isEmptyString(device.getDevName()))
			{
				int ioBoardSerialNumber = 0;
				for(IOBoard ioBoard : ioBoards)
				{
					if(device.getDevID() == ioBoard.getDevice().getDevID())
						ioBoardSerialNumber = ioBoard.getSerialNumber();
				}
				return getString(R.string.text_generic_door_controller) + "(" + ioBoardSerialNumber + ")";
			}
			else
				return device.getDevName();
				
		}
		
		/**
		 * An unnamed device gets the input or output label directly followed by its device ID,
		 * with no space between. For example, an unnamed output with ID 7 gives the output label
		 * then '7'.
		 */
		private String getInputOutputDeviceName(Device device)
		{
			if(Helper.isEmptyString(device.getDevName()))
				return (device.getDevType() == DeviceTypes.InputDevice ? getString(R.string.text_generic_input) : getString(R.string.text_generic_output))+ String.valueOf(device.getDevID());
			else
				return device.getDevName();
		}
		
		/**
		 * Builds the power tile from five fixed rows, in the order AC, DC, backup battery, memory
		 * battery, fuses. The rows are listed first and configured afterwards; later setters still
		 * reach them because the list holds the same objects.
		 */
		private DiagnosticsDetailDTO calculateDiagnostics(SimpleDiagnostics simpleDiagnostics)
		{
			// Create diagnostics DTOs
			List<DiagnosticsDTO> 		powerRows 					= new ArrayList<>();
			PowerDiagnosticsDTO 		acPowerDiagnostics 			= new PowerDiagnosticsDTO();
			PowerDiagnosticsDTO 		dcPowerDiagnostics 			= new PowerDiagnosticsDTO();
			PowerDiagnosticsDTO			backupBatteryDiagnostics 	= new PowerDiagnosticsDTO();
			PowerDiagnosticsDTO			memoryBatteryDiagnostics 	= new PowerDiagnosticsDTO();
			PowerDiagnosticsDTO			fusesDiagnostics	 		= new PowerDiagnosticsDTO();
			
			// Put them to the list
			powerRows.add(acPowerDiagnostics);
			powerRows.add(dcPowerDiagnostics);
			powerRows.add(backupBatteryDiagnostics);
			powerRows.add(memoryBatteryDiagnostics);
			powerRows.add(fusesDiagnostics);
			
			// Set basic data
			acPowerDiagnostics.setIconId(R.drawable.status_diagnostics_ac_power);
			dcPowerDiagnostics.setIconId(R.drawable.status_diagnostics_dc_power);
			backupBatteryDiagnostics.setIconId(R.drawable.status_diagnostics_backup_battery);
			memoryBatteryDiagnostics.setIconId(R.drawable.status_diagnostics_memory_battery);
			fusesDiagnostics.setIconId(R.drawable.status_diagnostics_fuses);
			
			acPowerDiagnostics.setNameId(R.string.text_diag_detail_ac_power);
			dcPowerDiagnostics.setNameId(R.string.text_diag_detail_dc_power);
			backupBatteryDiagnostics.setNameId(R.string.text_diag_detail_backup);
			memoryBatteryDiagnostics.setNameId(R.string.text_diag_detail_memory_battery);
			fusesDiagnostics.setNameId(R.string.text_diag_detail_fueses);
			
			// Basic data
			if(simpleDiagnostics.getAcStatus() == 1)
				acPowerDiagnostics.setWarning(true);
			else if(simpleDiagnostics.getAcStatus() == 2)
				acPowerDiagnostics.setError(true);
			if(simpleDiagnostics.getAcStatus() == 0)
				acPowerDiagnostics.setStatus(getString(R.string.text_generic_ok));
			else 
				acPowerDiagnostics.setStatus(getString(R.string.text_generic_error));
			
			// Voltages arrive in thousandths and are divided by 1000; for example, 13800 and 250
			// give '13.80 VDC, 250 mA'. String.format uses the default locale, so the decimal mark
			// can differ. The DC row can become a warning but is never flagged as an error here.
			dcPowerDiagnostics.setStatus(String.format("%.2f VDC, %d mA", simpleDiagnostics.getDcVoltage()/1000.0f, simpleDiagnostics.getDcCurrent()));
			if(simpleDiagnostics.getDcStatus() == 1)
				dcPowerDiagnostics.setWarning(true);
			
			// Backup battery status 1 is a warning, and any value of 2 or more is an error.
			backupBatteryDiagnostics.setStatus(String.format("%.2f VDC, %d mA", simpleDiagnostics.getBatteryVoltage()/1000.0f, simpleDiagnostics.getBatteryCurrent()));
			if(simpleDiagnostics.getBatteryStatus() == 1)
				backupBatteryDiagnostics.setWarning(true);
			else if(simpleDiagnostics.getBatteryStatus() >= 2)
				backupBatteryDiagnostics.setError(true);
			
			memoryBatteryDiagnostics.setStatus(String.format("%.2f VDC", simpleDiagnostics.getCoinCellVoltage()/1000.0f));
			// A coin cell status of 1 is a warning. Any larger value reaches the second branch and
			// becomes an error.
			if(simpleDiagnostics.getCoinCellStatus() == 1)
				memoryBatteryDiagnostics.setWarning(true);
			else if(simpleDiagnostics.getCoinCellStatus() >= 1)
				memoryBatteryDiagnostics.setError(true);
			
			// All four fuse statuses must be 0 for OK. Any non-zero one makes the whole fuse row
			// an error, and the text does not say which fuse it was.
			if(simpleDiagnostics.getCircuitFuseStatus() == 0 && simpleDiagnostics.getDoorFuseStatus() == 0 &&
			   simpleDiagnostics.getAux1FuseStatus() == 0 && simpleDiagnostics.getAux2FuseStatus() == 0)
				fusesDiagnostics.setStatus(getString(R.string.text_generic_ok));
			else
			{
				fusesDiagnostics.setError(true);
				fusesDiagnostics.setStatus(getString(R.string.text_generic_error));
			}
			
			// Counts come from the flags just set, so each flagged power row adds exactly one.
			DiagnosticsDetailDTO powerDiagnostics = new DiagnosticsDetailDTO();
			powerDiagnostics.diagnostics = powerRows;
			powerDiagnostics.calculateErrorsAndWarnings();
			
			return powerDiagnostics;
		}
		
		/**
		 * Turns the per-device status list into hardware rows: the shared controller row first,
		 * then module, door, input and output rows. Each module, door, input or output finding
		 * gets its own one-item row. The totals are counted here as rows are added, not by
		 * calculateErrorsAndWarnings.
		 */
		private DiagnosticsDetailDTO calculateDiagnostics(HardwareStatusResult hardwareStatusResult)
		{
			int 						errors 	= 0;
			int 						warnings= 0;
			
			HardwareDiagnosticsDTO 		controllerDiagnostics = new HardwareDiagnosticsDTO();
			List<HardwareDiagnosticsDTO> moduleDiagnostics = new ArrayList<>();
			List<HardwareDiagnosticsDTO> doorDiagnostics = new ArrayList<>();
			List<HardwareDiagnosticsDTO> inputDiagnostics = new ArrayList<>();
			List<HardwareDiagnosticsDTO> outputDiagnostics = new ArrayList<>(); 
			// An empty status lets the check after the loop tell that no controller tamper was
			// found.
			controllerDiagnostics.setItems(new ArrayList<String>());
			controllerDiagnostics.setIconId(R.drawable.status_diagnostics_controller);
			controllerDiagnostics.setNameId(R.string.text_generic_controller);
			controllerDiagnostics.setStatus("");
			
			// Device types that no case of the switch names are skipped without a row.
			for(HardwareStatus status : hardwareStatusResult.getHardwareStatusArray())
			{
				int deviceType = status.getDevType();
				// Null when the status names a device that is missing from the fetched device
				// list.
				Device device = getDevice(status.getDevID());
				
				switch(deviceType)
				{
					// Inputs and outputs
					case DeviceTypes.InputDevice:
					case DeviceTypes.OutputDevice:
					{
						for(HardwareStatusItem item : status.getItems())
						{
							switch(item.getType())
							{
								case HardwareStatusTypes.DeviceOnlineStatus:
								{
									// Only an online value of 0 is reported, as offline and as an
									// error. Continue moves on to this device's next item.
									if(item.getValue() != 0)
										continue;
									errors++;
									
									String statusString = getString(R.string.text_generic_offline);
									if(deviceType == DeviceTypes.InputDevice)
										inputDiagnostics.add(prepareInputOutputDiagnosticsDTO(statusString, deviceType, device, true));
									else
										outputDiagnostics.add(prepareInputOutputDiagnosticsDTO(statusString, deviceType, device, true));
								}
									break;
								case HardwareStatusTypes.InputStatus:
								{
									// On an input or output, an InputStatus value of 2 is reported
									// as tamper and counts as a warning.
									if(item.getValue() == 2)
									{
										warnings++;
										
										String statusString = getString(R.string.text_generic_tamper);
										if(deviceType == DeviceTypes.InputDevice)
											inputDiagnostics.add(prepareInputOutputDiagnosticsDTO(statusString, deviceType, device, false));
										else
											outputDiagnostics.add(prepareInputOutputDiagnosticsDTO(statusString, deviceType, device, false));
									}
								}
									break;
								case HardwareStatusTypes.OutputStatus:
								{
									// Same rule as InputStatus: value 2 is reported as tamper. The
									// row goes to the input or output list by the device's type,
									// not by the item's type.
									if(item.getValue() == 2)
									{
										warnings++;
										
										String statusString = getString(R.string.text_generic_tamper);
										if(deviceType == DeviceTypes.InputDevice)
											inputDiagnostics.add(prepareInputOutputDiagnosticsDTO(statusString, deviceType, device, false));
										else
											outputDiagnostics.add(prepareInputOutputDiagnosticsDTO(statusString, deviceType, device, false));
									}
								}
									break;
							}
						}
					}
						break;
					// Doors
					case DeviceTypes.AccessPointDevice:
					{
						for(HardwareStatusItem item : status.getItems())
						{
							switch(item.getType())
							{
								case HardwareStatusTypes.DoorForcedAlarmStatus:
								case HardwareStatusTypes.DoorHeldAlarmStatus:
								case HardwareStatusTypes.RteTamperStatus:
								case HardwareStatusTypes.DoorTamperStatus:
								case HardwareStatusTypes.DoorAuxInputTamperStatus:
									// For these five types, a value of 1 flags the door. Forced
									// and held use the alarm text, and the other three use the
									// tamper text. Each flagged item adds a separate door row and
									// one warning.
									if(item.getValue() == 1)
									{
										warnings++;
										
										String statusString = null;
										if(item.getType() == HardwareStatusTypes.DoorForcedAlarmStatus ||
										   item.getType() == HardwareStatusTypes.DoorHeldAlarmStatus)
											statusString = getString(R.string.text_generic_alarm);
										else
											statusString = getString(R.string.text_generic_tamper);
											
										doorDiagnostics.add(prepareDoorDiagnosticsDTO(statusString, status.getDevID(), false));
									}
									break;
								case HardwareStatusTypes.DeviceOnlineStatus:
								{
									// A door is reported offline, as an error, only when its
									// online value is 0. Any other value skips to the next item.
									if(item.getValue() != 0)
										continue;
									
									errors++;
									
									String statusString = getString(R.string.text_generic_offline);
									doorDiagnostics.add(prepareDoorDiagnosticsDTO(statusString, status.getDevID(), true));
								}
									break;
								case HardwareStatusTypes.DoorContactStatus:
									// Contact status flags on value 2, unlike the alarm and tamper
									// types above which flag on 1, and it counts as a warning.
									if(item.getValue() == 2)
									{
										warnings++;
										
										String statusString = getString(R.string.text_generic_contact);
										doorDiagnostics.add(prepareDoorDiagnosticsDTO(statusString, status.getDevID(), false));
									}
									break;
							}
						}
					}
						break;
					// Modules
					case DeviceTypes.SP14EIODevice:
					case DeviceTypes.SP142d4rBuiltinDevice:
					case DeviceTypes.SP142d4rPodDevice:
					case DeviceTypes.SP14IP1d2rDevice:
					{
						for(HardwareStatusItem item : status.getItems())
						{
							switch(item.getType())
							{
								// Modules follow the door rules: online value 0 is offline and an
								// error, and tamper value 1 is a warning.
								case HardwareStatusTypes.DeviceOnlineStatus:
								{
									if(item.getValue() != 0)
										continue;
									
									errors++;
									
									// The row is built first and flagged afterwards, because
									// prepareModuleDiagnosticsDTO sets neither flag itself.
									HardwareDiagnosticsDTO moduleDiagnostic = prepareModuleDiagnosticsDTO(getIOBoardName(device), getString(R.string.text_generic_offline));
									moduleDiagnostic.setError(true);
									moduleDiagnostics.add(moduleDiagnostic);
								}
									break;
								case HardwareStatusTypes.TamperStatus:
									if(item.getValue() == 1)
									{		
										warnings++;
										
										HardwareDiagnosticsDTO moduleDiagnostic = prepareModuleDiagnosticsDTO(getIOBoardName(device), getString(R.string.text_generic_tamper));
										moduleDiagnostic.setWarning(true);
										moduleDiagnostics.add(moduleDiagnostic);
									}
									break;
							}
						}
					}
						break;
					// Controller
					case DeviceTypes.ControllerDevice:
					{
						for(HardwareStatusItem item : status.getItems())
						{
							switch(item.getType())
							{
								case HardwareStatusTypes.TamperStatus:
									// All controller tamper findings share one row. Each one adds
									// an item, while the status text is replaced, so only the last
									// finding shows in the status.
									if(item.getValue() == 1)
									{
										warnings++;
										
										controllerDiagnostics.setWarning(true);
										
										// Falls back to the generic controller text when the
										// device has no name.
										String deviceName = getString(R.string.text_generic_controller);
										if(!Helper.isEmptyString(device.getDevName()))
											deviceName = device.getDevName();
										controllerDiagnostics.setStatus(deviceName + ": " + getString(R.string.text_generic_tamper));
										controllerDiagnostics.getItems().add(deviceName + ": " + getString(R.string.text_generic_tamper));
										
									}
									break;
							}
						}
					}
						break;
				}
			}
			
			// When no tamper was seen, the controller row reads OK and stays unflagged.
			if(Helper.isEmptyString(controllerDiagnostics.getStatus()))
				controllerDiagnostics.setStatus(getString(R.string.text_generic_ok));
			
			// Add item to the list
			List<DiagnosticsDTO> diagnostics = new ArrayList<>();
			// The controller row is always first, even when it has nothing to report. The detail
			// list shows the groups in this order.
			diagnostics.add(controllerDiagnostics);
			diagnostics.addAll(moduleDiagnostics);
			diagnostics.addAll(doorDiagnostics);
			diagnostics.addAll(inputDiagnostics);
			diagnostics.addAll(outputDiagnostics);
			
			DiagnosticsDetailDTO hardwareDiagnosticsDTO = new DiagnosticsDetailDTO();
			// Totals from the loop: one error per offline item, and one warning per alarm, tamper
			// or contact item.
			hardwareDiagnosticsDTO.errors = errors;
			hardwareDiagnosticsDTO.warnings = warnings;
			hardwareDiagnosticsDTO.diagnostics = diagnostics;
			
			return hardwareDiagnosticsDTO;
		}
		
		/**
		 * Builds a one-finding row for an input or output, with the error flag when error is true
		 * and the warning flag otherwise. The status gets 'name: text, ' and updateStatus trims
		 * the separator. The item list keeps the same text without the separator.
		 */
		private HardwareDiagnosticsDTO prepareInputOutputDiagnosticsDTO(String statusString, int deviceType, Device device, boolean error)
		{
			// Prepare data
			HardwareDiagnosticsDTO inputOutputItem = new HardwareDiagnosticsDTO();
			inputOutputItem.setItems(new ArrayList<String>());
			inputOutputItem.setStatus("");
			if(deviceType == DeviceTypes.InputDevice)
			{
				inputOutputItem.setIconId(R.drawable.status_diagnostics_digital_inputs);
				inputOutputItem.setNameId(R.string.text_diag_detail_inputs);
			}
			else
			{
				inputOutputItem.setIconId(R.drawable.status_diagnostics_digital_outputs);
				inputOutputItem.setNameId(R.string.text_diag_detail_outputs);
			}
		
			if(error)
				inputOutputItem.setError(true);
			else
				inputOutputItem.setWarning(true);
			// With an empty status text, no item is added and updateStatus sets the OK text, while
			// the row still carries its flag.
			if(!Helper.isEmptyString(statusString))
			{
				String deviceName = getInputOutputDeviceName(device);
				inputOutputItem.setStatus(inputOutputItem.getStatus() + deviceName + ": " + statusString + ", ");
				inputOutputItem.getItems().add(deviceName + ": " + statusString);
			}
			updateStatus(inputOutputItem);	
			
			return inputOutputItem;
		}

		/**
		 * Door version of the same one-finding row. The door name comes from the fetched access
		 * points and IO boards, looked up by device ID.
		 */
		private HardwareDiagnosticsDTO prepareDoorDiagnosticsDTO(String statusString, int deviceId, boolean error)
		{
			// Prepare data
			HardwareDiagnosticsDTO doorDiagnostic = new HardwareDiagnosticsDTO();
			doorDiagnostic.setItems(new ArrayList<String>());
			doorDiagnostic.setIconId(R.drawable.status_diagnostics_doors);
			doorDiagnostic.setNameId(R.string.text_generic_doors);
			doorDiagnostic.setStatus("");
			
			if(error)
				doorDiagnostic.setError(true);
			else
				doorDiagnostic.setWarning(true);
			if(!Helper.isEmptyString(statusString))
			{
				String doorName = Helper.getDoorName(DiagnosticsActivity.this, getDoor(deviceId), ioBoards);
				doorDiagnostic.setStatus(doorDiagnostic.getStatus() + doorName + ": " + statusString + ", ");
				doorDiagnostic.getItems().add(doorName + ": " + statusString);
			}
			updateStatus(doorDiagnostic);
			
			return doorDiagnostic;
		}
		
		/**
		 * Module row builder. Unlike the input, output and door builders, it sets no error or
		 * warning flag, so the caller must set one.
		 */
		private HardwareDiagnosticsDTO prepareModuleDiagnosticsDTO(String deviceName, String statusString)
		{
			// Prepare data
			HardwareDiagnosticsDTO moduleDiagnostic = new HardwareDiagnosticsDTO();
			moduleDiagnostic.setItems(new ArrayList<String>());
			moduleDiagnostic.setIconId(R.drawable.status_diagnostics_modules);
			moduleDiagnostic.setNameId(R.string.text_diag_detail_modules);
			moduleDiagnostic.setStatus(moduleDiagnostic.getStatus() + deviceName + ": " + statusString + ", ");
			moduleDiagnostic.getItems().add(deviceName + ": " + statusString);
			updateStatus(moduleDiagnostic);
			
			return moduleDiagnostic;
		}
		
		/**
		 * Builds the resource tile rows in a fixed order: uptime, CPU load, memory, main storage,
		 * and pictures with backups. Parsing throws NumberFormatException on non-numeric text.
		 */
		private DiagnosticsDetailDTO calculateDiagnostics(UsageStatistics usageStatistics)
		{
			ResourceDiagnosticsDTO 	uptimeDiagnostics 				= new ResourceDiagnosticsDTO();
			ResourceDiagnosticsDTO 	cpuLoadAvgDiagnostics 			= new ResourceDiagnosticsDTO();
			ResourceDiagnosticsDTO 	memoryUsageDiagnostics 			= new ResourceDiagnosticsDTO();
			ResourceDiagnosticsDTO 	mainStorageDiagnostics 			= new ResourceDiagnosticsDTO();
			ResourceDiagnosticsDTO 	pictureBackupDiagnostics		= new ResourceDiagnosticsDTO();
			
			uptimeDiagnostics.setIconId(R.drawable.status_diagnostics_uptime);
			cpuLoadAvgDiagnostics.setIconId(R.drawable.status_diagnostics_cpu_load_avg);
			memoryUsageDiagnostics.setIconId(R.drawable.status_diagnostics_memory_usage);
			mainStorageDiagnostics.setIconId(R.drawable.status_diagnostics_main_storage);
			pictureBackupDiagnostics.setIconId(R.drawable.status_diagnostics_picture_backup);
			
			uptimeDiagnostics.setNameId(R.string.text_diag_detail_uptime);
			cpuLoadAvgDiagnostics.setNameId(R.string.text_diag_detail_cpu_load);
			memoryUsageDiagnostics.setNameId(R.string.text_diag_detail_memory_usage);
			mainStorageDiagnostics.setNameId(R.string.text_diag_detail_main_storage);
			pictureBackupDiagnostics.setNameId(R.string.text_diag_detail_pictures);
			
			// Uptime is a whole number of seconds, and days come from dividing by 3600 and then by
			// 24; for example, 172800 seconds gives 2.00 days. The boot time shown is currentDate
			// minus the uptime.
			int uptimeInSeconds = Integer.parseInt(usageStatistics.getUptime());
			float uptimeInDays = (uptimeInSeconds/3600.0f)/24.0f;
			// Cloned so that subtracting seconds does not move currentDate, which onPostExecute
			// still shows as the update time.
			Calendar upTimeDate = (Calendar)currentDate.clone();
			upTimeDate.add(Calendar.SECOND, -uptimeInSeconds);
			uptimeDiagnostics.setStatus(String.format("%s, %s %.2f %2s", Helper.stringFromDate(upTimeDate.getTime()),
																   getString(R.string.text_generic_up), uptimeInDays, 
																   getString(R.string.text_generic_days)));
			
			if(usageStatistics.getMainPartition() != null)
			{
				// Main storage: 90 to 94 percent is a warning and 95 or more is an error. For
				// example, '92%' gives 92, a warning.
				int percentage = getPercentage(usageStatistics.getMainPartition().getPercentage());
				if((percentage >= 90) && (percentage < 95))
					mainStorageDiagnostics.setWarning(true);
				else if(percentage >= 95)
					mainStorageDiagnostics.setError(true);
				
				calculateUsageResource(mainStorageDiagnostics, usageStatistics.getMainPartition());
			}
			if(usageStatistics.getMemory() != null)
			{
				// Memory uses lower limits: 75 to 84 percent is a warning and 85 or more is an
				// error.
				int percentage = getPercentage(usageStatistics.getMemory().getPercentage());
				if((percentage >= 75) && (percentage < 85))
					memoryUsageDiagnostics.setWarning(true);
				else if(percentage >= 85)
					memoryUsageDiagnostics.setError(true);
				
				calculateUsageResource(memoryUsageDiagnostics, usageStatistics.getMemory());
			}
			
			// Special treatment for picture and backup partition
			Usage partition = new Usage();
			// The pictures and backup partitions are shown as one row. Current sizes and maximum
			// sizes are each summed as integers; for example, 100 + 300 used of 1000 + 1000 gives
			// 400 of 2000. No limit is checked for this row here.
			partition.setCurrentSize(String.valueOf(Integer.parseInt(usageStatistics.getPicturesPartition().getCurrentSize())+Integer.parseInt(usageStatistics.getBackupPartition().getCurrentSize())));
			partition.setMaxSize(String.valueOf(Integer.parseInt(usageStatistics.getPicturesPartition().getMaxSize())+Integer.parseInt(usageStatistics.getBackupPartition().getMaxSize())));
			calculateUsageResource(pictureBackupDiagnostics, partition);
			
			if(usageStatistics.getCpuLoad() != null)
			{
				// Only the 15-minute average sets the flags: from 1 up to below 2 is a warning,
				// and 2 or more is an error; for example, 1.5 is a warning. All three averages are
				// shown, with empty ones shown as '0'.
				double cpuValue = Double.parseDouble(usageStatistics.getCpuLoad().getAvg15minute());
				if(cpuValue >= 1 && cpuValue < 2)
					cpuLoadAvgDiagnostics.setWarning(true);
				if(cpuValue >= 2)
					cpuLoadAvgDiagnostics.setError(true);
				cpuLoadAvgDiagnostics.setStatus(String.format("1m:%s, 5m:%s, 15m:%s", getMinuteString(usageStatistics.getCpuLoad().getAvg1minute()), getMinuteString(usageStatistics.getCpuLoad().getAvg5minute()), getMinuteString(usageStatistics.getCpuLoad().getAvg15minute())));
			}
				
			// Set data
			List<DiagnosticsDTO> resources = new ArrayList<>();
			resources.add(uptimeDiagnostics);
			resources.add(cpuLoadAvgDiagnostics);
			resources.add(memoryUsageDiagnostics);
			resources.add(mainStorageDiagnostics);
			resources.add(pictureBackupDiagnostics);
			
			// Rows were flagged above, so counting happens once at the end.
			DiagnosticsDetailDTO resourcesDiagnostics = new DiagnosticsDetailDTO();
			resourcesDiagnostics.diagnostics = resources;
			resourcesDiagnostics.calculateErrorsAndWarnings();
			
			return resourcesDiagnostics;
		}
		
		/**
		 * Builds the two scheduled backup rows. History ID 1 feeds the event log row and every
		 * other ID feeds the database export row. A later entry for the same row overwrites its
		 * text, but an error flag, once set, is never cleared here.
		 */
		private DiagnosticsDetailDTO calculateDiagnostics(List<ScheduledJobHistory> scheduleJobHistoryList)
		{			
			BackupDiagnosticsDTO	eventLogBackupDiagnostics 		= new BackupDiagnosticsDTO();
			BackupDiagnosticsDTO	databaseExportBackupDiagnostics	= new BackupDiagnosticsDTO();
			
			eventLogBackupDiagnostics.setIconId(R.drawable.status_diagnostics_backup_battery);
			databaseExportBackupDiagnostics.setIconId(R.drawable.status_diagnostics_backup_battery);
			
			eventLogBackupDiagnostics.setNameId(R.string.text_diag_detail_event);
			databaseExportBackupDiagnostics.setNameId(R.string.text_diag_detail_database);
			
			for(ScheduledJobHistory history : scheduleJobHistoryList)
			{
				BackupDiagnosticsDTO currentDiagnostics = null;
				if(history.getId() == 1)
					currentDiagnostics = eventLogBackupDiagnostics;
				else
					currentDiagnostics = databaseExportBackupDiagnostics;
				
				// Dates are shown in 12-hour form with an AM/PM marker, in the phone's default
				// time zone.
				SimpleDateFormat dtf = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
				dtf.setTimeZone(TimeZone.getDefault());
				
				String status = null;
				// The word is success when the job has neither date, or when the last attempt
				// equals the last success; anything else is a failure. The same word is used in
				// both the attempt line and the success line.
				if((history.getLastAttempt() == null && history.getLastSuccess() == null) || (history.getLastAttempt() != null && history.getLastAttempt().equals(history.getLastSuccess())))
					status = getString(R.string.text_generic_success);
				else
					status = getString(R.string.text_generic_fail);
				
				String lastAttempt  = history.getLastAttempt() == null ? null : String.format("%s: %s %s %s", getString(R.string.text_diag_last_attempt), status, getString(R.string.text_generic_on), dtf.format(history.getLastAttempt()));
				String lastSuccess  = history.getLastSuccess() == null ? null : String.format("%s: %s %s %s", getString(R.string.text_diag_last_success), status, getString(R.string.text_generic_on), dtf.format(history.getLastSuccess()));
				
				// Only dates that pass validDate are shown, and both lines are joined by a newline
				// when both are valid. When neither is valid, no status is set by this entry.
				if(validDate(history.getLastAttempt()) && validDate(history.getLastSuccess()))
					currentDiagnostics.setStatus(lastAttempt + "\n" + lastSuccess);
				else if(validDate(history.getLastAttempt()))
					currentDiagnostics.setStatus(lastAttempt);
				else if(validDate(history.getLastSuccess()))
					currentDiagnostics.setStatus(lastSuccess);
				
				// An attempt with no equal success marks the row as an error, for example an
				// attempt newer than the last success. A job with no attempt date is never
				// flagged.
				if(history.getLastAttempt() != null && !history.getLastAttempt().equals(history.getLastSuccess()))
					currentDiagnostics.setError(true);
			}
			
			List<DiagnosticsDTO> backups= new ArrayList<>();
			backups.add(eventLogBackupDiagnostics);
			backups.add(databaseExportBackupDiagnostics);
			
			DiagnosticsDetailDTO backupDiagnostics = new DiagnosticsDetailDTO();
			backupDiagnostics.diagnostics = backups;
			backupDiagnostics.calculateErrorsAndWarnings();
			
			return backupDiagnostics;
		}
		
		/**
		 * Builds the nine device capacity rows from used and maximum counts. No count step runs
		 * for this group, so its tile totals stay 0.
		 */
		private DiagnosticsDetailDTO calculateDevicesDiagnostics(UsageStatistics usage)
		{
			DeviceCapacityDiagnosticsDTO adp2Door4ReaderDiagnostics	= new DeviceCapacityDiagnosticsDTO();
			DeviceCapacityDiagnosticsDTO adpIPDiagnostics 			= new DeviceCapacityDiagnosticsDTO();
			DeviceCapacityDiagnosticsDTO doorDiagnostics 			= new DeviceCapacityDiagnosticsDTO();
			DeviceCapacityDiagnosticsDTO readerDiagnostics 			= new DeviceCapacityDiagnosticsDTO();
			DeviceCapacityDiagnosticsDTO eioDiagnostics 			= new DeviceCapacityDiagnosticsDTO();
			DeviceCapacityDiagnosticsDTO inputDiagnostics 			= new DeviceCapacityDiagnosticsDTO();
			DeviceCapacityDiagnosticsDTO outputDiagnostics 			= new DeviceCapacityDiagnosticsDTO();
			DeviceCapacityDiagnosticsDTO dvrDiagnostics 			= new DeviceCapacityDiagnosticsDTO();
			DeviceCapacityDiagnosticsDTO cameraDiagnostics 			= new DeviceCapacityDiagnosticsDTO();
			
			adp2Door4ReaderDiagnostics.setIconId(R.drawable.status_diagnostics_doors);
			adpIPDiagnostics.setIconId(R.drawable.status_diagnostics_doors);
			doorDiagnostics.setIconId(R.drawable.status_diagnostics_doors);
			readerDiagnostics.setIconId(R.drawable.status_diagnostics_readers);
			eioDiagnostics.setIconId(R.drawable.status_diagnostics_io_expander);
			inputDiagnostics.setIconId(R.drawable.status_diagnostics_inputs);
			outputDiagnostics.setIconId(R.drawable.status_diagnostics_outputs);
			dvrDiagnostics.setIconId(R.drawable.status_diagnostics_dvrs);
			cameraDiagnostics.setIconId(R.drawable.status_diagnostics_camera);
			
			adp2Door4ReaderDiagnostics.setNameId(R.string.text_diag_detail_2door_4door);
			adpIPDiagnostics.setNameId(R.string.text_diag_detail_ip_doors);
			doorDiagnostics.setNameId(R.string.text_generic_doors);
			readerDiagnostics.setNameId(R.string.text_diag_detail_readers);
			eioDiagnostics.setNameId(R.string.text_diag_detail_io_expander);
			inputDiagnostics.setNameId(R.string.text_diag_detail_inputs);
			outputDiagnostics.setNameId(R.string.text_diag_detail_outputs);
			dvrDiagnostics.setNameId(R.string.text_diag_detail_dvrs);
			cameraDiagnostics.setNameId(R.string.text_diag_detail_camera);
			
			calculateUsageCapacity(adp2Door4ReaderDiagnostics, usage.getAdpBoards());
			calculateUsageCapacity(adpIPDiagnostics, usage.getAdpIPBoards());
			calculateUsageCapacity(doorDiagnostics, usage.getDoors());
			calculateUsageCapacity(readerDiagnostics, usage.getReaders());
			calculateUsageCapacity(eioDiagnostics, usage.getEioBoards());
			calculateUsageCapacity(inputDiagnostics, usage.getInputs());
			calculateUsageCapacity(outputDiagnostics, usage.getOutputs());
			calculateUsageCapacity(dvrDiagnostics, usage.getDvrs());
			calculateUsageCapacity(cameraDiagnostics, usage.getCameras());
			
			List<DiagnosticsDTO> devicesDiagnostics = new ArrayList<>();
			devicesDiagnostics.add(adp2Door4ReaderDiagnostics);
			devicesDiagnostics.add(adpIPDiagnostics);
			devicesDiagnostics.add(doorDiagnostics);
			devicesDiagnostics.add(readerDiagnostics);
			devicesDiagnostics.add(eioDiagnostics);
			devicesDiagnostics.add(inputDiagnostics);
			devicesDiagnostics.add(outputDiagnostics);
			devicesDiagnostics.add(dvrDiagnostics);
			devicesDiagnostics.add(cameraDiagnostics);
			
			DiagnosticsDetailDTO deviceCapacitiesDiagnostics = new DiagnosticsDetailDTO();
			deviceCapacitiesDiagnostics.diagnostics = devicesDiagnostics;
			
			return deviceCapacitiesDiagnostics;
		}
		
		/**
		 * Builds twelve system capacity rows the same way as the device rows. Their tile totals
		 * also stay 0, because no count step runs.
		 */
		private DiagnosticsDetailDTO calculateSystemDiagnostics(UsageStatistics usage)
		{
			SystemCapacityDiagnosticsDTO personDiagnostics 				= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO credentialDiagnostics 			= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO accessLevelDiagnostics 		= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO scheduleDiagnostics 			= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO holidayGroupDiagnostics 		= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO holidayDiagnostics 			= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO areaDiagnostics 				= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO readerGroupDiagnostics 		= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO operatorRoleDiagnostics 		= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO videoLayoutDiagnostics 		= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO cardFormatDiagnostics 			= new SystemCapacityDiagnosticsDTO();
			SystemCapacityDiagnosticsDTO actionTriggerDiagnostics 		= new SystemCapacityDiagnosticsDTO();
			
			personDiagnostics.setIconId(R.drawable.status_diagnostics_persons);
			credentialDiagnostics.setIconId(R.drawable.status_diagnostics_credentials);
			accessLevelDiagnostics.setIconId(R.drawable.status_diagnostics_access_levels);
			scheduleDiagnostics.setIconId(R.drawable.status_diagnostics_schedules);
			holidayGroupDiagnostics.setIconId(R.drawable.status_diagnostics_holiday_groups);
			holidayDiagnostics.setIconId(R.drawable.status_diagnostics_holiday_groups);
			areaDiagnostics.setIconId(R.drawable.status_diagnostics_areas);
			readerGroupDiagnostics.setIconId(R.drawable.status_diagnostics_reader_groups);
			operatorRoleDiagnostics.setIconId(R.drawable.status_diagnostics_operator_roles);
			videoLayoutDiagnostics.setIconId(R.drawable.status_diagnostics_video_layouts);
			cardFormatDiagnostics.setIconId(R.drawable.status_diagnostics_card_formats);
			actionTriggerDiagnostics.setIconId(R.drawable.status_diagnostics_action_triggers);
			
			personDiagnostics.setNameId(R.string.text_diag_detail_persons);
			credentialDiagnostics.setNameId(R.string.text_diag_detail_credentials);
			accessLevelDiagnostics.setNameId(R.string.text_diag_detail_access_levels);
			scheduleDiagnostics.setNameId(R.string.text_diag_detail_schedules);
			holidayGroupDiagnostics.setNameId(R.string.text_diag_detail_holiday_groups);
			holidayDiagnostics.setNameId(R.string.text_diag_detail_holidays);
			areaDiagnostics.setNameId(R.string.text_diag_detail_areas);
			readerGroupDiagnostics.setNameId(R.string.text_diag_detail_reader_groups);
			operatorRoleDiagnostics.setNameId(R.string.text_diag_detail_operator);
			videoLayoutDiagnostics.setNameId(R.string.text_diag_detail_video_layouts);
			cardFormatDiagnostics.setNameId(R.string.text_diag_detail_card_formats);
			actionTriggerDiagnostics.setNameId(R.string.text_diag_detail_action_triggers);
			
			calculateUsageCapacity(personDiagnostics, usage.getPersons());
			calculateUsageCapacity(credentialDiagnostics, usage.getCredentials());
			calculateUsageCapacity(accessLevelDiagnostics, usage.getAccessLevels());
			calculateUsageCapacity(scheduleDiagnostics, usage.getSchedules());
			calculateUsageCapacity(holidayGroupDiagnostics, usage.getHolidayGroups());
			calculateUsageCapacity(holidayDiagnostics, usage.getHolidays());
			calculateUsageCapacity(areaDiagnostics, usage.getAreas());
			calculateUsageCapacity(readerGroupDiagnostics, usage.getReaderGroups());
			calculateUsageCapacity(operatorRoleDiagnostics, usage.getOperatorRoles());
			calculateUsageCapacity(videoLayoutDiagnostics, usage.getVideoLayouts());
			calculateUsageCapacity(cardFormatDiagnostics, usage.getCardFormats());
			calculateUsageCapacity(actionTriggerDiagnostics, usage.getSystemActionMaps());
			
			List<DiagnosticsDTO> systemCapacitiesDiagnostics = new ArrayList<>();
			systemCapacitiesDiagnostics.add(personDiagnostics);
			systemCapacitiesDiagnostics.add(credentialDiagnostics);
			systemCapacitiesDiagnostics.add(accessLevelDiagnostics);
			systemCapacitiesDiagnostics.add(scheduleDiagnostics);
			systemCapacitiesDiagnostics.add(holidayGroupDiagnostics);
			systemCapacitiesDiagnostics.add(holidayDiagnostics);
			systemCapacitiesDiagnostics.add(areaDiagnostics);
			systemCapacitiesDiagnostics.add(readerGroupDiagnostics);
			systemCapacitiesDiagnostics.add(operatorRoleDiagnostics);
			systemCapacitiesDiagnostics.add(videoLayoutDiagnostics);
			systemCapacitiesDiagnostics.add(cardFormatDiagnostics);
			systemCapacitiesDiagnostics.add(actionTriggerDiagnostics);
			
			DiagnosticsDetailDTO systemDiagnostics = new DiagnosticsDetailDTO();
			systemDiagnostics.diagnostics = systemCapacitiesDiagnostics;
			
			return systemDiagnostics;
		}
		
		// Private instance methods
		private boolean validDate(Date date)
		{
			boolean valid = false;
			if(date != null)
			{
				Calendar cald = Calendar.getInstance();
				cald.setTime(date);
				valid = cald.getTimeInMillis()/1000.0 >= 1000.0;
			}
			
			return valid;
		}
		
		/**
		 * Empty load averages are shown as '0'.
		 */
		private String getMinuteString(String str)
		{
			return Helper.isEmptyString(str) ? "0" : str;
		}
		
		/**
		 * Sizes are parsed as doubles, divided by 1024 and shown with one decimal and an MB suffix
		 * on the total. For example, 2048 of 8192 shows 2.0 and 8.0MB around the localized 'of'
		 * text.
		 */
		private void calculateUsageResource(ResourceDiagnosticsDTO resource, Usage usage)
		{
			resource.setUsed(Double.parseDouble(usage.getCurrentSize()));
			resource.setTotal(Double.parseDouble(usage.getMaxSize()));
			resource.setStatus(String.format("%.1f %s %.1fMB", resource.getUsed()/1024.0, getString(R.string.text_generic_of), resource.getTotal()/1024.0));
		}
		
		/**
		 * Counts are parsed as integers and shown as 'used of total', for example '120 of 500' in
		 * an English locale.
		 */
		private void calculateUsageCapacity(CapacityDiagnosticsDTO capacity, Usage usage)
		{
			capacity.setUsed(Integer.parseInt(usage.getCurrentSize()));
			capacity.setTotal(Integer.parseInt(usage.getMaxSize()));
			capacity.setStatus(String.format("%d %s %d", capacity.getUsed(), getString(R.string.text_generic_of), capacity.getTotal()));
		}
	}
	
	// Activity events
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_diagnostics_summary);
		// The reused top bar inside this layout is hidden on this screen.
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		
		setTitleText(R.string.text_diag_summary_title);
		lastUpdateText 	= (TextView) findViewById(R.id.diagSummaryLastUpdateText);
		// Draws the tiles from the empty starting groups, so every badge is hidden until the first
		// refresh completes.
		updateAllDiagnosticsSummaryUI();
		
		// The first refresh starts as soon as the screen is created.
		refreshTask	= new DiagnosticsRefreshTask();
		refreshTask.execute();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// cancel(true) may interrupt the fetch, and doInBackground also checks isCancelled between
		// calls. AsyncTask skips onPostExecute for a cancelled task, so no views are touched after
		// destroy.
		if(refreshTask != null)
			refreshTask.cancel(true);
	}
	
	// Public instance methods
	public void refresh(View v)
	{
		// Takes a View so it can act as a click handler. It starts a new task without cancelling
		// the old one, relying on the button being disabled while a task runs.
		refreshTask = new DiagnosticsRefreshTask();
		refreshTask.execute();
	}
	
	public void showDetails(View v)
	{
		// The tag is the group number set in configureDiagnosticSummary: 0 for the all tile and 1
		// to 6 for the groups in tile order.
		int								diagItemType 		= (int)v.getTag();
		List<DiagnosticsDTO>			diagnostics = null;
		Class<? extends DiagnosticsDTO> diagDTOClass = null;
		
		switch(diagItemType)
		{
			case 0:
			{	// Do this weird way only when the user clicks on the all button
				// The all tile merges every group and keeps only rows flagged as an error or a
				// warning. Its class extra stays null because the rows are of mixed types.
				List<DiagnosticsDTO>	allDiagnostics = new ArrayList<>(powerDiagnostics.diagnostics);
				allDiagnostics.addAll(hardwareDiagnostics.diagnostics);
				allDiagnostics.addAll(resourcesDiagnostics.diagnostics);
				allDiagnostics.addAll(backupsDiagnostics.diagnostics);
				allDiagnostics.addAll(deviceCapacitiesDiagnostics.diagnostics);
				allDiagnostics.addAll(systemCapacitiesDiagnostics.diagnostics);
				
				// Transfer only warning and errors
				diagnostics = new ArrayList<>();
				for(DiagnosticsDTO diag : allDiagnostics)
				{
					if(diag.isError() || diag.isWarning())
						diagnostics.add(diag);
				}
			}break;
			// Each group is copied into a new ArrayList, which is Serializable, so it can be cast
			// for the intent extra. The class extra names the row type the list holds.
			case 1: diagnostics = new ArrayList<>(powerDiagnostics.diagnostics);
				diagDTOClass = PowerDiagnosticsDTO.class;
				break;
			case 2: diagnostics = new ArrayList<>(hardwareDiagnostics.diagnostics);
				diagDTOClass = HardwareDiagnosticsDTO.class;
				break;
			case 3: diagnostics = new ArrayList<>(resourcesDiagnostics.diagnostics);
				diagDTOClass = ResourceDiagnosticsDTO.class;
				break;
			case 4: diagnostics = new ArrayList<>(backupsDiagnostics.diagnostics);
				diagDTOClass = BackupDiagnosticsDTO.class;
				break;
			case 5: diagnostics = new ArrayList<>(deviceCapacitiesDiagnostics.diagnostics);
				diagDTOClass = DeviceCapacityDiagnosticsDTO.class;
				break;
			case 6: diagnostics = new ArrayList<>(systemCapacitiesDiagnostics.diagnostics);
				diagDTOClass = SystemCapacityDiagnosticsDTO.class;
				break;
		}
		
		Intent intent = new Intent(this, DiagnosticsDetailActivity.class);
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing detail screen to the top, clearing anything
		// above it, instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("dtos", (Serializable)diagnostics);
		intent.putExtra("diagnosticsDTOClass", diagDTOClass);
		getStyxApplication().startActivity(this, intent);
	}
	
	// Private instance methods
	private void updateAllDiagnosticsSummaryUI()
	{
		// The all tile's totals are plain sums of the six groups' totals; for example, 2 power
		// errors and 1 hardware error give 3.
		DiagnosticsDetailDTO allDiagnostics 	= new DiagnosticsDetailDTO();
		allDiagnostics.errors					= powerDiagnostics.errors+hardwareDiagnostics.errors+resourcesDiagnostics.errors+backupsDiagnostics.errors+deviceCapacitiesDiagnostics.errors+systemCapacitiesDiagnostics.errors;
		allDiagnostics.warnings					= powerDiagnostics.warnings+hardwareDiagnostics.warnings+resourcesDiagnostics.warnings+backupsDiagnostics.warnings+deviceCapacitiesDiagnostics.warnings+systemCapacitiesDiagnostics.warnings;
		
		configureDiagnosticSummary(R.id.diagSummaryAll, 		allDiagnostics, 			R.string.text_diag_summary_all, 				R.drawable.status_diagnostics_summary_all, 		0);
		configureDiagnosticSummary(R.id.diagSummaryPower, 		powerDiagnostics, 			R.string.text_diag_summary_power, 				R.drawable.status_diagnostics_summary_power, 	1);
		configureDiagnosticSummary(R.id.diagSummaryHardware, 	hardwareDiagnostics, 		R.string.text_diag_summary_hardware, 			R.drawable.status_diagnostics_summary_hardware, 2);
		configureDiagnosticSummary(R.id.diagSummaryResources, 	resourcesDiagnostics, 		R.string.text_diag_summary_resources, 			R.drawable.status_diagnostics_summary_resources, 3);
		configureDiagnosticSummary(R.id.diagSummaryBackup, 		backupsDiagnostics, 		R.string.text_diag_summary_scheduled_backups, 	R.drawable.status_diagnostics_scheduled_backup, 4);
		configureDiagnosticSummary(R.id.diagSummaryDevice, 		deviceCapacitiesDiagnostics,R.string.text_diag_summary_device_capacities,	R.drawable.status_diagnostics_summary_device, 	5);
		configureDiagnosticSummary(R.id.diagSummarySystem, 		systemCapacitiesDiagnostics,R.string.text_diag_summary_system_capacities, 	R.drawable.status_diagnostics_summary_system, 	6);
	}
	
	/**
	 * Each tile is a reused layout with the same child IDs, so its children are looked up inside
	 * the tile's own view. The tag set here is what showDetails reads back.
	 */
	private void configureDiagnosticSummary(int layoutId, DiagnosticsDetailDTO diagnosticsDTO, int nameStringId, int iconId, int diagItemType)
	{
		View 		diagnosticsLayout 	= findViewById(layoutId);
		diagnosticsLayout.setTag(diagItemType);
		
		ImageView 	iconImageView		= (ImageView) 	diagnosticsLayout.findViewById(R.id.reuseDiagIcon);
		TextView 	nameTextView		= (TextView) 	diagnosticsLayout.findViewById(R.id.reuseDiagText);
		TextView 	errorsTextView		= (TextView) 	diagnosticsLayout.findViewById(R.id.reuseDiagErrorsText);
		TextView 	warningsTextView	= (TextView) 	diagnosticsLayout.findViewById(R.id.reuseDiagWarningsText);
		
		iconImageView.setImageResource(iconId);
		nameTextView.setText(nameStringId);
		errorsTextView.setText(String.valueOf(diagnosticsDTO.errors));
		warningsTextView.setText(String.valueOf(diagnosticsDTO.warnings));
		
		// INVISIBLE rather than GONE keeps each badge's space, so the tile layout looks the same
		// whether or not a count is shown.
		errorsTextView.setVisibility(diagnosticsDTO.errors == 0 ? View.INVISIBLE : View.VISIBLE);
		warningsTextView.setVisibility(diagnosticsDTO.warnings == 0 ? View.INVISIBLE : View.VISIBLE);
	}
	
	private int getPercentage(String percentageString)
	{
		// Drops the last character and parses the rest; for example, '92%' gives 92. A string
		// without that one suffix character fails to parse or loses a digit.
		return Integer.valueOf(percentageString.substring(0, percentageString.length()-1));
	}
}
