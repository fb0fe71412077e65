/*
 * Shows one action map's commands and lets the user run the map for one edge. onCreate reads the
 * map DTO from the intent and starts ActionDetailFetchTask, which loads devices, areas and email
 * lists in the background and sorts the devices into doors, controllers and outputs. The adapter
 * is built only after that load succeeds, because its rows look entity names up in those lists.
 * The activate and deactivate buttons flip viewActivate and re-run the adapter's filter, which
 * keeps the commands whose edge equals the flag. executeClicked sends the map id with the same
 * flag through ExecuteActionTask.
 */
package com.brabedex.physicalaccess.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.AreaManager;
import com.brabedex.physicalaccess.managers.DeviceManager;
import com.brabedex.physicalaccess.managers.EmailListManager;
import com.brabedex.physicalaccess.managers.SystemActionMapManager;
import com.brabedex.physicalaccess.managers.impl.DeviceTypes;
import com.brabedex.physicalaccess.models.Area;
import com.brabedex.physicalaccess.models.Device;
import com.brabedex.physicalaccess.models.EmailList;
import com.brabedex.physicalaccess.models.SystemActionCommandDTO;
import com.brabedex.physicalaccess.models.SystemActionCommandScope;
import com.brabedex.physicalaccess.models.SystemActionMapDTO;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class ExecuteActionDetailActivity extends NavigableActivity {
	private static final String LOG_TAG = ExecuteActionDetailActivity.class.getSimpleName();
	private SystemActionMapDTO actionMap;
	/**
	 * True selects commands whose edge is true. The flag drives the list filter and is also the
	 * edge passed to executeAction, so Execute sends the edge whose commands are on screen.
	 */
	private boolean viewActivate = true;
	private ActionCommandAdapter adapter;
	private ListView commandList;

	/**
	 * Filled by ActionDetailFetchTask on a worker thread and read by getCommandDevice when rows
	 * are drawn. They stay null until the fetch succeeds, which is why the adapter is created only
	 * then.
	 */
	private List<EmailList> emailLists;
	private List<Device> doors;
	private List<Device> controllers;
	private List<Area> areas;
	private List<Device> outputs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_detail);
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		setTitleText(R.string.text_execute_actions);

		// The overlay covers the screen until the fetch task's onPostExecute hides it, whether the
		// fetch succeeded or failed.
		findViewById(R.id.overlayView).setVisibility(View.VISIBLE);
		findViewById(R.id.actionsProgressBar).setVisibility(View.VISIBLE);

		// Precondition: the intent carries the "actionMapDto" extra, which
		// ExecuteActionsActivity.showDetails puts there. Without any extras, getExtras returns
		// null and this line throws.
		actionMap = (SystemActionMapDTO) getIntent().getExtras().get("actionMapDto");
		TextView name = (TextView) findViewById(R.id.actionName);
		name.setText(actionMap.getName());

		commandList = (ListView) findViewById(R.id.actionCommandListView);

		new ActionDetailFetchTask().execute();

	}

	public void activateClicked(View view) {
		// Disabling the pressed button and enabling the other makes the two buttons act as a
		// toggle.
		view.setEnabled(false);
		findViewById(R.id.actionDeactivate).setEnabled(true);
		viewActivate = true;
		// The filter ignores its constraint and reads viewActivate, so the flag must be set before
		// this call. There is no adapter when the load failed.
		if (adapter != null)
			adapter.getFilter().filter(null);
	}

	public void deactivateClicked(View view) {
		view.setEnabled(false);
		findViewById(R.id.actionActivate).setEnabled(true);
		viewActivate = false;
		if (adapter != null)
			adapter.getFilter().filter(null);
	}

	public void executeClicked(View view) {
		// The overlay blocks further taps until ExecuteActionTask's onPostExecute hides it.
		findViewById(R.id.overlayView).setVisibility(View.VISIBLE);
		findViewById(R.id.actionsProgressBar).setVisibility(View.VISIBLE);

		new ExecuteActionTask().execute();

	}

	public void backClicked(View view) {
		getStyxApplication().finishActivity(this);
	}

	private class ActionDetailFetchTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				List<Device> devices = getManagerHelper().getManager(DeviceManager.class).getDevices();

				// The three device lists are rebuilt on each run. A device whose type matches none
				// of the three is not kept.
				doors = new ArrayList<Device>();
				controllers = new ArrayList<Device>();
				outputs = new ArrayList<Device>();
				// device types: 4 = door, 59 = controller, 2 = output
				for (Device device : devices) {
					if (device.getDevType() == DeviceTypes.AccessPointDevice)
						doors.add(device);
					if (device.getDevType() == DeviceTypes.ControllerDevice)
						controllers.add(device);
					if (device.getDevType() == DeviceTypes.OutputDevice)
						outputs.add(device);
				}

				areas = getManagerHelper().getManager(AreaManager.class).getAreas();
				emailLists = getManagerHelper().getManager(EmailListManager.class).getEmailLists();
				return true;
			} catch (ACSDataManagementException e) {
				Helper.logError(LOG_TAG, e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The execute button follows the view-only permission whether or not the load
			// succeeded.
			boolean viewOnly = getStyxApplication().hasPermission("SECURED_LOCATION_ACTION_TRIGGERS_MONITOR",
					Helper.StyxPermissionViewOnly);
			findViewById(R.id.actionExecuteButton).setEnabled(!viewOnly);
			if (result != null) {
				// The adapter is made only once. Its filter is run straight away because
				// filteredDtos starts empty, and the list would show no rows until a filter
				// publishes.
				if (adapter == null) {
					adapter = new ActionCommandAdapter(ExecuteActionDetailActivity.this,
							R.layout.list_item_action_command, actionMap.getActionCommands());
					commandList.setAdapter(adapter);
					adapter.getFilter().filter(null);
				}
			} else {
				showInfoDialog(R.string.text_error_server_general);
			}
			findViewById(R.id.overlayView).setVisibility(View.GONE);
			findViewById(R.id.actionsProgressBar).setVisibility(View.GONE);
		}
	}

	/**
	 * Runs the map with the edge on screen; the result hides the progress overlay, and a failure
	 * is also shown.
	 */
	private class ExecuteActionTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				getManagerHelper().getManager(SystemActionMapManager.class).executeAction(actionMap.getId(),
						viewActivate);
				return true;
			} catch (ACSDataManagementException e) {
				Helper.logError(LOG_TAG, e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			findViewById(R.id.overlayView).setVisibility(View.GONE);
			findViewById(R.id.actionsProgressBar).setVisibility(View.GONE);
			if (result == null)
				showInfoDialog(R.string.text_error_server_executing_operation);
		}
	}

	private class ActionCommandAdapter extends ArrayAdapter<SystemActionCommandDTO> {
		/**
		 * A copy of the map's full command list, which the filter reads. getCount and getItem
		 * never read the superclass's own list.
		 */
		private List<SystemActionCommandDTO> dtos;
		/**
		 * The rows now shown. Each published filter result replaces this list, and it is empty
		 * before the first one.
		 */
		private List<SystemActionCommandDTO> filteredDtos;
		private ActionCommandFilter filter;

		public ActionCommandAdapter(Context context, int textViewResourceId, List<SystemActionCommandDTO> objects) {
			super(context, textViewResourceId, objects);
			dtos = new ArrayList<SystemActionCommandDTO>(objects);
			filteredDtos = new ArrayList<SystemActionCommandDTO>();
			filter = new ActionCommandFilter();
		}

		@Override
		public void add(SystemActionCommandDTO object) {
			// Keeps dtos in step with the superclass so that later filter runs include the added
			// command. It does not refresh filteredDtos.
			super.add(object);
			dtos.add(object);
		}

		@Override
		public int getCount() {
			return filteredDtos.size();
		}

		@Override
		public SystemActionCommandDTO getItem(int position) {
			return filteredDtos.get(position);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_action_command, parent, false);
			}

			SystemActionCommandDTO dto = getItem(position);
			TextView actionType = (TextView) v.findViewById(R.id.actionType);
			TextView actionDevice = (TextView) v.findViewById(R.id.actionDevice);
			TextView actionDetail = (TextView) v.findViewById(R.id.actionDetail);
			actionType.setText(getCommandType(dto));
			actionDevice.setText(getCommandDevice(dto));
			actionDetail.setText(getCommandDetail(dto));
			return v;
		}

		@Override
		public Filter getFilter() {
			return filter;
		}

		private class ActionCommandFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<SystemActionCommandDTO> list = new ArrayList<SystemActionCommandDTO>();

				for (SystemActionCommandDTO dto : dtos) {
					if (dto.isEdge() == viewActivate) {
						list.add(dto);
					}
				}

				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// publishResults runs on the UI thread, so the visible rows change here: the list
				// is swapped, then the view is notified.
				filteredDtos = (List<SystemActionCommandDTO>) results.values;
				notifyDataSetChanged();
			}
		}

		@SuppressLint("DefaultLocale")
		private String getCommandType(SystemActionCommandDTO command) {
			String result;
			if (command.getCommandType() == null) {
				result = getString(R.string.text_generic_none);
			} else {
				String[] types = getResources().getStringArray(R.array.action_command_types);
				result = types[command.getCommandType().ordinal() + 1];
			}
			return result;
		}

		@SuppressLint("DefaultLocale")
		private String getCommandDetail(SystemActionCommandDTO command) {
			String details;
			if (!TextUtils.isEmpty(command.getDetails())) {
				details = command.getDetails();
			} else {
				String[] defaultDetails = getResources().getStringArray(R.array.action_command_details);
				// Reached only when the details are empty; the same one-entry offset is used, and a
				// command type the app does not know (null) has no default, so it shows blank.
				details = command.getCommandType() == null ? "" : defaultDetails[command.getCommandType().ordinal() + 1];
			}

			return details;
		}

		@SuppressLint("DefaultLocale")
		private String getCommandDevice(SystemActionCommandDTO command) {
			String result;
			// CmdAll is tested first, so for that scope the all label is shown without any type
			// lookup.
			if (command.getCommandScope() == SystemActionCommandScope.CmdAll)
				result = getString(R.string.text_generic_all);
			else if (command.getCommandScope() == null) {
				result = getString(R.string.text_generic_none);
			} else {
				String[] types = getResources().getStringArray(R.array.action_command_types);
				// A command type the app does not know (null) matches no branch, so it shows blank.
				String type = command.getCommandType() == null ? "" : types[command.getCommandType().ordinal() + 1];
				int deviceId = command.getEntityId();
				// Each branch compares the type's resource text with a literal, so a branch
				// matches only when the array entry reads exactly that word. The "System" type is
				// looked up among the controllers.
				if (type.equals("System")) {
					for (Device device : controllers) {
						if (device.getDevID() == deviceId) {
							result = device.getDevName();
							return result;
						}
					}
				} else if (type.equals("Area")) {
					for (Area area : areas) {
						if (area.getId() == deviceId) {
							result = area.getName();
							return result;
						}
					}
				} else if (type.equals("Output")) {
					for (Device device : outputs) {
						if (device.getDevID() == deviceId) {
							result = device.getDevName();
							// An output with no name but a positive id gets the generic output
							// label plus the id. For example, id 7 gives the label followed by
							// "(7)".
							if (TextUtils.isEmpty(result) && device.getDevID() > 0)
								result = getString(R.string.text_generic_output) + "(" + device.getDevID() + ")";
							return result;
						}
					}
				} else if (type.equals("Door")) {
					for (Device device : doors) {
						if (device.getDevID() == deviceId) {
							result = device.getDevName();
							return result;
						}
					}
				} else if (type.equals("Email")) {
					for (EmailList emailList : emailLists) {
						if (emailList.getId() == deviceId) {
							result = emailList.getName();
							return result;
						}
					}
				}
				// Reached when the type matches no branch, or when no entity in the chosen list
				// has the id; the row then shows an empty device.
				result = "";
			}
			return result;
		}
	}

}
