/*
 * Reveals a speed-dial item and its label. Each one that is INVISIBLE has its hide animation
 * cancelled, its show animation started and is made VISIBLE; views in other states are left alone.
 */
package ui.speeddial;

import android.view.View;

import app.resources.ViewIds;

import com.belroren.mcommons.widget.FabSpeedDialItem;
import com.belroren.mcommons.widget.FabWithSpeedDial;

public class HideItemsRunnable implements Runnable {

  public final FabSpeedDialItem item;

  public HideItemsRunnable(FabWithSpeedDial fab, FabSpeedDialItem item) {
    this.item = item;
  }

  @Override
  public void run() {
    if (item.getVisibility() == View.INVISIBLE) {
      item.hideAnimation.cancel();
      item.startAnimation(item.showAnimation);
      item.setVisibility(View.VISIBLE);
    }

    // The label is optional and is stored as a view tag, so a missing label is skipped.
    FabLabelView label = (FabLabelView) item.getTag(ViewIds.mcm_fab_label_tag);
    if (label != null && label.getVisibility() == View.INVISIBLE) {
      label.hideAnimation.cancel();
      label.startAnimation(label.showAnimation);
      label.setVisibility(View.VISIBLE);
    }
  }

}
