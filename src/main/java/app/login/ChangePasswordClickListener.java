/*
 * Drawer footer handler that builds an intent for the change-password screen and posts a
 * DeferredActivityLaunch for it through runOnUiThread, passing false where openItem passes an
 * entry's keepAlive flag.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import com.belroren.mcommons.activity.ChangePasswordActivity;

public class ChangePasswordClickListener implements View.OnClickListener {
    public final NavigationController navigator;

    public ChangePasswordClickListener(NavigationController navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(navigator.activity, ChangePasswordActivity.class);
        navigator.activity.runOnUiThread(new DeferredActivityLaunch(this.navigator, intent, false));
    }
}
