/*
 * Tests the login screen's two alternative logins. The first is Azure AD sign-in through
 * PublicClientApplication, whose static signInAccount the test sets before each click to choose
 * the account the sign-in yields. The second is fingerprint login: KeyStoreStandIn.install and
 * ShadowBiometricManager let the app store an encrypted password after a normal login, and
 * ShadowBiometricPrompt completes the prompt at the next login. Both tests pass once the login
 * wait screen starts with the expected user in MsalesApplication.session.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;

import com.coinsglobal.msales.R;
import com.microsoft.identity.client.PublicClientApplication;

import app.device.KeyStoreStandIn;
import app.login.BaseActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowLooper;

/** Azure AD sign-in (through the sign-in service stand-in) and fingerprint login with the stored encrypted password. */
public class SignInTest extends AppTest {
    /**
     * The screen started once a login is accepted.
     */
    private static final String WAIT = "com.braletix.mobile.msales.ui.LoginWaitActivity";

    private static MsalesApplication app() {
        return (MsalesApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theAzureButtonLogsTheSignedInUserIn() throws Exception {
        // what the settings screen writes (connection: Azure AD sign-in, tenant)
        PreferenceManager.getDefaultSharedPreferences(app()).edit()
                .putBoolean("azuread", true).putString("azureTenant", "demo.example.com").commit();
        Activity login = start();
        View azure = login.findViewById(R.id.mcm_login_via_azure_button);
        // The Azure button is shown only when these preferences are set.
        assertEquals(View.VISIBLE, azure.getVisibility());

        PublicClientApplication.signInAccount = null; // refused: signed out, tried once more, then left
        azure.performClick();
        // A refused sign-in starts no screen.
        assertNull(LaunchApp.nextStarted(3000));

        PublicClientApplication.signInAccount = "mary.jones@example.com";
        azure.performClick();
        assertEquals(WAIT, LaunchApp.nextStarted(10000).getComponent().getClassName());
        // The signed-in account is mapped to its user id on the session.
        assertEquals("mjones", app().session.user.id);
        // A successful sign-in leaves the MSAL configuration in the app's files.
        assertTrue(app().getFileStreamPath("msal_auth_config.json").isFile());
    }

    @Test
    public void enabledFingerprintLoginDecryptsTheStoredPassword() throws Exception {
        KeyStoreStandIn.install();
        // Without this the app would find no biometric hardware and offer no fingerprint login.
        Shadow.<ShadowBiometricManager>extract(app().getSystemService(BiometricManager.class)).setCanAuthenticate(true);
        BaseActivity<?, ?> main = (BaseActivity<?, ?>) loginToMain();
        main.promptBiometricSetup(); // BaseActivity.onCreate skips it under Robolectric
        ShadowLooper.idleMainLooper();
        // Accepting the setup stores the encrypted password and its vector in preferences.
        LoginTest.dialogView(main.getString(R.string.yes_i_do)).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        String encrypted = prefs.getString("userEncPassword", "");
        assertFalse(encrypted.isEmpty() || prefs.getString("userVector", "").isEmpty());
        // The stored value, decoded from Base64, does not contain the password in plain text.
        assertFalse(new String(Base64.decode(encrypted, Base64.NO_WRAP)).contains("Secret123"));

        main.confirmLogout();
        ShadowLooper.idleMainLooper();
        LoginTest.dialogView(main.getString(R.string.yes)).performClick();
        Activity login = LaunchApp.follow(LaunchApp.nextStarted(3000));
        // The fingerprint option appears on the login screen only because the setup stored
        // credentials.
        assertEquals(View.VISIBLE, login.findViewById(R.id.mcm_login_via_touch_id_layout).getVisibility());
        login.findViewById(R.id.mcm_login_via_touch_id_button).performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        assertEquals(WAIT, LaunchApp.nextStarted(10000).getComponent().getClassName());
        // The password on the session was decrypted from the stored value, and it equals the one
        // typed at the first login.
        assertEquals("Secret123", app().session.user.password);
    }
}
