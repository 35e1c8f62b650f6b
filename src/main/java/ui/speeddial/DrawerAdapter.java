/*
 * Shows drawer rows in a RecyclerView, highlighting the row at selectedIndex and reporting taps
 * through the selection listener. The constructor turns theme attributes into text and icon
 * colours once. Each bind then applies the title, badge, indentation, icon tint and activated
 * state, and the list mutators notify RecyclerView of the exact position that changed.
 */
package ui.speeddial;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import app.comm.SelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for displaying drawer items in a RecyclerView.
 */
public class DrawerAdapter extends RecyclerView.Adapter {

  /**
   * Matches every state, so it must stay last in the colour list, where it serves as the fallback.
   */
  public final static int[] EMPTY_STATE = new int[0];
  public final static int[] ACTIVATED_STATE_SET = {android.R.attr.state_activated};
  public final static int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};

  /**
   * -1 means no row is selected; onBindViewHolder compares each position against it.
   */
  public int selectedIndex = -1;
  public List<DrawerItem> items;
  /**
   * Null when the theme lacks textColorPrimary or colorPrimary. Titles then keep the layout's
   * colour and icons are tinted black.
   */
  public ColorStateList textColors;
  public SelectionListener<Integer> selection;
  public final boolean withIcons;
  public final int enabledColor;
  public final int activatedColor;
  public final int subItemPadding;
  public RecyclerView recyclerView;

  public DrawerAdapter(Context context, SelectionListener<Integer> selectionCallback,
                       boolean withIcons) {
    TypedValue typedValue = new TypedValue();
    Resources.Theme theme = context.getTheme();

    // Disabled text takes its colour from the theme's primary text list, activated text uses
    // colorPrimary, and every other state uses the primary text default colour.
    if (theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)) {
      ColorStateList stateList = ContextCompat.getColorStateList(context, typedValue.resourceId);
      // typedValue is reused, so the resourceId read above must be used before this resolve
      // overwrites it.
      if (theme.resolveAttribute(R.attr.colorPrimary, typedValue, true)) {
        int selectedColor = typedValue.data;
        int defaultColor = stateList.getDefaultColor();
        this.textColors = new ColorStateList(
            new int[][]{DISABLED_STATE_SET, ACTIVATED_STATE_SET, EMPTY_STATE},
            new int[]{stateList.getColorForState(DISABLED_STATE_SET, defaultColor),
                selectedColor, defaultColor}
        );
      } else {
        this.textColors = null;
      }
    } else {
      this.textColors = null;
    }

    this.items = new ArrayList<>(4);
    this.selection = selectionCallback;
    this.withIcons = withIcons;

    if (textColors != null) {
      // State sets are given explicitly so bind can tint icons with plain ints. Enabled alone
      // falls through to the default entry, while enabled plus activated picks colorPrimary.
      enabledColor = textColors.getColorForState(
          new int[]{android.R.attr.state_enabled}, Color.BLACK);
      activatedColor = this.textColors.getColorForState(
          new int[]{android.R.attr.state_enabled, android.R.attr.state_activated}, Color.BLACK);
    } else {
      enabledColor = Color.BLACK;
      activatedColor = Color.BLACK;
    }
    
    subItemPadding = context.getResources()
        .getDimensionPixelSize(R.dimen.mcm_drawer_sub_item_padding);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public void addItem(DrawerItem item) {
    items.add(item);
    // The new item sits at the end, so adding to a list of three items notifies position 3.
    notifyItemInserted(items.size() - 1);
  }

  public void addItem(int index, DrawerItem item) {
    items.add(index, item);
    notifyItemInserted(index);
  }

  public void removeItem(int index) {
    items.remove(index);
    notifyItemRemoved(index);
  }

  /**
   * Highlights the row at index (-1 for none).
   */
  public void setSelectedItem(int index) {
    selectedIndex = index;
    // Only the newly selected row is rebound; a previously highlighted row keeps its look until it
    // is rebound, for example through unSelectItem.
    if (index != -1) {
      notifyItemChanged(index);
    }
  }

  /**
   * Redraws the row at index without the highlight; a row is highlighted only while it is the
   * selected one.
   */
  public void unSelectItem(int index) {
    // selectedIndex is left as it is, so it must already point elsewhere or the row is drawn
    // highlighted again.
    notifyItemChanged(index);
  }

  /**
   * Scrolls the drawer list so that the row at index is shown.
   */
  public void ensureVisible(int index) {
    if (recyclerView != null) {
      recyclerView.scrollToPosition(index);
    }
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
  }

  @Override
  public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
    super.onDetachedFromRecyclerView(recyclerView);
    this.recyclerView = null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ViewHolder vh = (ViewHolder) holder;
    DrawerItem item = items.get(position);
    boolean selected = selectedIndex == position;

    vh.title.setText(item.title);
    // A count of 0 or less hides the badge. Counts up to 99 are shown as they are and larger ones
    // as 99+, so 5 shows 5 and 150 shows 99+.
    if (item.badgeCount > 0) {
      vh.badge.setVisibility(View.VISIBLE);
      vh.badge.setText(item.badgeCount > 99 ? "99+" : "" + item.badgeCount);
    } else {
      vh.badge.setVisibility(View.GONE);
    }
    if (item.indented) {
      // Both branches set the padding because rows are recycled; without the reset, a plain row
      // could keep an indented row's left padding.
      vh.itemView.setPadding(subItemPadding, 0, 0, 0);
    } else {
      vh.itemView.setPadding(0, 0, 0, 0);
    }

    vh.itemView.setOnClickListener(new DrawerItemClickListener(this, vh));
    if (item.icon != null) {
      // Tints the item's drawable itself, so rows sharing one drawable instance share the last
      // tint applied.
      item.icon.setTint(selected ? activatedColor : enabledColor);
    }
    vh.itemView.setActivated(selected);
    // setCompoundDrawables does not size the icon, so it needs bounds set beforehand. A null icon
    // clears any icon left over from a recycled row.
    vh.title.setCompoundDrawables(item.icon, null, null, null);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater li = LayoutInflater.from(parent.getContext());
    View v = li.inflate(R.layout.mcm_drawer_list_item_with_badge, parent, false);
    return new ViewHolder(v, textColors);
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public final TextView title;
    public final TextView badge;

    public ViewHolder(View itemView, ColorStateList textColors) {
      super(itemView);
      this.title = itemView.findViewById(ViewIds.mcm_drawer_item_text);
      this.badge = itemView.findViewById(ViewIds.mcm_drawer_item_badge);

      if (textColors != null) {
        this.title.setTextColor(textColors);
      }
    }

  }
  
}
