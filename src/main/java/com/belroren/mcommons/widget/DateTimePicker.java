/*
 * Lets the user choose a date and a time through a DatePicker and a TimePicker shown one at a time
 * in a ViewSwitcher, toggled by two buttons. The picker callbacks copy each choice into the year,
 * month, dayOfMonth, hour and minute fields. getDate builds a Date from those fields in GMT or the
 * default zone, and setValue goes the other way. setShowDate and setShowTime can reduce the
 * switcher to one picker and hide the buttons.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.ViewSwitcher;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Lets the user pick a date and a time, which {@link #getDate()} returns as a {@link Date}.
 */
public class DateTimePicker extends RelativeLayout implements View.OnClickListener,
        DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    public View datePickerLayout, timePickerLayout, switchButtons;
    public ViewSwitcher switcher;
    public DatePicker datePicker;
    public TimePicker timePicker;
    /**
     * month is zero-based, matching both DatePicker and Calendar.MONTH.
     */
    public int year, month, dayOfMonth, hour, minute;
    /**
     * gmt starts false, so the default zone is used until setGmt(true).
     */
    public boolean dateShown, timeShown, gmt;

    public DateTimePicker(final Context context) {
        this(context, null);
    }

    public DateTimePicker(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePicker(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater lInf = LayoutInflater.from(context);
        lInf.inflate(R.layout.mcm_date_time_picker, this, true);

        // Inflated without attaching, because they are added to the switcher below.
        datePickerLayout = lInf.inflate(R.layout.mcm_datepicker, this, false);
        timePickerLayout = lInf.inflate(R.layout.mcm_timepicker, this, false);

        switcher = findViewById(ViewIds.date_time_picker_vs);

        datePicker = datePickerLayout.findViewById(ViewIds.date_picker);
        // The fields start at the picker's own initial date, and init registers this view for
        // later changes.
        year = datePicker.getYear();
        month = datePicker.getMonth();
        dayOfMonth = datePicker.getDayOfMonth();
        datePicker.init(year, month, dayOfMonth, this);

        timePicker = timePickerLayout.findViewById(ViewIds.time_picker);
        timePicker.setOnTimeChangedListener(this);

        switchButtons = findViewById(ViewIds.view_switch_buttons);
        View toTime = findViewById(ViewIds.switch_to_time);
        View toDate = findViewById(ViewIds.switch_to_date);
        toTime.setOnClickListener(this);
        toDate.setOnClickListener(this);

        // The time button starts selected and unclickable, marking time as the active tab because
        // the time layout is the switcher's first child.
        toTime.setClickable(false);
        toTime.setSelected(true);

        // With exactly two children, showNext and showPrevious in onClick each wrap around to the
        // other picker.
        switcher.addView(timePickerLayout);
        switcher.addView(datePickerLayout);

        dateShown = true;
        timeShown = true;
    }

    public Date getDate() {
        if (timeShown) {
            // Copies the time picker's current hour and minute into the fields, so the result
            // follows the picker even without a change callback.
            onTimeChanged(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        }

        Calendar calendar = Calendar.getInstance(gmt ? TimeZone.getTimeZone("GMT") : TimeZone.getDefault());
        // clear() drops the current instant's time and milliseconds, leaving midnight of the
        // chosen day before the hour and minute are set.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // These are set rather than added, so the result keeps the chosen wall-clock time even in
        // a zone with a DST change that day.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return calendar.getTime();
    }

    @Override
    public void onClick(View v) {
        // The pressed button disables and selects itself and re-enables the other, so only the
        // inactive tab can be clicked.
        final int id = v.getId();
        if (id == ViewIds.switch_to_date) {
            v.setClickable(false);
            v.setSelected(true);
            View other = findViewById(ViewIds.switch_to_time);
            other.setClickable(true);
            other.setSelected(false);
            switcher.showPrevious();
        } else if (id == ViewIds.switch_to_time) {
            v.setClickable(false);
            v.setSelected(true);
            View other = findViewById(ViewIds.switch_to_date);
            other.setClickable(true);
            other.setSelected(false);
            switcher.showNext();
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear arrives zero-based and is stored as is.
        this.year = year;
        this.month = monthOfYear;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
    }

    /**
     * Shows the given instant, read in GMT or the default zone as set by {@link #setGmt}.
     */
    public void setValue(Date date) {
        // Uses the same zone choice as getDate, so setGmt must be called first for the round trip
        // to give back the same fields.
        Calendar calendar = Calendar.getInstance(gmt ? TimeZone.getTimeZone("GMT") : TimeZone.getDefault());
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        datePicker.updateDate(year, month, dayOfMonth);
        // setHour and setMinute update both the field and the picker.
        setHour(calendar.get(Calendar.HOUR_OF_DAY));
        setMinute(calendar.get(Calendar.MINUTE));
    }

    public void setHour(int hour) {
        this.hour = hour;
        timePicker.setCurrentHour(hour);
    }

    public void setMinute(int minute) {
        this.minute = minute;
        timePicker.setCurrentMinute(minute);
    }

    public void setGmt(boolean gmt) {
        this.gmt = gmt;
    }

    public void setIs24HourView(boolean is24HourView) {
        timePicker.setIs24HourView(is24HourView);
    }

    public void setMaxDate(final long maxDateMillis) {
        datePicker.setMaxDate(maxDateMillis);
    }

    public void setMinDate(final long minDateMillis) {
        datePicker.setMinDate(minDateMillis);
    }

    public void setShowDate(boolean showDate) {
        // Acts only when hiding a visible date picker; passing true never restores it. A later
        // setShowTime(false) swaps in the date picker instead, so the last of the two calls
        // decides.
        if (dateShown != showDate && !showDate) {
            switcher.removeAllViews();
            switcher.addView(timePickerLayout, 0);
            switchButtons.setVisibility(View.GONE);
            dateShown = false;
            timeShown = true;
        }
    }

    public void setShowTime(boolean showTime) {
        // Mirrors setShowDate: the switcher is left holding only the date picker, and the switch
        // buttons are hidden.
        if (timeShown != showTime && !showTime) {
            switcher.removeAllViews();
            switcher.addView(datePickerLayout, 0);
            switchButtons.setVisibility(View.GONE);
            timeShown = false;
            dateShown = true;
        }
    }
}
