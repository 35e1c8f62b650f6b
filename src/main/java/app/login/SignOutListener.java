/*
 * Signs out the single MSAL account as soon as the single-account client is created. Success only
 * calls Logger.prepare; a sign-out error is logged and printed. The constructor argument is not
 * kept.
 */
package app.login;

import androidx.annotation.NonNull;

import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

import app.log.Logger;

public class SignOutListener implements
		IPublicClientApplication.ISingleAccountApplicationCreatedListener {
	
	public SignOutListener(BaseApplication cookies) {
	}
	
	@Override
	public void onCreated(ISingleAccountPublicClientApplication application) {
        application.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
            @Override
            public void onSignOut() {
                Logger.prepare();
            }

            @Override
            public void onError(@NonNull MsalException exception) {
                Logger.info("BaseApplication", exception.toString());
                exception.printStackTrace();
            }
        });
	}

	@Override
	public void onError(MsalException exception) {
	}

}
