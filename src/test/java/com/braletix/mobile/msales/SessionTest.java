/*
 * Tests the session life cycle: logout, re-login after expiry, the forced password change and the
 * company switch. Each test starts from a real login through loginToMain, start or typeLogin. The
 * checks look in three places: the screens started (LaunchApp), the app's local state
 * (MsalesApplication.session, the sessionData file, shared preferences and table counts), and what
 * the server object recorded (deviceActivity, logouts). Clean-up and server calls run off the main
 * thread, so some checks poll in bounded sleep loops instead of asserting at once.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coinsglobal.msales.R;

import java.io.ObjectInputStream;

import androidx.test.platform.app.InstrumentationRegistry;

import com.belroren.mcommons.activity.AuthenticationActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Logout, company switch, re-login after expiry or idle time, change password. */
public class SessionTest extends AppTest {

    @Test
    public void logoutReturnsToLoginWithTheSessionGone() throws Exception {
        Activity main = loginToMain();
        // Rows exist after login, so the zero count later shows that the logout clean-up removed
        // them.
        assertTrue(count("Priorities", null) > 0);
        main.findViewById(R.id.mcm_drawer_logout).performClick();
        ShadowLooper.idleMainLooper();
        LoginTest.dialogView("Yes").performClick();

        assertEquals("com.braletix.mobile.msales.ui.LoginActivity", LaunchApp.nextStarted(3000).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // After logout the session file holds a serialized null object.
        try (ObjectInputStream in = new ObjectInputStream(RuntimeEnvironment.getApplication().openFileInput("sessionData"))) {
            assertNull(in.readObject());
        }
        // The clean-up runs in the background. This waits up to about five seconds for
        // _pendingCleanLevel to return to 0 before counting rows.
        for (int i = 0; i < 50 && PreferenceManager.getDefaultSharedPreferences(main).getInt("_pendingCleanLevel", 0) != 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, count("Priorities", null));
        runJob(FLUSH);
        // The logout activity reaches the server only with the flush, and it is the last entry
        // recorded.
        assertEquals("Logout", server.deviceActivity().get(server.deviceActivity().size() - 1).getString("activity"));
    }

    @Test
    public void anExpiredSessionAsksTheSameUserToLogInAgain() throws Exception {
        Activity main = loginToMain();
        MsalesApplication app = (MsalesApplication) RuntimeEnvironment.getApplication();
        // Moves the session start 19 hours into the past, so the next check on resume finds the
        // session expired.
        app.session.startTime -= 19 * 3600 * 1000L;
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // The pause and resume pair makes the activity run its resume-time session check, which
        // starts the authentication screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Activity auth = LaunchApp.follow(LaunchApp.nextStarted(3000));
        assertEquals(AuthenticationActivity.class, auth.getClass());

        EditText user = auth.findViewById(R.id.mcm_username);
        assertEquals("mjones", user.getText().toString());
        // The user name is filled in and locked, so only the same user can log in again.
        assertFalse(user.isEnabled());
        typeLogin(auth, "mjones", "Secret123");
        // Polls up to 100 times for the authentication screen to finish after the re-login.
        for (int i = 0; i < 100 && !auth.isFinishing(); i++) {
            LaunchApp.nextStarted(50);
        }
        assertTrue(auth.isFinishing());
        assertFalse(app.session.isExpired());
    }

    @Test
    public void changePasswordRejectsAWeakPasswordAndSendsAGoodOne() throws Exception {
        // This account's login is answered with the change-password screen instead of the main
        // screen.
        typeLogin(start(), "akhan", "Expired1!");
        Activity change = LaunchApp.follow(LaunchApp.nextStarted(5000));
        assertEquals("ChangePasswordActivity", change.getClass().getSimpleName());
        // The password input is shown only after the screen has loaded, so this polls up to 100
        // times before the checks.
        for (int i = 0; i < 100 && change.findViewById(R.id.passwordInput).getVisibility() != View.VISIBLE; i++) {
            LaunchApp.nextStarted(50);
        }
        assertEquals(View.VISIBLE, change.findViewById(R.id.mcmConstrainsView).getVisibility());

        change.<EditText>findViewById(R.id.mcm_password).setText("short");
        change.<EditText>findViewById(R.id.mcm_password_repeated).setText("short");
        // A password that breaks the rules hides the change button, so it cannot be sent.
        assertEquals(View.GONE, change.findViewById(R.id.mcmChangeButton).getVisibility());
        // The upper-case rule's label turns bold while that rule is not met.
        assertEquals(Typeface.BOLD, change.<TextView>findViewById(R.id.passwordValidationAtLeastUpperCaseTextView).getTypeface().getStyle());
        // the current password again: the server refuses it, its message shows and the user stays on the screen
        change.<EditText>findViewById(R.id.mcm_password).setText("Expired1!");
        change.<EditText>findViewById(R.id.mcm_password_repeated).setText("Expired1!");
        change.findViewById(R.id.mcmChangeButton).performClick();
        ProspectAddTest.waitFor(() -> LoginTest.dialogText().contains("other than the current password"));
        LoginTest.dialogView("OK").performClick();
        // Null means no screen was started within the wait; the user stays on the change screen.
        assertNull(LaunchApp.nextStarted(500));
        assertFalse(change.isFinishing());
        change.<EditText>findViewById(R.id.mcm_password).setText("Better2!pass");
        change.<EditText>findViewById(R.id.mcm_password_repeated).setText("Better2!pass");
        change.findViewById(R.id.mcmChangeButton).performClick();

        // An accepted change returns to the login screen, where the new password must be used.
        Activity login = LaunchApp.follow(LaunchApp.nextStarted(5000));
        assertEquals("LoginActivity", login.getClass().getSimpleName());
        typeLogin(login, "akhan", "Better2!pass");
        // Reaching the login wait screen shows that the server accepts the new password.
        assertEquals("com.braletix.mobile.msales.ui.LoginWaitActivity", LaunchApp.nextStarted(5000).getComponent().getClassName());
    }

    @Test
    public void companySwitchLogsOutTheOldCompanyAndLogsInToTheNewOne() throws Exception {
        typeLogin(start(), "jsmith", "Password1!");
        // This user has several companies, so the company chooser opens after login.
        LaunchApp.nextStarted(3000);
        choose("Northfield Homes");
        Activity main = LaunchApp.follow(LaunchApp.nextStarted(3000));
        // The first screen started may not be the main one; then the next one is followed, with a
        // long wait for the company's data to load.
        main = main.getClass().getSimpleName().equals("MainActivity") ? main : LaunchApp.follow(LaunchApp.nextStarted(20000));
        main.findViewById(R.id.mcm_change_company).performClick();
        ShadowLooper.idleMainLooper();
        choose("Southgate Homes");

        Intent next = LaunchApp.nextStarted(3000);
        // The USER_ARG extra already carries the new company.
        assertEquals(2, ((com.belroren.mcommons.model.User) next.getSerializableExtra("USER_ARG")).kco);
        // The old company's logout reaches the server asynchronously, so this polls up to about
        // five seconds.
        for (int i = 0; i < 50 && server.logouts().isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The logout recorded is for the old company.
        assertEquals(1, server.logouts().get(0).getInt("kco"));
        LaunchApp.follow(next);
        assertEquals(2, ((MsalesApplication) RuntimeEnvironment.getApplication()).session.user.kco);
        assertFalse(((MsalesApplication) RuntimeEnvironment.getApplication()).session.isInvalid());
    }

    private static void choose(String company) {
        // Clicks the first list item whose text contains the company name; OK then confirms the
        // choice.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mcm_list_dialog_list)).clickFirstItemContainingText(company);
        LoginTest.dialogView("OK").performClick();
    }
}
