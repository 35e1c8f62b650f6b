/*
 * Wraps a CalendarViewPager with previous and next month buttons. The constructor inflates the
 * layout, passes smallMode to the pager as narrow weekdays and registers itself as the pager's
 * calendarView. The buttons move the pager by one page, and updateNavigationButtons hides each
 * button at its end of the range. setSelectedDate and setMarkedDays go through the pager's adapter
 * when one exists. setStartEndYear sets the year bounds that define the page count.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import ui.speeddial.PagerSelectRunnable;

import org.threeten.bp.LocalDate;

public class CalendarView extends FrameLayout implements View.OnClickListener,
        CalendarViewPager.CalendarHost{

    public CalendarViewPager viewPager;
    public View nextMonthButton, previousMonthButton;
    public OnDateChangeListener actionListener;
    public boolean smallMode;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CalendarView, 0, 0);
        // Small mode turns on whenever the attribute is present, even when it is set to false.
        smallMode = a.hasValue(R.styleable.CalendarView_smallMode);
        a.recycle();

        final LayoutInflater inflater = LayoutInflater.from(getContext());

        inflater.inflate(R.layout.mcm_calendar_layout, this);
        viewPager = findViewById(ViewIds.mcm_calendar_view_pager);
        viewPager.narrowWeekdays = smallMode;
        viewPager.calendarView = this;
        previousMonthButton = findViewById(ViewIds.mcm_previous_month);
        nextMonthButton = findViewById(ViewIds.mcm_next_month);

        previousMonthButton.setOnClickListener(CalendarView.this);
        nextMonthButton.setOnClickListener(CalendarView.this);
    }

    public void setOnActionListener(final OnDateChangeListener actionListener) {
        this.actionListener = actionListener;
    }

    public final void updateNavigationButtons() {
        final int monthIndex = viewPager.getCurrentItem();
        // Pages count months from January of minYear; a 2020–2021 range gives 24 pages, so
        // maxIndex is 23.
        final int maxIndex = 12 * (viewPager.maxYear - viewPager.minYear + 1) - 1;
        if (monthIndex == 0) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift at
            // either end of the range.
            previousMonthButton.setVisibility(INVISIBLE);
        } else {
            previousMonthButton.setVisibility(VISIBLE);
        }
        if (monthIndex == maxIndex) {
            nextMonthButton.setVisibility(INVISIBLE);
        } else {
            nextMonthButton.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int currentItem = viewPager.getCurrentItem();
        if(v.getId() == ViewIds.mcm_previous_month) {
            // The buttons step one page at a time; going past either end is prevented by
            // updateNavigationButtons hiding the button there.
            viewPager.setCurrentItem(currentItem - 1);
        } else if(v.getId() == ViewIds.mcm_next_month) {
            viewPager.setCurrentItem(currentItem + 1);
        }
    }

    public void setSelectedDate(final LocalDate localDate) {
        // The adapter is assumed to be a CalendarPagerAdapter; any other adapter type makes this
        // cast fail.
        CalendarViewPager.CalendarPagerAdapter adapter = (CalendarViewPager.CalendarPagerAdapter) viewPager.getAdapter();
        if (adapter != null) {
            adapter.refreshSelectedDate(localDate);
        } else {
            // no adapter yet, so the pager keeps the date itself
            viewPager.selectedDate = localDate;
        }
        // setYearMonth takes the month first, then the year.
        viewPager.setYearMonth(localDate.getMonthValue(), localDate.getYear());
    }

    public void setMarkedDays(final LocalDate[] markedDates) {
        CalendarViewPager.CalendarPagerAdapter adapter = (CalendarViewPager.CalendarPagerAdapter) viewPager.getAdapter();
        // Without an adapter the marked dates are dropped, not kept for later.
        if (adapter == null) {
            return;
        }
        adapter.highlightedDates = markedDates;

        int selectedPosition = adapter.selectedPosition;
        // Only the month view at the selected position is restyled now; the lookup may give null,
        // which is checked.
        CalendarMonthView calendarMonthView = adapter.monthViews.get(selectedPosition);

        if(calendarMonthView != null) {
            calendarMonthView.setMarkedDates(markedDates);
        }
    }

    /**
     * The arguments are passed on in the same month-then-year order.
     */
    public void setMonthYear(final int month, final int year) {
        viewPager.setYearMonth(month, year);
    }

    public void setStartEndYear(final int startYear, final int endYear) {
        viewPager.minYear = startYear;
        viewPager.maxYear = endYear;
        // The year range is the only bound on the pages. The refresh runs only while the pager is
        // attached (it builds its adapter on attach), but the navigation buttons are updated
        // either way.
        if (ViewCompat.isAttachedToWindow(viewPager)) {
            viewPager.createAdapter();
            if (viewPager.calendarView != null) {
                // Posting runs the runnable later on the pager's UI thread rather than at once.
                viewPager.post(new PagerSelectRunnable(viewPager));
            }
        }
        updateNavigationButtons();
    }

    public interface OnDateChangeListener {

        void onMonthYearChanged(final int month, final int year);

        void onDateSelected(final LocalDate date);
    }

}
