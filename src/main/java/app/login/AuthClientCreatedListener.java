/*
 * Receives the outcome of creating a single-account MSAL client for a LoginFragment. On success it
 * stores the client on the fragment and starts the Azure sign-in; on failure it shows an error
 * dialog.
 */
package app.login;

import app.resources.StringResources;

import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;

public class AuthClientCreatedListener implements IPublicClientApplication.ISingleAccountApplicationCreatedListener {
	public final LoginFragment activity;

	public AuthClientCreatedListener(LoginFragment activity) {
		this.activity = activity;
	}

	@Override
	public void onCreated(ISingleAccountPublicClientApplication application) {
		this.activity.msalApp = application;
		LoginFragment.signInWithAzure(activity);
	}

	@Override
	public void onError(MsalException exception) {
		// The dialog text comes from a string resource, and the exception's own message is not
		// shown.
		this.activity.showDialog(-7, -1, this.activity.getString(StringResources.e_fetch_authentication_config_failed), Boolean.TRUE);
	}
}
