/*
 * Drawer footer handler that builds an intent for the application info screen and posts a
 * DeferredActivityLaunch for it through runOnUiThread, passing false where openItem passes an
 * entry's keepAlive flag.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import com.belroren.mcommons.activity.ApplicationInfoActivity;

public class ApplicationInfoClickListener implements View.OnClickListener {
    public final NavigationController navigator;

    public ApplicationInfoClickListener(NavigationController navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(navigator.activity, ApplicationInfoActivity.class);
        navigator.activity.runOnUiThread(new DeferredActivityLaunch(this.navigator, intent, false));
    }
}
