/*
 * Receives the outcome of an interactive Azure sign-in for a LoginFragment. A cancel only calls
 * Logger.prepare. An error triggers one sign-out and retry, guarded by the fragment's azureRetried
 * flag. A success passes the access token into the fragment's usual asynchronous fetch, so the
 * server login goes on the same way as a password login.
 */
package app.login;

import app.log.Logger;

import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.exception.MsalException;
import com.belroren.mcommons.activity.AuthenticationActivity;
import com.belroren.mcommons.controller.datahandling.Preferences;

public class AzureAuthCallback implements AuthenticationCallback {

    public final LoginFragment loginFragment;

    public AzureAuthCallback(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onCancel() {
        Logger.prepare();
    }

    @Override
    public void onError(MsalException exception) {
        // An error signs the user out, and LogoutCallback then starts sign-in once more; a second
        // error ends the attempt.
        if (loginFragment.msalApp != null && !loginFragment.azureRetried) {
            loginFragment.azureRetried = true;
            loginFragment.msalApp.signOut(new LogoutCallback(loginFragment));
        } else {
            Logger.error("AzureAuthCallback", "Azure sign-in failed", exception);
        }
    }

    @Override
    public void onSuccess(IAuthenticationResult authenticationResult) {
        // The request code depends on whether the host is an AuthenticationActivity, and
        // LoginFragment.onDialogResult accepts both codes as a server login answer. The host must
        // be a BaseLoginActivity, or the casts throw ClassCastException.
        loginFragment.fetchDataAsync(true,
                loginFragment.host instanceof AuthenticationActivity ?  -2130706422 : -2130706424,
                Preferences.getDomain(loginFragment.getContext()),
                ((BaseLoginActivity<?,?>)loginFragment.host).shouldSkipSync(),
                ((BaseLoginActivity<?,?>)loginFragment.host).shouldReloadConfig(),
                 authenticationResult.getAccessToken());
    }
}
