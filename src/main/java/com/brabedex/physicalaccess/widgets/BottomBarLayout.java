/*
 * Inflates the custom_bottom_bar layout into itself and lets callers mark one of four bottom-bar
 * entries as the current one. It does this by disabling that entry's button and icon and enabling
 * the other three. Both constructors inflate first, so the child views exist before disable looks
 * them up by id.
 */
package com.brabedex.physicalaccess.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brabedex.physicalaccess.application.R;

public class BottomBarLayout extends LinearLayout {
	public BottomBarLayout(Context context) {
		super(context);
		initialize();
	}
	
	public BottomBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children to this layout, so findViewById
		// here reaches them.
		inflater.inflate(R.layout.custom_bottom_bar, this);
	}
	
	public void disable(ButtonType buttonType) {
		int buttonId;
		int imageId;

		switch (buttonType) {
		case Events:
			buttonId = R.id.customBottomBarEvents;
			imageId = R.id.customBottomBarIconEvents;
			break;
		case Doors:
			buttonId = R.id.customBottomBarDoors;
			imageId = R.id.customBottomBarIconDoors;
			break;
		case InputsOutputs:
			buttonId = R.id.customBottomBarInputsOutputs;
			imageId = R.id.customBottomBarIconInputsOutputs;
			break;
		case Reports:
			buttonId = R.id.customBottomBarReports;
			imageId = R.id.customBottomBarIconReports;
			break;
		// Only a value outside the four cases gets here, and then every view is left as it was.
		default:
			return;
		}

		// The two arrays are parallel, and index i pairs an icon with its button. Example:
		// disable(Doors) disables the icon and button at index 1 and enables those at indexes 0, 2
		// and 3.
		int[] imageIdsToDisable = new int[] { R.id.customBottomBarIconEvents,
				R.id.customBottomBarIconDoors, R.id.customBottomBarIconInputsOutputs,
				R.id.customBottomBarIconReports };
		int[] buttonIdsToEnable = new int[] { R.id.customBottomBarEvents,
				R.id.customBottomBarDoors, R.id.customBottomBarInputsOutputs,
				R.id.customBottomBarReports };

		for (int i = 0; i < imageIdsToDisable.length; i++) {
			ImageView imageView = (ImageView) findViewById(imageIdsToDisable[i]);
			Button button = (Button) findViewById(buttonIdsToEnable[i]);
			imageView.setEnabled((imageIdsToDisable[i] != imageId));
			button.setEnabled(buttonIdsToEnable[i] != buttonId);
		}
	}

	public enum ButtonType {
		Events,
		Doors,
		InputsOutputs,
		Reports
	}
}
