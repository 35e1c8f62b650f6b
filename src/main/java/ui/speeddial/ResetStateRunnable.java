/*
 * Runnable that marks the FAB as open and no longer animating.
 */
package ui.speeddial;

import com.belroren.mcommons.widget.FabWithSpeedDial;

public class ResetStateRunnable implements Runnable {

  public final FabWithSpeedDial fab;

  public ResetStateRunnable(FabWithSpeedDial fab) {
    this.fab = fab;
  }

  @Override
  public void run() {
    fab.isOpen = true;
    fab.isAnimating = false;
  }

}
