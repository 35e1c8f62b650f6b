/*
 * Per-frame animator callback that sets the FAB's background to the stored RGB colour, using the
 * animator's current integer value as alpha, from 0 (transparent) to 255 (opaque).
 */
package ui.speeddial;

import android.animation.ValueAnimator;
import android.graphics.Color;

import com.belroren.mcommons.widget.FabWithSpeedDial;

public class OverlayColorUpdater implements ValueAnimator.AnimatorUpdateListener {

  public final FabWithSpeedDial fab;
  public final int red, green, blue;

  public OverlayColorUpdater(FabWithSpeedDial fab, int red, int green, int blue) {
    this.fab = fab;
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    // Needs an integer animator; for example, a value of 64 gives a roughly quarter-opaque
    // overlay.
    int alpha = (Integer) animation.getAnimatedValue();
    fab.setBackgroundColor(Color.argb(alpha, red, green, blue));
  }

}
