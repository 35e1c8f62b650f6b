package com.braletix.mobile.msales.ui.base

import com.braletix.mobile.msales.MsalesApplication
import app.actions.ui.SessionCheckFragment
import app.login.BaseFragment as CommonsFragment

/**
 * Fragments under the msales UI share this base; the application accessor casts the host activity's
 * application, so it only works inside MsalesApplication.
 */
abstract class BaseFragment : CommonsFragment<SessionCheckFragment>() {

    protected val msalesApplication: MsalesApplication
        get() = host.application as MsalesApplication

    /**
     * Returns false for every dialog result, so subclasses must override to claim one.
     */
    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Any?): Boolean {
        return false
    }

}
