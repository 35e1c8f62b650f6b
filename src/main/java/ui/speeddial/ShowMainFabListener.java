/*
 * When the animation ends, shows the close drawable in the main FAB at zero alpha and restores the
 * open drawable to full alpha, the reverse of HideMainFabListener.
 */
package ui.speeddial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belroren.mcommons.widget.FabWithSpeedDial;

public class ShowMainFabListener extends AnimatorListenerAdapter {

  public final FabWithSpeedDial fab;

  public ShowMainFabListener(FabWithSpeedDial fab) {
    this.fab = fab;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    fab.closeDrawable.setAlpha(0);
    fab.mainFab.setImageDrawable(fab.closeDrawable);
    fab.openDrawable.setAlpha(255);
  }

}
