/*
 * Logout footer handler: a click does nothing but ask the activity to confirm logout through
 * confirmLogout.
 */
package app.login;

import android.view.View;

public class ToolbarBackClickListener implements View.OnClickListener {
    public final NavigationController navigator;

    public ToolbarBackClickListener(NavigationController navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View v) {
        this.navigator.activity.confirmLogout();
    }
}
