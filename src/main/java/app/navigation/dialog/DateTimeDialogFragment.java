/*
 * Date and time picker dialog. onCreate parses the initial value from the arguments into
 * originalDate and selectedDate, reading it as GMT when the shows mask contains all bits of 14 and
 * as local otherwise. onCreateView configures the picker from the same mask and the optional min
 * and max bounds. OK copies the picker's date into selectedDate, cancel resets it to originalDate,
 * and the optional clear button reports -3. Every result goes through onButtonResult with the
 * fragment as the DateTimeValueProvider, and getFormattedDate formats selectedDate for the
 * receiver.
 */
package app.navigation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.coinsglobal.msales.R;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.log.Logger;
import app.login.BaseActivity;
import com.belroren.mcommons.widget.DateTimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeDialogFragment extends SubTypeDialog<DateTimeValueProvider> implements DateTimeValueProvider {
    public Date originalDate;
    public Date selectedDate;
    public DateTimePicker picker;
    public boolean useGmt;
    public boolean showClearButton;

    public DateTimeDialogFragment() {
    }

    /**
     * Static route to onButtonResult that the clear button uses; the fragment passes itself as
     * both arguments.
     */
    public static void dispatchResult(DateTimeDialogFragment picker, DateTimeValueProvider eventBus, int resultCode) {
        picker.onButtonResult(eventBus, resultCode);
    }

    @Override
    public String getFormattedDate() {
        Date dateTime = selectedDate;
        // In GMT mode the result is an ISO-style GMT timestamp; a null selectedDate or a
        // formatting error gives an empty string.
        if (useGmt) {
            SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            isoDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            if (dateTime != null) {
                try {
                    return isoDateFormat.format(dateTime);
                } catch (Exception e) {
                    Logger.info("DateUtils", e.getMessage());
                }
            }
            return "";
        } else {
            // Non-GMT values use the shared BaseActivity date format.
            return BaseActivity.formatDate(selectedDate);

        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        showClearButton = args.getBoolean("showClearButton", false);
        int shows = args.getInt("shows");
        String currentValue = args.getString("value");
        // All three bits of 14 must be set: shows 15 gives 15 & 14 = 14 and GMT mode, while shows
        // 6 gives 6 and local mode.
        useGmt = (shows & 14) == 14;
        if (!TextUtils.isEmpty(currentValue)) {
            if (useGmt) {
                originalDate = BaseActivity.parseDateGmt(currentValue);
            } else {
                originalDate = BaseActivity.parseDate(currentValue);
            }
        } else {
            // An empty or missing value starts the picker at the current time.
            originalDate = new Date();
        }

        if (savedInstanceState == null) {
            selectedDate = originalDate;
        } else {
            // After recreation the picked value comes from the millis saved in
            // onSaveInstanceState, while originalDate is parsed again from the arguments, so
            // cancel still restores the first value.
            selectedDate = new Date(savedInstanceState.getLong("value"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int shows = args.getInt("shows");
        long minDate = args.getLong("minDate");
        long maxDate = args.getLong("maxDate");
        // In GMT mode the mask becomes 14, so 14 & 1 = 0 calls setShowDate(false), 14 & 2 = 2
        // shows the time, and 14 & 6 = 6 selects the 24-hour view.
        shows = useGmt ? 14 : shows;

        View content = inflater.inflate(R.layout.mcm_date_time_dialog, container, false);
        picker = (DateTimePicker) content.findViewById(ViewIds.date_time_picker);
        picker.setGmt(useGmt);
        picker.setValue(selectedDate);

        picker.setShowDate((shows & 1) == 1);
        picker.setShowTime((shows & 2) == 2);
        // Without the time bit, the picker's hour and minute are set to 0.
        if ((shows & 2) == 0) {
            picker.setHour(0);
            picker.setMinute(0);
        }

        if ((shows & 6) == 6) {
            picker.setIs24HourView(true);
        } else {
            // Otherwise the device's 12- or 24-hour setting decides.
            picker.setIs24HourView(DateFormat.is24HourFormat(getContext()));
        }

        // Zero or negative bounds, including the 0 of a missing key, set no limit.
        if (minDate > 0L) {
            picker.setMinDate(minDate);
        }

        if (maxDate > 0L) {
            picker.setMaxDate(maxDate);
        }

        View ok = content.findViewById(ViewIds.dialog_ok);
        View cancel = content.findViewById(ViewIds.dialog_cancel);
        DateTimeClickListener listener = new DateTimeClickListener();
        ok.setOnClickListener(listener);
        cancel.setOnClickListener(listener);

        // The dialog_other button is made visible and wired only when showClearButton was passed
        // as true.
        if (showClearButton) {
            Button other = (Button) content.findViewById(ViewIds.dialog_other);
            other.setVisibility(View.VISIBLE);
            other.setText(StringResources.dialog_clear);
            other.setOnClickListener(listener);
        }
        return content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as epoch millis and read back in onCreate.
        outState.putLong("value", selectedDate.getTime());
    }

    public class DateTimeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int clickedId = v.getId();
            if (clickedId == ViewIds.dialog_ok) {
                picker.clearFocus();
                // Only OK copies the picker's value into selectedDate before reporting -1.
                selectedDate = picker.getDate();
                DateTimeDialogFragment.this.onButtonResult(DateTimeDialogFragment.this, -1);
            } else if (clickedId == ViewIds.dialog_cancel) {
                // Cancel discards the changes by restoring originalDate before reporting -2.
                selectedDate = originalDate;
                DateTimeDialogFragment.this.onButtonResult(DateTimeDialogFragment.this, -2);
            } else if (clickedId == ViewIds.dialog_other) {
                // Clear reports -3 and leaves selectedDate as it was, so the receiver decides what
                // clearing means.
                dispatchResult(DateTimeDialogFragment.this, DateTimeDialogFragment.this, -3);
            }
        }
    }
}
