/*
 * Receives location fixes delivered as intents, keeps the best fix seen so far, and persists it.
 * For a logged-in user, onHandleIntent compares each new fix with the static bestLocation by age,
 * then by accuracy and provider. An accepted fix replaces bestLocation and is written to private
 * preferences. It is then passed to BaseApplication.handleLocation and announced on
 * currentLocationUri, and scheduleUpdate runs last. When no user is logged in, the method instead
 * asks LocationManager to remove updates aimed at this service.
 */
package com.belroren.mcommons.location;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import app.support.AppHelpers;

import app.log.Logger;
import app.login.BaseApplication;

@SuppressLint("Registered")
public class LocationService extends IntentService {

    // ----------------------- STATIC VARIABLES

    /**
     * Whenever the 'best location' is updated, either because
     * it hasn't been set before, or it has shown to be
     * better than the previous one, update this.
     */
    public static Location bestLocation = null;

    /**
     * Location content provider uri
     */
    public static final Uri currentLocationUri = Uri.parse("content://com.belroren.mcommons/current_location");

    // ----------------------- PUBLIC METHODS

    public LocationService() { super("LocationService"); }

    /**
     * Runs on the IntentService worker thread, so intents are handled one at a time.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        boolean logged = ((BaseApplication) getApplication()).isLoggedIn();
        if (logged) {
            // Intents without the location extra, or whose extra is null, are dropped and change
            // nothing.
            if (intent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
                // get new location
                Location newLocation = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
                if (newLocation != null) {
                    Context base = getApplicationContext();

                    boolean isBetterLocation;

                    // some parameters
                    long diff_time_significant = 2 * 60 * 1000; // two minutes in milliseconds
                    // Compared against the difference between two accuracy radii, not against a
                    // single radius.
                    int precision_threshold_poor = 200; // meters

                    if (bestLocation == null) { // first time - then set
                        isBetterLocation = true;
                    } else {
                        // Positive when the new fix is later. A fix taken 180000 ms after the best
                        // one is above the 120000 ms limit, so it wins whatever its accuracy; one
                        // taken 180000 ms before the best one always loses.
                        long timeDelta = newLocation.getTime() - bestLocation.getTime();
                        boolean isSignificantlyNewer = timeDelta > diff_time_significant;
                        boolean isSignificantlyOlder = timeDelta < -diff_time_significant;
                        boolean isNewer = timeDelta > 0;
                        if (isSignificantlyNewer) {
                            isBetterLocation = true;
                        } else if (isSignificantlyOlder) {
                            isBetterLocation = false;
                        } else {
                            // The cast truncates toward zero: 15.7 m against 15.2 m gives 0, so
                            // the fix counts as neither more nor less accurate, and only a later
                            // time can then make it win.
                            int accuracyDelta = (int) (newLocation.getAccuracy() - bestLocation.getAccuracy());
                            boolean isLessAccurate = accuracyDelta > 0;
                            boolean isMoreAccurate = accuracyDelta < 0;
                            boolean isSignificantlyLessAccurate = accuracyDelta > precision_threshold_poor;
                            String provider = newLocation.getProvider();
                            String bestProvider = bestLocation.getProvider();
                            // Null-safe comparison in which two null providers count as the same
                            // provider.
                            boolean isFromSameProvider = provider == null ? bestProvider == null : provider.equals(bestProvider);
                            // && binds tighter than ||. A newer fix from the same provider with
                            // accuracy 150 m worse passes the third term, because 150 is not above
                            // 200; at 250 m worse, or from another provider, it is rejected. A fix
                            // older by under two minutes wins only if it is more accurate.
                            isBetterLocation = isMoreAccurate || isNewer && !isLessAccurate
                                    || isNewer && !isSignificantlyLessAccurate && isFromSameProvider;
                        }
                    }
                    if (isBetterLocation) {
                        // A static field shared by the whole process and held only in memory; the
                        // preference copy written below outlives the process.
                        bestLocation = newLocation;
                        SharedPreferences preferences = base.getSharedPreferences("privatePreferences", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("bestLocationLatitude", String.valueOf(bestLocation.getLatitude()));
                        editor.putString("bestLocationLongitude", String.valueOf(bestLocation.getLongitude()));
                        editor.putString("bestLocationProvider", bestLocation.getProvider());
                        editor.putLong("bestLocationTime", bestLocation.getTime());
                        // Keys for optional values are removed when the fix lacks them, so readers
                        // never see a value left over from an earlier fix.
                        if (bestLocation.hasAltitude()) {
                            editor.putString("bestLocationAltitude", String.valueOf(bestLocation.getAltitude()));
                        } else {
                            editor.remove("bestLocationAltitude");
                        }
                        if (bestLocation.hasAccuracy()) {
                            editor.putFloat("bestLocationAccuracy", bestLocation.getAccuracy());
                        } else {
                            editor.remove("bestLocationAccuracy");
                        }
                        if (bestLocation.hasSpeed()) {
                            editor.putFloat("bestLocationSpeed", bestLocation.getSpeed());
                        } else {
                            editor.remove("bestLocationSpeed");
                        }
                        if (bestLocation.hasBearing()) {
                            editor.putFloat("bestLocationBearing", bestLocation.getBearing());
                        } else {
                            editor.remove("bestLocationBearing");
                        }
                        // apply() updates the in-memory preferences at once and writes them to
                        // disk in the background, so reads of these keys from this point on see
                        // the new values.
                        editor.apply();
                        // notify the application
                        BaseApplication.handleLocation(bestLocation);

                        AppHelpers.notifyChange(base, currentLocationUri);

                        // Reached only after a fix has been accepted, stored and announced.
                        scheduleUpdate();
                    }
                }
            }
        } else {
            Context base = getApplicationContext();
            Logger.prepare();
            // stop location updates
            Context context = base.getApplicationContext();
            // The PendingIntent targets this service with request code -1 and FLAG_CANCEL_CURRENT,
            // and is used here only as the argument to removeUpdates.
            PendingIntent locintent = PendingIntent.getService(context, -1, new Intent(context, LocationService.class), PendingIntent.FLAG_CANCEL_CURRENT);
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locintent);
        }
    }

    /**
     * Called after the best location has changed; does nothing here.
     */
    public void scheduleUpdate() {
    }

}
