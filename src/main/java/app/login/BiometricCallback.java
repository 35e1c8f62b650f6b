/*
 * Handles a successful biometric prompt by decrypting the stored password with the fragment's
 * cipher, writing it into the password field and clicking the login button, so the normal password
 * login runs. Other outcomes keep the library's default handling.
 */
package app.login;

import androidx.biometric.BiometricPrompt;

public class BiometricCallback extends BiometricPrompt.AuthenticationCallback {

    public final LoginFragment loginFragment;

    public BiometricCallback(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
        // Decrypts only when both the stored ciphertext and its IV are present.
        if (((BaseLoginActivity)loginFragment.host).encryptedPassword != null &&
                ((BaseLoginActivity)loginFragment.host).userVector != null) {
            String password = loginFragment.cipher.decrypt(((BaseLoginActivity)loginFragment.host).encryptedPassword,
                    ((BaseLoginActivity)loginFragment.host).userVector);
            // The field must be filled before the click, because attemptLogin reads the password
            // from passwordField.
            loginFragment.passwordField.setText(password);
            loginFragment.loginButton.performClick();
        }
    }
}
