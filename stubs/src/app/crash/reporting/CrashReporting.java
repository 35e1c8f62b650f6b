package app.crash.reporting;

import android.app.Application;
import android.util.Log;

/**
 * STAND-IN for the crash-reporting service SDK that the app reports to. That service and its SDK
 * cannot be had here, so this class sends nothing anywhere: it only writes to the Android log what
 * it is given (keys, breadcrumbs and exceptions), so that tests and the start command can see it.
 */
public final class CrashReporting {

    private static final String TAG = "CrashReporting";

    private static final CrashReporting INSTANCE = new CrashReporting();

    /** The reporter the app talks to. */
    public final Reporter reporter = new Reporter();

    private CrashReporting() {
    }

    public static CrashReporting getInstance() {
        return INSTANCE;
    }

    /** The calls the app makes on the crash reporter. */
    public static final class Reporter {

        /** Starts reporting for the given application. */
        public void init(Application application) {
            Log.i(TAG, "init for " + application.getPackageName());
        }

        /** The stand-in runs no process of its own, so this is never the reporter's process. */
        public boolean isReporterProcess() {
            return false;
        }

        /** A handled exception to report. */
        public void reportException(Throwable exception) {
            Log.w(TAG, "reportException", exception);
        }

        /** A key sent together with later crash reports. */
        public void setCustomKey(String key, String value) {
            Log.i(TAG, "key " + key + " = " + value);
        }

        /** A line of the crash log (breadcrumb). */
        public void log(String message) {
            Log.i(TAG, "log: " + message);
        }

        /** An exception recorded in the crash log. */
        public void logException(Throwable exception) {
            Log.w(TAG, "logException", exception);
        }
    }
}
