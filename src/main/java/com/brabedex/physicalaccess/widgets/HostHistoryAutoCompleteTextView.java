/*
 * Provides an autocomplete text field whose suggestions are the stored host history, loaded
 * through the application's HostManager. The list is loaded when the view is built and again
 * whenever reloadData is called. Choosing a suggestion puts the host's getHost() string into the
 * field rather than the item's toString().
 */
package com.brabedex.physicalaccess.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.managers.HostManager;
import com.brabedex.physicalaccess.models.Host;
import com.brabedex.physicalaccess.support.StyxPhysicalAccessApplication;

public class HostHistoryAutoCompleteTextView extends AutoCompleteTextView {

	private static final String LOG_TAG = "HostHistoryView";
	
	public HostHistoryAutoCompleteTextView(Context context) {
		super(context);
		initialize(context);
	}

	public HostHistoryAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public HostHistoryAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		reloadData();
	}
	
	public void reloadData() {
		try {
			// In edit mode, as in a layout preview, no adapter is set and no manager is called.
			if (!isInEditMode()) {
				setAdapter(new ArrayAdapter<Host>(getContext(), R.layout.widget_dropdown_item_1line,
						StyxPhysicalAccessApplication.getApplication().getManagerHelper().getManager(HostManager.class).getHostHistory()));
			}
		}
		catch (PersistenceException persistenceException) {
			// A persistence failure is only logged, and any adapter set earlier stays in place.
			Helper.logError(LOG_TAG, persistenceException);
		}
	}
	
	@Override
	protected CharSequence convertSelectionToString(Object selectedItem) {
		// Dropdown items come from the ArrayAdapter of Host set in reloadData, which is why the
		// cast to Host holds for selections.
		Host host = (Host) selectedItem;
		return host.getHost();
	}
}
