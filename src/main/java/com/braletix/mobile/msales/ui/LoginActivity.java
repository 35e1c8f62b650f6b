/*
 * Plugs the app's communication helper and application types into the shared login screen; when
 * the base reports a finished login it opens LoginWaitActivity, which loads the new session's
 * data, and then closes itself.
 */
package com.braletix.mobile.msales.ui;

import android.content.Intent;

import com.braletix.mobile.msales.MsalesApplication;

import app.cache.response.CommunicationHelper;
import app.login.BaseLoginActivity;

/**
 * The app's login screen: the base shows the login form and starts the session; once the login
 * is complete the data for the new session is loaded by LoginWaitActivity.
 */
public final class LoginActivity extends BaseLoginActivity<CommunicationHelper, MsalesApplication> {

    @Override
    public void submitToComm(Object... params) {
    }

    @Override
    public void onLoginComplete() {
        startActivity(new Intent(this, LoginWaitActivity.class));
        // The login screen leaves the back stack; logging out opens it again (createHomeIntent).
        finish();
    }
}
