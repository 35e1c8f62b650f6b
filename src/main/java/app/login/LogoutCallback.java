/*
 * Carries on the Azure retry: once the account is signed out, sign-in starts again for the same
 * fragment, while a sign-out error ends the attempt with no further action.
 */
package app.login;

import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

public class LogoutCallback implements ISingleAccountPublicClientApplication.SignOutCallback {

    public final LoginFragment loginFragment;

    public LogoutCallback(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onSignOut() {
        LoginFragment.signInWithAzure(loginFragment);
    }

    @Override
    public void onError(MsalException exception) {

    }
}
