/*
 * Lets the user edit event search criteria: a start and end timestamp, a description, a device and
 * a person name. It reads the criteria as JSON from the launching intent's
 * "eventDTOSearchCriteria" extra and fills the views. On done, it writes the edited criteria back
 * into that same intent and returns it as the result. Choosing a timestamp chains a date dialog
 * into a time dialog. selectDateTimeClicked, onDateSet, onTimeSet and onClick share the calendar,
 * currentDateText and three flags, which decide whether a dialog callback is applied or ignored.
 */
package com.brabedex.physicalaccess.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brabedex.physicalaccess.Helper;
import com.brabedex.physicalaccess.application.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSearchActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, DialogInterface.OnClickListener {
    private final String LOG_TAG = getClass().getSimpleName();

    /**
     * A null value means that bound is unset and is left out of the returned criteria.
     */
    private Date start;
    private Date end;

    /**
     * Holds the timestamp being built across the date and time dialogs; it is replaced each time a
     * picker session starts.
     */
    private Calendar calendar;

    private TextView startDateText;
    private TextView endDateText;
    /**
     * The label being edited; its tag "1" selects start, and any other tag selects end.
     */
    private TextView currentDateText;
    private EditText descriptionEdit;
    private EditText deviceNameEdit;

    private DatePickerDialog dateDialog;
    private TimePickerDialog timeDialog;

    /**
     * onClick clears this for the neutral and negative buttons, so the next set callback is
     * skipped and resets it to true. The two fired flags let each date or time be applied only
     * once per picker session.
     */
    private boolean positiveButtonClicked = true;
    private boolean setDateFired = false;
    private boolean setTimeFired = false;

    private EditText personNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_event_search);

        startDateText = (TextView)findViewById(R.id.eventSearchStart);
        endDateText = (TextView)findViewById(R.id.eventSearchEnd);
        descriptionEdit = (EditText)findViewById(R.id.eventSearchDescription);
        deviceNameEdit = (EditText)findViewById(R.id.eventSearchDeviceName);
        personNameEdit = (EditText)findViewById(R.id.eventSearchPersonName);

        String eventDTOSearchCriteria = getIntent().getStringExtra("eventDTOSearchCriteria");
        if(eventDTOSearchCriteria != null) {
            try {
                JSONObject eventDTOSearchCriteriaJSON = new JSONObject(eventDTOSearchCriteria);
                String startDate = Helper.getValue(eventDTOSearchCriteriaJSON, "timestampStart", LOG_TAG);
                String endDate = Helper.getValue(eventDTOSearchCriteriaJSON, "timestampEnd", LOG_TAG);
                String description = Helper.getValue(eventDTOSearchCriteriaJSON, "description", LOG_TAG);
                String device = Helper.getValue(eventDTOSearchCriteriaJSON, "device", LOG_TAG);
                String personName = Helper.getValue(eventDTOSearchCriteriaJSON, "personName", LOG_TAG);

                // Get time zone
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
                TimeZone tz = TimeZone.getDefault();
                format.setTimeZone(tz);

                // Empty values leave the bound null. A ParseException is caught outside these
                // steps, so an unparsable start also leaves the end and the text fields unfilled.
                if(!Helper.isEmptyString(startDate)) {
                    startDateText.setText(startDate);
                    start = format.parse(startDate);
                }
                if(!Helper.isEmptyString(endDate)) {
                    endDateText.setText(endDate);
                    end = format.parse(endDate);
                }
                descriptionEdit.setText(description);
                deviceNameEdit.setText(device);
                personNameEdit.setText(personName);
            } catch (JSONException jsonException){
                Helper.logError(LOG_TAG, jsonException);
            } catch (ParseException parseException){
                Helper.logError(LOG_TAG, parseException);
            }
        }
    }

    public void cancelClicked(View view)
    {
        // Returns the intent as received with RESULT_OK, so the caller gets back its own criteria
        // unchanged.
        Intent returnIntent = getIntent();
        setResult(RESULT_OK, returnIntent);
        getStyxApplication().finishActivity(this);
    }

    public void doneClicked(View view)
    {
        // Validation runs only when both bounds are set; equal timestamps pass.
        if (start != null && end != null && start.compareTo(end) > 0) {
            showInfoDialog(R.string.text_events_search_error_start_greater_than_end);
        }
        else {
            Intent returnIntent = getIntent();

            JSONObject parameter = new JSONObject();
            try {
                SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
                TimeZone tz = TimeZone.getDefault();
                format.setTimeZone(tz);

                // Each bound is written with the same pattern and zone used for parsing in
                // onCreate, so the result can be read back on the next launch.
                if (start != null) {
                    parameter.put("timestampStart",format.format(start));
                }

                if (end != null) {
                    parameter.put("timestampEnd",format.format(end));
                }

                parameter.put("description",descriptionEdit.getText());
                parameter.put("device",deviceNameEdit.getText());
                parameter.put("personName",personNameEdit.getText());
            } catch (JSONException jsonException){
                Helper.logError(LOG_TAG, jsonException);
            }
            // Overwrites the extra on the launching intent instead of building a new one.
            returnIntent.putExtra("eventDTOSearchCriteria", parameter.toString());

            setResult(RESULT_OK, returnIntent);
            getStyxApplication().finishActivity(this);
        }
    }

    public void selectDateTimeClicked(View view)
    {
        // The tap target's tag decides which label and which bound this session edits.
        currentDateText = view.getTag().equals("1") ? startDateText : endDateText;

        Date startEnd = view.getTag().equals("1") ? start : end;

        // Seeds the pickers from the existing bound, or from the current time when the bound is
        // null.
        calendar = Calendar.getInstance();
        if(startEnd != null) {
            calendar.setTime(startEnd);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // The activity handles the date result and both extra buttons; the neutral button clears
        // the bound in onClick.
        dateDialog = new DatePickerDialog(this,  this, year, month, day);
        dateDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.text_events_clear), this);
        dateDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.text_generic_cancel), this);
        dateDialog.show();

        // These are reset after show(), so the new session starts as a positive one with no date
        // applied yet.
        setDateFired = false;
        positiveButtonClicked = true;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute are replaced, so seconds keep the seeded value. For example,
        // hourOfDay 14 and minute 30 show as "02:30:ss PM", where ss comes from the existing bound
        // or the moment the session began.
        if(positiveButtonClicked && !setTimeFired) {
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);

            if (currentDateText.getTag().equals("1")) {
                start = calendar.getTime();
            } else {
                end = calendar.getTime();
            }

            // Get time zone
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
            TimeZone tz = TimeZone.getDefault();
            format.setTimeZone(tz);

            // The label shows the same format that doneClicked later writes.
            currentDateText.setText(format.format(calendar.getTime()));

            setTimeFired = true;
        }
        else {
            positiveButtonClicked = true;
        }
    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Closes the date dialog before the time dialog opens on top.
        dateDialog.dismiss();

        if(positiveButtonClicked && !setDateFired) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);

            // The time picker's initial hour and minute come from the stored bound, or from now
            // when it is unset, not from the date just picked.
            Date startEnd = currentDateText.getTag().equals("1") ? start : end;

            Calendar currentCalendar = Calendar.getInstance();
            if (startEnd != null) {
                currentCalendar.setTime(startEnd);
            }
            int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
            int currentMin = currentCalendar.get(Calendar.MINUTE);

            timeDialog = new TimePickerDialog(this, this, currentHour, currentMin, DateFormat.is24HourFormat(this));
            timeDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.text_events_clear), this);
            timeDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.text_generic_cancel), this);
            timeDialog.show();

            // Starts the time stage fresh, and blocks a repeated onDateSet in the same session.
            setTimeFired = false;
            positiveButtonClicked = true;
            setDateFired = true;
        }
        else {
            // A skipped callback restores the flag so the next session is not blocked.
            positiveButtonClicked = true;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // Every button routed here (neutral or negative) marks the session as not positive. The
        // neutral button also resets the label to its template and nulls the matching bound.
        positiveButtonClicked = false;
        if(which == AlertDialog.BUTTON_NEUTRAL) {
            currentDateText.setText(R.string.text_events_date_template);
            if (currentDateText.getTag().equals("1")) {
                start = null;
            } else {
                end = null;
            }
        }
    }
}
