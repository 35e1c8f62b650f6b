package ui.speeddial;

import android.graphics.drawable.Drawable;

import com.belroren.mcommons.controller.datahandling.Preferences;

/**
 * Item of the drawer list: a title, an optional icon, an indentation flag and a badge count.
 */
public class DrawerItem {

  public final String title;
  public final Drawable icon;
  public final boolean indented;
  public int badgeCount;

  /**
   * The title must not be null; the icon may be. The badge count starts at 0, so no badge shows.
   */
  public DrawerItem(String title, Drawable icon, boolean indented) {
    Preferences.checkNotNull(title);
    this.title = title;
    this.icon = icon;
    this.indented = indented;
  }

}
