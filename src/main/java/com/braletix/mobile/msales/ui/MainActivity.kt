/*
 * Hosts a navigation drawer and a speed-dial add button for tasks and appointments. onCreate
 * builds the drawer entries. The Dashboard and Prospects entries appear only when the launching
 * intent carries a development job number. Two inputs drive the button: drawer selections arrive
 * through ItemSelectedDrawerDelegate as onSelected, and the prospect summary reports its state
 * through onStateChanged. Both flags are saved in onSaveInstanceState and read back in onCreate.
 */
package com.braletix.mobile.msales.ui

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.actions.ui.SessionCheckFragment
import app.prospect.ActionsFragment
import app.comm.SelectionListener
import app.consent.OnStateChangedListener
import app.consent.ProspectSummaryFragment
import app.consent.ProspectsFragment
import app.data.action.ProspectPersons
import app.development.fragments.DevelopmentsFragment
import app.login.BaseActivity
import app.login.NavEntry
import app.login.NavigationController
import app.ui.ids.ViewIds
import app.ui.ids.ViewIds as AppViewIds
import com.braletix.mobile.msales.ui.dashboard.DashboardFragment
import com.braletix.mobile.msales.ui.my_actions.AddActionActivity
import com.coinsglobal.msales.R
import com.belroren.mcommons.widget.FabSpeedDialItem
import com.belroren.mcommons.widget.FabWithSpeedDial
import app.support.AppHelpers

class MainActivity : SessionCheckFragment(), SelectionListener<Int>, OnStateChangedListener {
    /**
     * Assigned in onCreate; every method that uses it, including onBackPressed, relies on onCreate
     * having run first.
     */
    private lateinit var drawerActivityDelegate: NavigationController

    private var jobNum: String? = null
    /**
     * -1 means no drawer item has been opened yet, which keeps shouldShowAddFab false.
     */
    private var selectedPosition = -1
    /**
     * True while the prospect summary reports its actions state. It routes the add clicks to that
     * prospect rather than to AddActionActivity.
     */
    private var prospectActionsSelected = false

    override fun onSelected(position: Int) {
        selectedPosition = position
        // A drawer selection leaves the prospect summary context, so prospect-specific adds are
        // turned off.
        prospectActionsSelected = false
        if (shouldShowAddFab()) {
            findViewById<FabWithSpeedDial>(ViewIds.actionAddFAB).show()
        } else {
            findViewById<FabWithSpeedDial>(ViewIds.actionAddFAB).hide()
        }
    }

    override fun onStateChanged(state: Boolean) {
        prospectActionsSelected = state
        if (prospectActionsSelected) {
            findViewById<FabWithSpeedDial>(ViewIds.actionAddFAB).show()
        } else {
            findViewById<FabWithSpeedDial>(ViewIds.actionAddFAB).hide()
        }
    }

    /**
     * Entries are refreshed in the order Developments, Dashboard (only with a job number), My
     * actions, Prospects (only with a job number). So index 1 without a job number, and index 2
     * with one, both point at the My actions entry, as long as the controller keeps that order.
     */
    private fun shouldShowAddFab(): Boolean {
        return (selectedPosition == 1 && jobNum == null) || (selectedPosition == 2 && jobNum != null)
    }

    fun onAddTaskClicked(view: View) {
        // Clicks the speed dial's main button before launching, if the dial exposes one.
        findViewById<FabWithSpeedDial>(ViewIds.actionAddFAB).mainFab?.performClick()
        if (prospectActionsSelected) {
            // Add the task for the prospect shown in the summary
            val fragment = supportFragmentManager.findFragmentByTag(ProspectSummaryFragment.getFragmentName()) as ProspectSummaryFragment?
            if (fragment != null) {
                val context = fragment.requireContext()
                // The !! throws if "ProspectKey" is absent; showProspectSummary always puts it.
                val prospect = fragment.requireArguments().getParcelable<ProspectPersons>("ProspectKey")!!.prospect
                fragment.startActivity(AppHelpers.addTaskIntent(context, prospect.prospectId, prospect.reference))
            }
        } else {
            // Outside a prospect summary, a generic task is added, with no prospect attached.
            val intent = Intent(this, AddActionActivity::class.java)
            intent.putExtra("is_task_key", true)
            startActivity(intent)
        }
    }

    fun onAddAppointmentClicked(view: View) {
        findViewById<FabWithSpeedDial>(ViewIds.actionAddFAB).mainFab?.performClick()
        if (prospectActionsSelected) {
            // Add the appointment for the prospect shown in the summary
            val fragment = supportFragmentManager.findFragmentByTag(ProspectSummaryFragment.getFragmentName()) as ProspectSummaryFragment?
            if (fragment != null) {
                val context = fragment.requireContext()
                val prospect = fragment.requireArguments().getParcelable<ProspectPersons>("ProspectKey")!!.prospect
                fragment.startActivity(AppHelpers.addAppointmentIntent(context, prospect.prospectId, prospect.reference))
            }
        } else {
            val intent = Intent(this, AddActionActivity::class.java)
            intent.putExtra("is_task_key", false)
            startActivity(intent)
        }
    }

    /**
     * The title is taken from the first person, so an empty persons list throws. The jobNum
     * parameter shadows the field and is only passed on as an argument. The summary replaces the
     * content container and goes on the back stack, so Back returns to the previous screen.
     */
    fun showProspectSummary(prospectPersons: ProspectPersons, subTitle: String, jobNum: String) {
        val arguments = Bundle()
        arguments.putParcelable("ProspectKey", prospectPersons)
        arguments.putString("title_key", prospectPersons.persons[0].fullName)
        arguments.putString("sub_title_key", subTitle)
        arguments.putString("job_num_key", jobNum)
        val fragment: Fragment = ProspectSummaryFragment()
        fragment.arguments = arguments
        drawerActivityDelegate.activity.supportFragmentManager.beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .replace(AppViewIds.mcm_activity_content, fragment, "ProspectSummaryFragment")
                .addToBackStack(null)
                .commit()
    }

    /**
     * Ignores every content view request; only the layout that onCreate sets through
     * super.setContentView takes effect.
     */
    override fun setContentView(layoutResID: Int) {}

    override fun onBackPressed() {
        drawerActivityDelegate.onBackPressed()
        prospectActionsSelected = false
        // The button is hidden whatever selectedPosition is. It returns on the next onSelected or
        // onStateChanged(true).
        findViewById<FabWithSpeedDial>(ViewIds.actionAddFAB).hide()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        drawerActivityDelegate.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.main_activity)

        // Read before the saved state is restored, because shouldShowAddFab depends on jobNum.
        jobNum = intent.getStringExtra(DEVELOPMENT_JOB_NUM_ARG)

        savedInstanceState?.apply {
            selectedPosition = getInt(SELECTED_POS_KEY)
            prospectActionsSelected = getBoolean(PROSPECT_ACTIONS_FRAGMENT_SELECTED_KEY)
            // Only the drawer position is checked here, so a restored prospectActionsSelected
            // alone does not show the button.
            if (shouldShowAddFab()) {
                findViewById<FabWithSpeedDial>(ViewIds.actionAddFAB).show()
            }
        }
        // The activity is both the selection listener and the host, so openItem calls come back to
        // onSelected.
        drawerActivityDelegate = ItemSelectedDrawerDelegate(this, this, true, 1)
        drawerActivityDelegate.onCreate(savedInstanceState)

        // Show by default DevelopmentsFragment
        drawerActivityDelegate.refreshItem(NavEntry.Builder(this)
                .apply { key = DevelopmentsFragment.getFragmentTag() }
                .title(R.string.developments_title)
                .icon(R.drawable.ic_awesome_map_marker)
                .targetClass(DevelopmentsFragment::class.java)
                .build())

        // For dashboard
        val dashboardTag = intent.getStringExtra(SELECTED_TAG_ARG)

        // An explicit tag from the intent wins; otherwise a job number selects the Dashboard.
        if (!TextUtils.isEmpty(dashboardTag)) {
            drawerActivityDelegate.selectedTag = dashboardTag
        } else if (!jobNum.isNullOrEmpty()) {
            drawerActivityDelegate.selectedTag = "DashboardFragment"
        }

        if (!jobNum.isNullOrEmpty()) {
            val developmentName = intent.getStringExtra(DEVELOPMENT_NAME_ARG)
            val subTitle = getString(R.string.development_prospects_title, jobNum, developmentName)
            val arguments = Bundle()
            arguments.putString("DASHBOARD_JOB_NUM_ARG", jobNum)
            arguments.putString("DASHBOARD_DEVELOPMENT_NAME_ARG", developmentName)
            // Copies the caller's levels-of-interest list, which may be null, under the
            // dashboard's own key.
            arguments.putParcelableArrayList(
                    "DASHBOARD_LEVELS_OF_INTEREST_ARG",
                    intent.getParcelableArrayListExtra<Parcelable>("LEVELS_OF_INTEREST_ARG"))
            drawerActivityDelegate.refreshItem(NavEntry.Builder(this)
                    .apply { key = "DashboardFragment" }
                    .title(R.string.dashboard)
                    .apply { args = subTitle }
                    .icon(R.drawable.ic_material_dashboard)
                    .targetClass(DashboardFragment::class.java)
                    .apply { bundle = arguments }
                    .build())
        }

        drawerActivityDelegate.refreshItem(NavEntry.Builder(this)
                .apply { key = "MyActionsFragment" }
                .title(R.string.my_actions)
                .icon(R.drawable.ic_material_access_time)
                .targetClass(ActionsFragment::class.java)
                .build())

        // For Prospects
        if (!jobNum.isNullOrEmpty()) {
            val developmentName = intent.getStringExtra(DEVELOPMENT_NAME_ARG)
            val subTitle = getString(R.string.development_prospects_title, jobNum, developmentName)
            val arguments = Bundle()
            // Uses different argument keys from the Dashboard bundle, although the values come
            // from the same intent extras.
            arguments.putString("JOB_NUM_ARG", jobNum)
            arguments.putString("SUB_TITLE_ARG", subTitle)
            arguments.putParcelableArrayList(
                    "LEVELS_OF_INTEREST_ARG",
                    intent.getParcelableArrayListExtra<Parcelable>("LEVELS_OF_INTEREST_ARG"))
            drawerActivityDelegate.refreshItem(NavEntry.Builder(this)
                .apply { key = "ProspectsFragment" }
                .title(R.string.prospects_title)
                .icon(R.drawable.ic_material_person)
                .targetClass(ProspectsFragment::class.java)
                .apply { bundle = arguments }
                .build())
        }

        (findViewById<FabSpeedDialItem>(ViewIds.addAppointmentFSDItem)).setOnClickListener(this::onAddAppointmentClicked)
        (findViewById<FabSpeedDialItem>(ViewIds.addTaskFSDItem)).setOnClickListener(this::onAddTaskClicked)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        drawerActivityDelegate.onPostCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        drawerActivityDelegate.onSaveInstanceState(outState)
        // Saved under the same keys that onCreate reads when it restores.
        outState.putInt(SELECTED_POS_KEY, selectedPosition)
        outState.putBoolean(PROSPECT_ACTIONS_FRAGMENT_SELECTED_KEY, prospectActionsSelected)
    }

    class ItemSelectedDrawerDelegate(
            private val onItemSelected: SelectionListener<Int>,
            activity: BaseActivity<*, *>, payload: Boolean, mode: Int)
        : NavigationController(activity, payload, mode) {

        /**
         * Calls super first, so the listener is told the index only after the controller has
         * opened the item.
         */
        override fun openItem(index: Int) {
            super.openItem(index)
            onItemSelected.onSelected(index)
        }

    }

    companion object {
        /**
         * Intent extras that callers set when they start this activity; a non-empty job number
         * switches on the development-specific entries.
         */
        const val DEVELOPMENT_JOB_NUM_ARG = "DEVELOPMENT_JOB_NUM_ARG"
        const val DEVELOPMENT_NAME_ARG = "DEVELOPMENT_NAME_ARG"
        const val SELECTED_TAG_ARG = "SELECTED_TAG_ARG"

        private const val SELECTED_POS_KEY = "SELECTED_POS_KEY"
        private const val PROSPECT_ACTIONS_FRAGMENT_SELECTED_KEY = "PROSPECT_ACTIONS_FRAGMENT_SELECTED_KEY"
    }

}
