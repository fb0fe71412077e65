/*
 * Shows the user's favorite inputs, outputs and doors in a list that can be narrowed by a type tab
 * and by search text, and lets the user remove favorites in edit mode. A background task fetches
 * access points, IO boards, readers, hardware status, inputs and outputs, turns them into DTOs and
 * keeps only those marked favorite. onPostExecute stores them in dtos and creates the adapter
 * once. Each later change of tab, search text, edit mode or list contents goes through reloadData,
 * which runs the adapter's filter over dtos and sets filteredDTOs to either a subset or null,
 * meaning the whole list.
 */
package com.brabedex.physicalaccess.activities;

import android.content.Context;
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
import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.AccessPointManager;
import com.brabedex.physicalaccess.managers.FavoriteManager;
import com.brabedex.physicalaccess.managers.IOBoardManager;
import com.brabedex.physicalaccess.managers.InputManager;
import com.brabedex.physicalaccess.managers.MiscellaneousDataManager;
import com.brabedex.physicalaccess.managers.OutputManager;
import com.brabedex.physicalaccess.managers.ReaderManager;
import com.brabedex.physicalaccess.models.AccessPoint;
import com.brabedex.physicalaccess.models.DoorDTO;
import com.brabedex.physicalaccess.models.FavoriteableDTO;
import com.brabedex.physicalaccess.models.HardwareStatusResult;
import com.brabedex.physicalaccess.models.IOBoard;
import com.brabedex.physicalaccess.models.Input;
import com.brabedex.physicalaccess.models.InputDTO;
import com.brabedex.physicalaccess.models.Output;
import com.brabedex.physicalaccess.models.OutputDTO;
import com.brabedex.physicalaccess.models.Reader;

import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends BaseFavoritesActivity {
	private enum ViewType { INPUT, OUTPUT, DOOR, ALL };

    /**
     * Holds the runtime simple class name, so a subclass logs under its own name.
     */
    private final String LOG_TAG = getClass().getSimpleName();

    private EditText searchEdit;
    private ListView favoritesListView;
    private FavoriteableDTOAdapter favoriteableDTOAdapter;

    /**
     * All favorites from the last fetch; the filter copies it, and removeFavorite removes from it
     * directly.
     */
    private List<FavoriteableDTO> dtos;
    private ViewType viewType;

    /**
     * Decides whether getView shows each row's remove button; it only takes effect once reloadData
     * redraws the rows.
     */
    private boolean inEditMode;
    private String filterString = "";
    /**
     * The running fetch, or null once onPostExecute has run; onDestroy uses it to cancel a fetch
     * still in progress.
     */
    private FavoriteableFetchTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_favorites);
        setTitleText(R.string.text_favorites_title);
        setTitleTextFontSize(18f);

        viewType = ViewType.ALL;

        searchEdit = (EditText) findViewById(R.id.favoritesSearchEdit);
        favoritesListView = (ListView) findViewById(R.id.favoritesListView);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on each keystroke with the untrimmed text; the filter trims it
                // itself.
                filterString = s.toString();
                reloadData();
            }
        });

        // The list stays empty until this first fetch finishes, because there is no adapter yet.
        startLoadingInBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (task != null) {
            // Passing true interrupts the background thread, and doInBackground also checks
            // isCancelled between its requests. A cancelled AsyncTask calls onCancelled instead of
            // onPostExecute, so the views of a destroyed activity are not touched.
            task.cancel(true);
        }
    }

    @Override
    public void startLoadingInBackground() {
        task = new FavoriteableFetchTask();
        task.execute();
    }

    @Override
    public void reloadData() {
        // Filtering runs asynchronously and reads filterString, viewType and dtos at the time it
        // runs. The result arrives later in publishResults. Before the first fetch has finished
        // there is no adapter yet; onPostExecute then filters with the current tab and text.
        if (favoriteableDTOAdapter != null) {
            favoriteableDTOAdapter.getFilter().filter(filterString);
        }
    }

    public void tabClicked(View view) {
        // Each tab view's tag is a number from 0 to 3, for example "2" selects outputs. A tag that
        // is not a number throws NumberFormatException, and any other number leaves viewType
        // unchanged.
        final int tab = Integer.parseInt(view.getTag().toString());

        findViewById(R.id.favoritesAll).setEnabled(true);
        findViewById(R.id.favoritesInputsButton).setEnabled(true);
        findViewById(R.id.favoritesOutputsButton).setEnabled(true);
        findViewById(R.id.favoritesDoorsButton).setEnabled(true);

        // The clicked tab stays disabled to mark it as the selected one, after all four were
        // enabled again.
        view.setEnabled(false);

        switch (tab) {
            case 0:
                viewType = ViewType.ALL;
                break;

            case 1:
                viewType = ViewType.INPUT;
                break;
            case 2:
                viewType = ViewType.OUTPUT;
                break;
            case 3:
                viewType = ViewType.DOOR;
                break;

        }

        reloadData();
    }

    public void editClicked(View view) {
        view.setVisibility(View.INVISIBLE);

        findViewById(R.id.favoritesSearchButton).setVisibility(View.INVISIBLE);
        findViewById(R.id.favoritesBackButton).setVisibility(View.VISIBLE);

        inEditMode = true;
        // This redraw makes getView show the remove buttons.
        reloadData();
    }

    public void searchClicked(View view) {
        view.setVisibility(View.INVISIBLE);

        findViewById(R.id.favoritesEditButton).setVisibility(View.INVISIBLE);
        searchEdit.setVisibility(View.VISIBLE);
        findViewById(R.id.favoritesBackButton).setVisibility(View.VISIBLE);
    }

    public void backClicked(View view) {
        view.setVisibility(View.INVISIBLE);

        searchEdit.setVisibility(View.INVISIBLE);
        findViewById(R.id.favoritesEditButton).setVisibility(View.VISIBLE);
        findViewById(R.id.favoritesSearchButton).setVisibility(View.VISIBLE);

        // These are reset before setText so that the TextWatcher, which setText triggers at once,
        // reloads with edit mode off and an empty filter, and the remove buttons disappear.
        inEditMode = false;
        filterString = "";

        searchEdit.setText("");

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    public void removeFavorite(View view) {
        FavoriteManager favoriteManager = getManagerHelper().getManager(FavoriteManager.class);

        // getView stores the row's DTO in the remove button's tag, which is how the button finds
        // its item here.
        FavoriteableDTO item = (FavoriteableDTO) view.getTag();
        int id = item.getId();
        // The runtime class name, such as "DoorDTO", and the id together identify the favorite for
        // the manager.
        final String entityName = item.getClass().getSimpleName();

        try {
            item.setFavorite(false);
            favoriteManager.removeFavorite(entityName, id);

            // The item leaves the list only after the manager call has returned without a
            // PersistenceException; the filter then runs again to refresh the rows.
            dtos.remove(item);
            reloadData();
        } catch (PersistenceException exception) {
            Helper.logError(LOG_TAG, exception);
            showInfoDialog(R.string.text_error_persistence_general);
        }
    }

    private class FavoriteableFetchTask extends AsyncTask<Void, Boolean, List<FavoriteableDTO>> {
        @Override
        protected List<FavoriteableDTO> doInBackground(Void... params) {
            List<AccessPoint> accessPoints;
            List<IOBoard> boards;
            List<Reader> readers;

            HardwareStatusResult hardwareStatusResponse;

            List<Input> responseInputs;
            List<Output> responseOutputs;

            try {
                AccessPointManager accessPointManager = getManagerHelper().getManager(AccessPointManager.class);
                accessPoints = accessPointManager.getAccessPoints();

                // Each fetch is followed by a cancellation check, so a cancel from onDestroy skips
                // the remaining requests.
                if (isCancelled()) {
                    return null;
                }

                IOBoardManager boardManager = getManagerHelper().getManager(IOBoardManager.class);
                boards = boardManager.getIOBoards();

                if (isCancelled()) {
                    return null;
                }

                ReaderManager readerManager = getManagerHelper().getManager(ReaderManager.class);
                readers = readerManager.getReaders();

                if (isCancelled()) {
                    return null;
                }

                MiscellaneousDataManager dataManager =
                        getManagerHelper().getManager(MiscellaneousDataManager.class);

                hardwareStatusResponse = dataManager.getHardwareStatus();

                if (isCancelled()) {
                    return null;
                }

                InputManager inputManager = getManagerHelper().getManager(InputManager.class);
                responseInputs = inputManager.getInputs();

                if (isCancelled()) {
                    return null;
                }

                OutputManager outputManager = getManagerHelper().getManager(OutputManager.class);
                responseOutputs = outputManager.getOutputs();

                if (isCancelled()) {
                    return null;
                }
            } catch (ACSDataManagementException exception) {
                Helper.logError(LOG_TAG, exception);
                // A null result makes onPostExecute show the general server error and an empty
                // list.
                return null;
            }

            List<? extends FavoriteableDTO> inputDTOs = convertToInputDTOs(responseInputs, hardwareStatusResponse);
            List<? extends FavoriteableDTO> outputDTOs = convertToOutputDTOs(responseOutputs, hardwareStatusResponse);
            List<? extends FavoriteableDTO> doorDTOs = convertToDoorDTOs(
                    accessPoints, boards, readers, hardwareStatusResponse.getHardwareStatusArray());

            List<FavoriteableDTO> allDTOs = new ArrayList<FavoriteableDTO>();
            allDTOs.addAll(inputDTOs);
            allDTOs.addAll(outputDTOs);
            allDTOs.addAll(doorDTOs);

            List<FavoriteableDTO> newDTOs = new ArrayList<FavoriteableDTO>();

            // Only items whose favorite flag is set are returned; for example, 10 DTOs with 3
            // favorites give a list of 3.
            for (FavoriteableDTO favoriteableDTO : allDTOs) {
                if (favoriteableDTO.isFavorite()) {
                    newDTOs.add(favoriteableDTO);
                }
            }

            return newDTOs;
        }

        @Override
        protected void onPostExecute(List<FavoriteableDTO> result) {
            // Hides the loading indicator and enables search and edit, which the layout evidently
            // keeps disabled until the first load ends.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            findViewById(R.id.topHeaderDimmedBackground).setVisibility(View.GONE);
            findViewById(R.id.favoritesSearchButton).setEnabled(true);
            findViewById(R.id.favoritesEditButton).setEnabled(true);

            task = null;

            // The adapter is created only on the first completed load, and later loads reuse it.
            if (favoriteableDTOAdapter == null) {
                favoriteableDTOAdapter = new FavoriteableDTOAdapter(
                        FavoritesActivity.this, R.layout.list_item_door, new ArrayList<FavoriteableDTO>());

                favoritesListView.setAdapter(favoriteableDTOAdapter);
            }

            if (result != null) {
                // A fresh copy, so later removals from dtos do not change the task's result list.
                dtos = new ArrayList<FavoriteableDTO>(result);
            } else {
                dtos = new ArrayList<FavoriteableDTO>();
                showInfoDialog(R.string.text_error_server_general);
            }
            reloadData();

            // Calls the base class timer once the data has been shown.
            startLoadingTimer();
        }
    }

    /**
     * Adapter whose count and items come from filteredDTOs when a filter has narrowed the list,
     * and otherwise from the activity's dtos.
     */
    public class FavoriteableDTOAdapter extends ArrayAdapter<FavoriteableDTO> {
        private FavoriteableDTOFilter filter;
        private List<FavoriteableDTO> filteredDTOs;

        public FavoriteableDTOAdapter(Context context, int textViewResourceId, List<FavoriteableDTO> entities) {
            super(context, textViewResourceId, dtos);

            this.filter = new FavoriteableDTOFilter();

            // Replaces the activity's shared dtos with a copy of entities, which is empty when
            // onPostExecute creates the adapter, before onPostExecute assigns the fetched list.
            dtos = new ArrayList<FavoriteableDTO>(entities);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            FavoriteableDTO entity = getItem(position);

            // A new row is inflated when there is no recycled view or the checks on its tag fail;
            // the layout is chosen by the DTO's type.
            if (v == null || (entity instanceof DoorDTO && !(v.getTag() instanceof DoorDTO)) ||
                    (entity instanceof InputDTO && !(v.getTag() instanceof InputDTO)) ||
                    (entity instanceof OutputDTO && !(v.getTag() instanceof OutputDTO))) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                if (entity instanceof DoorDTO) {
                    v = vi.inflate(R.layout.list_item_favorites_door, parent, false);
                    v.setTag(0);
                } else if (entity instanceof InputDTO) {
                    v = vi.inflate(R.layout.list_item_favorites_input, parent, false);
                    v.setTag(1);
                } else {
                    v = vi.inflate(R.layout.list_item_favorites_output, parent, false);
                    v.setTag(2);
                }
            }
            
            // Stripes the rows: odd positions such as 1 and 3 get light grey, even positions get
            // white.
            if (position % 2 == 1) {
           	 v.setBackgroundColor(0xffefefef);
           } else {
           	 v.setBackgroundColor(Color.WHITE);	
           }

            if (entity instanceof DoorDTO) {
                setDoorProperties((DoorDTO) entity, v);
            } else if (entity instanceof InputDTO) {
                setInputProperties((InputDTO) entity, v);
            } else {
                setOutputProperties((OutputDTO) entity, v);
            }

            Button removeButton = (Button) v.findViewById(R.id.favoritesRemoveButton);
            removeButton.setTag(entity);
            // Each redraw follows inEditMode, so a change of mode only appears after reloadData.
            removeButton.setVisibility(inEditMode ? View.VISIBLE : View.INVISIBLE);

            return v;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        @Override
        public FavoriteableDTO getItem(int position) {
            // A null filteredDTOs means the filter kept every item, so positions refer straight to
            // dtos.
            return filteredDTOs != null ? filteredDTOs.get(position) : dtos.get(position);
        }

        @Override
        public int getCount() {
            return filteredDTOs != null ? filteredDTOs.size() : dtos.size();
        }

        private class FavoriteableDTOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String constraintString = constraint.toString().trim();

                // Works on a copy, because this runs on a worker thread while removeFavorite may
                // change dtos on the UI thread.
                List<FavoriteableDTO> entities = new ArrayList<FavoriteableDTO>(dtos);
                List<FavoriteableDTO> newEntities;

                // An empty or whitespace-only search matches everything, so only the type filter
                // applies.
                if (TextUtils.isEmpty(constraintString)) {
                    newEntities = entities;
                } else {
                    newEntities = new ArrayList<FavoriteableDTO>();

                    for (FavoriteableDTO entity : entities) {
                        if (Helper.isTermExists(entity.getName(), constraintString)) {
                            newEntities.add(entity);
                        }
                    }
                }

                // newEntities may be the same list as entities, so it is copied before being
                // cleared and refilled with the items that match the tab.
                List<FavoriteableDTO> finalCopy = new ArrayList<FavoriteableDTO>(newEntities);
                newEntities.clear();

                for (FavoriteableDTO newEntity: finalCopy) {
                    // ALL keeps every item; each other tab keeps only its DTO class. For example,
                    // 3 doors and 2 inputs on the DOOR tab give 3.
                    if (viewType == ViewType.ALL ||
                            (viewType == ViewType.INPUT && newEntity instanceof InputDTO) ||
                            (viewType == ViewType.OUTPUT && newEntity instanceof OutputDTO) ||
                            (viewType == ViewType.DOOR && newEntity instanceof DoorDTO)) {
                        newEntities.add(newEntity);
                    }
                }

                FilterResults results = new FilterResults();
                results.values = newEntities;
                results.count = newEntities.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                List<FavoriteableDTO> entities =  (List<FavoriteableDTO>) results.values;

                // The filter can only drop items, so an equal size means nothing was dropped, and
                // null sends getItem and getCount back to dtos.
                if (dtos.size() != entities.size()) {
                    filteredDTOs = entities;
                } else {
                    filteredDTOs = null;
                }

                // Edit is disabled when nothing is visible, since there would be no row to remove.
                findViewById(R.id.favoritesEditButton).setEnabled(entities.size() > 0);

                notifyDataSetChanged();
            }
        }
    }
}
