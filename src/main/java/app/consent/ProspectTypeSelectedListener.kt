/*
 * Stores the code of the chosen CodeDescription in the host fragment's prospect.propertyType on
 * each selection; the cast throws if the adapter holds any other item type.
 */
package app.consent

import android.view.View
import android.widget.AdapterView
import com.braletix.mobile.msales.ui.prospects.AddEditProspectFragment
import com.belroren.mcommons.model.CodeDescription

class ProspectTypeSelectedListener(private val host: AddEditProspectFragment)
    : AddEditProspectFragment.SimpleItemSelectedListener() {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val item = (parent.adapter.getItem(position) as CodeDescription)
        host.prospect.propertyType = item.code
    }
}
