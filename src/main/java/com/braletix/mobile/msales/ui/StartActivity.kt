/*
 * Shows the app's splash screen. Before the base splash moves on to the next screen, it reloads
 * default values through the communication helper, but only when a session exists and reports
 * itself initialized.
 */
package com.braletix.mobile.msales.ui

import app.comm.data.Response
import app.login.SplashActivity
import com.braletix.mobile.msales.MsalesApplication
import app.cache.response.CommunicationHelper as MsalesCommunicationHelper
import com.braletix.mobile.msales.datahandling.MsalesSession

class StartActivity : SplashActivity<MsalesCommunicationHelper, MsalesApplication>() {
    override fun fetchFromComm(vararg parameters: Any?): Response? = null

    override fun submitToComm(vararg parameters: Any?) {

    }

    override fun launchNextScreen() {
        // The nullable cast and `== true` mean that a missing or uninitialized session skips the
        // default-value load and goes straight to the base navigation.
        if ((application.session as MsalesSession?)?.isInitialized == true) {
            (application.communicationHelper as MsalesCommunicationHelper).loadDefaultValues()
        }

        super.launchNextScreen()
    }

    override fun onDialogResult(requestCode: Int, resultCode: Int, value: Any): Boolean {
        return false
    }
}
