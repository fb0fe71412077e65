package com.brabedex.physicalaccess;

import android.widget.TextView;

import com.brabedex.physicalaccess.activities.HomeActivity;
import com.brabedex.physicalaccess.application.R;

import org.junit.Test;

/**
 * The app's start on this machine (mvn test -Dtest=AppStart; not part of the test run): the launcher
 * LoginActivity in Robolectric, against the stand-in controller, signs in and prints the Home screen.
 */
public class AppStart extends Screens {

	@Test
	public void start() {
		HomeActivity home = signIn("admin");
		StringBuilder screen = new StringBuilder("Signed in to ").append(app.getCurrentHost()).append(" as admin. ")
				.append(text(home, R.id.reuseTopBarTitle)).append(":");
		for (int tile : new int[] { R.id.homeEvents, R.id.homeDoors, R.id.homeInputsOutputs, R.id.homeViewVideo,
				R.id.homeReports, R.id.homeFavorites, R.id.homeExecuteActions, R.id.homeMore, R.id.homeLogout }) {
			TextView view = (TextView) home.findViewById(tile);
			screen.append(" [").append(view.getText()).append(view.isEnabled() ? "" : " (off)").append("]");
		}
		System.out.println(screen);
	}
}
