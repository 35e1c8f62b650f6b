/*
 * Writes the title string chosen in the title spinner into the hosting EditPersonFragment's edited
 * copy; onNothingSelected is inherited as a no-op.
 */
package app.consent

import android.view.View
import android.widget.AdapterView

class PersonTitleSelectedListener(private val host: EditPersonFragment) : EditPersonFragment.NothingSelectedListener() {
    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        val item = parent.adapter.getItem(position) as String
        host.person.title = item
    }
}
