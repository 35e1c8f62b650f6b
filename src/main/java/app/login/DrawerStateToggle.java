/*
 * A drawer toggle that hides the soft keyboard as the drawer starts to move, so the keyboard does
 * not stay over the opening drawer.
 */
package app.login;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belroren.mcommons.controller.datahandling.Preferences;

public class DrawerStateToggle extends ActionBarDrawerToggle {
    public final NavigationController owner;

    public DrawerStateToggle(NavigationController owner, Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openId, int closeId) {
        super(activity, drawerLayout, toolbar, openId, closeId);
        this.owner = owner;
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Fires while the drawer is settling and not yet fully open. isDrawerOpen is true only for
        // a fully opened drawer, so a drawer that is already open does not trigger this.
        if (newState == DrawerLayout.STATE_SETTLING && !owner.drawer.isDrawerOpen(owner.container)) {
            Preferences.hideKeyboard(owner.activity, owner.container, true);
        }
    }
}
