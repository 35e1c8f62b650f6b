/*
 * Drawer footer handler that builds an intent for the settings screen and posts a
 * DeferredActivityLaunch for it through runOnUiThread, passing false where openItem passes an
 * entry's keepAlive flag.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import com.belroren.mcommons.activity.SettingsActivity;

public class SettingsClickListener implements View.OnClickListener {
    public final NavigationController navigationController;

    public SettingsClickListener(NavigationController navigationController) {
        this.navigationController = navigationController;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(navigationController.activity, SettingsActivity.class);
        navigationController.activity.runOnUiThread(new DeferredActivityLaunch(navigationController, intent, false));
    }
}
