/*
 * Starts the update-fetch service when a connectivity broadcast shows that the device has a
 * connected active network. Broadcasts flagged as having no connectivity are ignored, and so is
 * the sticky one replayed at registration.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braletix.mobile.msales.service.MsalesFetchUpdatesService;

import app.log.Logger;

/**
 * Registered while the update alarm is scheduled: when the device gets connected again, the
 * updates missed while offline are fetched at once instead of at the next alarm.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky broadcast delivered on registration is the current state, not a change.
        if (isInitialStickyBroadcast()
                || intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            // Nothing is started here, so a lost connection never triggers a fetch.
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may give null, and then no fetch is started.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // A broadcast without the no-connectivity flag is not enough: the active network must also
        // report isConnected, otherwise nothing is started.
        if (network != null && network.isConnected()) {
            Logger.debug("ConnectivityReceiver", "Connected, fetching updates");
            context.startService(new Intent(context, MsalesFetchUpdatesService.class));
        }
    }
}
