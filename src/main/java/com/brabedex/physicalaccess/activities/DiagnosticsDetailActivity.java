/*
 * Displays a list of diagnostics entries passed in the launching intent, with buttons that switch
 * between all, error and warning views. onCreate counts errors and warnings, labels the buttons,
 * picks a title from the optional diagnostics class extra and installs the adapter. Each button
 * sets viewType and reruns the adapter's filter, which stores the matching entries in
 * filteredDTOs. getCount, getItem and getView read that list and expand every hardware entry into
 * one row per item, except in the all view of a specific class. viewType and diagnosticsDTOClass
 * are shared state that the adapter and filter read on every call.
 */
package com.brabedex.physicalaccess.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.models.BackupDiagnosticsDTO;
import com.brabedex.physicalaccess.models.CapacityDiagnosticsDTO;
import com.brabedex.physicalaccess.models.DeviceCapacityDiagnosticsDTO;
import com.brabedex.physicalaccess.models.DiagnosticsDTO;
import com.brabedex.physicalaccess.models.HardwareDiagnosticsDTO;
import com.brabedex.physicalaccess.models.PowerDiagnosticsDTO;
import com.brabedex.physicalaccess.models.ResourceDiagnosticsDTO;
import com.brabedex.physicalaccess.models.SystemCapacityDiagnosticsDTO;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticsDetailActivity extends NavigableActivity {
	
	/**
	 * Chooses which entries the filter keeps, and also changes icons, row colours and hardware row
	 * expansion in the adapter.
	 */
	private enum ViewType {
		ALL,
		ERRORS,
		WARNINGS
	};
	
	/**
	 * Null means a combined summary of every class; this changes the title, the row expansion, the
	 * icon choice and the background colours.
	 */
	private Class<? extends DiagnosticsDTO> diagnosticsDTOClass;
	private ViewType viewType;
	private ListView listView;
	private DiagnosticsDTOAdapter adapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diagnostics_details);
		findViewById(R.id.reuseTopBarDiag).setVisibility(View.GONE);
		
		viewType = ViewType.ALL;
		// The "dtos" extra must hold a list of DiagnosticsDTO; the class extra may be absent,
		// which leaves the field null.
		List<DiagnosticsDTO> dtos = (List<DiagnosticsDTO>) getIntent().getExtras().get("dtos");
		diagnosticsDTOClass = (Class<? extends DiagnosticsDTO>) getIntent().getExtras().get("diagnosticsDTOClass");
		
		int errors = 0;
		int warnings = 0;
		
		// A hardware entry counts once per item, so a hardware error with 3 items adds 3 errors,
		// while a power error adds 1; an entry flagged as both error and warning counts toward
		// both.
		for (DiagnosticsDTO diag : dtos) {
			if (diag instanceof HardwareDiagnosticsDTO) {
				HardwareDiagnosticsDTO hardware = ((HardwareDiagnosticsDTO) diag);
				
				if (diag.isError()) {
					errors += hardware.getItems().size(); 
				}
				
				if (diag.isWarning()) {
					warnings += hardware.getItems().size();
				}
			}
			else {
				if (diag.isError()) {
					errors++; 
				}
				
				if (diag.isWarning()) {
					warnings++;
				}
			}
		}
		
		Button errorsButton = ((Button) findViewById(R.id.diagDetailErrorsButton));
		Button warningsButton = ((Button) findViewById(R.id.diagDetailWarningsButton));
		
		errorsButton.setText(getString(R.string.text_generic_errors) + " (" + errors + ")");
		warningsButton.setText(getString(R.string.text_generic_warnings) + " (" + warnings + ")");
		
		// A class not matched here leaves the title unchanged.
		if (diagnosticsDTOClass == null) {
			this.setTitleText(R.string.text_diag_summary_all);
		}
		else if (diagnosticsDTOClass.equals(PowerDiagnosticsDTO.class)) {
			this.setTitleText(R.string.text_diag_summary_power);
		}
		else if (diagnosticsDTOClass.equals(HardwareDiagnosticsDTO.class)) {
			this.setTitleText(R.string.text_diag_summary_hardware);
		}
		else if (diagnosticsDTOClass.equals(ResourceDiagnosticsDTO.class)) {
			this.setTitleText(R.string.text_diag_summary_resources);
		}
		else if (diagnosticsDTOClass.equals(BackupDiagnosticsDTO.class)) {
			this.setTitleText(R.string.text_diag_summary_scheduled_backups);
		}
		else if (diagnosticsDTOClass.equals(DeviceCapacityDiagnosticsDTO.class)) {
			this.setTitleText(R.string.text_diag_summary_device_capacities);
		}
		else if (diagnosticsDTOClass.equals(SystemCapacityDiagnosticsDTO.class)) {
			this.setTitleText(R.string.text_diag_summary_system_capacities);
		}
		
		listView = (ListView) findViewById(R.id.diagDetailListView);
		adapter = new DiagnosticsDTOAdapter(this, R.layout.list_item_diag_detail, dtos);
		// The constraint is ignored, and filtering depends only on viewType; this first run fills
		// filteredDTOs and sets the list's visibility.
		adapter.getFilter().filter("");
		listView.setAdapter(adapter);
	}
	
	public void backClicked(View view) {
		getStyxApplication().finishActivity(this);
	}
	
	/**
	 * Each view button disables itself and re-enables the other two, so the active view's button
	 * cannot be pressed again.
	 */
	public void allClicked(View view) {
		view.setEnabled(false);
		findViewById(R.id.diagDetailErrorsButton).setEnabled(true);
		findViewById(R.id.diagDetailWarningsButton).setEnabled(true);
		
		viewType = ViewType.ALL;
		// Rerunning the filter is what applies the new viewType, because the filter reads the
		// field when it runs.
		adapter.getFilter().filter("");
	}
	
	public void errorsClicked(View view) {
		view.setEnabled(false);
		findViewById(R.id.diagDetailAllButton).setEnabled(true);
		findViewById(R.id.diagDetailWarningsButton).setEnabled(true);
		
		viewType = ViewType.ERRORS;
		adapter.getFilter().filter("");
	}
	
	public void warningsClicked(View view) {
		view.setEnabled(false);
		findViewById(R.id.diagDetailErrorsButton).setEnabled(true);
		findViewById(R.id.diagDetailAllButton).setEnabled(true);
		
		viewType = ViewType.WARNINGS;
		adapter.getFilter().filter("");
	}
	
	public class DiagnosticsDTOAdapter extends ArrayAdapter<DiagnosticsDTO> {
		
		private List<DiagnosticsDTO> dtos;

		public DiagnosticsDTOAdapter(Context context, int resourceId, List<DiagnosticsDTO> dtos) {
			super(context, resourceId, dtos);
			// The private copy is the source for filtering; the overridden getCount and getItem
			// read it or filteredDTOs, not the superclass list.
			this.dtos = new ArrayList<DiagnosticsDTO>(dtos);
		}
		
		@Override
		public boolean isEnabled(int position) {
			// Rows are display only and cannot be clicked or selected.
			return false;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.list_item_diag_detail, parent, false);
			}
			
			View border = v.findViewById(R.id.itemDiagBorder);
			// The divider is hidden under the last row.
			border.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
			
			ImageView icon = (ImageView) v.findViewById(R.id.itemDiagIcon);
			TextView nameText = (TextView) v.findViewById(R.id.itemDiagNameText);
			TextView statusText = (TextView) v.findViewById(R.id.itemDiagStatusText);
			TextView barStatusText = (TextView) v.findViewById(R.id.itemDiagBarStatusText);
			View barView = v.findViewById(R.id.itemDiagBarView);
			View barForeground = v.findViewById(R.id.itemDiagBarForeground);
			View barForegroundEmpty = v.findViewById(R.id.itemDiagBarForegroundEmpty);
			
			DiagnosticsDTO diagnostic = getItem(position);
			
			nameText.setText(diagnostic.getNameId());
			statusText.setText(diagnostic.getStatus());
			barStatusText.setText(diagnostic.getStatus());
			
			// In the errors or warnings view every row gets that status icon; in the combined
			// summary the entry's own flags pick the icon; otherwise the entry supplies its own
			// icon.
			if (viewType == ViewType.ERRORS || (diagnosticsDTOClass == null && diagnostic.isError())) {
				icon.setImageResource(R.drawable.status_diagnostics_error);
			}
			else if (viewType == ViewType.WARNINGS || (diagnosticsDTOClass == null && diagnostic.isWarning())) {
				icon.setImageResource(R.drawable.status_diagnostics_warning);
			}
			else {
				icon.setImageResource(diagnostic.getIconId());
			}
			
			// Hardware diagnostics are expanded into one row per item; show the matching item as status
			if ((diagnosticsDTOClass == null || viewType != ViewType.ALL) && diagnostic instanceof HardwareDiagnosticsDTO) {
				// The same walk as getItem finds which item of the hardware entry this row shows.
				// For [power, hardware with 3 items] at position 2, size becomes 1, then 4 > 2, so
				// index = 2 - (4 - 3) = 1, the second item.
				List<DiagnosticsDTO> dtosToUse = filteredDTOs != null ? filteredDTOs : dtos;
				int size = 0;
				for (DiagnosticsDTO diag : dtosToUse) {
					if (diag instanceof HardwareDiagnosticsDTO) {
						size += ((HardwareDiagnosticsDTO) diag).getItems().size();
					}
					else {
						size++;
					}
					if (size > position) {
						// The walk stops at the same entry getItem returned for this position,
						// which is a hardware entry here, so the cast holds.
						HardwareDiagnosticsDTO hardware = (HardwareDiagnosticsDTO) diag;
						int index = position - (size - hardware.getItems().size());
						statusText.setText(hardware.getItems().get(index));
						break;
					}
				}
			}
			
			double used = 0;
			double total = 1;
			boolean displayBar = false;
			
            if (diagnostic instanceof CapacityDiagnosticsDTO) {
                CapacityDiagnosticsDTO capacityDiagnosticsDTO = (CapacityDiagnosticsDTO)diagnostic;
                
                used = capacityDiagnosticsDTO.getUsed();
				total = capacityDiagnosticsDTO.getTotal();
				displayBar = true;
            }
            else if (diagnostic instanceof ResourceDiagnosticsDTO && (diagnostic.getNameId() == R.string.text_diag_detail_memory_usage || diagnostic.getNameId() == R.string.text_diag_detail_main_storage || diagnostic.getNameId() == R.string.text_diag_detail_pictures)) {
                ResourceDiagnosticsDTO resourceDiagnosticsDTO = (ResourceDiagnosticsDTO)diagnostic;
                
                used = resourceDiagnosticsDTO.getUsed();
				total = resourceDiagnosticsDTO.getTotal();
				displayBar = true;
            }
            
            if (displayBar) {
            	LinearLayout.LayoutParams barForegroundParams = (LinearLayout.LayoutParams) barForeground.getLayoutParams();
    			LinearLayout.LayoutParams barForegroundEmptyParams = (LinearLayout.LayoutParams) barForegroundEmpty.getLayoutParams();
    			// The empty view's weight is the used amount and the foreground's weight is the
    			// remainder, so used 30 of total 100 gives weights 30 and 70.
    			barForegroundEmptyParams.weight = (float) used;
    			barForegroundParams.weight = (float) (total - used);
    			barForeground.setLayoutParams(barForegroundParams);
    			barForegroundEmpty.setLayoutParams(barForegroundEmptyParams);
            }
			
			// A row shows either the bar or the status text, never both.
			barView.setVisibility(displayBar ? View.VISIBLE : View.GONE);
			statusText.setVisibility(!displayBar ? View.VISIBLE : View.GONE);
			
			PaintDrawable drawable;
			
			// Red or yellow backgrounds appear only in the all view of a specific class; the
			// summary and the filtered views stay transparent with black text.
			if (diagnostic.isError() && viewType != ViewType.ERRORS && viewType != ViewType.WARNINGS && diagnosticsDTOClass != null) {
				nameText.setTextColor(Color.WHITE);
				drawable = new PaintDrawable(Color.RED);	
			}
			else if (diagnostic.isWarning() && viewType != ViewType.ERRORS && viewType != ViewType.WARNINGS && diagnosticsDTOClass != null) {
				nameText.setTextColor(Color.BLACK);
				drawable = new PaintDrawable(Color.YELLOW);
			}
			else {
				nameText.setTextColor(Color.BLACK);
				drawable = new PaintDrawable(Color.TRANSPARENT);
			}
			
			// The eight radii are x/y pairs for the top-left, top-right, bottom-right and
			// bottom-left corners, so a single row rounds all four corners, the first row only the
			// top and the last row only the bottom.
			if (position == 0 && position == getCount() - 1) {
				drawable.setCornerRadii(new float[] {getPixels(8), getPixels(8), getPixels(8), getPixels(8),
						getPixels(8), getPixels(8), getPixels(8), getPixels(8)});
			}
			else if (position == 0) {
				drawable.setCornerRadii(new float[] {getPixels(8), getPixels(8), getPixels(8), getPixels(8), 0, 0, 0, 0});
			}
			else if (position == getCount() - 1) {
				drawable.setCornerRadii(new float[] {0, 0, 0, 0, getPixels(8), getPixels(8), getPixels(8), getPixels(8)});
			}
			
			// A new drawable is set on every bind, so a recycled row never keeps the colour or
			// corners of its earlier position.
			v.setBackgroundDrawable(drawable);
			
			return v;
		}
	
		@Override
		public int getCount() {
			// In the all view of a specific class each entry is one row; otherwise each hardware
			// entry adds one row per item, so [power, hardware with 3 items] gives 4.
			List<DiagnosticsDTO> dtosToUse = filteredDTOs != null ? filteredDTOs : dtos;
			
			int count = 0;
			if (diagnosticsDTOClass != null && viewType == ViewType.ALL) {
				count = dtosToUse.size();
			}
			else {
				for (DiagnosticsDTO diag : dtosToUse) {
					if (diag instanceof HardwareDiagnosticsDTO) {
						count += ((HardwareDiagnosticsDTO) diag).getItems().size();
					}
					else {
						count++;
					}
				}
			}
			
			return count;
		}
		
		@Override
		public DiagnosticsDTO getItem(int position) {
			DiagnosticsDTO dto = null;
			List<DiagnosticsDTO> dtosToUse = filteredDTOs != null ? filteredDTOs : dtos;
			
			if (diagnosticsDTOClass != null && viewType == ViewType.ALL) {
				dto = dtosToUse.get(position);
			}
			else {
				int size = 0;
				
				for (DiagnosticsDTO diag : dtosToUse) {
					if (diag instanceof HardwareDiagnosticsDTO) {
						size += ((HardwareDiagnosticsDTO) diag).getItems().size();
					}
					else {
						size++;
					}
					if (size > position) {
						dto = diag;
						break;
					}
				}
			}
			
			return dto;
		}
		
		/**
		 * Null means the filter dropped nothing, so the adapter reads dtos directly.
		 */
		private List<DiagnosticsDTO> filteredDTOs;
		private DiagnosticsDTOFilter filter = new DiagnosticsDTOFilter();
		@Override
		public Filter getFilter() {
			return filter;
		}
		
		public class DiagnosticsDTOFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
		        // Filtering works on a fresh copy of dtos, so every run starts from the full list
		        // and not from the previous result.
		        List<DiagnosticsDTO> allDTOs = new ArrayList<DiagnosticsDTO>(dtos);
		        List<DiagnosticsDTO> filtered = new ArrayList<DiagnosticsDTO>();

		        for(DiagnosticsDTO dto : allDTOs){
		            // The errors view keeps only entries flagged as errors and the warnings view
		            // only those flagged as warnings; the all view keeps every entry.
		            if((viewType == ViewType.ERRORS && !dto.isError()) ||
		            		(viewType == ViewType.WARNINGS && !dto.isWarning())) {
		                continue;
		            }
		            filtered.add(dto);
		        }
		        
		        FilterResults filterResults = new FilterResults();

		        filterResults.values = filtered;
		        filterResults.count = filtered.size();
		        return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				List<DiagnosticsDTO> filtered = (List<DiagnosticsDTO>) results.values;

				// The filtered list is a sub-list of dtos, so an equal size means nothing was
				// removed.
				if (dtos.size() != filtered.size()) {
					filteredDTOs = filtered;
				}
				else {
					filteredDTOs = null;
				}

				// After this refresh, getCount and getItem see the new filteredDTOs.
				notifyDataSetChanged();
				// An empty result hides the list with INVISIBLE, which keeps its layout space.
				listView.setVisibility(getCount() == 0 ? View.INVISIBLE : View.VISIBLE);
			}
		}
	}

}
