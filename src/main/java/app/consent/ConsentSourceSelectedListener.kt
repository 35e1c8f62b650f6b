/*
 * When a consent-source item is picked, records that source's code on the person's consent whose
 * category matches this listener's category; only the first matching consent is updated, and
 * nothing changes when none matches.
 */
package app.consent

import android.view.View
import android.widget.AdapterView
import app.data.action.ConsentCategory
import app.data.action.ConsentSource
import app.consent.EditPersonFragment.ConsentListAdapter
import app.consent.EditPersonFragment.NothingSelectedListener

class ConsentSourceSelectedListener(private val holder: ConsentListAdapter, private val sourceSet: ConsentCategory) : NothingSelectedListener() {
    override fun onItemSelected(adapterView : AdapterView<*>, view: View?, pos: Int, id: Long) {
        val item = adapterView.adapter.getItem(pos) as ConsentSource
        val consent = holder.person.personConsents.find {it.category == sourceSet.code  }
        consent?.source = item.code
    }
}
