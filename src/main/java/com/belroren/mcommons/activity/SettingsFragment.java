/*
 * Drives the biometric sign-in switch from the stored preference. onCreate builds the prompt once,
 * onCreateView builds the switch, and onResume syncs it with the preference and the device's
 * ability to authenticate. onCheckedChanged then starts authentication or stores the disabled
 * choice.
 */
package com.belroren.mcommons.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belroren.mcommons.controller.datahandling.Preferences;

import app.login.BaseApplication;
import app.login.BiometricAuthCallback;
import app.resources.StringResources;

/**
 * The settings of SettingsActivity: the switch for signing in with the fingerprint. Switching it
 * on asks for the fingerprint first (BiometricAuthCallback keeps the switch and the preference in
 * step with the outcome); switching it off turns biometric sign-in off.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    public SwitchCompat biometricSwitch;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback gets this fragment, so it can set the switch and the preference from the
        // result.
        biometricPrompt = new BiometricPrompt(this, ContextCompat.getMainExecutor(requireContext()),
                new BiometricAuthCallback(this));
        String appName = ((BaseApplication<?>) requireContext().getApplicationContext()).getAppName();
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(getString(StringResources.mcm_fingerprint_promt_message, appName))
                .setConfirmationRequired(false);
        // Below API 30 the builder takes the older device-credential flag; from 30 it takes
        // authenticator flags. Both let a PIN, pattern or password stand in for a fingerprint.
        if (Build.VERSION.SDK_INT < 30) {
            builder.setDeviceCredentialAllowed(true);
        } else {
            builder.setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG
                    | BiometricManager.Authenticators.BIOMETRIC_WEAK
                    | BiometricManager.Authenticators.DEVICE_CREDENTIAL);
        }
        promptInfo = builder.build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels; at density 2 this is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        biometricSwitch = new SwitchCompat(inflater.getContext());
        biometricSwitch.setText(StringResources.enable_fingerprint_message);
        root.addView(biometricSwitch, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The switch shows the stored choice; it is available only when the device can
        // authenticate.
        biometricSwitch.setOnCheckedChangeListener(null);
        biometricSwitch.setChecked(Preferences.getBiometricEnabled(requireContext())
                == Preferences.BiometricEnabled.TOUCH_ID_ENABLED);
        biometricSwitch.setEnabled(BiometricManager.from(requireContext()).canAuthenticate()
                == BiometricManager.BIOMETRIC_SUCCESS);
        biometricSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            // The prompt starts only when the preference is not already enabled.
            if (Preferences.getBiometricEnabled(requireContext()) != Preferences.BiometricEnabled.TOUCH_ID_ENABLED) {
                biometricPrompt.authenticate(promptInfo);
            }
        } else {
            // Turning off needs no authentication.
            Preferences.setTouchIdEnabled(requireContext(), Preferences.BiometricEnabled.TOUCH_ID_DISABLED);
        }
    }
}
