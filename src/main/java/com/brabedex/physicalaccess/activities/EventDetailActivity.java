/*
 * Shows one event passed in the "eventDTO" intent extra: the person's names and photo, the event
 * time in the device's zone and locale, its device and description, and a play-video button.
 * PersonPhotoLoadTask first looks for a copy of the photo in the app's private files directory,
 * stored under the picture's name. When no copy exists, it downloads the photo over HTTPS from the
 * current host into that file. On success, onPostExecute decodes the file on the UI thread.
 */
package com.brabedex.physicalaccess.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.application.R;
import com.brabedex.physicalaccess.models.EventDTO;
import com.brabedex.physicalaccess.models.User;
import com.brabedex.physicalaccess.widgets.BottomBarLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class EventDetailActivity extends NavigableActivity {
    private final static String LOG_TAG = EventDetailActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_detail);
        setButtonType(BottomBarLayout.ButtonType.Events);

        TextView firstName = (TextView)findViewById(R.id.eventDetailsFirstName);
        TextView middleName = (TextView)findViewById(R.id.eventDetailsMiddleName);
        TextView lastName = (TextView)findViewById(R.id.eventDetailsLastName);

        TextView eventDate = (TextView)findViewById(R.id.eventDetailsDateTime);
        TextView eventDevice = (TextView)findViewById(R.id.eventDetailsDevice);
        TextView eventDescription = (TextView)findViewById(R.id.eventDetailsDescription);

        ScrollView scrollView = (ScrollView) findViewById(R.id.detailScrollView);
        if (scrollView.isVerticalScrollBarEnabled()) {
            eventDate.setTextSize(15);
            eventDevice.setTextSize(15);
            eventDescription.setTextSize(15);
        }

        // A 12-hour clock with an AM/PM marker: hh runs from 01 to 12, so a time of 14:05 prints
        // as 02:05:00 PM.
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.getDefault());
        formatter.setTimeZone(TimeZone.getDefault());

        boolean showPlayVideo = ! getStyxApplication().hasPermission("SECURED_LOCATION_VIDEO", Helper.StyxPermissionNone);

        Intent intent = getIntent();
        // The screen depends on this extra; getExtras returns null when the intent carries no
        // extras, and the calls below then fail.
        EventDTO eventDTO = (EventDTO)intent.getExtras().get("eventDTO");

        // Names and photo are filled only when a person is attached; otherwise those views keep
        // their layout defaults.
        if (eventDTO.getPerson() != null) {
            firstName.setText(eventDTO.getPerson().getFirstName());
            middleName.setText(eventDTO.getPerson().getMiddleName());
            lastName.setText(eventDTO.getPerson().getLastName());

            new PersonPhotoLoadTask().execute(eventDTO.getPerson());
        }

        eventDate.setText(formatter.format(eventDTO.getEvent().getTimeStamp()));
        eventDevice.setText(eventDTO.getEvent().getDeviceName());
        eventDescription.setText(eventDTO.getDescription());

        // Enabled only for events with a nonzero camera id, and only when hasPermission for video
        // at the none level returns false.
        findViewById(R.id.eventDetailsPlayVideo).setEnabled(eventDTO.getCameraId() != 0 && showPlayVideo);
    }

    public void backClicked(View view) {
        getStyxApplication().finishActivity(this);
    }

    public void playButtonClicked(View view) {
        // Read again from the intent rather than kept in a field.
        EventDTO eventDTO = (EventDTO)getIntent().getExtras().get("eventDTO");
        getStyxApplication().playVideo(this, eventDTO);
    }

    /**
     * A result of true means the picture file is present locally and can be opened; false covers
     * both a missing picture name and a failed download.
     */
    private class PersonPhotoLoadTask extends AsyncTask<User, Void, Boolean> {
        /**
         * Set in the background and read in onPostExecute to open the same file.
         */
        private String picture;

        @Override
        protected Boolean doInBackground(User... users) {
            if (TextUtils.isEmpty(users[0].getPicture())) {
                return false;
            }

            picture = users[0].getPicture();
            // The picture name is used directly as the file name, and openFileOutput below writes
            // into this same files directory, so this check finds earlier downloads.
            File pictureFile = new File(getFilesDir(), picture);

            // A cached copy is reused without contacting the server.
            if (pictureFile.exists()) {
                return true;
            }

            InputStream input = null;
            FileOutputStream output = null;

            try {
                URL url = new URL("https://" + getStyxApplication().getCurrentHost() + "/pictures/" + picture);
                input = new BufferedInputStream(url.openStream());
                output = openFileOutput(picture, MODE_PRIVATE);

                // Copies in 1024-byte chunks; read returns -1 at the end of the stream, which ends
                // the loop.
                byte data[] = new byte[1024];
                int count;

                count = input.read(data);
                while (count > 0) {
                    output.write(data, 0, count);
                    count = input.read(data);
                }

                return true;
            }
            catch (IOException e) {
                Helper.logError(LOG_TAG, e);
                // A download that broke off leaves no partial file, so the next open fetches it again.
                pictureFile.delete();
            }
            finally {
                try {
                    // Output is closed before input; a failure while closing is dropped and the
                    // result already chosen is kept.
                    if (output != null) {
                        output.close();
                    }

                    if (input != null) {
                        input.close();
                    }
                }
                catch (IOException e) {
                    // closing failures are ignored
                }
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // success is checked for null before it is unboxed.
            if (success != null && success) {
                ImageView imageView = (ImageView)findViewById(R.id.eventDetailsPersonImage);

                try {
                    FileInputStream input = openFileInput(picture);
                    // decodeStream reads the whole file before the stream is closed; if the data
                    // cannot be decoded it returns null, which clears the image view.
                    Bitmap eventPhoto = BitmapFactory.decodeStream(input);
                    input.close();

                    imageView.setImageBitmap(eventPhoto);
                } catch (IOException e) {
                    Helper.logError(LOG_TAG, e);
                }
            }
        }
    }
}
