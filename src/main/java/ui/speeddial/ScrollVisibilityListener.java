/*
 * Follows a view property animation for the behaviour: hidden is true while it runs and false once
 * it ends or is cancelled, and only a completed animation sets the view to GONE.
 */
package ui.speeddial;

import android.view.View;

import com.belroren.mcommons.widget.ScrollAwareFABBehavior;

import androidx.core.view.ViewPropertyAnimatorListener;

public class ScrollVisibilityListener implements ViewPropertyAnimatorListener {

  public final ScrollAwareFABBehavior behavior;

  public ScrollVisibilityListener(ScrollAwareFABBehavior behavior) {
    this.behavior = behavior;
  }

  @Override
  public void onAnimationEnd(View view) {
    behavior.hidden = false;
    view.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationCancel(View view) {
    behavior.hidden = false;
  }

  @Override
  public void onAnimationStart(View view) {
    behavior.hidden = true;
  }

}
