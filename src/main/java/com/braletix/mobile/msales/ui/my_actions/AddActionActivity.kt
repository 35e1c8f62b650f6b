/*
 * Hosts the add/edit action fragment, handing it the intent's task flag, prospect id and
 * reference. The activity finishes once the fragment reports a saved action. Back asks for
 * confirmation under request -7 when the form has changes, and an "OK" answer then closes the
 * screen.
 */
package com.braletix.mobile.msales.ui.my_actions

import android.os.Bundle
import app.data.action.Action
import app.data.action.ActionType
import app.data.action.Priority
import app.data.action.Status
import app.actions.ui.ActionEditFragment as AddEditActionEmbeddedFragment
import app.actions.ui.AddEditActionFragment
import app.actions.ui.SessionCheckFragment
import com.coinsglobal.msales.R

class AddActionActivity : SessionCheckFragment(), AddEditActionEmbeddedFragment.ActionEditListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithToolbar(R.layout.fragment_container)

        // On recreation the fragment manager restores the tagged fragment itself, so the fragment
        // is only set up on first creation.
        if (savedInstanceState == null) {
            var fragment =
                supportFragmentManager.findFragmentByTag("AddEditActionFragment")

            if (fragment == null) {
                // Missing extras fall back to false and -1L.
                val isTask = intent.getBooleanExtra("is_task_key", false)
                val prospectId = intent.getLongExtra("prospect_id_key", -1L)
                val reference = intent.getLongExtra("prospect_reference_key", -1L)

                fragment = AddEditActionFragment().apply {
                    arguments = Bundle().apply {
                        putBoolean("is_task_key", isTask)
                        putLong("prospect_id_key", prospectId)
                        putLong("prospect_reference_key", reference)
                    }
                }
            }

            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragmentContainer, fragment, "AddEditActionFragment")
                commit()
            }
        }
    }

    /**
     * Request -7 and result code 1 match the dialog opened in onBackPressed. Any answer other than
     * "OK" keeps the screen, but the event still counts as handled.
     */
    override fun onDialogResult(requestCode: Int, resultCode: Int, result: Any?): Boolean {
        when (requestCode) {
            -7 -> {
                when (resultCode) {
                    1 -> {
                        if (result == "OK") {
                            finish()
                        }

                        return true
                    }
                }
            }
        }
        return false
    }

    override fun onActionSaved(action: Action, actionType: ActionType, status: Status?, priority: Priority?) {
        finish()
    }

    override fun onBackPressed() {
        // The fragment's hasChanges decides whether leaving needs confirmation, or whether back
        // acts normally.
        val f = supportFragmentManager.findFragmentByTag("AddEditActionFragment") as AddEditActionEmbeddedFragment

        if (f.hasChanges()) {
            showDialog(
                this,
                -7,
                1,
                getString(R.string.cancel_confirmation_message),
                false
            )
        } else {
            super.onBackPressed()
        }
    }
}
