/*
 * When the animation ends, puts the open drawable, made fully transparent, into the main FAB and
 * makes the close drawable fully opaque.
 */
package ui.speeddial;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.belroren.mcommons.widget.FabWithSpeedDial;

public class HideMainFabListener extends AnimatorListenerAdapter {

  public final FabWithSpeedDial fab;

  public HideMainFabListener(FabWithSpeedDial fab) {
    this.fab = fab;
  }

  @Override
  public void onAnimationEnd(Animator animator) {
    fab.openDrawable.setAlpha(0);
    fab.mainFab.setImageDrawable(fab.openDrawable);
    fab.closeDrawable.setAlpha(255);
  }

}
