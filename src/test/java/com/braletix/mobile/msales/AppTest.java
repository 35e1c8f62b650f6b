/*
 * Provides the shared base for the app tests. Before each test it starts an M1xServer, points the
 * app's preferences at it, and clears JVM-wide static state that Robolectric's new application
 * object does not reset; after each test it stops whichever server is current. Its helpers take a
 * test from the launcher to the login screen and through login to the main screen. They also run
 * an android-job job by tag on the calling thread and count rows in the app's SQLite cache
 * database.
 */
package com.braletix.mobile.msales;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.coinsglobal.msales.R;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import m1x.server.M1xServer;
import m1x.webservice.WebServiceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Base of the job tests: the stand-in server on a free port, the app pointed at it, and the way in from the launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The tag of the flush job, as passed to runJob.
     */
    protected static final String FLUSH = "com.belroren.comms.M1xBufferFlushJob";
    /**
     * Subclasses may replace this with a restarted server; stopServer stops whichever instance is
     * held at the end.
     */
    protected M1xServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port; the app learns it through server.url().
        server = M1xServer.start(0, null);
        // commit, unlike apply, writes synchronously, so the host and domain are stored before the
        // app first reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("masterHost", server.url()).putString("domain", "DEMO").commit();
        // The web-service facade and its request buffer are JVM-wide statics: a new process starts without
        // the hosts, session and queued requests of earlier tests.
        WebServiceHelper.reset();
        WebServiceHelper.clearBuffer();
        // So is LocalBroadcastManager's instance: a new process starts without the receivers of the loaders of earlier
        // tests' screens, which would otherwise reload on this test's broadcasts and hand their results to its screens.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher, followed to the login screen. */
    protected static Activity start() throws Exception {
        // Uses the package's launch intent, as the launcher would, and follows it to the screen it
        // opens.
        return LaunchApp.follow(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    /** Types the user and password on the login screen and presses the login button. */
    protected static void typeLogin(Activity login, String user, String password) {
        login.<EditText>findViewById(R.id.mcm_username).setText(user);
        login.<EditText>findViewById(R.id.mcm_password).setText(password);
        login.findViewById(R.id.mcm_login_button).performClick();
    }

    /** From the launcher, logs in as mjones and follows the data load to the main screen. */
    protected static Activity loginToMain() throws Exception {
        typeLogin(start(), "mjones", "Secret123");
        // Allows up to 10 s for login to start the next screen.
        Activity activity = LaunchApp.follow(LaunchApp.nextStarted(10000));
        // the data load can outlast follow's wait for the next screen
        return activity.getClass().getSimpleName().equals("LoginWaitActivity") ? LaunchApp.follow(LaunchApp.nextStarted(20000)) : activity;
    }

    /** Runs the scheduled android-job job of the tag as android-job runs it. */
    protected static Job.Result runJob(String tag) {
        // Takes the first request scheduled for the tag; if none is scheduled, next() throws
        // NoSuchElementException.
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        // The job runs on this thread and its Result comes back directly, so callers can assert
        // SUCCESS.
        return new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(tag), request.getJobId())
                .executeJobRequest(request, null);
    }

    /** Row count of a table of the app's cache database. */
    protected static int count(String table, String where, String... args) {
        // The database is opened read-only by path on every call and closed in finally, so each
        // count sees only what the app has written so far.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("mSalesCache").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // The table and where text are placed into the SQL as written, and args bind the where's ?
        // marks; a null where counts every row.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + (where == null ? "" : " WHERE " + where), args)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
