package ui.speeddial;

import com.belroren.mcommons.widget.CalendarViewPager;

public class PagerSelectRunnable implements Runnable {

  public final CalendarViewPager pager;

  public PagerSelectRunnable(CalendarViewPager pager) {
    this.pager = pager;
  }

  /**
   * Page 0 is dispatched unless a pending month and year both exist and map to a different
   * position.
   */
  @Override
  public void run() {
    // A pending month and year that point away from the first page suppress the selection.
    if (pager.pendingMonth != null && pager.pendingYear != null
        && CalendarViewPager.positionOf(pager.minYear, pager.pendingMonth, pager.pendingYear) != 0) {
      return;
    }

    CalendarViewPager.dispatchPageSelected(pager, 0);
  }

}
