package com.braletix.mobile.msales.ui.base

import com.braletix.mobile.msales.MsalesApplication
import app.actions.ui.SessionCheckFragment
import com.belroren.mcommons.ui.CommonsFragment

/**
 * Fragments under the msales UI share this base; the application accessor casts hostActivity's
 * application, so it only works inside MsalesApplication.
 */
abstract class BaseFragment : CommonsFragment<SessionCheckFragment>() {

    protected val msalesApplication: MsalesApplication
        get() = hostActivity.application as MsalesApplication

    /**
     * Returns false for every dialog result, so subclasses must override to claim one.
     */
    override fun onDialogResult(requestCode: Int, resultCode: Int, data: Any?): Boolean {
        return false
    }

}
