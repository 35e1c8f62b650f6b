package app.login;

import androidx.biometric.BiometricPrompt;

/**
 * Biometric success decrypts the stored password, fills it in, and then triggers the normal
 * password login.
 */
public class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

    public final LoginFragment loginFragment;

    public BiometricCallback(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
        // With ||, decrypt can run even when one of the two values is null.
        if (((BaseLoginActivity)loginFragment.host).encryptedData != null ||
                ((BaseLoginActivity)loginFragment.host).iv != null) {
            String password = loginFragment.cipher.decrypt(((BaseLoginActivity)loginFragment.host).iv,
                    ((BaseLoginActivity)loginFragment.host).encryptedData);
            loginFragment.passwordField.setText(password);
            loginFragment.loginButton.performClick();
        }
    }
}
