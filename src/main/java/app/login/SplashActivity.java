/*
 * The base start screen. It shows the start layout without an action bar, marks the session timer
 * active and schedules a RefreshTimerTask after 500 ms. launchNextScreen opens the development
 * wait screen in development mode and the login screen otherwise. Dialogs are refused, and the
 * pending-task and biometric-setup hooks do nothing here.
 */
package app.login;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.braletix.mobile.msales.MsalesApplication;
import com.braletix.mobile.msales.ui.LoginActivity;
import com.braletix.mobile.msales.ui.StartActivity;
import com.braletix.mobile.msales.ui.development.DevelopmentWaitActivity;

import app.comm.data.CommunicationHelper;
import com.coinsglobal.msales.R;
import java.util.Timer;

public abstract class SplashActivity<C extends CommunicationHelper<?>, T extends BaseApplication<?>> extends BaseActivity<C, T> {
    public void launchNextScreen() {
        // The cast works only when the concrete activity is a StartActivity; any other subclass
        // throws ClassCastException here.
        BaseActivity<?, ?> activity = (StartActivity) this;
        Intent intent;
        if (((MsalesApplication) activity.application).developmentMode) {
            intent = new Intent(activity, DevelopmentWaitActivity.class);
        } else {
            intent = new Intent(activity, LoginActivity.class);
        }
        // REORDER_TO_FRONT brings an existing instance of the target forward instead of stacking a
        // new one, and finish then removes the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.fade_out, android.R.anim.fade_in);
    }

    @Override
    public boolean allowsDialogs() {
        return false;
    }

    @Override
    public void runPendingTask() {
    }

    @Override
    public void promptBiometricSetup() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcm_start_activity);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        IdleAuthTimer sessionTimer = application.sessionTimer;
        if (sessionTimer != null) {
            sessionTimer.active = true;
        }

        RefreshTimerTask updateTask = new RefreshTimerTask(this);
        Timer timer = new Timer();
        // The task runs once, 500 ms later, on the Timer's own thread, not on the main thread.
        timer.schedule(updateTask, 500);
    }
}
