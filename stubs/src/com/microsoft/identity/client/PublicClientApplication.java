/*
 * Stand-in for the MSAL client library's sign-in service (Azure AD), which can't be had here. It lets the app's
 * code run: the client is created from the configuration file the app wrote, and a sign-in answers with the
 * account set by a test (signInAccount), or fails when none is set, as a cancelled or refused sign-in would.
 * The access token it hands out is "azure:" + account, which the stand-in M1x server accepts for that user.
 */
package com.microsoft.identity.client;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalException;

import java.io.File;

public class PublicClientApplication implements ISingleAccountPublicClientApplication {
    /** The account a sign-in returns; null makes every sign-in fail. Only a test sets it. */
    public static volatile String signInAccount;

    public static void createSingleAccountPublicClientApplication(Context context, File configFile,
            IPublicClientApplication.ISingleAccountApplicationCreatedListener listener) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Only checks that the file exists, where MSAL also parses and validates it.
        if (configFile == null || !configFile.isFile()) {
            handler.post(() -> listener.onError(new MsalException("no configuration file")));
        } else {
            handler.post(() -> listener.onCreated(new PublicClientApplication()));
        }
    }

    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
        String signedIn = signInAccount;
        Handler handler = new Handler(Looper.getMainLooper());
        // Ignores activity, loginHint and scopes and shows no screen; MSAL sends a user's cancel
        // to onCancel, which is never called here.
        if (signedIn == null) {
            handler.post(() -> callback.onError(new MsalException("sign-in refused")));
            return;
        }
        handler.post(() -> callback.onSuccess(() -> "azure:" + signedIn));
    }

    @Override
    public void signOut(SignOutCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onSignOut);
    }
}
