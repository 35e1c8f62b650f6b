package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.coinsglobal.msales.R;

import m1x.server.M1xServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2, J3: password login against the stand-in server, then the data load, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private M1xServer server;

    @Before
    public void startServer() throws Exception {
        server = M1xServer.start(0, null);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("masterHost", server.url()).putString("domain", "DEMO").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void passwordLoginLoadsTheDataAndOpensTheMainScreen() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity login = LaunchApp.follow(launcher);
        login.<EditText>findViewById(R.id.mcm_username).setText("mjones");
        login.<EditText>findViewById(R.id.mcm_password).setText("Secret123");
        login.findViewById(R.id.mcm_login_button).performClick();
        Intent next = LaunchApp.nextStarted(10000);
        assertNotNull("nothing started after login", next);
        Activity screen = LaunchApp.follow(next);
        assertEquals("com.braletix.mobile.msales.ui.MainActivity", screen.getClass().getName());
    }
}
