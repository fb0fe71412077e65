/*
 * Lists action maps grouped under the first letter of their names and opens the detail screen for
 * a tapped map. ActionsFetchTask fetches the maps off the UI thread and copies each map and its
 * commands into DTOs. Its onPostExecute then groups them by upper-cased first letter, builds
 * ActionsDTOAdapter and sorts the groups by that letter. Each group row holds a header and a
 * nested list of name rows. Each name row carries its DTO as the view tag, which showDetails reads
 * to start ExecuteActionDetailActivity.
 */
package com.brabedex.physicalaccess.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.SystemActionMapManager;
import com.brabedex.physicalaccess.models.SystemActionCommand;
import com.brabedex.physicalaccess.models.SystemActionCommandDTO;
import com.brabedex.physicalaccess.models.SystemActionMap;
import com.brabedex.physicalaccess.models.SystemActionMapDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ExecuteActionsActivity extends NavigableActivity {
	private static final String LOG_TAG = ExecuteActionsActivity.class.getSimpleName();
	private ActionsDTOAdapter adapter;
	private ListView actionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exec_actions);
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		setTitleText(R.string.text_execute_actions);

		findViewById(R.id.overlayView).setVisibility(View.VISIBLE);
		findViewById(R.id.actionsProgressBar).setVisibility(View.VISIBLE);

		actionList = (ListView) findViewById(R.id.actionList);

		new ActionsFetchTask().execute();
	}

	public void showDetails(View view) {
		Intent intent = new Intent(this, ExecuteActionDetailActivity.class);
		// With CLEAR_TOP, if the detail activity is already running in the task, the activities
		// above it are closed instead of stacking another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The tag is the DTO that ActionNameAdapter set on the name row. It becomes the
		// "actionMapDto" extra, which the detail activity reads in onCreate.
		intent.putExtra("actionMapDto", (SystemActionMapDTO) view.getTag());
		getStyxApplication().startActivity(this, intent);
	}

	@SuppressWarnings("rawtypes")
	private class ActionsFetchTask extends AsyncTask<Void, Boolean, List<SystemActionMapDTO>> {

		@Override
		protected List<SystemActionMapDTO> doInBackground(Void... params) {
			try {

				List<SystemActionMap> actionMaps = getManagerHelper().getManager(SystemActionMapManager.class)
						.getSystemActionMaps();

				List<SystemActionMapDTO> dtos = new ArrayList<SystemActionMapDTO>();
				// Every map and each of its commands is copied field by field into DTOs. That is
				// the form the detail screen receives through the intent.
				for (SystemActionMap actionMap : actionMaps) {
					SystemActionMapDTO dto = new SystemActionMapDTO();

					dto.setId(actionMap.getId());
					dto.setName(actionMap.getName());

					List<SystemActionCommandDTO> commands = new ArrayList<SystemActionCommandDTO>();
					for (SystemActionCommand command : actionMap.getSystemActionCommands()) {
						SystemActionCommandDTO commandDto = new SystemActionCommandDTO();
						commandDto.setCommandScope(command.getCommandScope());
						commandDto.setCommandType(command.getCommandType());
						commandDto.setDetails(command.getDetails());
						commandDto.setEdge(command.isEdge());
						commandDto.setEntityId(command.getEntityId());
						commands.add(commandDto);
					}
					dto.setActionCommands(commands);
					dtos.add(dto);
				}

				return dtos;
			} catch (ACSDataManagementException e) {
				Helper.logError(LOG_TAG, e);
				// Null tells onPostExecute that the fetch failed, as distinct from an empty list
				// of maps.
				return null;
			}
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected void onPostExecute(List<SystemActionMapDTO> result) {
			if (result != null) {
				// group the action maps by the first letter of their name
				List<List<SystemActionMapDTO>> list = new ArrayList<List<SystemActionMapDTO>>();
				for (SystemActionMapDTO dto : result) {
					// The grouping key is the first character, upper-cased in the default locale;
					// an empty name makes substring throw. Existing groups are scanned in turn,
					// each compared by its first entry. Example: "alarm", "Bell", "Access" give
					// group A [alarm, Access] and group B [Bell], each keeping fetch order within
					// the group.
					String header = dto.getName().substring(0, 1).toUpperCase(Locale.getDefault());
					boolean found = false;
					for (List<SystemActionMapDTO> dtos : list) {
						String h = dtos.get(0).getName().substring(0, 1).toUpperCase(Locale.getDefault());
						if (h.equals(header)) {
							found = true;
							dtos.add(dto);
							break;
						}
					}

					if (!found) {
						List<SystemActionMapDTO> dtos = new ArrayList<SystemActionMapDTO>();
						dtos.add(dto);
						list.add(dtos);
					}
				}

				// The adapter is built only once. sort runs after setAdapter and reorders both of
				// the lists the adapter keeps.
				if (adapter == null) {
					adapter = new ActionsDTOAdapter(ExecuteActionsActivity.this, R.layout.list_item_actions, list);
					actionList.setAdapter(adapter);
					adapter.sort(new ActionsComparator());
				}
			} else {
				showInfoDialog(R.string.text_error_server_general);
			}
			findViewById(R.id.overlayView).setVisibility(View.GONE);
			findViewById(R.id.actionsProgressBar).setVisibility(View.GONE);
		}

	}

	private class ActionsComparator implements Comparator<List<SystemActionMapDTO>> {

		@Override
		public int compare(List<SystemActionMapDTO> lhs, List<SystemActionMapDTO> rhs) {
			// Groups are ordered by String.compareTo of their headers, which compares character
			// values rather than using locale collation.
			@SuppressLint("DefaultLocale")
			String header1 = lhs.get(0).getName().substring(0, 1).toUpperCase(Locale.getDefault());
			@SuppressLint("DefaultLocale")
			String header2 = rhs.get(0).getName().substring(0, 1).toUpperCase(Locale.getDefault());
			return header1.compareTo(header2);
		}

	}

	private class ActionsDTOAdapter extends ArrayAdapter<List<SystemActionMapDTO>> {
		/**
		 * A copy of the outer list, read by getCount and getItem. The group lists inside are
		 * shared with the superclass's list, so a change to a group shows in both.
		 */
		private List<List<SystemActionMapDTO>> systemActionMapDtos;

		public ActionsDTOAdapter(Context context, int textViewResourceId, List<List<SystemActionMapDTO>> objects) {
			super(context, textViewResourceId, objects);
			systemActionMapDtos = new ArrayList<List<SystemActionMapDTO>>(objects);
		}

		@Override
		public int getCount() {
			return systemActionMapDtos.size();
		}

		@Override
		public List<SystemActionMapDTO> getItem(int position) {
			return systemActionMapDtos.get(position);
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.list_item_actions, parent, false);
			}

			List<SystemActionMapDTO> list = getItem(position);
			TextView header = (TextView) v.findViewById(R.id.actionHeader);
			@SuppressLint("DefaultLocale")
			String headerName = list.get(0).getName().substring(0, 1).toUpperCase(Locale.getDefault());
			header.setText(headerName);
			ListView actions = (ListView) v.findViewById(R.id.actionsList);
			ActionNameAdapter nameAdapter = new ActionNameAdapter(ExecuteActionsActivity.this,
					R.layout.list_item_action_name, list);
			actions.setAdapter(nameAdapter);

			// the nested list is sized to show all of its rows
			actions.getLayoutParams().height = ((RelativeLayout.LayoutParams) actionList.getLayoutParams()).topMargin * 4
					* nameAdapter.getCount();

			return v;
		}

		@Override
		public void add(List<SystemActionMapDTO> object) {
			// The superclass gets the group as a new entry, while the copy merges it into any
			// existing group with the same header. The two lists can therefore differ in size;
			// getCount follows the copy.
			super.add(object);

			@SuppressLint("DefaultLocale")
			String header = object.get(0).getName().substring(0, 1).toUpperCase(Locale.getDefault());
			boolean found = false;
			for (List<SystemActionMapDTO> list : systemActionMapDtos) {
				@SuppressLint("DefaultLocale")
				String h = list.get(0).getName().substring(0, 1).toUpperCase(Locale.getDefault());
				if (h.equals(header)) {
					list.addAll(object);
					found = true;
					break;
				}
			}

			if (!found) {
				systemActionMapDtos.add(object);
			}
		}

		@Override
		public void sort(Comparator<? super List<SystemActionMapDTO>> comparator) {
			// Both the superclass list and the copy are sorted, because getCount and getItem read
			// only the copy.
			super.sort(comparator);
			Collections.sort(systemActionMapDtos, comparator);
		}

		private class ActionNameAdapter extends ArrayAdapter<SystemActionMapDTO> {
			public ActionNameAdapter(Context context, int textViewResourceId, List<SystemActionMapDTO> objects) {
				super(context, textViewResourceId, objects);
			}

			@SuppressLint("InflateParams")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;

				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.list_item_action_name, parent, false);
				}
				TextView name = (TextView) v.findViewById(R.id.actionName);
				name.setText(getItem(position).getName());
				// Tagging the row with its DTO lets showDetails find which map was chosen.
				v.setTag(getItem(position));
				return v;
			}
		}
	}
}
