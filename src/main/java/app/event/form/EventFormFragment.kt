/*
 * Adjusts the base event form for adding an event. It fills the plot and house-type spinners with
 * single prompt entries, loads the sources of enquiry through a loader keyed by the session user's
 * kco, and writes the chosen source's code back into the event. Sources are kept in an ArrayMap
 * keyed by code; onSaveInstanceState saves them and onCreate restores them, so onActivityCreated
 * reloads only when the map is empty. Caption loader callbacks show captions in a RecyclerView.
 * EventWithCaptions is a Parcelable pairing an event with its caption values.
 */
package app.event.form

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TableRow
import androidx.collection.ArrayMap
import androidx.collection.SimpleArrayMap
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import app.data.action.Event
import app.data.action.Contract as SourceOfEnquiry
import app.event.form.loader.CaptionsLoader
import app.preference.ArrayUtils
import app.prospect.lookup.card.data.CaptionData
import app.actions.ui.CaptionAdapter
import app.comm.data.UriLoader
import app.ui.ids.ViewIds
import app.util.getCacheHelper
import com.coinsglobal.msales.R
import app.support.AppHelpers
import java.util.Locale

class EventFormFragment : AddRunEventFragment(), LoaderManager.LoaderCallbacks<List<CaptionData>>, CaptionAdapter.OnDateSelectedListener {
    /**
     * Keyed by source code, plus the placeholder under the empty key once loading finishes; this
     * map decides in onActivityCreated whether a load is needed.
     */
    var sourceOfEnquiries: ArrayMap<String, SourceOfEnquiry> = ArrayMap()
    /**
     * The id under which the source-of-enquiry loader is registered in this fragment's loader
     * manager.
     */
    val loaderId = 2

    /**
     * Reads the source map for the given value from the cache DAO's getSourcesByKco; the caller
     * passes the session kco as categoryId.
     */
    class SourceOfEnquiryLoader(context: Context, val categoryId: Int) : UriLoader<SimpleArrayMap<String, SourceOfEnquiry>>(context) {
        override fun loadInBackground(): SimpleArrayMap<String, SourceOfEnquiry> {
            return context.getCacheHelper().sourceOfEnquiryDao.getSourcesByKco(categoryId)
        }
    }

    /**
     * The four plot and house-type spinners each get a one-item adapter, so they only display a
     * prompt. The prompt is the part of the description at index 0 or 1 split on commas, or the
     * please-select text when that part is empty.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val plotDesc = event.reqPlotDescs
        var prompt = AppHelpers.splitPart(plotDesc, ',', 0)
        if (prompt.isEmpty()) {
            prompt = getString(R.string.please_select)
        }
        view!!.findViewById<Spinner>(ViewIds.eventPlot1Spinner).adapter = context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, arrayOf(prompt).asList()) }
        prompt = AppHelpers.splitPart(plotDesc, ',', 1)
        if (prompt.isEmpty()) {
            prompt = getString(R.string.please_select)
        }
        view!!.findViewById<Spinner>(ViewIds.eventPlot2Spinner).adapter = context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, arrayOf(prompt).asList()) }
        val houseTypeDesc = event.reqHouseTypeDescs
        prompt = AppHelpers.splitPart(houseTypeDesc, ',', 0)
        if (prompt.isEmpty()) {
            prompt = getString(R.string.please_select)
        }
        view!!.findViewById<Spinner>(ViewIds.eventHouseType1Spinner).adapter = context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, arrayOf(prompt).asList()) }
        prompt = AppHelpers.splitPart(houseTypeDesc, ',', 1)
        if (prompt.isEmpty()) {
            prompt = getString(R.string.please_select)
        }
        view!!.findViewById<Spinner>(ViewIds.eventHouseType2Spinner).adapter = context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, arrayOf(prompt).asList()) }
        // A map restored in onCreate is reused directly for the spinner. An empty map starts a
        // load, and the spinner gets an adapter only once onLoadFinished runs.
        if (sourceOfEnquiries.isEmpty()) {
            val args = Bundle()
            val sessionUser = msalesApplication.sessionUser
            // Throws if there is no session user or its kco is null.
            val kco = sessionUser?.kco!!
            args.putInt(KCO_KEY, kco)
            // Without a loader manager the method returns early, and the source spinner is left
            // with no adapter.
            val manager = loaderManager ?: return
            val loader = manager.initLoader(loaderId, args, object : LoaderManager.LoaderCallbacks<SimpleArrayMap<String, SourceOfEnquiry>> {
                override fun onCreateLoader(id: Int, args: Bundle?): Loader<SimpleArrayMap<String, SourceOfEnquiry>> {
                    val kco = args!!.getInt(KCO_KEY)
                    return SourceOfEnquiryLoader(context!!, kco) as Loader<SimpleArrayMap<String, SourceOfEnquiry>>
                }

                override fun onLoadFinished(loader: Loader<SimpleArrayMap<String, SourceOfEnquiry>>, data: SimpleArrayMap<String, SourceOfEnquiry>) {
                    // The empty-string key holds the "please select" entry with id -1; it is
                    // moved to the front of the spinner list and an empty code maps back to it.
                    sourceOfEnquiries.put("", SourceOfEnquiry(-1, "", context!!.getString(R.string.please_select)))
                    // Because putAll runs after the placeholder is added, a loaded entry under an
                    // empty-string key would replace the placeholder.
                    sourceOfEnquiries.putAll(data)
                    val list = sourceOfEnquiryList()
                    val adapter = ArrayAdapter(context!!, R.layout.mcm_simple_spinner_item_dropdown, list)
                    view!!.findViewById<Spinner>(ViewIds.prospectSourceOfEnqSpinner).adapter = adapter
                    // The event's code is uppercased in the default locale before lookup, so a
                    // stored "web" finds only a "WEB" key. If no entry matches, the event's code
                    // is cleared rather than left pointing at an unknown source.
                    val sourceOfEnquiry = sourceOfEnquiries[event.sourcesOfEnquiry.uppercase(Locale.getDefault())]
                    if (sourceOfEnquiry != null) {
                        view!!.findViewById<Spinner>(ViewIds.prospectSourceOfEnqSpinner).setSelection(list.indexOf(sourceOfEnquiry))
                    } else {
                        event.sourcesOfEnquiry = ""
                    }
                }

                override fun onLoaderReset(loader: Loader<SimpleArrayMap<String, SourceOfEnquiry>>) { /* Ignored */
                }
            })
            // Forces loadInBackground to run for the loader just registered.
            loader?.forceLoad()
        } else view!!.findViewById<Spinner>(ViewIds.prospectSourceOfEnqSpinner).adapter = context?.let { ArrayAdapter(it, R.layout.mcm_simple_spinner_item_dropdown, sourceOfEnquiryList()) }
    }

    /**
     * ArrayMap does not keep insertion order, so the values are copied and the empty-key
     * placeholder is moved to index 0 so that it heads the spinner.
     */
    private fun sourceOfEnquiryList(): ArrayList<SourceOfEnquiry> {
        val list = ArrayList(sourceOfEnquiries.values)
        sourceOfEnquiries[""]?.let { list.remove(it); list.add(0, it) }
        return list
    }

    /**
     * On first creation, caption values come from the fragment arguments. On recreation, the saved
     * source list is re-keyed by each entry's code, including the placeholder, so
     * onActivityCreated can skip the load. Caption values are not read from the saved state here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            captionValues = requireArguments().getParcelableArrayList("caption_items_key")
        } else {
            val sourceOfEnq = savedInstanceState.getParcelableArrayList<SourceOfEnquiry>("source_of_enq_key")
            sourceOfEnquiries = ArrayMap()
            if (sourceOfEnq != null) {
                for (sourceOfEnquiry in sourceOfEnq) {
                    sourceOfEnquiries.put(sourceOfEnquiry.code, sourceOfEnquiry)
                }
            }
        }
    }

    override fun inflateMenu(inflater: MenuInflater, menu: Menu) {
        // This form shows no menu.
    }

    /**
     * An event passed in the arguments is used as it is and eventReference is ignored. Only a
     * newly created event is flagged to be added to required developments.
     */
    override fun createEvent(eventReference: String): Event {
        var event = requireArguments().getParcelable<Event>("event_key")
        if (event == null) {
            event = super.createEvent(eventReference)
            event.addToRequiredDevelopments = true
        }
        return event
    }

    /**
     * Replaces the base action spinner setup by hiding the follow-up type row.
     */
    override fun setupActionSpinner(view: View) {
        view.findViewById<TableRow>(ViewIds.eventFollowUpCheckboxTypeRow).visibility = View.GONE
    }

    /**
     * Hides both development rows instead of setting up the required checkbox.
     */
    override fun setupRequiredCheckbox(view: View) {
        view.findViewById<TableRow>(ViewIds.eventDevelopmentContainer).visibility = View.GONE
        view.findViewById<TableRow>(ViewIds.addToRequiredDevelopmentsContainer).visibility = View.GONE
    }

    /**
     * Needs args holding the caption code long array and the kco; a missing array throws. The
     * codes are boxed into an object array for CaptionsLoader, together with the base prospectId.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<CaptionData>> {
        val captionCodes = args!!.getLongArray(CAPTION_CODES_KEY)
        val captCodes = ArrayUtils.toObjectArray(captionCodes!!)
        val kco = args.getInt(KCO_KEY)
        return CaptionsLoader(requireContext(), kco, prospectId, captCodes) as Loader<List<CaptionData>>
    }

    override fun onLoaderReset(loader: Loader<List<CaptionData>>) { /* Ignored */
    }

    /**
     * Stores the loaded values as captionValues and shows them, with this fragment as the
     * adapter's date listener. An empty result hides the captions row.
     */
    override fun onLoadFinished(loader: Loader<List<CaptionData>>, data: List<CaptionData>) {
        captionValues = data
        val adapter = CaptionAdapter(requireContext(), data, this)
        view!!.findViewById<RecyclerView>(ViewIds.captionsRecyclerView).adapter = adapter
        if (data.isEmpty()) {
            view!!.findViewById<TableRow>(ViewIds.captionsRow).visibility = View.GONE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves every source entry, the placeholder included, for onCreate to rebuild the map.
        outState.putParcelableArrayList("source_of_enq_key", ArrayList(sourceOfEnquiries.values))
    }

    override fun onStart() {
        super.onStart()
        view!!.findViewById<TableRow>(ViewIds.prospectSourceOfEnqRow).visibility = View.VISIBLE
        // Set on every start: the selected item's code is copied straight into the event, so
        // choosing the placeholder writes its code.
        view!!.findViewById<Spinner>(ViewIds.prospectSourceOfEnqSpinner).onItemSelectedListener = object : NoOpItemSelectedListener() {
            override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, identifier: Long) {
                val code = parent.adapter.getItem(position) as SourceOfEnquiry
                event.sourcesOfEnquiry = code.code
            }
        }
    }

    /**
     * Data class holding an event and its caption values; the list and its items may be null.
     */
    data class EventWithCaptions(
            var event: Event?,
            var captionValues: List<CaptionData?>?) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        class EventWithCaptionsCreator : Parcelable.Creator<EventWithCaptions?> {
            override fun createFromParcel(`in`: Parcel): EventWithCaptions? {
                return EventWithCaptions(`in`)
            }

            override fun newArray(size: Int): kotlin.Array<EventWithCaptions?>? {
                return kotlin.arrayOfNulls(size)
            }
        }

        /**
         * Reads the event first and then the caption list, the same order writeToParcel writes
         * them; changing one order without the other would misread the parcel.
         */
        constructor(parcel: Parcel) : this(
                parcel.readParcelable<Event>(Event::class.java.classLoader),
                parcel.createTypedArrayList(CaptionData.CREATOR) as List<CaptionData?>?) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeParcelable(event, flags)
            parcel.writeTypedList(captionValues)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<EventWithCaptions?> = EventWithCaptionsCreator()
        }
    }

    /**
     * Implements onNothingSelected as empty so that subclasses, such as the source spinner
     * listener in onStart, only supply onItemSelected.
     */
    abstract class NoOpItemSelectedListener : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) { /* Left Blank */
        }
    }
}
