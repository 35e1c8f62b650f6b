/*
 * Tests the update alarm's refetch of reference data. After login the server can be restarted with
 * an edited copy of its data file. fireAlarm then delivers the alarm broadcast and runs the
 * service it started synchronously, so the cache and the UI can be checked as soon as it returns.
 * With the main screen resumed, a dialog reports the update; with it paused, a notification
 * appears only once the refetched setup differs.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.coinsglobal.msales.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import m1x.server.M1xServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.braletix.mobile.msales.service.MsalesFetchUpdatesService;

/** The update alarm runs the update service, which refetches the reference data from the server. */
public class BackgroundUpdateTest extends AppTest {

    @Test
    public void theAlarmRefetchesAChangedLookupAndTellsTheOpenScreen() throws Exception {
        loginToMain();
        // The lookup starts with the server's original value, then the server is restarted with
        // that JSON value changed.
        assertEquals(1, count("LevelOfInterest", "desc=?", "Hot"));
        restartServerWith("\"cta_desc\": \"Hot\"", "\"cta_desc\": \"Hot lead\"");

        fireAlarm();
        assertEquals(1, count("LevelOfInterest", "desc=?", "Hot lead"));
        // The open screen shows a dialog containing the config-updates text.
        assertTrue(LoginTest.dialogText(), LoginTest.dialogText().contains(RuntimeEnvironment.getApplication().getString(R.string.config_updates)));
    }

    @Test
    public void inTheBackgroundTheUpdatesNotificationIsPostedWhenTheSetupChanged() throws Exception {
        Activity main = loginToMain();
        // Pausing the main screen makes the app count as being in the background.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        fireAlarm();
        // With the server's data unchanged, no notification is posted.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        restartServerWith("\"mcv_value\": \"30\"", "\"mcv_value\": \"20\"");
        fireAlarm();
        // Once a setup value differs, a notification is posted whose title is the updates string.
        assertEquals(main.getString(R.string.updates), shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle());
    }

    /** Sends the alarm broadcast and runs the service it starts as IntentService does, on this thread. */
    static void fireAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so that getNextStartedService returns the service started by this broadcast, not
        // one left over from login.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(app.getPackageName() + ".intent.action.HANDLE_ALARM"));
        // Idling lets the receiver run and start the service.
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(app).getNextStartedService();
        // Builds and creates the service, then calls onHandleIntent directly; the refetch has
        // finished by the time this returns.
        Robolectric.buildService(MsalesFetchUpdatesService.class, service).create().get().onHandleIntent(service);
        ShadowLooper.idleMainLooper();
    }

    /** The server's data changes: it restarts on its port with the data file so edited. */
    private void restartServerWith(String text, String replacement) throws Exception {
        // Writes an edited copy to a temp file in which every occurrence of text is replaced; the
        // default data file is left as it was.
        Path data = Files.createTempFile("m1x-data", ".json");
        Files.write(data, new String(Files.readAllBytes(Paths.get(M1xServer.DEFAULT_DATA)), StandardCharsets.UTF_8)
                .replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        // Restarts on the same port so that the URL stored in preferences still reaches the
        // server.
        int port = URI.create(server.url()).getPort();
        server.stop();
        server = M1xServer.start(port, data);
    }
}
