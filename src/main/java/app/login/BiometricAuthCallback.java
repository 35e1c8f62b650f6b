/*
 * Keeps a settings screen's biometric switch in step with a BiometricPrompt. An error unchecks the
 * switch. A success first stores TOUCH_ID_ENABLED in the preferences and then checks the switch. A
 * single unrecognised attempt does nothing here, so the switch keeps its current state.
 */
package app.login;

import androidx.biometric.BiometricPrompt;

import com.belroren.mcommons.activity.SettingsFragment;
import com.belroren.mcommons.controller.datahandling.Preferences;

public class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {

    public final SettingsFragment settingsFragment;

    public BiometricAuthCallback(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        settingsFragment.biometricSwitch.setChecked(false);
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Preferences.setTouchIdEnabled(settingsFragment.getContext(), Preferences.BiometricEnabled.TOUCH_ID_ENABLED);
        settingsFragment.biometricSwitch.setChecked(true);
    }

    @Override
    public void onAuthenticationFailed() {
    }
}
