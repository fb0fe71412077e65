/*
 * Base for screens whose top bar shows the application's error and warning counts and a
 * diagnostics shortcut; onResume refreshes both each time the screen comes to the front.
 */
package com.brabedex.physicalaccess.activities;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.application.R;

public abstract class ErrorWarningAwareActivity extends NavigableActivity {
    protected ErrorWarningAwareActivity() {}

    @Override
    protected void onResume() {
        super.onResume();

        updateErrorsWarnings(getStyxApplication().getErrors(), getStyxApplication().getWarnings());
        boolean diagnosticsHidden = getStyxApplication().hasPermission("SECURED_LOCATION_DIAGNOSTICS", Helper.StyxPermissionNone);
        // The shortcut is clickable only when hasPermission for diagnostics at the none level
        // returns false.
        findViewById(R.id.reuseTopBarDiag).setClickable(! diagnosticsHidden);
    }

    public void showDiagnostics(View view) {
        Intent intent = new Intent(this, DiagnosticsActivity.class);
        // CLEAR_TOP reuses an existing DiagnosticsActivity in the back stack and closes the
        // screens above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getStyxApplication().startActivity(this, intent);
    }

    public void updateErrorsWarnings(int errors, int warnings) {
        TextView errorsText = (TextView)findViewById(R.id.reuseTopErrorsText);
        TextView warningsText = (TextView)findViewById(R.id.reuseTopWarningsText);

        errorsText.setText(String.valueOf(errors));
        warningsText.setText(String.valueOf(warnings));

        // A count of zero hides its label with INVISIBLE, which keeps the layout space so the
        // other label does not shift.
        errorsText.setVisibility(errors > 0 ? View.VISIBLE : View.INVISIBLE);
        warningsText.setVisibility(warnings > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
