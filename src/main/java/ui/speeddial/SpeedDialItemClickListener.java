/*
 * Click listener that forwards a click to the speed-dial item through its callOnClick, so the
 * item's own click listener runs.
 */
package ui.speeddial;

import android.view.View;

import com.belroren.mcommons.widget.FabSpeedDialItem;
import com.belroren.mcommons.widget.FabWithSpeedDial;

public class SpeedDialItemClickListener implements View.OnClickListener {

  public final FabWithSpeedDial fab;
  public final FabSpeedDialItem item;

  public SpeedDialItemClickListener(FabWithSpeedDial fab, FabSpeedDialItem item) {
    this.fab = fab;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    item.callOnClick();
  }

}
