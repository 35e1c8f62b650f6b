/*
 * Starts the app from its launcher intent with the plain RobolectricTestRunner, not AppTest, so no
 * login helper or server is involved. It checks that following the splash ends on the login screen
 * with its user, password and login button.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.coinsglobal.msales.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application and the launcher (splash) start, and the splash moves on to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToTheLoginScreen() throws Exception {
        // Resolves the activity that the manifest marks as the launcher for this package.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // follow passes through the splash to the screen it moves on to.
        Activity screen = LaunchApp.follow(launcher);

        assertEquals("com.braletix.mobile.msales.ui.LoginActivity", screen.getClass().getName());
        assertNotNull(screen.<EditText>findViewById(R.id.mcm_username));
        assertNotNull(screen.<EditText>findViewById(R.id.mcm_password));
        assertNotNull(screen.<Button>findViewById(R.id.mcm_login_button));
    }
}
