/*
 * Coordinates one pending background task with active sessions, and carries out data cleans whose
 * level is kept in the default shared preferences. activeCount counts open sessions. When
 * endSession drops it to zero, or pauseExecution finds it at zero, runPendingTask starts the
 * stored task on a background thread, and busy stays true until that task ends. awaitNotBusy
 * blocks on stateLock until busy turns false. requestCleanLevel only ever raises the stored clean
 * level, and applyPendingClean performs level 2 or 3 and then resets the level to 0.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;

import com.microsoft.identity.client.PublicClientApplication;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.cache.response.SalesCacheDatabase;
import app.comm.data.CommunicationHelper;
import app.comm.data.DatabaseHelper;
import app.comm.data.TableHandler;
import app.log.Logger;
import app.modules.Module;
import m1x.webservice.WebServiceHelper;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public final class SessionExecutionManager {
    /**
     * The number of open sessions, raised by beginSession and lowered by endSession.
     */
    public static final AtomicInteger activeCount = new AtomicInteger();
    public static final Object stateLock = new Object();
    public static final Object cleanLock = new Object();
    /**
     * Guarded by stateLock, and written only through setBusy so that waiters are notified.
     */
    public static boolean busy = false;
    /**
     * A single slot: runPendingTask reads it and clears it before starting it, so a task runs at
     * most once.
     */
    public static Runnable pendingTask;

    public static void beginSession() {
        activeCount.incrementAndGet();
        Logger.prepare();
    }

    /**
     * For example, with two sessions begun, the first end leaves 1 and does nothing. The second
     * end leaves 0 and runs the pending task.
     */
    public static void endSession() {
        int remainingCount = activeCount.decrementAndGet();
        Logger.prepare();
        if (remainingCount == 0) {
            runPendingTask();
        }
    }

    /**
     * busy is set before the count is checked, so awaitNotBusy callers block from this point on.
     * With sessions still open, the last endSession runs the task. When nothing is pending,
     * runPendingTask clears busy at once.
     */
    public static void pauseExecution() {
        setBusy(true);
        int count = activeCount.get();
        if (count == 0) runPendingTask();
    }

    public static void runPendingTask() {
        final Runnable pending = pendingTask;
        pendingTask = null;
        if (pending != null) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    Logger.prepare();
                    try {
                        pending.run();
                    } finally {
                        setBusy(false);
                    }
                }

            };
            t.start();
        }
        else {
            setBusy(false);
        }
    }

    public static void awaitNotBusy() {
        synchronized (stateLock) {
            // The loop re-checks busy after each wake-up. An interrupt is swallowed and the wait
            // goes on.
            while (busy) {
                try {
                    Logger.prepare();
                    stateLock.wait();
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    public static boolean isBusy() {
        synchronized (stateLock) {
            return busy;
        }
    }

    public static void setBusy(boolean busy) {
        synchronized (stateLock) {
            // Only a real change is applied and logged, and waiters are woken only when busy turns
            // false.
            if (SessionExecutionManager.busy != busy) {
                SessionExecutionManager.busy = busy;
                Logger.prepare();
                if (!busy) {
                    stateLock.notifyAll();
                }
            }
        }
    }

    /**
     * Stores value only when it exceeds the current pending level, and returns whether it did. For
     * example, with 2 pending, a request for 3 stores 3 and returns true, while a second request
     * for 2 returns false.
     */
    public static boolean requestCleanLevel(Context context, int value) {
        synchronized (cleanLock) {
            SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            int currentValue = sPrefs.getInt("_pendingCleanLevel", 0);
            if (currentValue < value) {
                Logger.info("SessionExecutionManager", "Set clean value to " + value);
                app.support.AppHelpers.setPendingCleanLevel(context, value);
                return true;
            }
            else {
                Logger.info("SessionExecutionManager", "Already set a clean value");
                 return false;
            }
        }
    }

    // Runs the clean stored as pending level (2 or 3), then resets the pending level to 0
    public static void applyPendingClean(BaseApplication<?> application) {
        SharedPreferences sPrefs = PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext());

        int cleanLevel = sPrefs.getInt("_pendingCleanLevel", 0);

        // Level 2 clears the session and builds an MSAL client when the exported config exists.
        // Level 3 clears the session as well as the cached tables, overrides and module state.
        switch (cleanLevel) {
            case 2:
                application.clearSession();
                File msalConfigExport = application.getFileStreamPath("msal_auth_config.json");
                if (msalConfigExport != null && msalConfigExport.exists()) {
                    // Builds a single-account client from the exported config file, passing a
                    // SignOutListener.
                    PublicClientApplication.createSingleAccountPublicClientApplication(application, msalConfigExport, new SignOutListener(application));
                }
                break;
            case 3:
                application.clearSession();
                Logger.verbose("BaseApplication", "Cleaning All Data", null);
                application.stringOverrides.clear();

                CommunicationHelper communicationHelper = application.communicationHelper;
                if (communicationHelper != null) {
                    // The cache database is initialised before its tableHandlers are walked, and
                    // each enabled table is cleared with event 3.
                    DatabaseHelper cacheDatabase = (SalesCacheDatabase) communicationHelper.cacheHelper;
                    cacheDatabase.ensureInitialized();
                    for (TableHandler table : cacheDatabase.tableHandlers) {
                        if (table.isEnabled()) {
                            table.clearForEvent(3);
                        }
                    }
                    Preferences.setTouchIdEnabled(communicationHelper.context, Preferences.BiometricEnabled.TOUCH_ID_NOT_SET);
                    WebServiceHelper.reset();
                }

                 // Holds the application's monitor while each module's init runs again.
                 synchronized (application) {
                     if (application.commonsModules != null) {
                         for (Module module : application.commonsModules) module.init();
                    }
                }
                break;
            default:
                Logger.prepare();
                break;
        }
        // Resetting under cleanLock keeps requestCleanLevel from interleaving; any other level
        // only logs and still resets to 0 unless a new level was requested meanwhile.
        synchronized (cleanLock) {
            // For example, if a level 2 clean is running and requestCleanLevel stores 3 meanwhile,
            // the stored value no longer equals 2. The 3 is then kept for the next run.
            if (sPrefs.getInt("_pendingCleanLevel", 0) == cleanLevel) {
                app.support.AppHelpers.setPendingCleanLevel(application, 0);
            }
        }
    }
}
