/*
 * Shows one card per prospect row of a cursor and hands every tap on a card to a
 * CardActionsListener supplied by the host. Each row is read three times from the same cursor
 * position: as a ProspectCard for display, as a Prospect entity, and as a single Person, which
 * together make up the ProspectPersons passed on open. Which level-of-interest, phone and email
 * views appear depends on the row's values, on the application's isLoisCoreEnabled flag and on the
 * canCall flag fixed at construction. The allowEdit flag only affects the disabled value sent with
 * an email tap.
 */
package app.consent

import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.comm.CursorRecyclerAdapter
import app.data.action.Person
import app.data.action.Prospect
import app.data.action.ProspectPersons
import app.prospect.lookup.card.data.ProspectCard
import app.ui.ids.ViewIds
import app.util.isTablet
import com.braletix.mobile.msales.MsalesApplication
import com.coinsglobal.msales.R
import m1x.webservice.WebServiceHelper

/**
 * Passes null as the initial cursor to the base adapter, so there are no rows until a cursor is
 * supplied.
 */
class ProspectCardAdapter(context: Context,
                          private val cardActionsListener: CardActionsListener,
                          private val allowEdit: Boolean) : CursorRecyclerAdapter<ProspectCardAdapter.ProspectCardHolder>(context, null) {
    inner class ProspectCardHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Callbacks for the card's tappable parts; the adapter only reports taps and does not open
     * screens, place calls or change data itself.
     */
    interface CardActionsListener {
        fun onOpenProspect(prospectPersons: ProspectPersons)
        fun onCallProspect(prospect: ProspectCard)
        fun onToggleMyPerson(prospect: ProspectCard)
        fun onEmailClicked(disabled: Boolean, email: String)
        fun onNotesClicked(prospectId: Long, prospectReference: Long)
    }

    /**
     * Read once from context.isTablet() and then used for every row to choose between the inline
     * phone number and the separate contact button.
     */
    private val canCall: Boolean = context.isTablet()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProspectCardHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.prospect_card, parent, false)
        return ProspectCardHolder(view)
    }

    /**
     * The open handler wraps the Prospect and a one-element Person list, both built from this same
     * cursor row, so opening a card carries only the person on this row.
     */
    override fun bindView(holder: ProspectCardHolder, position: Int, cursor: Cursor) {
        val prospect = ProspectCard(cursor)
        val prospectEntity = Prospect(cursor)
        val persons = ArrayList<Person>()
        persons.add(Person(cursor))
        holder.itemView.setOnClickListener { view: View? -> cardActionsListener.onOpenProspect(ProspectPersons(prospectEntity, persons, true)) }
        val isLoisCoreEnabled = (context.applicationContext as MsalesApplication).isLoisCoreEnabled
        // INVISIBLE keeps the row's space in the layout. The row is hidden only when the flag is
        // on and the level of interest is empty; otherwise it is shown even when empty.
        if (isLoisCoreEnabled && prospectEntity.levelOfInterest.isEmpty()) {
            holder.itemView.findViewById<View>(ViewIds.levelOfInterestRow).visibility = View.INVISIBLE
        } else {
            holder.itemView.findViewById<View>(ViewIds.levelOfInterestRow).visibility = View.VISIBLE
            // Color.parseColor throws IllegalArgumentException for text it cannot parse; that case
            // is logged and the colour view keeps whatever background it already had.
            try {
                if (prospect.levelOfInterestColor.isNotEmpty()) {
                    holder.itemView.findViewById<View>(ViewIds.levelOfInterestColor).setBackgroundColor(Color.parseColor(prospect.levelOfInterestColor))
                }
            } catch (e: IllegalArgumentException) {
                WebServiceHelper.log("TAG", "WARN", "The color ${prospect.levelOfInterestColor} for level of interest ${prospect.levelOfInterest}.${prospect.levelOfInterestDesc} is not correct", "")

            }
            holder.itemView.findViewById<TextView>(ViewIds.levelOfInterest).text = prospect.levelOfInterestDesc
        }
        (holder.itemView.findViewById<View>(ViewIds.prospectName) as TextView).text = prospect.fullName
        (holder.itemView.findViewById<View>(ViewIds.prospectAddress) as TextView).text = prospect.address
        // Exactly one of three phone layouts is applied. With no numbers, all three views are
        // gone. When canCall is true, the number and its icon are shown and both place the call.
        // Otherwise only the contact button shows and places the call.
        if (prospect.phoneNumbers.isEmpty()) {
            holder.itemView.findViewById<View>(ViewIds.personPhone).visibility = View.GONE
            holder.itemView.findViewById<View>(ViewIds.personPhoneIcon).visibility = View.GONE
            holder.itemView.findViewById<View>(ViewIds.personContactPhoneButton).visibility = View.GONE
        } else if (canCall) {
            holder.itemView.findViewById<View>(ViewIds.personPhone).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(ViewIds.personPhoneIcon).visibility = View.VISIBLE
            (holder.itemView.findViewById<View>(ViewIds.personPhone) as TextView).text = prospect.phoneNumbers
            holder.itemView.findViewById<View>(ViewIds.personContactPhoneButton).visibility = View.GONE
            holder.itemView.findViewById<View>(ViewIds.personPhoneIcon).setOnClickListener { view: View? -> cardActionsListener.onCallProspect(prospect) }
            holder.itemView.findViewById<View>(ViewIds.personPhone).setOnClickListener { view: View? -> cardActionsListener.onCallProspect(prospect) }
        } else {
            holder.itemView.findViewById<View>(ViewIds.personPhone).visibility = View.GONE
            holder.itemView.findViewById<View>(ViewIds.personPhoneIcon).visibility = View.GONE
            holder.itemView.findViewById<View>(ViewIds.personContactPhoneButton).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(ViewIds.personContactPhoneButton).setOnClickListener { view: View? -> cardActionsListener.onCallProspect(prospect) }
        }
        (holder.itemView.findViewById<View>(ViewIds.personLastEvent) as TextView).text = prospect.lastEventDesc
        // A filled star marks a prospect flagged as the user's own and an outlined one marks the
        // rest; tapping only reports the toggle.
        val myIconRes: Int = if (prospect.isMy) R.drawable.start else R.drawable.start_o
        holder.itemView.findViewById<ImageButton>(ViewIds.isMyPerson).setImageResource(myIconRes)
        holder.itemView.findViewById<ImageButton>(ViewIds.isMyPerson).setOnClickListener { view: View? -> cardActionsListener.onToggleMyPerson(prospect) }
        // Stores the bound ProspectCard on the row view as its tag.
        holder.itemView.tag = prospect
        if (prospect.email.isEmpty()) {
            holder.itemView.findViewById<ImageButton>(ViewIds.personEmail).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageButton>(ViewIds.personEmail).visibility = View.VISIBLE
            // The disabled value is true whenever allowEdit is false or email consent is missing.
            // For example, allowEdit true with emailConsent false gives true, and allowEdit true
            // with consent gives false whatever noEmail holds.
            holder.itemView.findViewById<ImageButton>(ViewIds.personEmail).setOnClickListener { view: View? ->
                cardActionsListener.onEmailClicked(!allowEdit && prospect.noEmail || !allowEdit || !prospect.emailConsent, prospect.email)
            }
        }
        // The notes handler is set on every row, with no visibility check, and passes the prospect
        // id and reference from the Prospect entity.
        holder.itemView.findViewById<ImageButton>(ViewIds.personNotes).setOnClickListener { view: View? -> cardActionsListener.onNotesClicked(prospectEntity.prospectId, prospectEntity.reference) }
    }

}
