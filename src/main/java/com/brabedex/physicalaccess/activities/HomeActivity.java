package com.brabedex.physicalaccess.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.application.R;

/**
 * Home menu screen with buttons enabled by permission.
 */
public class HomeActivity extends ErrorWarningAwareActivity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // This title string comes from com.brabedex.physicalaccess.R, not the application R imported
        // above.
        setTitleText(com.brabedex.physicalaccess.R.string.app_name);

        // Each menu button is disabled when hasPermission reports StyxPermissionNone for its
        // secured location key, and enabled otherwise.
        findViewById(R.id.homeInputsOutputs).setEnabled(!getStyxApplication().hasPermission("SECURED_LOCATION_INPUT_OUTPUT", Helper.StyxPermissionNone));
        findViewById(R.id.homeViewVideo).setEnabled(!getStyxApplication().hasPermission("SECURED_LOCATION_VIDEO", Helper.StyxPermissionNone));
        findViewById(R.id.homeFavorites).setEnabled(!getStyxApplication().hasPermission("SECURED_LOCATION_USER_DEFINED", Helper.StyxPermissionNone));
        findViewById(R.id.homeDoors).setEnabled(!getStyxApplication().hasPermission("SECURED_LOCATION_DOORS", Helper.StyxPermissionNone));
        findViewById(R.id.homeEvents).setEnabled(!getStyxApplication().hasPermission("SECURED_LOCATION_EVENTS", Helper.StyxPermissionNone));
        findViewById(R.id.homeReports).setEnabled(!getStyxApplication().hasPermission("SECURED_LOCATION_REPORTS", Helper.StyxPermissionNone));
        findViewById(R.id.homeExecuteActions).setEnabled(!getStyxApplication().hasPermission("SECURED_LOCATION_ACTION_TRIGGERS_MONITOR", Helper.StyxPermissionNone));
    }

    /**
     * Logout needs confirmation: only OK calls the application's logout, and Cancel has no
     * listener, so it just closes the dialog.
     */
    public void logoutClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(R.string.text_home_logout_confirmation);

        builder.setPositiveButton(R.string.text_generic_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                getStyxApplication().logout();
            }
        });
        builder.setNegativeButton(R.string.text_generic_cancel, null);

        builder.show();
    }

    public void showMore(View view) {
        Intent intent = new Intent(this, MoreActivity.class);
        // CLEAR_TOP makes an existing MoreActivity in the task come to the front with the
        // activities above it closed, instead of adding a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Navigation goes through the application object rather than calling startActivity on the
        // activity directly.
        getStyxApplication().startActivity(this, intent);
    }

    public void showFavorites(View view) {
        Intent intent = new Intent(this, FavoritesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        getStyxApplication().startActivity(this, intent);
    }

    public void viewVideo(View view) {
    	getStyxApplication().playVideo(this, null);
    }
    
    public void showActions(View view) {
        Intent intent = new Intent(this, ExecuteActionsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        getStyxApplication().startActivity(this, intent);
    }
}
