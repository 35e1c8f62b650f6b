/*
 * Each received broadcast starts the update-fetch service, so the fetch runs in that service
 * rather than in this short-lived receiver.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braletix.mobile.msales.service.MsalesFetchUpdatesService;

import app.log.Logger;

/**
 * Receives the repeating update alarm (action {@code <package>.intent.action.HANDLE_ALARM}) and
 * starts the service that fetches the updates.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getIntExtra falls back to 0, so an alarm sent without a "type" extra is logged as type
        // 0.
        Logger.debug("AlarmReceiver", "Alarm received, type " + intent.getIntExtra("type", 0));
        context.startService(new Intent(context, MsalesFetchUpdatesService.class));
    }
}
