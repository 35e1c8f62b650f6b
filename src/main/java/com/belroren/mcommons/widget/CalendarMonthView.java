/*
 * Shows one month as a grid of day cells inflated from a layout and selects or marks days in it.
 * The caller must set year, month, firstDayOffset and daysInMonth before selecting or marking,
 * because getDayView maps a day number to a cell through the offset. Selecting a day clears the
 * previous one, then gives the new cell an indicator and white text; today's cell is never
 * restyled. A click on a cell selects the LocalDate held in its tag and passes it to the listener.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.coinsglobal.msales.R;
import app.log.Logger;

import org.threeten.bp.LocalDate;

public class CalendarMonthView extends LinearLayout implements View.OnClickListener {

    public int firstDayOffset;
    public int daysInMonth;

    public int year, month;
    /**
     * Colour that clearSelectedDay restores on a deselected cell.
     */
    public int defaultTextColor = 0;

    /**
     * Zero means no day is selected; otherwise it is a day of month from 1 to daysInMonth.
     */
    public int selectedDay;
    /**
     * 42 cells, six rows of seven, in row-major order.
     */
    public TextViewWithCircularIndicator[] dayViews = new TextViewWithCircularIndicator[6 * 7];

    public OnDateSelectedListener listener;

    public CalendarMonthView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.mcm_calendar_month_days_layout, this);
        int index = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            final ViewGroup row = (ViewGroup) layout.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                final TextViewWithCircularIndicator day = (TextViewWithCircularIndicator) row.getChildAt(j);
                // Null children are skipped, so index only counts real cells; more than 42 cells
                // would overrun the array.
                if (day != null) {
                    dayViews[index++] = day;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The cell's tag must hold a LocalDate, or this cast fails.
        LocalDate item = (LocalDate) view.getTag();
        selectDay(item.getDayOfMonth());
        if (listener != null) {
            listener.onDateSelected(item);
        }
    }

    public void clearSelectedDay() {
        if(selectedDay > 0) {
            // Today's cell was never given selection styling by selectDay, so it is left as it is
            // here.
            if(!LocalDate.of(year, month, selectedDay).isEqual(LocalDate.now())){
                final TextViewWithCircularIndicator dayView = getDayView(selectedDay);
                dayView.setShowIndicator(false);
                dayView.setTextColor(defaultTextColor);
            }
        }
        selectedDay = 0;
    }

    public final TextViewWithCircularIndicator getDayView(int day) {
        // Example: with firstDayOffset 3, day 1 maps to cell 3 and day 31 maps to cell 33.
        return dayViews[(day + firstDayOffset - 1)];
    }

    public void selectDay(int day) {
        // This range check keeps getDayView's index inside the grid.
        if (day < 1 || day > daysInMonth) {
            Logger.info("CalendarMonthView", "Invalid day");
            return;
        }

        clearSelectedDay();
        selectedDay = day;

        LocalDate date = LocalDate.of(year, month, selectedDay);
        if (!date.isEqual(LocalDate.now())) {
            final TextViewWithCircularIndicator dayView = getDayView(day);
            dayView.setShowIndicator(true);
            dayView.setTextColor(Color.WHITE);
        }
    }

    public void setMarkedDates(final LocalDate[] markedDates) {

        for (int i = 0; i < dayViews.length; i++) {
            TextViewWithCircularIndicator dayView = dayViews[i];
            // Every cell is reset to normal weight first, so dates that are no longer marked lose
            // their bold.
            dayView.setTypeface(Typeface.create(dayView.getTypeface(), Typeface.NORMAL));
        }

        for (LocalDate date : markedDates) {

            // Dates outside the month shown are ignored.
            if (date.getYear() == year && date.getMonthValue() == month) {
                // Changing appearance for marked days
                TextViewWithCircularIndicator dayView = getDayView(date.getDayOfMonth());
                dayView.setTypeface(dayView.getTypeface(), Typeface.BOLD);
            }
        }

    }

    public interface OnDateSelectedListener {
        void onDateSelected(final LocalDate date);
    }

}
