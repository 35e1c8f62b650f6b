/*
 * Click listener for a drawer row that reports the row's adapter position to the adapter's
 * selection listener.
 */
package ui.speeddial;

import android.view.View;

public class DrawerItemClickListener implements View.OnClickListener {

  public final DrawerAdapter adapter;
  public final DrawerAdapter.ViewHolder holder;

  public DrawerItemClickListener(DrawerAdapter adapter, DrawerAdapter.ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    // The position is read at click time, so rows inserted or removed since binding still report
    // their current index.
    int position = holder.getAdapterPosition();
    adapter.selection.onSelected(position);
  }

}
