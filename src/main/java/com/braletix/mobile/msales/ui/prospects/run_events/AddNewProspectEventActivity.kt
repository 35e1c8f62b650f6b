/*
 * Chooses its mode from the launch intent each time formMode is read: an event-rules extra means
 * the initial-event form for a prospect still being created, otherwise the rule list for an
 * existing prospect. Intent extras are re-keyed into fragment arguments, since the callers and the
 * event fragments use different names for some values. In form mode the activity owns the save
 * item and hands the edited event and captions back through setResult. In list mode the chosen
 * rule swaps the list for the run fragment.
 */
package com.braletix.mobile.msales.ui.prospects.run_events

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.actions.ui.SessionCheckFragment
import app.data.action.Event
import app.data.action.EventRules
import app.event.form.AddRunEventFragment
import app.event.form.EventFormFragment
import app.event.form.SelectEventFragment
import com.coinsglobal.msales.R

/**
 * Hosts the event screens. Started with an event rule (the initial event of a new prospect, from
 * AddEditProspectFragment) it shows EventFormFragment and returns the event with its captions;
 * started for a prospect (AppHelpers.runEventIntent) it first lets the user choose the rule in SelectEventFragment
 * and then runs the event in AddRunEventFragment, which saves it and closes the screen.
 */
class AddNewProspectEventActivity : SessionCheckFragment(), SelectEventFragment.OnEventRuleSelectedListener {

    /**
     * Read from the intent, not stored, so it stays right after recreation and the menu and save
     * handler agree with onCreate.
     */
    private val formMode: Boolean
        get() = intent.hasExtra(EVENT_RULES_KEY)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithToolbar(R.layout.fragment_container)

        // The fragment manager restores the shown fragment after recreation.
        if (savedInstanceState == null) {
            if (formMode) {
                // Absent when the initial event is new; then the form gets a null event and no
                // caption list.
                val eventWithCaptions =
                        intent.getParcelableExtra<EventFormFragment.EventWithCaptions>(EVENT_WITH_CAPTIONS_KEY)
                val fragment = EventFormFragment()
                fragment.arguments = Bundle().apply {
                    putParcelable(EVENT_RULE_KEY, intent.getParcelableExtra<EventRules>(EVENT_RULES_KEY))
                    putParcelable(EVENT_KEY, eventWithCaptions?.event)
                    // The captions are put only when present, wrapped in an ArrayList because
                    // Bundle stores parcelable lists of that type.
                    eventWithCaptions?.captionValues?.let { putParcelableArrayList(CAPTION_ITEMS_KEY, ArrayList(it)) }
                    // A missing job number becomes an empty string rather than null.
                    putString(JOB_NUM_KEY, intent.getStringExtra(JOB_NUM_KEY) ?: "")
                    // A prospect that is being created has no id or reference yet.
                    putLong(PROSPECT_ID_KEY, -1L)
                    putLong(PROSPECT_REF_KEY, -1L)
                }
                show(fragment, FORM_TAG)
            } else {
                val fragment = SelectEventFragment()
                fragment.arguments = Bundle().apply {
                    // Missing extras fall back to -1 and false, so the list still opens for an
                    // intent without them.
                    putLong(PROSPECT_ID_KEY, intent.getLongExtra(PROSPECT_ID_KEY, -1L))
                    putInt(KCO_KEY, intent.getIntExtra(KCO_KEY, -1))
                    putBoolean(LINK_TO_DEVELOPMENT_KEY, intent.getBooleanExtra(LINK_TO_DEVELOPMENT_KEY, false))
                    putBoolean(REOPEN_EVENT_KEY, intent.getBooleanExtra(REOPEN_EVENT_KEY, false))
                }
                show(fragment, SELECT_TAG)
            }
        }
    }

    /**
     * The chosen rule replaces the list with the event form for the prospect; the caller's
     * link_to_development_key is what AddRunEventFragment reads as link_to_dev_key.
     */
    override fun onEventRuleChosen(eventRule: EventRules) {
        // Prospect id, reference and job number are read from the launch intent again, since
        // SelectEventFragment was given only the id, kco and the two flags.
        val fragment = AddRunEventFragment()
        fragment.arguments = Bundle().apply {
            putParcelable(EVENT_RULE_KEY, eventRule)
            putLong(PROSPECT_ID_KEY, intent.getLongExtra(PROSPECT_ID_KEY, -1L))
            putLong(PROSPECT_REF_KEY, intent.getLongExtra(PROSPECT_REF_KEY, -1L))
            putString(JOB_NUM_KEY, intent.getStringExtra(JOB_NUM_KEY) ?: "")
            putBoolean(LINK_TO_DEV_KEY, intent.getBooleanExtra(LINK_TO_DEVELOPMENT_KEY, false))
        }
        // Replaced without a back-stack entry, so Back from the run fragment leaves the screen
        // instead of returning to the list.
        show(fragment, RUN_TAG)
    }

    /**
     * Only the initial-event form has no menu of its own, so the save item is added here for it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The base's menu is built first; the save item is added on top of it.
        val result = super.onCreateOptionsMenu(menu)
        if (formMode) {
            menuInflater.inflate(R.menu.save_menu, menu)
            return true
        }
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Null while the form fragment isn't attached; then the item falls through to the base.
        val form = supportFragmentManager.findFragmentByTag(FORM_TAG) as EventFormFragment?
        if (formMode && form != null && item.itemId == R.id.menu_save) {
            val event: Event = form.event
            // The result holds the form's event and captions as they are when save is pressed; a
            // caller reading EVENT_WITH_CAPTIONS_RESULT_KEY gets them with RESULT_OK.
            val result = Intent().putExtra(EVENT_WITH_CAPTIONS_RESULT_KEY,
                    EventFormFragment.EventWithCaptions(event, form.captionValues))
            setResult(Activity.RESULT_OK, result)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun show(fragment: Fragment, tag: String) {
        // Every screen change replaces the container's content, so only one event fragment is
        // attached at a time and its tag names the mode.
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragment, tag)
                .commit()
    }

    companion object {
        private const val SELECT_TAG = "SelectEventFragment"
        private const val RUN_TAG = "AddRunEventFragment"
        private const val FORM_TAG = "EventFormFragment"

        // Extras of the callers (AddEditProspectFragment, AppHelpers.runEventIntent and its callers)
        private const val EVENT_RULES_KEY = "event_rules_key"
        private const val EVENT_WITH_CAPTIONS_KEY = "event_with_captions_key"
        private const val EVENT_WITH_CAPTIONS_RESULT_KEY = "event_with_captions_result_key"
        private const val LINK_TO_DEVELOPMENT_KEY = "link_to_development_key"
        private const val REOPEN_EVENT_KEY = "reopen_event_key"
        private const val KCO_KEY = "kco_key"
        private const val JOB_NUM_KEY = "job_num_key"
        /**
         * prospect_id_key serves both as extra and argument name; the reference likewise uses
         * prospect_ref_key on both sides.
         */
        private const val PROSPECT_ID_KEY = "prospect_id_key"
        private const val PROSPECT_REF_KEY = "prospect_ref_key"

        // Arguments of the event fragments
        private const val EVENT_RULE_KEY = "event_rule_key"
        private const val EVENT_KEY = "event_key"
        private const val CAPTION_ITEMS_KEY = "caption_items_key"
        private const val LINK_TO_DEV_KEY = "link_to_dev_key"
    }
}
