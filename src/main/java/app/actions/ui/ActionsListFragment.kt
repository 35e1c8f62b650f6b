/*
 * Shows a list of actions (appointments and tasks) from a cursor that a subclass's loader
 * supplies, grouped under sticky month and day headers, and responds to taps on each card. The
 * fragment starts the loader in onCreateView; onLoadFinished either builds the adapter and wires
 * it to the sticky-header list or swaps the adapter's cursor, then scrolls once and refreshes the
 * headers. Each view holder forwards its clicks through ActionCallbacks back to this fragment,
 * which dials, emails, opens notes or details, or asks for confirmation before marking an action
 * done. The pendingAction field carries the action between onActionChanged and onDialogResult, and
 * it is kept in the saved instance state so the confirmation survives recreation.
 */
package app.actions.ui

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.braletix.mobile.msales.ui.base.BaseFragment
import app.cache.response.ActionSaveRequest
import app.comm.CursorRecyclerAdapter
import app.data.action.Action
import app.data.action.ActionType
import app.data.action.Person
import app.data.action.Priority
import app.data.action.Prospect
import app.data.action.Status
import app.ui.ids.ViewIds
import app.util.dayOfMonth
import app.util.isSameMonth
import app.util.isTablet
import app.util.zeroBasedDayOfWeek
import app.util.zeroBasedMonth

import com.braletix.mobile.msales.ui.my_actions.ActionDetailsActivity
import com.braletix.mobile.msales.widgets.StickyHeaderRecyclerView
import com.coinsglobal.msales.R
import com.belroren.mcommons.controller.datahandling.Preferences
import com.belroren.mcommons.widget.BaseCardView

import app.support.AppHelpers

import org.threeten.bp.LocalDate

abstract class ActionsListFragment : BaseFragment(), LoaderManager.LoaderCallbacks<ActionsListFragment.LoadedDataHolder>, ActionCallbacks {

    /**
     * Subclasses choose the query; whatever Loader is returned must deliver a LoadedDataHolder,
     * whose cursor becomes the adapter's data.
     */
    protected abstract fun createLoader(args: Bundle): Loader<LoadedDataHolder>
    /**
     * These args are passed to initLoader and come back to onCreateLoader, which asserts they are
     * non-null before handing them to createLoader.
     */
    protected abstract fun createLoaderArgs(): Bundle

    protected val loaderId: Int = 1

    /**
     * Set after the first automatic scroll and saved in the instance state, so later reloads or
     * recreations do not jump the list back to scrollToPos.
     */
    private var hasBeenScrolled: Boolean = false

    /**
     * Holds the action whose done box was ticked while its confirmation dialog is open; it is
     * cleared whenever the dialog result arrives, whatever the answer.
     */
    private var pendingAction: Action? = null

    /**
     * Paired with dialog id -7 so that onDialogResult only handles results of its own confirmation
     * dialog.
     */
    private val requestCode = 1

    private val scrolledKey = "has_been_scrolled_key"
    private val actionKey = "action_to_complete_key"

    override fun onDialogResult(dialogId: Int, requestCode: Int, data: Any?): Boolean {
        // -7 is the id of the confirmation dialog shown by onActionChanged
        if (dialogId == -7 && requestCode == this.requestCode) {
            if (data == "OK" && pendingAction != null) {
                pendingAction?.isComplete = true
                pendingAction?.isUpdated = true

                if (pendingAction?.isTodo == true) {
                    pendingAction?.percentComplete = 100.0
                    pendingAction?.status = "2"
                }
                val request = ActionSaveRequest(pendingAction!!)
                val host = host
                if (host != null) {
                    host.updateCommData(request)
                } else {
                    logNotAttached("saveData")
                }
            }

            // Cleared on every answer, including a cancel, so a later result cannot reuse a stale
            // action.
            pendingAction = null
            return true
        }
        return false
    }

    /**
     * scrollToPos is the adapter position to scroll to after the first load; zero or less means no
     * scroll.
     */
    data class LoadedDataHolder(val cursor: Cursor, val scrollToPos: Int)

    /**
     * Binds one action card per cursor row and acts as the listener that fills the sticky header
     * views as the list scrolls.
     */
    class ActionsAdapter(context: Context, cursor: Cursor, private val onActionListener: ActionCallbacks)
        : CursorRecyclerAdapter<RecyclerView.ViewHolder>(context, cursor), StickyHeaderRecyclerView.StickyHeaderListener {

        /**
         * Holds the result of isTablet(); when true the contact phone is shown as text, otherwise
         * as a call button.
         */
        private val phoneEnabled = context.isTablet()

        /**
         * The sticky header layouts are inflated by the list; the adapter keeps references to
         * their text views so onStickyHeaderChanged can fill them.
         */
        override fun onStickyHeaderLayoutChanged(parent: ViewGroup) {
            monthYearView = parent.findViewById(ViewIds.actionHeaderMonthYear)
        }

        /**
         * Receives the item of the holder now stuck at the top, which is the Action stored in
         * ActionViewHolder.data. startDate is used as an epoch day, so startDate 0 gives the year
         * 1970, and the month and weekday indexes pick names from the string arrays.
         */
        override fun onStickyHeaderChanged(o: Any?) {
            if (o == null) {
               monthYearView?.setText("")
                dayView?.setText("")
                dayOfWeekView?.setText("")
            } else {

                val action = o as Action
                val monthInt = action.startDate.zeroBasedMonth
                val month = months[monthInt]
                val year = LocalDate.ofEpochDay(action.startDate).year

                monthYearView?.setText("$month $year")
                dayView?.setText(action.startDate.dayOfMonth.toString())
                dayOfWeekView?.setText(daysOfWeek[action.startDate.zeroBasedDayOfWeek])
            }
        }

        override fun onStickySubHeaderLayoutChanged(parent: ViewGroup) {
            dayView = parent.findViewById(ViewIds.actionHeaderDay)
            dayOfWeekView = parent.findViewById(ViewIds.actionHeaderDayOfWeek)
        }

        val months: Array<String> = context.resources.getStringArray(R.array.months)
        val daysOfWeek: Array<String> = context.resources.getStringArray(R.array.days_of_week)

        private var monthYearView: TextView? = null
        private var dayView: TextView? = null
        private var dayOfWeekView: TextView? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.action_card, parent, false)
            return ActionViewHolder(view, onActionListener)
        }

        /**
         * All of this row's objects are read from the cursor before it is moved, because the moves
         * to the previous and next rows below change which row the cursor is on. A joined object
         * is built only when its key column is not null.
         */
        override fun bindView(viewHolder: RecyclerView.ViewHolder, position: Int, cursor: Cursor) {
            val holder = viewHolder as ActionViewHolder

            val action = Action(cursor)

            val status =
                    if (cursor.isNull(cursor.getColumnIndex("Statuses_code"))) null else Status(cursor)

            val priority =
                    if (cursor.isNull(cursor.getColumnIndex("Priorities_code"))) null else Priority(cursor)

            val actionType =
                    if (cursor.isNull(cursor.getColumnIndex("ActionType_code"))) null else ActionType(cursor)

            val prospect =
                    if (cursor.isNull(cursor.getColumnIndex("Prospects__id"))) null else Prospect(cursor)

            val contact =
                    if (cursor.isNull(cursor.getColumnIndex("Persons__id"))) null else Person(cursor)


            // The neighbouring rows decide grouping. With rows dated 3 May, 3 May and 4 May, the
            // second row hides its day header, and the first row's isEndOfDay is false because the
            // next row has the same date.
            var previousAction: Action? = null
            if (position > 0) {
                val prevPos = position - 1
                val success = cursor.moveToPosition(prevPos)
                if (success) {
                    previousAction = Action(cursor)
                }
            }

            val count = itemCount

            var nextAction: Action? = null
            if (position < count - 1) {
                val nextPos = position + 1
                val success = cursor.moveToPosition(nextPos)
                if (success) {
                    nextAction = Action(cursor)
                }
            }

            holder.data = action
            holder.contact = contact
            holder.actionType = actionType
            holder.status = status
            holder.priority = priority
            holder.prospect = prospect

            // The month group ends when the next action is in a different month, while
            // isFirstInGroup compares exact dates; the holder exposes these flags as header and
            // sticky state.
            holder.isLastInGroup = nextAction == null || !nextAction.startDate.isSameMonth(action.startDate)
            holder.isFirstInGroup = previousAction == null || previousAction.startDate != action.startDate

            holder.isEndOfDay = nextAction == null || nextAction.startDate != action.startDate

            val monthFromDateInt = action.startDate.zeroBasedMonth

            val monthFromDate = months[monthFromDateInt]

            val year = LocalDate.ofEpochDay(action.startDate).year

            holder.itemView.findViewById<TextView>(ViewIds.actionHeaderMonthYear).text =
                    "$monthFromDate $year"

            holder.itemView.findViewById<TextView>(ViewIds.actionBottomHeaderMonthYear).text =
                    "$monthFromDate $year"

            // The month and year header shows only on the first row of each month, so consecutive
            // rows in one month share a single label.
            if (previousAction != null && previousAction.startDate.isSameMonth(action.startDate)) {
                holder.itemView.findViewById<TextView>(ViewIds.actionHeaderMonthYear).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(ViewIds.actionHeaderMonthYear).visibility = View.VISIBLE
            }

            holder.itemView.findViewById<TextView>(ViewIds.actionHeaderDay).text =
                    action.startDate.dayOfMonth.toString()

            holder.itemView.findViewById<TextView>(ViewIds.actionHeaderDayOfWeek).text =
                    daysOfWeek[action.startDate.zeroBasedDayOfWeek]

            holder.itemView.findViewById<TextView>(ViewIds.actionFooterDay).text =
                    action.startDate.dayOfMonth.toString()

            holder.itemView.findViewById<TextView>(ViewIds.actionFooterDayOfWeek).text =
                    daysOfWeek[action.startDate.zeroBasedDayOfWeek]

            // The day header container is hidden when the previous row has the same start date, so
            // each date is shown once.
            if (previousAction != null && previousAction.startDate == action.startDate) {
                holder.headerContainer.visibility = View.GONE
            } else {
                holder.headerContainer.visibility = View.VISIBLE
            }

            if (action.isTodo) {
                holder.itemView.findViewById<BaseCardView>(ViewIds.actionCard).setStatusColor(context.resources.getColor(R.color.coins_card_green))
                holder.itemView.findViewById<BaseCardView>(ViewIds.actionCard).setStatusIcon(R.drawable.ic_material_playlist_add_check)
                holder.itemView.findViewById<LinearLayout>(ViewIds.actionTaskStatusRow).visibility = View.VISIBLE

                // Falls back to the raw status value from the action when no Status row was
                // joined.
                holder.itemView.findViewById<TextView>(ViewIds.actionTaskStatus).text =
                        status?.description ?: action.status

                // Builds "start - due" when both exist, just the due text when there is no time,
                // just the start text when there is no due date, and an empty string when neither
                // is set.
                var startEndDueDate = if (action.hasTime()) {
                    context.getString(R.string.start_time, action.getFormattedTime())
                } else {
                    ""
                }
                if (action.dueDate != null) {
                    val dueDate = context.getString(R.string.due_date, action.getFormattedDueDate())
                    startEndDueDate = if (action.hasTime()) {
                        "$startEndDueDate - $dueDate"
                    } else {
                        dueDate
                    }
                }

                holder.itemView.findViewById<TextView>(ViewIds.actionStartEndDueDate).text = startEndDueDate
            } else {
                holder.itemView.findViewById<BaseCardView>(ViewIds.actionCard).setStatusColor(context.resources.getColor(R.color.coins_card_blue))
                holder.itemView.findViewById<BaseCardView>(ViewIds.actionCard).setStatusIcon(R.drawable.ic_material_access_time)

                holder.itemView.findViewById<LinearLayout>(ViewIds.actionTaskStatusRow).visibility = View.GONE

                var startEndDueDate = action.getFormattedTime()
                if (action.hasEndTime()) {
                    startEndDueDate = "$startEndDueDate - ${action.getFormattedEndTime()}"
                }

                holder.itemView.findViewById<TextView>(ViewIds.actionStartEndDueDate).text = startEndDueDate
            }

            holder.itemView.findViewById<TextView>(ViewIds.actionSubject).text = action.subject
            holder.itemView.findViewById<TextView>(ViewIds.actionDescription).text = action.description

            // Shows the stored completion state; a tap never leaves it changed, because
            // onDoneClicked sets it back and only a confirmed save changes the data.
            holder.itemView.findViewById<CheckBox>(ViewIds.actionDone).isChecked = action.isComplete

            // Contact phone: shown inline on tablets, as a call button otherwise.
            if (contact == null || contact.getPreferredPhone().isEmpty()) {
                holder.itemView.findViewById<ImageView>(ViewIds.actionContactPhoneIcon).visibility = View.GONE
                holder.itemView.findViewById<TextView>(ViewIds.actionContactPhone).visibility = View.GONE
                holder.itemView.findViewById<ImageButton>(ViewIds.actionContactPhoneButton).visibility = View.GONE
            } else {
                // Exactly one of the inline phone views or the call button is visible for a
                // contact with a preferred phone; all three are hidden otherwise.
                if (phoneEnabled) {
                    holder.itemView.findViewById<ImageView>(ViewIds.actionContactPhoneIcon).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(ViewIds.actionContactPhone).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(ViewIds.actionContactPhone).text =
                            contact.getPreferredPhone()
                    holder.itemView.findViewById<ImageButton>(ViewIds.actionContactPhoneButton).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<ImageView>(ViewIds.actionContactPhoneIcon).visibility = View.GONE
                    holder.itemView.findViewById<TextView>(ViewIds.actionContactPhone).visibility = View.GONE
                    holder.itemView.findViewById<ImageButton>(ViewIds.actionContactPhoneButton).visibility = View.VISIBLE
                }
            }

            // The email button is hidden for empty email, so onEmailClicked normally passes a
            // non-empty address.
            if (contact == null || TextUtils.isEmpty(contact.email)) {
                holder.itemView.findViewById<ImageButton>(ViewIds.actionContactEmail).visibility = View.GONE
            } else {
                holder.itemView.findViewById<ImageButton>(ViewIds.actionContactEmail).visibility = View.VISIBLE
            }

            if (contact == null) {
                holder.itemView.findViewById<TextView>(ViewIds.actionContactFullName).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(ViewIds.actionContactFullName).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(ViewIds.actionContactFullName).text =
                        contact.firstName + " " + contact.lastName
            }

            // The notes button appears only when a prospect was joined, since onVisitChanged needs
            // that prospect's ids.
            if (prospect == null) {
                holder.itemView.findViewById<ImageButton>(ViewIds.actionNotes).visibility = View.GONE
            } else {
                holder.itemView.findViewById<ImageButton>(ViewIds.actionNotes).visibility = View.VISIBLE
            }
        }


        /**
         * Click listeners are attached once per holder and read the holder's fields at click time,
         * so they always act on whatever row was last bound.
         */
        class ActionViewHolder(itemView: View, private val onActionListener: ActionCallbacks)
            : RecyclerView.ViewHolder(itemView), StickyHeaderRecyclerView.ViewHolderProvider {

            init {
                itemView.findViewById<CheckBox>(ViewIds.actionDone).setOnClickListener { onDoneClicked(this, it) }
                itemView.findViewById<ImageView>(ViewIds.actionContactPhoneIcon).setOnClickListener { onPhoneIconClicked(this, it) }
                itemView.findViewById<TextView>(ViewIds.actionContactPhone).setOnClickListener { onPhoneClicked(this, it) }
                itemView.findViewById<ImageButton>(ViewIds.actionContactPhoneButton).setOnClickListener { onPhoneButtonClicked(this, it) }
                itemView.findViewById<ImageButton>(ViewIds.actionContactEmail).setOnClickListener { onEmailClicked(this, it) }
                itemView.findViewById<ImageButton>(ViewIds.actionNotes).setOnClickListener { onNotesClicked(this, it) }
                itemView.findViewById<BaseCardView>(ViewIds.actionCard).setOnClickListener { onCardClicked(this, it) }
            }

            /**
             * Set in bindView before any click or sticky lookup reads it; reading it earlier
             * throws because it is lateinit.
             */
            lateinit var data: Any
            val headerContainer: LinearLayout = itemView.findViewById<LinearLayout>(ViewIds.actionHeaderDayContainer)!!
            val bottomHeaderContainer: FrameLayout = itemView.findViewById<FrameLayout>(ViewIds.actionBottomHeaderContainer)!!
            val footerContainer: LinearLayout = itemView.findViewById<LinearLayout>(ViewIds.actionFooterDayContainer)!!

            var isEndOfDay: Boolean = false

            var isLastInGroup: Boolean = false

            var isFirstInGroup: Boolean = false

            var contact: Person? = null

            var actionType: ActionType? = null

            var status: Status? = null

            var priority: Priority? = null

            var prospect: Prospect? = null

            /**
             * The sticky-header list reads these members to decide which holder's header sticks
             * and which item's dates fill the sticky views.
             */
            override fun isSticky(): Boolean {
                return isFirstInGroup
            }

            override val isHeaderStuck: Boolean
                get() = isLastInGroup

            override val isSubHeaderStuck: Boolean
                get() = isEndOfDay

            override val stickyHeaderView: View
                get() = bottomHeaderContainer

            override val listHeaderView: View
                get() = headerContainer

            override val item: Any
                get() = data

            override val listSubHeaderView: View
                get() = footerContainer

            /**
             * The box is always set back to its previous state. A tick to checked only asks for
             * confirmation through onActionChanged, and an untick does nothing, so the box changes
             * only after a confirmed save and reload.
             */
            private fun onDoneClicked(holder: ActionViewHolder, view: View) {
                val box = view as CompoundButton
                val checked = box.isChecked
                if (checked) {
                    holder.onActionListener.onActionChanged(holder.data as Action)
                }
                // Override the new checked value.
                box.isChecked = !checked
            }

            private fun onPhoneIconClicked(holder: ActionViewHolder, view: View) {
                holder.onActionListener.onProspectChanged(holder.contact)
            }

            private fun onPhoneClicked(holder: ActionViewHolder, view: View) {
                holder.onActionListener.onProspectChanged(holder.contact)
            }

            private fun onPhoneButtonClicked(holder: ActionViewHolder, view: View) {
                holder.onActionListener.onProspectChanged(holder.contact)
            }

            /**
             * Passes an empty string when there is no contact or email.
             */
            private fun onEmailClicked(holder: ActionViewHolder, view: View) {
                holder.onActionListener.onTextChanged(holder.contact?.email ?: "")
            }

            private fun onNotesClicked(holder: ActionViewHolder, view: View) {
                holder.onActionListener.onVisitChanged(holder.prospect)
            }

            private fun onCardClicked(holder: ActionViewHolder, view: View) {
                holder.onActionListener.onSubmit(holder.data as Action, holder.actionType, holder.priority,
                        holder.status, holder.prospect, holder.contact)
            }

        }
    }

    /**
     * Does nothing without a prospect; otherwise opens the add-note screen for its id and
     * reference.
     */
    override fun onVisitChanged(prospect: Prospect?) {
        prospect ?: return
        startActivity(AppHelpers.addNoteIntent(context!!,
                prospect.prospectId,
                prospect.reference))
    }

    /**
     * Dials at once when exactly one of the mobile, work and home numbers is filled, and otherwise
     * shows PersonPhonesFragment to choose. For example, mobile and work filled sets
     * twoPhonesFilled and shows the dialog; only home filled leaves onePhoneFilled false, so it
     * dials; mobile and home filled shows the dialog. With no number filled, dialRightAway stays
     * false and the dialog is shown.
     */
    override fun onProspectChanged(person: Person?) {
        person ?: return

        // Dial right away if only one phone is filled
        var dialRightAway = false
        var onePhoneFilled = person.mPhone?.isNotEmpty() ?: false
        var twoPhonesFilled = false


        if (person.wPhone?.isNotEmpty() == true) {
            if (!onePhoneFilled) {
                onePhoneFilled = true
            } else {
                twoPhonesFilled = true
            }
        }

        if (!twoPhonesFilled) {
            if (person.hPhone?.isNotEmpty() == true) {
                if (!onePhoneFilled) {
                    dialRightAway = true
                }
            } else {
                if (onePhoneFilled) {
                    dialRightAway = true
                }
            }
        }

        if (dialRightAway) {
            // Dials whatever getPreferredPhone() returns, which is not necessarily the single
            // filled number found above.
            Preferences.dialPhone(context, person.getPreferredPhone())
        } else {
            val dialog = PersonPhonesFragment()
            val args = Bundle()
            args.putString("MOBILE_PHONE_KEY", person.mPhone)
            args.putString("WORK_PHONE_KEY", person.wPhone)
            args.putString("PRIVATE_PHONE_KEY", person.hPhone)
            dialog.arguments = args
            val manager = fragmentManager!!
            dialog.show(manager, "PersonPhonesDialogFragment")
        }

    }

    /**
     * Stores the action first, because the dialog result arrives later in onDialogResult and only
     * carries the "OK" answer, not the action.
     */
    override fun onActionChanged(action: Action) {
        pendingAction = action
        showDialog(-7, requestCode, getString(R.string.set_action_done_confirmation_message), false)
    }

    override fun onTextChanged(email: String) {
        Preferences.sendEmail(context, email)
    }

    /**
     * Passes the card's action and its joined objects to the details screen as extras; the joined
     * objects may be null when their rows were missing.
     */
    override fun onSubmit(action: Action, actionType: ActionType?, priority: Priority?,
                          status: Status?, prospect: Prospect?, person: Person?) {
        val intent = Intent(context!!, ActionDetailsActivity::class.java)

        intent.putExtra("action_key", action)
        intent.putExtra("action_type_key", actionType)
        intent.putExtra("status_key", status)
        intent.putExtra("priority_key", priority)

        intent.putExtra("prospect_key", prospect)
        intent.putExtra("person_key", person)

        startActivity(intent)
    }

    /**
     * args is asserted non-null; it is the Bundle given to initLoader in onCreateView.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<LoadedDataHolder> {
        return createLoader(args!!)
    }

    /**
     * The saved state is restored before initLoader so that a delivered load sees the right
     * hasBeenScrolled and a pending confirmation keeps its action.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.actions_fragment, container, false)
        if (savedInstanceState != null) {
            hasBeenScrolled = savedInstanceState.getBoolean(scrolledKey)
            pendingAction = savedInstanceState.getParcelable(actionKey)
        }
        loaderManager.initLoader(loaderId, createLoaderArgs(), this)
        return view
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean(scrolledKey, hasBeenScrolled)
        savedInstanceState.putParcelable(actionKey, pendingAction)
    }

    override fun onLoadFinished(loader: Loader<LoadedDataHolder>, loadedDataHolder: LoadedDataHolder) {
        // A null adapter means this is the first load for this view, so the adapter is created and
        // registered as the sticky-header listener, and the header layouts are set; later loads
        // only swap the cursor.
        val adapter = view!!.findViewById<StickyHeaderRecyclerView>(ViewIds.actionsList).getAdapter() as ActionsAdapter?
        if (adapter == null) {
            val actionsAdapter = ActionsAdapter(context!!, loadedDataHolder.cursor, this)

            view!!.findViewById<StickyHeaderRecyclerView>(ViewIds.actionsList).onStickyHeaderChangedListener = actionsAdapter
            view!!.findViewById<StickyHeaderRecyclerView>(ViewIds.actionsList).setAdapter(actionsAdapter)
            view!!.findViewById<StickyHeaderRecyclerView>(ViewIds.actionsList).setStickyHeaderLayout(R.layout.action_header_layout)
            view!!.findViewById<StickyHeaderRecyclerView>(ViewIds.actionsList).setStickySubHeaderLayout(R.layout.action_sub_header_layout)
        } else {
            adapter.changeCursor(loadedDataHolder.cursor)
        }

        // Scrolls only once per fragment state and only for positions above zero. The offset is
        // the sticky header height, so the target row is not placed under the stuck header.
        if (!hasBeenScrolled && loadedDataHolder.scrollToPos > 0) {
            hasBeenScrolled = true

            val recyclerView = view?.findViewById<StickyHeaderRecyclerView>(ViewIds.actionsList)

            val layoutManager = recyclerView?.layoutManager as LinearLayoutManager

            val position: Int = loadedDataHolder.scrollToPos
            val offsetPx: Int = resources.getInteger(R.integer.sticky_header_height)

            layoutManager.scrollToPositionWithOffset(position, offsetPx)
        }
        // Posted to run after the new data is laid out, so the sticky headers are computed from
        // the rows that are actually on screen.
        view?.post({refreshStickyHeaders(fragment = this)})
    }

    private fun refreshStickyHeaders(fragment: ActionsListFragment) {
        fragment.view!!.findViewById<StickyHeaderRecyclerView>(ViewIds.actionsList).updateStickyHeaders()
    }

    /**
     * Left empty; the adapter keeps the last cursor it was given.
     */
    override fun onLoaderReset(loader: Loader<LoadedDataHolder>) {
    }
}
