/*
 * Animator listener that makes the FAB clickable when the animation starts and non-clickable if it
 * is cancelled. A normal end leaves clickability unchanged.
 */
package ui.speeddial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belroren.mcommons.widget.FabWithSpeedDial;

public class ClickableOnStartListener extends AnimatorListenerAdapter {

  public final FabWithSpeedDial fab;

  public ClickableOnStartListener(FabWithSpeedDial fab) {
    this.fab = fab;
  }

  @Override
  public void onAnimationCancel(Animator animation) {
    fab.setClickable(false);
  }

  @Override
  public void onAnimationStart(Animator animation) {
    fab.setClickable(true);
  }

}
