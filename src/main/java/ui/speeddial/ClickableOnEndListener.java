package ui.speeddial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belroren.mcommons.widget.FabWithSpeedDial;

public class ClickableOnEndListener extends AnimatorListenerAdapter {

  public final FabWithSpeedDial fab;

  public ClickableOnEndListener(FabWithSpeedDial fab) {
    this.fab = fab;
  }

  /**
   * Opposite of ClickableOnStartListener: clicks are blocked while animating and restored on
   * end or cancel.
   */
  @Override
  public void onAnimationEnd(Animator animation) {
    fab.setClickable(true);
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    fab.setClickable(true);
  }

  @Override
  public void onAnimationStart(Animator animation) {
    fab.setClickable(false);
  }

}
