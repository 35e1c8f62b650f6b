/*
 * Tracks when the app was last visible and reads the idle-lock settings: whether to authenticate
 * on start, and after how many idle minutes. The constructor restores the last visible time from
 * the default shared preferences, falling back to the current time, and then loads the settings.
 * updateLastVisible stores a new time and marks a lock as pending, but only when the application
 * reports a redirect to authentication.
 */
package app.login;

import android.preference.PreferenceManager;

import app.comm.data.ConfigValue;
import app.log.Logger;

import java.util.concurrent.TimeUnit;

public final class IdleAuthTimer
{

	public final BaseApplication activity;
	public long lastVisibleTime;
	public boolean active;

	public boolean lockPending;

	public boolean authOnStart;
	public boolean idleAuthEnabled;
	public long idleTimeoutMillis;

	public IdleAuthTimer(BaseApplication activity)
	{
		this.activity = activity;
		this.active = true;
		long visibleTime;

		visibleTime = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getLong("_lastVisibleTime", 0);
		// A stored 0 means no time was saved yet, so the current time is used instead.
		this.lastVisibleTime = visibleTime == 0 ? System.currentTimeMillis() : visibleTime;
		Logger.prepare();

		loadSettings();
	}

	public final void updateLastVisible(BaseActivity currActivity)
	{
		boolean redirected = this.activity.redirectToAuthentication(currActivity);
		if (redirected)
		{
			final long activeTime = lastVisibleTime = System.currentTimeMillis();
			app.support.AppHelpers.setLastVisibleTime(activity, activeTime);
			this.lockPending = true;
		}
	}

	public void loadSettings()
	{
		final boolean authOnStart = this.activity.isRegistered("AUTHENTICATEONSTART", null);
		long idleMins;
		final ConfigValue value;
		// Only the lookup is done while holding the map's lock; resolving and parsing the value
		// happen outside it.
		synchronized (this.activity.configMap)
		{
			value = (ConfigValue) this.activity.configMap.get("AUTHENTICATEAFTERIDLETIME");
		}
		int parsed = 0;
		// The do-while(false) acts as a block that a missing value can break out of, which leaves
		// parsed at 0.
		do
		{
			if (null == value)
			{
				break;
			}
			String rawMins = value.resolve(null);
			try
			{
				// thousands separators are stripped before parsing
				//noinspection RegExpRedundantEscape,RedundantSuppression
				rawMins = rawMins.replaceAll("," , "");
				//noinspection RegExpRedundantEscape,RedundantSuppression
				rawMins = rawMins.replaceAll("\\." , "");
				parsed = Integer.parseInt(rawMins);
			}
			catch (NumberFormatException e)
			{
				parsed = 0;
				Logger.info("GenericUtils", "'" + rawMins + "' is not a valid integer");
			}
		} while (false);
		idleMins = parsed;
		boolean idleAuthEnabled = false;
		this.idleTimeoutMillis = idleMins;
		// When the minutes are zero or less, idle auth stays disabled and idleTimeoutMillis keeps
		// the raw value. For example, "1,000" parses to 1000 minutes, which becomes 60,000,000 ms.
		if (idleMins > 0)
		{
			this.idleTimeoutMillis = TimeUnit.MINUTES.toMillis(idleMins);
			idleAuthEnabled = true;
		}
		this.authOnStart = authOnStart;
		this.idleAuthEnabled = idleAuthEnabled;
	}

}
