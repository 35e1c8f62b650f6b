/*
 * Pages through one month per page, from January of minYear to December of maxYear, with each
 * position equal to (year - minYear) * 12 + month - 1. Each attach builds a CalendarPagerAdapter,
 * which fills each page's CalendarMonthView, tracks the current page and passes tapped dates back
 * to this pager, and then to the CalendarView host's actionListener. Page changes go through
 * pageChangeListener to dispatchPageSelected, which reports the new month and year. The year range
 * is saved by SavedState, and the selected date and position by the adapter's own state bundle.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.customview.view.AbsSavedState;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;

import ui.speeddial.PagerSelectRunnable;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatterBuilder;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.WeekFields;

/**
 * A {@link ViewPager} containing {@link CalendarMonthView CalendarMonthViews}, each one representing a month.
 */
public class CalendarViewPager extends WrapContentViewPager
        implements CalendarMonthView.OnDateSelectedListener {

    /**
     * Carries only minYear and maxYear; the parcel holds the super state first, then minYear, then
     * maxYear.
     */
    public static class SavedState extends AbsSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR =
                ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                });

        public int minYear;
        public int maxYear;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);

            // The reads must follow the order used in writeToParcel, or the two years come back
            // swapped or misread.
            minYear = in.readInt();
            maxYear = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written first because the AbsSavedState constructor used above reads the super state
            // before the two ints.
            dest.writeParcelable(getSuperState(), flags);

            dest.writeInt(minYear);
            dest.writeInt(maxYear);
        }
    }

    /**
     * A year and a month, the month running from 1 to 12.
     */
    public static class YearMonth {
        public final int month;
        public final int year;

        private YearMonth(int month, int year) {
            this.month = month;
            this.year = year;
        }
    }

    /**
     * Type of the view that hosts this pager.
     */
    public interface CalendarHost {}

    /**
     * A pager adapter which hosts {@link CalendarMonthView CalendarMonthViews}, one per month.
     */
    public static class CalendarPagerAdapter extends PagerAdapter
            implements CalendarMonthView.OnDateSelectedListener, ViewPager.OnPageChangeListener {

        /**
         * The seven weekday header TextViews in display order; instantiateItem fills them by index
         * from weekdayNames.
         */
        public static final int[] weekdayLabelIds = new int[] {
                ViewIds.mcm_calendar_weekday1,
                ViewIds.mcm_calendar_weekday2,
                ViewIds.mcm_calendar_weekday3,
                ViewIds.mcm_calendar_weekday4,
                ViewIds.mcm_calendar_weekday5,
                ViewIds.mcm_calendar_weekday6,
                ViewIds.mcm_calendar_weekday7
        };

        /**
         * Receives each tapped date after the adapter has updated its own selection; the
         * constructor takes the owning pager here.
         */
        public final CalendarMonthView.OnDateSelectedListener listener;
        public final String[] monthNames;
        public final String[] weekdayNames;
        public final boolean narrowWeekdays;
        public final LayoutInflater inflater;

        /**
         * Holds only the pages currently instantiated, keyed by pager position: instantiateItem
         * adds them and destroyItem removes them.
         */
        public SparseArray<CalendarMonthView> monthViews;
        public LocalDate selectedDate;
        public LocalDate[] highlightedDates;

        /**
         * Follows the pager because createAdapter registers the adapter as a page change listener;
         * onDateSelected uses it to find the neighbouring pages.
         */
        public int selectedPosition;
        public int minYear;
        public int maxYear;

        public CalendarPagerAdapter(final LayoutInflater inflater,
                                    final CalendarViewPager listener,
                                    final int minYear, final int maxYear,
                                    final boolean narrowWeekdays) {
            this.inflater = inflater;
            this.listener = listener;

            monthViews = new SparseArray<>(4);
            this.minYear = minYear;
            this.maxYear = maxYear;

            final String[] symbols = new String[7];
            // Builds short weekday names starting at the locale's first day. With Sunday first
            // (value 7), paddedDow starts at 6, so dow runs 7, 1, 2 through 6, which is Sunday to
            // Saturday; with Monday first it starts at 0 and gives 1 to 7.
            for (int i = 0,
                    paddedDow = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue() - 1;
                 i < 7; i++, paddedDow++) {

                final int dow = paddedDow % 7 + 1;

                final DayOfWeek dayOfWeek = DayOfWeek.of(dow);
                final DateTimeFormatterBuilder builder = new DateTimeFormatterBuilder();
                builder.appendText(ChronoField.DAY_OF_WEEK, TextStyle.SHORT);
                symbols[i] = builder.toFormatter(Locale.getDefault()).format(dayOfWeek);
            }

            weekdayNames = symbols;

            // Keeps twelve entries, since DateFormatSymbols month arrays can carry an extra
            // thirteenth entry; instantiateItem indexes them by month minus one.
            monthNames = Arrays.copyOf(DateFormatSymbols.getInstance().getMonths(), 12);

            this.narrowWeekdays = narrowWeekdays;
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }

        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            this.selectedPosition = position;
        }

        @Override
        public void onDateSelected(final LocalDate day) {
            // Clear positions immediately adjacent when selecting a date.
            final CalendarMonthView previous = monthViews.get(selectedPosition - 1);
            // SparseArray returns null for a page not instantiated, such as position -1 when the
            // first month is showing, so that neighbour is skipped.
            if (previous != null) {
                previous.clearSelectedDay();
            }

            final CalendarMonthView next = monthViews.get(selectedPosition + 1);
            if (next != null) {
                next.clearSelectedDay();
            }

            // Kept so that pages instantiated later show the selection and so saveState can
            // persist it.
            selectedDate = day;

            if (listener != null) {
                listener.onDateSelected(day);
            }
        }

        @Override
        public int getCount() {
            // Twelve pages per year, counting both ends of the range; the default 1900 to 2100
            // gives 201 * 12 = 2412 pages.
            return (maxYear - minYear + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(final View itemView, final Object object) {
            // instantiateItem returns the page view itself as its key, so identity is enough.
            return itemView == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Inflated without attaching, because the view is added to the container explicitly
            // below.
            final View month = inflater.inflate(
                    R.layout.mcm_calendar_month_layout, container, false);

            final TextView title = (TextView) month.findViewById(ViewIds.mcm_calendar_header);
            final YearMonth ym = positionToYearMonth(minYear, position);

            // The title is the month name followed by the year; with minYear 1900, position 14
            // shows the March name and 1901.
            title.setText(monthNames[ym.month - 1] + ' ' + LocalDate.of(ym.year, ym.month, 1).getYear());

            // The page is added to the container before its day cells are filled in, and the view
            // is also returned as the key checked by isViewFromObject().
            container.addView(month);

            // idx walks weekdayNames in step with weekdayLabelIds; narrow mode keeps only each
            // name's first character.
            int idx = 0;
            for (final int id : weekdayLabelIds) {
                ((TextView) month.findViewById(id))
                        .setText((narrowWeekdays) ? weekdayNames[idx].substring(0, 1)
                                : weekdayNames[idx]);
                idx++;
            }

            CalendarMonthView view = month.findViewById(ViewIds.mcm_calendar_month_view_id);
            // The month view reports taps to this adapter, so onDateSelected can clear neighbours
            // before forwarding.
            view.listener = this;
            view.year = ym.year;
            view.month = ym.month;

            LocalDate calc = LocalDate.of(view.year, view.month, 1);

            view.daysInMonth = calc.lengthOfMonth();
            // We want to know what day of the week to start drawing numbers.
            view.firstDayOffset = (calc.getDayOfWeek().getValue() + 7
                    - WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue()) % 7;

            // Today, which gets highlighted.
            calc = LocalDate.now();

            // Read from the first cell before any cell is recolored for today.
            view.defaultTextColor = view.dayViews[0].getCurrentTextColor();

            for (int i = 0; i < view.dayViews.length; i++) {
                // offset is the day number for cell i. With firstDayOffset 2, cells 0 and 1 give
                // -1 and 0 and stay blank with no tag or click listener, and cell 2 shows day 1.
                final int offset = i + 1 - view.firstDayOffset;

                if (offset > 0 && offset <= view.daysInMonth) {
                    final LocalDate day = LocalDate.of(view.year, view.month, offset);
                    view.dayViews[i].setText(String.valueOf(offset));
                    // Today's cell gets red text, a light blue circle and the indicator; other
                    // days keep the layout's styling.
                    if (day.isEqual(calc)) {
                        int color = view.getResources().getColor(R.color.coins_flat_red);
                        int backGroundColor = view.getResources()
                                .getColor(R.color.coins_flat_blue_light);
                        view.dayViews[i].setTextColor(color);
                        view.dayViews[i].setCircleColor(backGroundColor);
                        view.dayViews[i].setShowIndicator(true);
                    }
                    view.dayViews[i].setOnClickListener(view);
                    // The tag holds the cell's LocalDate.
                    view.dayViews[i].setTag(day);
                }
            }

            // Reapplies the stored selection when a page is rebuilt, for example after scrolling
            // back to it.
            if (selectedDate != null && selectedDate.getYear() == view.year
                    && selectedDate.getMonth().getValue() == view.month) {
                view.selectDay(selectedDate.getDayOfMonth());
            }

            // Registered only after filling, so refreshSelectedDate and neighbour clearing see
            // complete pages.
            monthViews.put(position, view);

            // Marked dates, when set, are applied to each newly built page.
            if (highlightedDates != null) {
                view.setMarkedDates(highlightedDates);
            }

            return month;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            // Dropped from the cache so later selection updates skip pages that no longer exist.
            monthViews.delete(position);
            container.removeView((View) object);
        }

        @Override
        public Parcelable saveState() {
            final Bundle state = new Bundle();
            // The keys must match those read in restoreState.
            state.putSerializable("selected_date", selectedDate);
            state.putInt("selectedPosition", selectedPosition);
            return state;
        }

        @Override
        public void restoreState(final Parcelable state, final ClassLoader loader) {
            if (state != null) {
                final Bundle bundle = (Bundle) state;
                // The class loader is set before reading, so the serialized LocalDate can be
                // restored; a null state leaves both fields unchanged.
                bundle.setClassLoader(loader);

                selectedDate = (LocalDate) bundle.getSerializable("selected_date");
                selectedPosition = bundle.getInt("selectedPosition");
            }
        }

        @Override
        public int getItemPosition(final Object object) {
            // Pages never move.
            return -1;
        }


        /**
         * Sets the selected date and refreshes all instantiated month views.
         */
        public void refreshSelectedDate(final LocalDate date) {
            this.selectedDate = date;

            CalendarMonthView calendarMonthView;
            // Every cached page is cleared, and then only the page for the date's year and month
            // selects the day.
            for (int i = 0; i < monthViews.size(); i++) {
                calendarMonthView = monthViews.get(monthViews.keyAt(i));
                calendarMonthView.clearSelectedDay();

                if (calendarMonthView.year == date.getYear()
                        && calendarMonthView.month == date.getMonthValue()) {
                    calendarMonthView.selectDay(date.getDayOfMonth());
                }
            }
        }
    }

    /**
     * Example: with minYear 1900, March 1901 gives (1901 - 1900) * 12 + 2 = 14.
     */
    public static int positionOf(final int minYear, final int month1to12, final int year) {
        return (year - minYear) * 12 + (month1to12 - 1);
    }

    /**
     * The inverse of positionOf; here year is the offset from minYear. Position 14 gives offset 1
     * and month index 2, which is YearMonth(3, 1901).
     */
    public static YearMonth positionToYearMonth(final int minYear, final int position) {
        final int year = position / 12;
        final int month = position - year * 12;
        return new YearMonth(month + 1, minYear + year);
    }

    /**
     * Callers must set calendarView beforehand, because the cast and the updateNavigationButtons call assume
     * it is present.
     */
    public static void dispatchPageSelected(final CalendarViewPager pager, final int position) {
        // Navigation buttons are refreshed before the listener hears the new month (1 to 12) and
        // year.
        final YearMonth ym = positionToYearMonth(pager.minYear, position);
        final CalendarView calendarView = (CalendarView) pager.calendarView;
        calendarView.updateNavigationButtons();
        final CalendarView.OnDateChangeListener calendarListener = calendarView.actionListener;
        if (calendarListener != null) {
            calendarListener.onMonthYearChanged(ym.month, ym.year);
        }
    }

    /**
     * A listener that will forward the page change message to the view.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            // Skipped until a host is set, because dispatchPageSelected casts and dereferences it.
            if (calendarView != null) {
                dispatchPageSelected(CalendarViewPager.this, position);
            }
        }
    };

    /**
     * The default range; position 0 is January of minYear.
     */
    public int minYear = 1900;
    public int maxYear = 2100;

    /**
     * Both stay null until setYearMonth runs; onAttachedToWindow uses them to jump once the
     * adapter exists.
     */
    public Integer pendingMonth;
    public Integer pendingYear;
    public CalendarHost calendarView;
    public LocalDate selectedDate;
    public boolean narrowWeekdays;

    public final LayoutInflater inflater;
    public CalendarPagerAdapter adapter;

    /**
     * Installs a new adapter and listens to its page changes.
     */
    public final void createAdapter() {
        // The adapter copies the year range and narrowWeekdays now, so later changes reach it only
        // when the next attach builds a new adapter.
        adapter = new CalendarPagerAdapter(inflater, this, minYear, maxYear, narrowWeekdays);
        addOnPageChangeListener(adapter);
        setAdapter(adapter);
    }

    public void setYearMonth(final int month, final int year) {
        this.pendingMonth = month;
        this.pendingYear = year;

        // Before any adapter exists, only the pending values are stored.
        if (getAdapter() != null) {
            setCurrentItem(positionOf(this.minYear, month, year));
        }
    }

    @Override
    public void onDateSelected(final LocalDate day) {
        // Assumes the host is a CalendarView; a missing host or actionListener drops the date
        // silently.
        if (calendarView != null) {
            final CalendarView.OnDateChangeListener calendarListener =
                    ((CalendarView) calendarView).actionListener;
            if (calendarListener != null) {
                calendarListener.onDateSelected(day);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new adapter is built on every attach, from the current year range.
        createAdapter();

        // A pending month is applied only when it maps to a nonzero position; otherwise, with a
        // host set and the pager at 0, a PagerSelectRunnable is posted to run on a later pass of
        // the UI thread.
        if (pendingYear != null && pendingMonth != null
                && positionOf(minYear, pendingMonth, pendingYear) != 0) {
            setCurrentItem(positionOf(minYear, pendingMonth, pendingYear));
        } else if (calendarView != null && getCurrentItem() == 0) {
            post(new PagerSelectRunnable(this));
        }

        // Reapplies the pager's selectedDate to the new adapter and its cached pages.
        if (getAdapter() != null && selectedDate != null) {
            final CalendarPagerAdapter adapter = (CalendarPagerAdapter) getAdapter();
            adapter.refreshSelectedDate(selectedDate);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with addOnPageChangeListener(adapter) in createAdapter, so repeated attach and detach cycles don't pile
        // up listeners.
        removeOnPageChangeListener(adapter);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // Any other state type passes straight to ViewPager.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Only the fields are restored; an adapter built earlier keeps its own copies until
        // createAdapter runs again.
        minYear = savedState.minYear;
        maxYear = savedState.maxYear;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps ViewPager's own saved state and adds the year range.
        final Parcelable state = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(state);
        savedState.minYear = minYear;
        savedState.maxYear = maxYear;
        return savedState;
    }

    public CalendarViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        // Registered once for the view's lifetime, unlike the adapter, which is added and removed
        // on each attach and detach.
        addOnPageChangeListener(pageChangeListener);
    }
}
