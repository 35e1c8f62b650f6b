/*
 * Broadcast receiver that reapplies restrictions through Preferences.applyRestrictions, using the
 * receiving context, for every broadcast it gets.
 */
package app.comm.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belroren.mcommons.controller.datahandling.Preferences;

public final class ConfigChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Preferences.applyRestrictions(context);
	}
}
