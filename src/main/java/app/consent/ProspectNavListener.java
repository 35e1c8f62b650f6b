/*
 * Sends bottom navigation selections to the activity's static menu handler, together with the
 * activity and navigation view supplied at construction.
 */
package app.consent;

import android.view.MenuItem;

import com.braletix.mobile.msales.ui.prospects.AddProspectActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ProspectNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final AddProspectActivity activity;
    public final BottomNavigationView navigationView;

    public ProspectNavListener(AddProspectActivity aActivity, BottomNavigationView aNavigationView) {
        this.activity = aActivity;
        this.navigationView = aNavigationView;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        AddProspectActivity.onMenuItemSelected(activity, navigationView, item);
        // Returning true for every item tells the navigation view to show that item as selected.
        return true;
    }
}
