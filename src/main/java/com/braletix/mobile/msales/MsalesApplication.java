package com.braletix.mobile.msales;

import android.content.Intent;

import com.braletix.mobile.msales.datahandling.MsalesSession;
import com.braletix.mobile.msales.ui.LoginActivity;

import com.jakewharton.threetenabp.AndroidThreeTen;

import app.cache.response.DefaultValues;
import app.login.BaseApplication;

import kotlin.jvm.internal.Intrinsics;

public class MsalesApplication extends BaseApplication<MsalesSession> {

    /**
     * Set when a resumed session already went through the post-login loading: the splash then
     * opens the development loading screen instead of the login screen.
     */
    public boolean developmentMode;

    @Override
    public void onCreate() {
        super.onCreate();
        // Sets up the time zone data before anything can use the date-time API.
        AndroidThreeTen.init(this);
    }

    @Override
    public void resumeSession() {
        super.resumeSession();
        developmentMode = session.isInitialized;
        refreshConfig();
        // While the login screen is the current activity, a resumed session schedules no alarm.
        if (!Intrinsics.areEqual(LoginActivity.class, ((MsalesSession) session).currentActivityClass)) {
            scheduleAlarm(true);
        }
    }

    public final boolean isLoisCoreEnabled() {
        // Reports whether the "HS/LOISCORE" config is on.
        return isRegistered("HS/LOISCORE", null);
    }

    /**
     * Called when the cache tables were dropped and created again: the default values loaded from
     * the old tables are dropped from memory (they are loaded again after the next fetch).
     */
    public final void resetCache(Object cause) {
        DefaultValues.defaults.clear();
    }

    @Override
    public Intent createHomeIntent() {
        return new Intent(this, LoginActivity.class);
    }
}
