package com.brabedex.physicalaccess.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.FavoriteManager;
import com.brabedex.physicalaccess.managers.InputManager;
import com.brabedex.physicalaccess.managers.MiscellaneousDataManager;
import com.brabedex.physicalaccess.managers.OutputManager;
import com.brabedex.physicalaccess.models.FavoriteableDTO;
import com.brabedex.physicalaccess.models.HardwareStatusResult;
import com.brabedex.physicalaccess.models.Input;
import com.brabedex.physicalaccess.models.InputDTO;
import com.brabedex.physicalaccess.models.Output;
import com.brabedex.physicalaccess.models.OutputDTO;
import com.brabedex.physicalaccess.widgets.BottomBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the activity for Inputs & Outputs feature.
 * 
 */
public class IOActivity extends BaseFavoritesActivity {

	/**
	 * TAG used for log
	 */
	private final String LOG_TAG = getClass().getSimpleName();
	
	/**
	 * Custom asynch task for data loading and processing
	 */
	private IOFetchTask fetchTask;
	
	/**
	 * ListView for displaying inputs
	 */
	private ListView inputsListView;
	
	/**
	 * ListView for displaying outputs
	 */
	private ListView outputsListView;
	
	/**
	 * Custom array adapter for populating the data to listview
	 */
	private InputDTOAdapter inputDTOAdapter;
	
	/**
	 * Custom array adapter for populating the data to listview
	 */
	private OutputDTOAdapter outputDTOAdapter;
	
	/**
	 * List of OutputDTO items
	 */
	private List<OutputDTO> outputDTOs;
	
	/**
	 * Edittext used for filtering via name
	 */
	private EditText searchKeywordEditText;
	
	/**
	 * Flag to determine whether to show all items or only favorite.
	 */
	private boolean showFavoritesOnly = false;
	
	/**
	 * Filter string used for filtering list via name
	 */
	private String filterString = "";
	
	/**
	 * Holder for status filter string
	 */
	private String statusString = "";
	
	/**
	 * Holder for status filter item index
	 */
	private int statusItem = -1;
	
	/* (non-Javadoc)
	 * @see com.brabedex.physicalaccess.activities.BaseFavoritesActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_io);
		setButtonType(BottomBarLayout.ButtonType.InputsOutputs);
		
		setTitleText(R.string.text_io_title);
		setTitleTextFontSize(18.0f);
		
		searchKeywordEditText = (EditText) findViewById(R.id.ioSearchEdit);
		inputsListView = (ListView) findViewById(R.id.inputsListView);
		outputsListView = (ListView) findViewById(R.id.outputsListView);
		
		searchKeywordEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-filters both lists with the full current text.
				filterString = s.toString();
				reloadData();
			}
		});
		
		// Started after the views are looked up, because onPostExecute attaches adapters to these
		// list views.
		startLoadingInBackground();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Cancels a fetch still running so it does not touch views of a destroyed activity.
		if (fetchTask != null)
			fetchTask.cancel(true);
	}

	/* (non-Javadoc)
	 * @see com.brabedex.physicalaccess.activities.BaseActivity#startLoadingInBackground()
	 */
	@Override
	public void startLoadingInBackground() {
		// A new task per load. Only the latest is kept for cancellation.
		fetchTask = new IOFetchTask();
		fetchTask.execute();
	}
	
	/* (non-Javadoc)
	 * @see com.brabedex.physicalaccess.activities.BaseActivity#reloadData()
	 */
	@Override
	public void reloadData() {
		// Filter both adapters.
		inputDTOAdapter.getFilter().filter(filterString);
		// Both lists are filtered with the same name string, even the hidden one, so switching
		// lists shows a current result.
		outputDTOAdapter.getFilter().filter(filterString);
	}
	
	/**
	 * OnClick callback for search button
	 * 
	 * @param view - View that triggered the method
	 */
	public void searchClicked(View view) {
		view.setVisibility(View.INVISIBLE);
		findViewById(R.id.ioBackButton).setVisibility(View.VISIBLE);
		
		// Index 0 is state and index 1 is name. The switch in the Done handler depends on this
		// order.
		String[] searchUsing = {getString(R.string.text_generic_state), getString(R.string.text_generic_name)};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(searchUsing, 0, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog alert = (AlertDialog) dialog;
				
				ListView lv = alert.getListView();
				// Remembers the tapped search mode for the Done handler.
				lv.setTag(Integer.valueOf(which));
				
				Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setEnabled(true);
			}
		});
		builder.setNegativeButton(R.string.text_generic_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel restores the search button and hides the back button.
				view.setVisibility(View.VISIBLE);
				findViewById(R.id.ioBackButton).setVisibility(View.INVISIBLE);
			}
		});
		builder.setPositiveButton(R.string.text_generic_done, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ListView listView = ((AlertDialog) dialog).getListView();
				
				// Item 0, search by state, is preselected, so Done without a tap means state
				// search.
				int position = 0;
				if (listView.getTag() != null)
					position = (Integer) listView.getTag();
				
				switch (position) {
				case 0: {  // Search using state.
					searchKeywordEditText.setVisibility(View.INVISIBLE);
					findViewById(R.id.ioHeaderState).setVisibility(View.VISIBLE);
					findViewById(R.id.ioHeaderButtons).setVisibility(View.INVISIBLE);
					break;
				}
				case 1: {  // Search using name.
					searchKeywordEditText.setVisibility(View.VISIBLE);
					findViewById(R.id.ioHeaderState).setVisibility(View.INVISIBLE);
					findViewById(R.id.ioHeaderButtons).setVisibility(View.INVISIBLE);
					break;
				}
				default:
					break;
				}
			}
		});
		builder.show();
	}
	
	/**
	 * OnClick callback for back button
	 * 
	 * @param view - View that triggered the method
	 */
	public void backClicked(View view) {
		findViewById(R.id.ioSearchButton).setVisibility(View.VISIBLE);
		view.setVisibility(View.INVISIBLE);
		searchKeywordEditText.setVisibility(View.INVISIBLE);
		findViewById(R.id.ioHeaderState).setVisibility(View.INVISIBLE);
		findViewById(R.id.ioHeaderButtons).setVisibility(View.VISIBLE);
		
		// Clears both filters and restores the header. setText("") also fires the text watcher,
		// which reloads too.
		filterString = "";
		searchKeywordEditText.setText("");
		
		// -1 turns off the state filter in both adapters' performFiltering.
		statusItem = -1;
		statusString = "";
		reloadData();
		((TextView) findViewById(R.id.ioStateButton)).setText("");
		
		// Hides the keyboard that the name search may have opened.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchKeywordEditText.getWindowToken(), 0);
	}
	
	/**
	 * OnClick callback for favorite button
	 * 
	 * @param view - View that triggered the method
	 */
	public void favoriteIOClicked(View view) {
		view.setEnabled(false);
		
		findViewById(R.id.ioAll).setEnabled(true);
		
		showFavoritesOnly = true;
		
		// Adapters exist only after the first fetch completes. Until then reloadData would find no
		// adapter to filter.
		if (inputDTOAdapter != null)
			reloadData();
	}
	
	/**
	 * OnClick callback for all IO button
	 * 
	 * @param view - View that triggered the method
	 */
	public void allIOClicked(View view) {
		view.setEnabled(false);
		
		findViewById(R.id.ioFavorites).setEnabled(true);
		
		showFavoritesOnly = false;
		
		// Same guard as favoriteIOClicked: no reload before the adapters exist.
		if (inputDTOAdapter != null)
			reloadData();
	}
	
	/**
	 * OnClick callback for inputs button
	 * 
	 * @param view - View that triggered the method
	 */
	public void showInputs(View view) {
		view.setEnabled(false);
		
		findViewById(R.id.ioOutputsButton).setEnabled(true);
		
		// Only one list is visible at a time, and selectStateFilter uses that to pick its state
		// labels.
		inputsListView.setVisibility(ListView.VISIBLE);
		outputsListView.setVisibility(ListView.INVISIBLE);
	}
	
	/**
	 * OnClick callback for outputs button
	 * 
	 * @param view - View that triggered the method
	 */
	public void showOutputs(View view) {
		view.setEnabled(false);
		
		findViewById(R.id.ioInputsButton).setEnabled(true);
		
		inputsListView.setVisibility(ListView.INVISIBLE);
		outputsListView.setVisibility(ListView.VISIBLE);
	}
	
	/**
	 * OnClick callback for select state button
	 * 
	 * @param view - View that triggered the method
	 */
	public void selectStateFilter(final View view) {
		final Button button = (Button) view;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// inputsStatus or outputsStatus is picked by whichever list is visible. statusItem itself
		// is shared by both lists.
		int arrayResourceID = inputsListView.getVisibility() == ListView.VISIBLE ? 
								R.array.inputsStatus : R.array.outputsStatus;
		// Preselects the first entry when no state filter has been chosen yet, leaving
		// statusItem as it is until Done.
		builder.setSingleChoiceItems(arrayResourceID, statusItem == -1 ? 0 : statusItem, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AlertDialog alert = (AlertDialog) dialog;
				
				ListView lv = alert.getListView();
				
				// Backup the index here so we can use it again later.
				// Retrieving index values in OK click here.
				lv.setTag(Integer.valueOf(which));
				
				Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				positiveButton.setEnabled(true);
			}
		});
		
		builder.setNegativeButton(R.string.text_generic_cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		
		builder.setPositiveButton(R.string.text_generic_done, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ListView listView = ((AlertDialog) dialog).getListView();
				
				// No tag means the user pressed Done without tapping an entry, so the preselected
				// state is kept, or index 0 if none was chosen or this list has no such entry.
				statusItem = listView.getTag() != null ? (Integer) listView.getTag() :
						statusItem >= 0 && statusItem < listView.getCount() ? statusItem : 0;
				// The chosen label is read from the dialog's list at that index and shown on the
				// state button.
				statusString = (String) listView.getItemAtPosition(statusItem);
				
				button.setText(statusString);
				
				reloadData();
			}
		});
		builder.show();
	}
	
	/**
	 * OnClick callback for toggling favorite item
	 * 
	 * @param view - View that triggered the method
	 */
	public void toggleFavorite(View view) {
		FavoriteManager favoriteManager = getManagerHelper().getManager(FavoriteManager.class);
		// The tag is the DTO set in getView. Its simple class name, "InputDTO" or "OutputDTO",
		// becomes the favorite entity name.
		FavoriteableDTO item = (FavoriteableDTO) view.getTag();  // Either InputDTO or OutputDTO
		
		int id = item.getId();
		String entityName = item.getClass().getSimpleName();
		
		try {
			if (!item.isFavorite()) {
				item.setFavorite(true);
				favoriteManager.addFavorite(entityName, id);
			} else {
				item.setFavorite(false);
				favoriteManager.removeFavorite(entityName, id);
			}
			
			// Re-filtering matters in favorites-only mode, where an item that is no longer a
			// favorite must leave the list.
			reloadData();
			
		} catch (PersistenceException pe) {
			// The favorite was not saved, so the flag goes back to what the store holds.
			item.setFavorite(!item.isFavorite());
			Helper.logError(LOG_TAG, pe);
			showInfoDialog(R.string.text_error_persistence_general);
		}
	}
	
	/**
	 * Custom Array adapter for inputs list
	 * 
	 */
	private class InputDTOAdapter extends ArrayAdapter<InputDTO> {
		
		/**
		 * List of InputDTO items. 
		 * This list is filtered on InputDTO field (i.e. name)
		 */
		List<InputDTO> inputDTOs;
		
		/**
		 * List containing result items after filtering.
		 * This is used instead of {@link IOActivity.InputDTOAdapter#inputDTOs} 
		 * in the adapter methods when set.
		 */
		private List<InputDTO> filteredInputDTOs;
		
		private InputDTOFilter filter = new InputDTOFilter();
		
		public InputDTOAdapter(Context context, int resource, List<InputDTO> objects) {
			super(context, resource, objects);
			
			// Copies the given list, so later changes to the caller's list do not reach the
			// adapter.
			this.inputDTOs = new ArrayList<InputDTO>(objects);
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reuse the recycled view if available
			View v = convertView;
		    
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	
		    	v = vi.inflate(R.layout.list_item_input, parent, false);
		    }
		    
		    // Odd and even rows get alternating backgrounds. Both branches set a color, so a
		    // recycled row never keeps the old one.
		    if (position % 2 == 1)
		    	v.setBackgroundColor(0xFFDEDEDE);
		    else
		    	v.setBackgroundColor(Color.WHITE);
		    
		    InputDTO inputDTO = getItem(position);
		    setInputProperties(inputDTO, v);
		    
		    // Set the item model (InputDTO) as the favorite button's tag
	    	Button favoriteButton = (Button) v.findViewById(R.id.itemInputFavorite);
	    	// Rows are recycled, so the tag must be reset on every call. toggleFavorite reads the
	    	// DTO back from this tag.
	    	favoriteButton.setTag(inputDTO);
	    	
	    	favoriteButton.setBackgroundResource(inputDTO.isFavorite() ? 
			    			R.drawable.inputs_outputs_favorite_selected : 
			    			R.drawable.inputs_outputs_favorite_unselected);
		    
		    return v;
		}
		
		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getFilter()
		 */
		@Override
		public Filter getFilter() {
			return filter;
		}
		
		// NOTE: Custom methods to use the original list and 
		// not the filtered list in order to add data.
		/**
		 * Add an item in the list
		 * @param inputDTO
		 */
		public void add(InputDTO inputDTO) {
			// getItem and getCount read inputDTOs, not the base storage, so both must be updated
			// or new items would not show.
			super.add(inputDTO);
			inputDTOs.add(inputDTO);
		}
		
		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getItem(int)
		 */
		@Override
		public InputDTO getItem(int position) {
			return (filteredInputDTOs != null) ? 
					filteredInputDTOs.get(position) : 
						inputDTOs.get(position);
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return (filteredInputDTOs != null) ? 
					filteredInputDTOs.size() : 
						inputDTOs.size();
		}
		
		/**
		 * Custom filter for InputDTO object
		 * 
		 */
		private class InputDTOFilter extends Filter {
			
			/**
			 * Default constructor
			 */
			public InputDTOFilter() {}
			
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on a worker thread. The constraint is trimmed, so a whitespace-only search
				// applies no name filter.
				String constraintString = constraint.toString().trim();
				
				// Works on a copy so the source list is not iterated while it may be replaced on
				// the UI thread.
				List<InputDTO> list = new ArrayList<InputDTO>(inputDTOs);
				List<InputDTO> filtered = null;
				
				// Filter by name first. If the search term is empty,
				// use the current list. Use temporary list `filtered` for filtering next.
				if (TextUtils.isEmpty(constraintString)) 
					filtered = list;
				else {
					filtered = new ArrayList<InputDTO>();
					
					for (InputDTO item : list) {
						if (Helper.isTermExists(item.getName(), constraintString))
							filtered.add(item);
					}
				}
				
				// Name filtering comes first. The favorites and state checks then run on a copy,
				// because `filtered` is cleared and refilled.
				list = new ArrayList<InputDTO>(filtered);
				filtered.clear();
				
				// Filter by state using `list` inputDTOs
				// which is already filtered by search string.
				for (InputDTO item : list) {
					if (showFavoritesOnly && !item.isFavorite())
						continue;  // Only add favorite items
					
					// statusItem -1 means no state filter. Otherwise the chosen index is compared
					// with getOnlineStatus() + 1, so index 2 keeps only items whose online status
					// is 1.
					if (statusItem != -1 && statusItem != (item.getOnlineStatus() + 1))
						continue;  // (onlineStatus + 1) matches the status item index
					
					filtered.add(item);
				}
				
				FilterResults results = new FilterResults();
				results.values = filtered;
				results.count = filtered.size();
				
				return results;
			}
			
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread, so swapping the list and calling notifyDataSetChanged is
				// done where the ListView reads it.
				@SuppressWarnings("unchecked")
				List<InputDTO> list = (List<InputDTO>) results.values;
				
				// Save the filtered result to `filteredInputDTOs`
				// This will be used by Adapter methods.
				if (inputDTOs.size() != list.size()) {
					filteredInputDTOs = list;
				} else {
					// Use `inputDTOs` list
					filteredInputDTOs = null;
				}

				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Custom Array adapter for outputs list
	 * 
	 */
	private class OutputDTOAdapter extends ArrayAdapter<OutputDTO> {   // Uses outputDTOs reference from activity
		
		/**
		 * List containing result items after filtering.
		 * This is used instead of {@link IOActivity#outputDTOs} 
		 * in the adapter methods when set.
		 */
		private List<OutputDTO> filteredOutputDTOs;
		
		private OutputDTOFilter filter = new OutputDTOFilter();

		public OutputDTOAdapter(Context context, int resource, List<OutputDTO> objects) {
			super(context, resource, outputDTOs);
			
			outputDTOs = new ArrayList<OutputDTO>(objects);
		}
		
		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Reuse the recycled view if available
			View v = convertView;
		    
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	
		    	v = vi.inflate(R.layout.list_item_output, parent, false);
		    }
		    
		    if (position % 2 == 1)
		    	v.setBackgroundColor(0xFFDEDEDE);
		    else
		    	v.setBackgroundColor(Color.WHITE);
		    
		    OutputDTO outputDTO = getItem(position);
		    setOutputProperties(outputDTO, v);
		    
		    // Set the item model (OutputDTO) as the favorite button's tag
	    	Button favoriteButton = (Button) v.findViewById(R.id.itemOutputFavorite);
	    	favoriteButton.setTag(outputDTO);
	    	
	    	favoriteButton.setBackgroundResource(outputDTO.isFavorite() ? 
						    			R.drawable.inputs_outputs_favorite_selected : 
						    			R.drawable.inputs_outputs_favorite_unselected);
	      
		    return v;
		}
		
		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getFilter()
		 */
		@Override
		public Filter getFilter() {
			return filter;
		}
		
		// NOTE: Custom methods to use the original list and 
		// not the filtered list in order to add data.
		/**
		 * Add an item in the list
		 * 
		 * @param outputDTO
		 */
		public void add(OutputDTO outputDTO) {
			// Keeps the base storage and outputDTOs in step, since getItem and getCount read
			// outputDTOs.
			super.add(outputDTO);
			outputDTOs.add(outputDTO);
		}
		
		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getItem(int)
		 */
		@Override
		public OutputDTO getItem(int position) {
			return (filteredOutputDTOs != null) ? filteredOutputDTOs.get(position) : outputDTOs.get(position);
		}

		/* (non-Javadoc)
		 * @see android.widget.ArrayAdapter#getCount()
		 */
		@Override
		public int getCount() {
			return (filteredOutputDTOs != null) ? filteredOutputDTOs.size() : outputDTOs.size();
		}
		
		/**
		 * Custom filter for OutputDTO object
		 * 
		 */
		private class OutputDTOFilter extends Filter {
			
			/**
			 * Default constructor
			 */
			public OutputDTOFilter() {}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String constraintString = constraint.toString().trim();
				
				// Works on a copy of the activity's outputDTOs, which onPostExecute replaces after
				// each fetch.
				List<OutputDTO> list = new ArrayList<OutputDTO>(outputDTOs);
				List<OutputDTO> filtered = null;
				
				// Filter by name first. If the search term is empty,
				// use the current list. Use temporary list `filtered` for filtering next.
				if (TextUtils.isEmpty(constraintString)) 
					filtered = list;
				else {
					filtered = new ArrayList<OutputDTO>();
					
					for (OutputDTO item : list) {
						if (Helper.isTermExists(item.getName(), constraintString))
							filtered.add(item);
					}
				}
				
				list = new ArrayList<OutputDTO>(filtered);
				filtered.clear();
				
				// Filter by state using `list` outputDTOs
				// which is already filtered by search string.
				for (OutputDTO item : list) {
					if (showFavoritesOnly && !item.isFavorite())
						continue;  // Only add favorite items
					
					// Same index rule as the inputs filter: -1 shows every state, and index 2
					// keeps items with online status 1.
					if (statusItem != -1 && statusItem != (item.getOnlineStatus() + 1))
						continue;  // (onlineStatus + 1) matches the status item index
					
					filtered.add(item);
				}
				
				FilterResults results = new FilterResults();
				results.values = filtered;
				results.count = filtered.size();
				
				return results;
			}
			
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				List<OutputDTO> list = (List<OutputDTO>) results.values;
				
				// Save the filtered result to `filteredOutputDTOs`
				// This will be used by Adapter methods.
				if (outputDTOs.size() != list.size()) {
					filteredOutputDTOs = list;
				} else {
					// Use `outputDTOs` list
					filteredOutputDTOs = null;
				}

				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Custom async task for data loading and processing
	 * 
	 */
	private class IOFetchTask extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Temporary variable for storing InputDTO list while background task is running
		 */
		private List<InputDTO> resultInputs;
		
		/**
		 * Temporary variable for storing OutputDTO list while background task is running
		 */
		private List<OutputDTO> resultOutputs;

		@Override
		protected Boolean doInBackground(Void... params) {
			// Fetch hardware status
			try {
				MiscellaneousDataManager miscellaneousDataManager = getManagerHelper().getManager(MiscellaneousDataManager.class);
				
				HardwareStatusResult hardwareStatusResponse = miscellaneousDataManager.getHardwareStatus();
				
				// Checked between each manager call so a cancelled task stops early. Returning
				// null is fine, because onPostExecute does not run after cancel.
				if (isCancelled())
					return null;
				
				// Get inputs
				InputManager inputManager = getManagerHelper().getManager(InputManager.class);
				List<Input> inputs = inputManager.getInputs();
				
				if (isCancelled())
					return null;
				
				// Get outputs
				OutputManager outputManager = getManagerHelper().getManager(OutputManager.class);
				List<Output> outputs = outputManager.getOutputs();
				
				if (isCancelled())
					return null;
				
				// Convert Input to InputDTO
				resultInputs = convertToInputDTOs(inputs, hardwareStatusResponse);
				
				// Convert Output to OutputDTO
				resultOutputs = convertToOutputDTOs(outputs, hardwareStatusResponse);
				
				// Returns false only when ACSDataManagementException is thrown. onPostExecute then
				// shows the server error dialog.
				return true;
			} catch (ACSDataManagementException adme) {
				Helper.logError(LOG_TAG, adme);
			}
			
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			findViewById(R.id.progressBar).setVisibility(View.GONE);
			findViewById(R.id.topHeaderDimmedBackground).setVisibility(ViewGroup.GONE);
			findViewById(R.id.ioSearchButton).setEnabled(true);
			
			// Cleared so onDestroy does not cancel a task that has already finished.
			fetchTask = null;
			
			// Adapters are created once, on the first completed fetch, even if it failed. Later
			// fetches only replace their lists.
			if (inputDTOAdapter == null) {
				inputDTOAdapter = new InputDTOAdapter(IOActivity.this, R.layout.list_item_input, new ArrayList<InputDTO>());
				inputsListView.setAdapter(inputDTOAdapter);
				
				outputDTOAdapter = new OutputDTOAdapter(IOActivity.this, R.layout.list_item_output, new ArrayList<OutputDTO>());
				outputsListView.setAdapter(outputDTOAdapter);
			}
			
			if (result) {
				// List for adapter.
				inputDTOAdapter.inputDTOs = new ArrayList<InputDTO>(resultInputs);
				
				outputDTOs = new ArrayList<OutputDTO>(resultOutputs);
				
				reloadData();
			} else {
				showInfoDialog(R.string.text_error_server_general);
			}
			
			// Runs on both success and failure.
			startLoadingTimer();
		}
	}
}
