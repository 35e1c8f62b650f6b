/*
 * Reacts to the consent answer spinner by toggling the source row. A yes or no answer shows the
 * row and records the answer's first character. Any other choice hides the row, resets the source
 * spinner to the default source and blanks both consent fields.
 */
package app.consent

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Spinner
import app.ui.ids.ViewIds
import app.support.ContentUtils
import app.data.action.ConsentSource
import app.consent.EditPersonFragment.ConsentListAdapter
import app.consent.EditPersonFragment.NothingSelectedListener
import app.data.action.PersonConsent
import com.coinsglobal.msales.R

class ConsentSourceSpinnerListener(private val holder: ConsentListAdapter, private val viewHolder: ConsentListAdapter.ConsentViewHolder,
                                   private val consent: PersonConsent?, private val sources : ArrayList<ConsentSource>) : NothingSelectedListener() {
    override fun onItemSelected(adapterView : AdapterView<*>, view: View?, pos: Int, id: Long) {
        val selected = adapterView.adapter.getItem(pos) as String

        // Answers are compared with the localized yes and no strings, so a placeholder or any
        // other entry takes the clearing branch.
        if(selected != holder.context.resources.getString(R.string.yes)
                && selected != holder.context.resources.getString(R.string.no)) {
            val spin = viewHolder.itemView.findViewById<Spinner>(ViewIds.consentSourceSpinner)
            spin.setSelection(sources.indexOf(ContentUtils.defaultConsentSource(holder.context)))
            val layout = viewHolder.itemView.findViewById<LinearLayout>(ViewIds.consentSourceRow)
            layout.visibility = View.GONE
            consent?.consent = ""
            consent?.source = ""
        }else{
            val layout = viewHolder.itemView.findViewById<LinearLayout>(ViewIds.consentSourceRow)
            layout.visibility = View.VISIBLE
            // Only the first character of the label is stored, so a label "Yes" would give "Y".
            consent?.consent = selected[0].toString()
        }
    }
}
