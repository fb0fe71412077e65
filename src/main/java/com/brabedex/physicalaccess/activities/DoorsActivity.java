/*
 * Lists doors in a ListView, filtered by a search box and a favorites-only switch, and lets the
 * user lock, unlock or reinstate every door at once. A DoorsFetchTask started from onCreate reads
 * access points, IO boards, readers and hardware status on a background thread, passes them to
 * convertToDoorDTOs, and on the UI thread hands the result to a lazily created DoorDTOAdapter.
 * Every change of search text, favorites mode or favorite flag goes through reloadData. reloadData
 * reruns the adapter's filter over its full list, using the shared filterString and
 * showFavoritesOnly fields. Bulk commands run through CommandAsyncTask, and onDestroy cancels a
 * fetch still in flight.
 */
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

import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.ACSOperation;
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.AccessPointManager;
import com.brabedex.physicalaccess.managers.DoorManager;
import com.brabedex.physicalaccess.managers.FavoriteManager;
import com.brabedex.physicalaccess.managers.IOBoardManager;
import com.brabedex.physicalaccess.managers.MiscellaneousDataManager;
import com.brabedex.physicalaccess.managers.ReaderManager;
import com.brabedex.physicalaccess.models.AccessPoint;
import com.brabedex.physicalaccess.models.DoorCommand;
import com.brabedex.physicalaccess.models.DoorDTO;
import com.brabedex.physicalaccess.models.HardwareStatusResult;
import com.brabedex.physicalaccess.models.IOBoard;
import com.brabedex.physicalaccess.models.Reader;
import com.brabedex.physicalaccess.widgets.BottomBarLayout;

import java.util.ArrayList;
import java.util.List;

public class DoorsActivity extends BaseFavoritesActivity {
    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    private EditText searchEdit;

    /**
     * Set by startLoadingInBackground and cleared in onPostExecute; onDestroy cancels it only when
     * it is non-null.
     */
    private DoorsFetchTask doorsTask;
    private ListView doorsListView;
    private DoorDTOAdapter doorDTOAdapter;

    /**
     * Both fields are read by DoorDTOFilter each time the filter runs; filterString starts empty,
     * so the first reload shows every door.
     */
    private boolean showFavoritesOnly = false;
    private String filterString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doors);
        setButtonType(BottomBarLayout.ButtonType.Doors);
        setTitleText(R.string.text_generic_doors);

        searchEdit = (EditText)findViewById(R.id.doorsSearchEdit);
        doorsListView = (ListView)findViewById(R.id.doorsListView);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke stores the whole text and refilters; the filter trims it, so text
                // made only of spaces shows every door.
                DoorsActivity.this.filterString = s.toString();
                reloadData();
            }
        });

        startLoadingInBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (doorsTask != null) {
            // Passing true interrupts the background thread, and doInBackground also polls
            // isCancelled between fetches; a cancelled AsyncTask does not run onPostExecute, so
            // the destroyed activity's views are not touched.
            doorsTask.cancel(true);
        }
    }

    public void startLoadingInBackground() {
        doorsTask = new DoorsFetchTask();
        doorsTask.execute();
    }

    public void reloadData() {
        // Filtering is asynchronous: matching runs on the Filter's worker thread and the list
        // refreshes when publishResults runs. The adapter exists only after the first fetch has
        // finished.
        doorDTOAdapter.getFilter().filter(filterString);
    }

    public void searchClicked(View view) {
        // Swaps the search button for the back button and reveals the search field; backClicked
        // reverses this.
        view.setVisibility(View.INVISIBLE);
        findViewById(R.id.doorsBackButton).setVisibility(View.VISIBLE);

        searchEdit.setVisibility(View.VISIBLE);
    }

    public void backClicked(View view) {
        findViewById(R.id.doorsSearchButton).setVisibility(View.VISIBLE);
        view.setVisibility(View.INVISIBLE);

        searchEdit.setVisibility(View.INVISIBLE);
        // Clearing the text also fires afterTextChanged with an empty string, so the list is
        // refiltered there as well as by the reloadData call below.
        filterString = "";
        searchEdit.setText("");
        reloadData();

        // Hides the soft keyboard that may still be up for the now hidden search field.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    public void actionsClicked(View view) {
        // Starts with no item checked (-1); the chosen index is stored as the list view's tag so
        // the positive button's handler can read it later.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.text_door_actions_modes).setSingleChoiceItems(R.array.doors_actions, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alert = (AlertDialog)dialog;
                ListView lv = alert.getListView();
                lv.setTag(which);

                // Apply is enabled only once a choice exists, so the tag is always set before the
                // positive handler casts it.
                alert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        });

        builder.setNegativeButton(R.string.text_generic_cancel, null);
        builder.setPositiveButton(R.string.text_door_apply_changes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ListView listView = ((AlertDialog)dialog).getListView();

                final DoorCommand command;

                // Maps positions in the doors_actions array to commands; for example, the second
                // entry (index 1) sends LOCK, and any index outside 0 to 2 sends nothing.
                switch ((Integer)listView.getTag()) {
                    case 0:
                        command = DoorCommand.REINSTATE;
                        break;
                    case 1:
                        command = DoorCommand.LOCK;
                        break;
                    case 2:
                        command = DoorCommand.UNLOCK;
                        break;
                    default:
                        return;
                }

                // The command goes to all doors through DoorManager, whatever the current search
                // or favorites filter shows.
                new CommandAsyncTask().execute(new ACSOperation() {
                    @Override
                    public void execute() throws ACSDataManagementException {
                        getManagerHelper().getManager(DoorManager.class).commandAllDoors(command);
                    }
                });
            }
        });

        AlertDialog dialog = builder.show();
        // getButton returns the button only after show(), so Apply is disabled here rather than on
        // the builder.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    public void favoriteDoorsClicked(View view) {
        // The two mode buttons work as a pair: the pressed one is disabled and the other enabled.
        view.setEnabled(false);
        findViewById(R.id.doorsAll).setEnabled(true);
        showFavoritesOnly = true;
        // The adapter is null until the first fetch completes; the mode is still stored and is
        // applied when that fetch calls reloadData.
        if (doorDTOAdapter != null) {
            reloadData();
        }
    }

    public void allDoorsClicked(View view) {
        view.setEnabled(false);
        findViewById(R.id.doorsFavorites).setEnabled(true);
        showFavoritesOnly = false;
        if (doorDTOAdapter != null) {
            reloadData();
        }
    }

    public void toggleFavorite(View view) {
        FavoriteManager favoriteManager = this.getManagerHelper().getManager(FavoriteManager.class);
        // getView sets each row's DoorDTO as its favorite button's tag.
        DoorDTO doorDTO = (DoorDTO)view.getTag();

        try {
            // The in-memory flag is flipped before it is persisted under the "DoorDTO" type with
            // the door's id. The filter and the button image therefore see the new state on
            // reloadData, and in favorites-only mode an unstarred door drops out of the list at
            // once.
            if (! doorDTO.isFavorite()) {
                doorDTO.setFavorite(true);
                favoriteManager.addFavorite("DoorDTO", doorDTO.getId());
            }
            else {
                doorDTO.setFavorite(false);
                favoriteManager.removeFavorite("DoorDTO", doorDTO.getId());
            }

            reloadData();
        } catch (PersistenceException e) {
            // The favorite was not saved, so the flag goes back to what the store holds.
            doorDTO.setFavorite(!doorDTO.isFavorite());
            Helper.logError(LOG_TAG, e);
            showInfoDialog(R.string.text_error_persistence_general);
        }
    }

    /**
     * Keeps its own copy of all doors in doorDTOs and an optional filtered subset. getItem and
     * getCount read the subset when it is non-null and the full list otherwise, so the list given
     * to ArrayAdapter's constructor is not what the ListView shows.
     */
    private class DoorDTOAdapter extends ArrayAdapter<DoorDTO> {
        private DoorDTOFilter filter;
        /**
         * Null means no door is filtered out; publishResults sets this field.
         */
        private List<DoorDTO> filteredDoorDTOs;
        /**
         * Package-visible so onPostExecute can replace the full list wholesale before refiltering.
         */
        List<DoorDTO> doorDTOs;

        public DoorDTOAdapter(Context context, int resource, List<DoorDTO> doorDTOs) {
            super(context, resource, doorDTOs);
            this.filter = new DoorDTOFilter();
            // Copied, so later changes to the caller's list do not alter the adapter's full list.
            this.doorDTOs = new ArrayList<DoorDTO>(doorDTOs);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // Inflates a row only when no recycled one is passed in.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_item_door, parent, false);
            }

            // Odd positions get light grey and even ones white, so rows 0, 1, 2 are white, grey,
            // white. Both branches set a colour because a recycled row keeps its previous one.
            if (position % 2 == 1) {
                v.setBackgroundColor(0xffefefef);
            }
            else {
                v.setBackgroundColor(Color.WHITE);
            }

            DoorDTO doorDTO = getItem(position);

            Button favoritesButton = (Button)v.findViewById(R.id.doorFavoriteButton);
            // toggleFavorite reads this tag to know which door was pressed.
            favoritesButton.setTag(doorDTO);
            favoritesButton.setBackgroundResource(doorDTO.isFavorite() ? R.drawable.favorite_selected : R.drawable.favorite_unselected);

            setDoorProperties(doorDTO, v);

            return v;
        }

        @Override
        public Filter getFilter() {
            return this.filter;
        }

        @Override
        public void add(DoorDTO doorDTO) {
            super.add(doorDTO);
            // The base class stores the door in its own list, so it is also added to the full list
            // that the overrides read.
            this.doorDTOs.add(doorDTO);
        }

        @Override
        public DoorDTO getItem(int row) { return this.filteredDoorDTOs != null ? this.filteredDoorDTOs.get(row) : this.doorDTOs.get(row);}

        @Override
        public int getCount() { return this.filteredDoorDTOs != null ? this.filteredDoorDTOs.size() : this.doorDTOs.size(); }

        private class DoorDTOFilter extends Filter {
            public DoorDTOFilter() {
                super();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Runs on the Filter's worker thread: a name search first, then the favorites
                // rule, each pass building a new list so the full list is never changed. Example:
                // 10 doors, of which 3 names pass Helper.isTermExists for the term and 1 of those
                // is a favorite; with favorites-only on, the result is that 1 door.
                String constraintString = constraint.toString().trim();
                List<DoorDTO> filteredDoorDTOs = new ArrayList<DoorDTO>(doorDTOs);
                List<DoorDTO> values;

                // An empty or blank constraint keeps every door for the favorites pass.
                if (TextUtils.isEmpty(constraintString)) {
                    values = filteredDoorDTOs;
                }
                else {
                    values = new ArrayList<DoorDTO>();

                    for (DoorDTO doorDTO : filteredDoorDTOs) {
                        if (Helper.isTermExists(doorDTO.getName(), constraintString)) {
                            values.add(doorDTO);
                        }
                    }
                }

                // by now, any search filter is accounted for, we must now show only favorites if necessary
                filteredDoorDTOs = new ArrayList<DoorDTO>(values);
                // values is reused as the output list: it is copied first, then emptied and
                // refilled with the doors that pass the favorites rule.
                values.clear();

                for (DoorDTO doorDTO : filteredDoorDTOs) {
                    if (showFavoritesOnly && ! doorDTO.isFavorite()) {
                        continue;
                    }

                    values.add(doorDTO);
                }

                FilterResults results = new FilterResults();
                results.values = values;
                results.count = values.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result is always drawn from doorDTOs, so equal sizes mean nothing was
                // removed, and null makes getItem and getCount fall back to the full list. With 8
                // doors and 3 kept, the 3-item list is used.
                List<DoorDTO> values = (List<DoorDTO>)results.values;

                // if nothing is filtered, then we null the filteredDoorDtos to use the unfiltered list, saving memory
                // otherwise, we use the filtered ones
                if (doorDTOs.size() != values.size()) {
                    filteredDoorDTOs = values;
                }
                else {
                    filteredDoorDTOs = null;
                }

                // Runs on the UI thread, so the ListView redraws with the new count and items.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Loads four data sets in order, and each isCancelled check stops the load before the next
     * read once the task is cancelled. Null is returned on cancel or on an
     * ACSDataManagementException, and onPostExecute treats null as a failed load.
     */
    private class DoorsFetchTask extends AsyncTask<Void, Boolean, List<DoorDTO>> {
        @Override
        protected List<DoorDTO> doInBackground(Void... params) {
            try
            {
                List<AccessPoint> accessPoints = getManagerHelper().getManager(AccessPointManager.class).getAccessPoints();

                if (isCancelled()) {
                    return null;
                }

                List<IOBoard> ioBoards = getManagerHelper().getManager(IOBoardManager.class).getIOBoards();

                if (isCancelled()) {
                    return null;
                }

                List<Reader> readers = getManagerHelper().getManager(ReaderManager.class).getReaders();

                if (isCancelled()) {
                    return null;
                }

                HardwareStatusResult hardwareStatusResponse = getManagerHelper().getManager(MiscellaneousDataManager.class).getHardwareStatus();
                return convertToDoorDTOs(accessPoints, ioBoards, readers, hardwareStatusResponse.getHardwareStatusArray());
            }
            catch (ACSDataManagementException e) {
                Helper.logError(LOG_TAG, e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(final List<DoorDTO> doorDTOs) {
            // Hides the loading indicators whether or not the fetch succeeded.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            findViewById(R.id.topHeaderDimmedBackground).setVisibility(View.GONE);

            // restrict the actions according to permission and online state
            findViewById(R.id.doorsActionsButton).setEnabled(!getStyxApplication().hasPermission("SECURED_LOCATION_DOORS", Helper.StyxPermissionViewOnly) && hasOnline());
            findViewById(R.id.doorsSearchButton).setEnabled(true); // always enabled - whether there's internet or not

            // Cleared so that onDestroy does not cancel a finished task.
            doorsTask = null;

            // The adapter is built once, empty, on the first completed fetch; later fetches reuse
            // it.
            if (doorDTOAdapter == null) {
                doorDTOAdapter = new DoorDTOAdapter(DoorsActivity.this, R.layout.list_item_door, new ArrayList<DoorDTO>());
                doorsListView.setAdapter(doorDTOAdapter);
            }

            // if we have new data, load it, otherwise notify the user and keep the current data
            if (doorDTOs != null) {
                // Replacing the full list and refiltering keeps the current search text and
                // favorites mode applied to the new data.
                doorDTOAdapter.doorDTOs = new ArrayList<DoorDTO>(doorDTOs);
                reloadData();
            }
            else {
                showInfoDialog(R.string.text_error_server_general);
            }

            // Called after both success and failure.
            startLoadingTimer();
        }
    }
}
