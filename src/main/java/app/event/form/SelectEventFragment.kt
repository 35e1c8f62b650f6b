/*
 * Lets the user pick one event rule for a prospect from a list queried out of the cache database,
 * and hands the pick to the host activity when the save menu item is pressed. onActivityCreated
 * copies the fragment arguments into a loader bundle, onCreateLoader turns that bundle into an
 * EventRuleCursorLoader, and onLoadFinished puts the resulting cursor into an EventRuleAdapter.
 * Clicks travel from the view holder to the adapter, which records the highlighted rule and
 * forwards it to the fragment. The fragment keeps the pick in selectedEventRule, saves it across
 * recreation and reads it on save.
 */
package app.event.form

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.comm.CursorRecyclerAdapter
import app.comm.SelectionListener
import app.comm.data.CursorResultLoader
import app.data.action.EventRules
import app.db.tables.EventRulesTable
import app.util.getCacheHelper
import com.braletix.mobile.msales.MsalesApplication
import com.coinsglobal.msales.R
import app.ui.ids.ViewIds

class SelectEventFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Cursor>,
    SelectionListener<EventRules> {

    class EventRuleCursorLoader(
        context: Context,
        private val prospectId: Long,
        private val kcoId: Int,
        private val userId: String,
        private val linkToDevelopment: Boolean,
        private val reopenEvent: Boolean
    ) :
        CursorResultLoader(context) {

        /**
         * Chooses one of three queries: linkToDevelopment takes priority over reopenEvent, and
         * getEventRulesForProspect runs only when both flags are false.
         */
        override fun queryCursor(): Cursor {
            val table = context.getCacheHelper().eventRulesDao as EventRulesTable

            val app = context.applicationContext as MsalesApplication
            val eventCodes = app.getConfigValue("HS/VISMANEV", null)
            // Splits the config value on commas and drops blank pieces, with trim used only for
            // that test. For example, "A, B,," gives ["A", " B"], so " B" keeps its leading space.
            val codes = eventCodes.split(",").filter { it.trim().isNotEmpty() }.toTypedArray()

            // The parsed codes reach only the getEventRulesForCodes query.
            return if (linkToDevelopment)
                table.getEventRulesForCodes(kcoId, prospectId, userId, codes)
            else {
                if (reopenEvent) {
                    table.getReopenEventRules(kcoId, prospectId, userId)
                } else
                    table.getEventRulesForProspect(kcoId, prospectId, userId)
            }
        }
    }


    class EventRuleAdapter(
        context: Context,
        cursor: Cursor,
        private val listener: SelectionListener<EventRules>,
        private var selectedRule: EventRules?
    ) :
        CursorRecyclerAdapter<EventRuleAdapter.EventRuleViewHolder>(context, cursor),
        SelectionListener<EventRules> {

        /**
         * Sits between the row holders and the fragment. It remembers which rule to highlight,
         * passes the click on, then redraws every row so the previously highlighted row is
         * cleared.
         */
        override fun onSelected(eventRule: EventRules) {
            selectedRule = eventRule
            listener.onSelected(eventRule)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventRuleViewHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.select_event_item, parent, false)
            return EventRuleViewHolder(view, this)
        }

        override fun bindView(holder: EventRuleViewHolder, position: Int, cursor: Cursor) {
            // Each row's rule is built from the cursor row and stored in the item view's tag, so
            // the click handler can read it back without touching the cursor.
            val rule = EventRules(cursor)
            holder.itemView.tag = rule
            holder.itemView.findViewById<TextView>(ViewIds.eventRuleDescriptionTextView).text =
                rule.desc
            // Highlights a row only when its id equals the selected rule's id; with no selection,
            // no row is highlighted.
            holder.itemView.findViewById<TextView>(ViewIds.eventRuleDescriptionTextView).isSelected =
                (selectedRule != null) && (selectedRule?.id == rule.id)
        }

        class EventRuleViewHolder(
            itemView: View,
            private val itemClickListener: SelectionListener<EventRules>
        ) :
            RecyclerView.ViewHolder(itemView) {

            /**
             * The click listener is attached once per holder, so recycled holders read whichever
             * rule bindView last put in the tag.
             */
            init {
                itemView.setOnClickListener {
                    onItemClicked(
                        itemView,
                        this,
                        it
                    )
                }
            }

            companion object {
                private fun onItemClicked(
                    itemView: View,
                    holder: EventRuleViewHolder,
                    view: View?
                ) {
                    // The adapter's onSelected runs first, then the clicked row is marked at once.
                    // The rebind requested by notifyDataSetChanged marks it again because
                    // selectedRule now matches its id.
                    val rule = itemView.tag as EventRules
                    holder.itemClickListener.onSelected(rule)
                    itemView.findViewById<View>(ViewIds.eventRuleDescriptionTextView).isSelected =
                        true
                }
            }
        }
    }

    interface OnEventRuleSelectedListener {
        fun onEventRuleChosen(eventRule: EventRules)
    }

    private val LOADER_ID = 1

    private var selectedEventRule: EventRules? = null

    private var listener: OnEventRuleSelectedListener? = null

    /**
     * Only records the pick; the host hears nothing until the save menu item is pressed.
     */
    override fun onSelected(eventRule: EventRules) {
        selectedEventRule = eventRule
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The user id falls back to an empty string when there is no current user, and
        // reopen_event_key defaults to false when absent from the arguments.
        loaderManager.initLoader(
            LOADER_ID, Bundle().apply {
                putLong("prospect_id_key", requireArguments().getLong("prospect_id_key"))
                putInt("kco_key", requireArguments().getInt("kco_key"))
                putString("user_id_key", msalesApplication.currentUser?.id ?: "")
                putBoolean(
                    "link_to_development_key",
                    requireArguments().getBoolean("link_to_development_key")
                )
                putBoolean(
                    "reopen_event_key",
                    requireArguments().getBoolean(
                        "reopen_event_key",
                        false
                    )
                )

            },
            this
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the host activity implements
        // OnEventRuleSelectedListener.
        listener = context as OnEventRuleSelectedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)
        setTitleRes(R.string.add_prospect_event)

        if (savedInstanceState != null) {
            // onCreate runs before onActivityCreated starts the loader, so the restored selection
            // is in place when the adapter is first built in onLoadFinished.
            selectedEventRule = savedInstanceState.getParcelable("selected_event_rule_key")
        }
    }

    override fun onCreateLoader(id: Int, bundle: Bundle?): Loader<Cursor> {
        // The bundle is the one built in onActivityCreated, so these keys and defaults mirror the
        // ones put there.
        val prospectId = bundle!!.getLong("prospect_id_key")
        val kcoId = bundle.getInt("kco_key")
        val userId = bundle.getString("user_id_key", "")
        val reopenEvent = bundle.getBoolean("reopen_event_key", false)

        val linkToDevelopment = bundle.getBoolean("link_to_development_key")

        @Suppress("UNCHECKED_CAST")
        return EventRuleCursorLoader(
            requireContext(),
            prospectId,
            kcoId,
            userId,
            linkToDevelopment,
            reopenEvent
        ) as Loader<Cursor>
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.save_menu, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.select_event_fragment, container, false)

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Saving with no selection shows a prompt dialog; otherwise the rule goes to the host.
        // After onDetach the listener is null and the call is skipped.
        if (item.itemId == R.id.menu_save) {
            val rule = selectedEventRule
            if (rule == null) {
                // Tell the user to pick an event rule before saving
                showDialog(
                    -7,
                    -1,
                    getString(R.string.select_prospect_event),
                    true
                )
            } else {
                listener?.onEventRuleChosen(rule)
            }
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // EventRules is written as a Parcelable and read back under the same key in onCreate.
        outState.putParcelable("selected_event_rule_key", selectedEventRule)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {

        // The first load creates the adapter with the current selection. Later loads swap the new
        // cursor into the existing adapter and close the old cursor that swapCursor returns.
        val adapter =
            view!!.findViewById<RecyclerView>(ViewIds.eventsRecyclerView).adapter as EventRuleAdapter?
        if (adapter == null)
            getView()!!.findViewById<RecyclerView>(ViewIds.eventsRecyclerView).adapter =
                EventRuleAdapter(requireContext(), cursor, this, selectedEventRule)
        else
            adapter.swapCursor(cursor)?.close()
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }
}
