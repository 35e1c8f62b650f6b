/*
 * Shows a form for adding one event to a prospect, shaped by the EventRules passed in the fragment
 * arguments. onCreate builds a default Event from configured defaults and copies it into a working
 * event that the form edits; onCreateView wires each row, and picker dialogs report back through
 * onDialogResult, where the request code picks the dialog kind and the id picks the field. Caption
 * values come from CaptionsLoader on first start and from saved state after recreation. On save, a
 * SaveEventTask carrying the event and captions is handed to the host, which runs it to write the
 * local cache, build deferred requests and request syncs. onCreate must run before the view and
 * loader code, because both read eventRule and event.
 */
package app.event.form

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView

import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView

import com.braletix.mobile.msales.models.DefaultValueField
import com.braletix.mobile.msales.models.DefaultValueTable
import com.braletix.mobile.msales.models.EventType
import com.braletix.mobile.msales.ui.prospects.run_events.addruneventfragment.DevelopmentsFactory
import com.braletix.mobile.msales.ui.prospects.run_events.addruneventfragment.HouseTypesFactory
import com.braletix.mobile.msales.ui.prospects.run_events.addruneventfragment.PlotsFactory
import com.coinsglobal.msales.R
import com.belroren.mcommons.controller.datahandling.Preferences

import app.actions.ui.ActionEditFragment
import app.actions.ui.CaptionAdapter
import app.actions.ui.OnItemSelectedAdapter
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.cache.response.DefaultValues
import app.cache.response.ProspectEventsContract
import app.cache.response.ProspectsContract
import app.cache.response.CommunicationHelper
import app.support.ContentUtils
import app.data.action.Event
import app.data.action.EventRules
import app.data.action.HouseType
import app.data.action.Plot
import app.data.action.ProspectJob
import app.data.action.Site
import app.event.form.loader.CaptionsLoader
import app.util.getCacheHelper
import app.util.toDateOrNull
import app.login.BaseActivity
import app.login.BaseApplication
import app.login.DialogListener.ListWithSearchDialogResult
import app.comm.data.AbstractHandler
import app.prospect.lookup.card.data.CaptionData
import app.text.SimpleTextWatcher
import m1x.webservice.RequestBuilder
import m1x.webservice.model.message.JsonBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.threeten.bp.LocalDate

open class AddRunEventFragment : BaseFragment(), LoaderManager.LoaderCallbacks<List<CaptionData>>,
        CaptionAdapter.OnDateSelectedListener {

    /**
     * Read from the arguments in onCreate. When true, createEvent forces addToRequiredDevelopments
     * on, and for enquiry or visit events onCreateView hides both the development row and the
     * checkbox.
     */
    private var linkToDevelopment: Boolean = false
    /**
     * Set in onCreate from the rule's event type. It decides which picker rows are shown and
     * whether saving needs a non-empty jobNum.
     */
    private var isEnquiryOrVisit: Boolean = false
    /**
     * Null until the loader delivers data or saved state restores it. onActivityCreated uses this
     * null check to choose between starting the loader and reusing the list. captionPosition
     * indexes into it.
     */
    var captionValues: List<CaptionData>? = null
    /**
     * Assigned in onCreate from the "event_rule_key" argument. Reading it earlier throws, since it
     * is lateinit.
     */
    lateinit var eventRule: EventRules
    /**
     * Looked up by tag on every access, so it is null whenever no child fragment with that tag is
     * attached. The tag must match the one used in showActionFragment.
     */
    private val actionFragment
        get() = childFragmentManager.findFragmentByTag("AddEditActionFragment") as ActionEditFragment?
    lateinit var event: Event
    /**
     * A template holding the default values. It is rebuilt in every onCreate, but it is only
     * copied into event when there is no saved state.
     */
    private lateinit var originalEvent: Event
    /**
     * Open so subclasses can build a different starting event. The date is the configured default
     * parsed by toDateOrNull, or today's epoch day when that gives null. The id is -1L until
     * SaveEventTask assigns the id returned by the DAO. The eventRule, prospectId, prospectRef and
     * linkToDevelopment fields must already be set, which onCreate does before calling this.
     */
    protected open fun createEvent(jobNum: String): Event {
        val table = DefaultValueTable.HS_TRANS
        val date = toDateOrNull(DefaultValues.getDefaultValue(table, DefaultValueField.HTR_DATE))
                ?: LocalDate.now().toEpochDay()
        val comment = DefaultValues.getDefaultValue(table, DefaultValueField.HTR_COMMENT)
        val addToRequiredDevelopments = if (linkToDevelopment) {
            true
        }else{
            DefaultValues.isDefaultTrue(table, DefaultValueField.HTR_LOG__1)
        }
        return Event(-1L, eventRule.kco, null, prospectId, prospectRef, eventRule.code,
                eventRule.desc, date, comment, jobNum, "", "", "", "", "", "", "",
                addToRequiredDevelopments, eventRule.syscode, "")
    }
    /**
     * Holds -1 only until onCreate reads the arguments. Bundle.getLong returns 0 for a missing
     * key, not -1.
     */
    protected var prospectId: Long = -1
    /**
     * SaveEventTask compares this value with -1 to decide whether to build server requests for the
     * event and its captions.
     */
    private var prospectRef: Long = -1
    /**
     * These descriptions are display text for the single-item spinners. An empty value shows the
     * "please select" text, and all of them are kept in saved state because the adapters are
     * rebuilt with the view.
     */
    private var selectedDevelopmentDesc: String = ""
    private var selectedPlotDesc1: String = ""
    private var selectedPlotDesc2: String = ""
    private var selectedHouseTypeDesc1: String = ""
    private var selectedHouseTypeDesc2: String = ""
    /**
     * The index of the caption whose date picker is open. The picker result carries only the
     * request id, so onDialogResult reads the row from here, and the value survives recreation
     * through saved state.
     */
    private var captionPosition: Int = -1

    /**
     * Does nothing when no action fragment is attached.
     */
    private fun removeActionFragment() {
        actionFragment?.let {
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(it)
            transaction.commit()
        }
    }

    /**
     * Keeps the checkbox and event.addToRequiredDevelopments in step in both directions. The
     * listener is attached after isChecked is set, so the initial assignment does not fire it.
     */
    protected open fun setupRequiredCheckbox(view: View) {
        view.findViewById<CheckBox>(R.id.addToRequiredDevelopmentsCheckbox)
                .isChecked = event.addToRequiredDevelopments
        view.findViewById<CheckBox>(R.id.addToRequiredDevelopmentsCheckbox)
                .setOnCheckedChangeListener { _, isChecked ->
                    event.addToRequiredDevelopments = isChecked
                }
    }

    /**
     * Replaces the child fragment only when none is attached or its task flag differs. Choosing
     * the same action type again therefore keeps the existing fragment and whatever the user typed
     * into it.
     */
    private fun showActionFragment(isTask: Boolean) {
        val aFragment = actionFragment
        if (aFragment == null || aFragment.isTask != isTask) {
            val y1 = prospectId
            val z2 = prospectRef
            val newFragment = ActionEditFragment()
            val bundle = Bundle()
            bundle.putBoolean("is_task_key", isTask)
            bundle.putLong("prospect_id_key", y1)
            bundle.putLong("prospect_reference_key", z2)
            newFragment.arguments = bundle
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.addActionContainer, newFragment, "AddEditActionFragment")
            transaction.commit()
        }
    }

    /**
     * Returns true when a result was handled. Any other request code or id falls through to false.
     */
    override fun onDialogResult(requestCode: Int, id: Int, result: Any?): Boolean {
        when (requestCode) {
            // list with search dialog
            -15 -> {
                // Setting jobNum here matters beyond display: the plot and house type factories
                // are built with event.jobNum, and saving an enquiry or visit requires it to be
                // non-empty. The spinner is given a one-item adapter only so that it shows the
                // choice.
                if (id == requestDevelopment) {
                    val development =
                            (result as ListWithSearchDialogResult).item as Site
                    event.jobNum = development.jobNum
                    selectedDevelopmentDesc = development.toString()
                    event.reqDevelopmentName = selectedDevelopmentDesc
                    view!!.findViewById<Spinner>(R.id.eventDevelopmentSpinner).adapter =
                            context?.let {
                                ArrayAdapter<String>(it,
                                        R.layout.simple_spinner_item,
                                        arrayListOf(selectedDevelopmentDesc))
                            }
                    return true
                } else if (id == requestPlot1) {
                    val plot = (result as ListWithSearchDialogResult).item as Plot
                    event.requiredPlot1 = plot.vwbCode
                    selectedPlotDesc1 = plot.toString()
                    // reqPlotDescs holds both plot descriptions separated by a comma. With two
                    // entries, only the first is replaced; otherwise the whole string becomes the
                    // new description. For example, "A,B" with C picked gives "C,B", and "B" with
                    // C picked gives "C".
                    var descs = Preferences.splitToList(event.reqPlotDescs, ',')
                    if (descs.size == 2) {
                        descs[0] = selectedPlotDesc1
                        event.reqPlotDescs = Preferences.joinNonEmpty(",", descs)
                    } else {
                        event.reqPlotDescs = selectedPlotDesc1
                    }
                    view!!.findViewById<Spinner>(R.id.eventPlot1Spinner).adapter =
                            context?.let {
                                ArrayAdapter<String>(it,
                                        R.layout.simple_spinner_item,
                                        arrayListOf(selectedPlotDesc1))
                            }
                    return true
                } else if (id == requestPlot2) {
                    val plot = (result as ListWithSearchDialogResult).item as Plot
                    event.requiredPlot2 = plot.vwbCode
                    selectedPlotDesc2 = plot.toString()
                    // With two entries, only the second is replaced; otherwise the new description
                    // is appended after a comma. For example, "C,B" with D picked gives "C,D", and
                    // "C" with D picked gives "C,D".
                    var descs = Preferences.splitToList(event.reqPlotDescs, ',')
                    if (descs.size == 2) {
                        descs[1] = selectedPlotDesc2
                        event.reqPlotDescs = Preferences.joinNonEmpty(",", descs)
                    } else {
                        event.reqPlotDescs = event.reqPlotDescs + "," + selectedPlotDesc2
                    }
                    view!!.findViewById<Spinner>(R.id.eventPlot2Spinner).adapter =
                            context?.let {
                                ArrayAdapter<String>(it,
                                        R.layout.simple_spinner_item,
                                        arrayListOf(selectedPlotDesc2))
                            }
                    return true
                } else if (id == requestHouseType1) {
                    val houseType =
                            (result as ListWithSearchDialogResult).item as HouseType
                    event.requiredHouseType1 = houseType.houseTypeCode
                    selectedHouseTypeDesc1 = houseType.toString()
                    // The house type descriptions follow the same comma-joined, two-slot scheme as
                    // the plots. Slot 0 belongs to house type 1.
                    var descs = Preferences.splitToList(event.reqHouseTypeDescs, ',')
                    if (descs.size == 2) {
                        descs[0] = selectedHouseTypeDesc1
                        event.reqHouseTypeDescs = Preferences.joinNonEmpty(",", descs)
                    } else {
                        event.reqHouseTypeDescs = selectedHouseTypeDesc1
                    }
                    view!!.findViewById<Spinner>(R.id.eventHouseType1Spinner).adapter =
                            context?.let {
                                ArrayAdapter<String>(
                                        it,
                                        R.layout.simple_spinner_item,
                                        arrayListOf(selectedHouseTypeDesc1))
                            }
                    return true
                } else if (id == requestHouseType2) {
                    val houseType =
                            (result as ListWithSearchDialogResult).item as HouseType
                    event.requiredHouseType2 = houseType.houseTypeCode
                    selectedHouseTypeDesc2 = houseType.toString()
                    // Replaces slot 1 when both slots exist; otherwise it appends after a comma,
                    // as for plot 2.
                    var descs = Preferences.splitToList(event.reqHouseTypeDescs, ',')
                    if (descs.size == 2) {
                        descs[1] = selectedHouseTypeDesc2
                        event.reqHouseTypeDescs = Preferences.joinNonEmpty(",", descs)
                    } else {
                        event.reqHouseTypeDescs =
                                event.reqHouseTypeDescs + "," + selectedHouseTypeDesc2
                    }
                    view!!.findViewById<Spinner>(R.id.eventHouseType2Spinner).adapter =
                            context?.let {
                                ArrayAdapter<String>(it,
                                        R.layout.simple_spinner_item,
                                        arrayListOf(selectedHouseTypeDesc2))
                            }
                    return true
                }
            }
            // date picker dialog
            -5 -> {
                // The picker returns a date-time string, which is parsed to an epoch day. The same
                // value serves both the event date and caption dates.
                val dateString = result as String
                val date = BaseActivity.parseDateToEpochDay(dateString)
                if (id == requestDate) {
                    val now = LocalDate.now().toEpochDay()

                    // Past limit: when days is 7, a date ten days back gives now - date = 10 > 7,
                    // so an error dialog appears and event.date is left unchanged. A date exactly
                    // 7 days back passes, because the comparison is strict.
                    if (eventRule.restrict && now - date > eventRule.days) {
                        // -7: error dialog
                        showDialog(-7, -1, getString(R.string.date_before_error_message,
                                eventRule.days.toString()), true)
                        return true
                    }

                    // The future limit mirrors the past one, using fwddays and only when fwdstop
                    // is set.
                    if (eventRule.fwdstop && date - now > eventRule.fwddays) {
                        showDialog(-7, -1, getString(R.string.date_after_error_message,
                                eventRule.fwddays.toString()), true)
                        return true
                    }

                    event.date = date
                    view!!.findViewById<TextView>(R.id.eventDateTextView).text =
                            event.getFormattedDate()
                    return true
                } else if (id == requestCaption) {
                    // Stores only the part before "T". onDateSelected appends "T00:00:00" again
                    // when it reopens the picker, so caption values stay date-only strings.
                    captionValues!![captionPosition].value = dateString.split("T")[0]
                    view!!.findViewById<RecyclerView>(R.id.captionsRecyclerView).adapter!!.notifyDataSetChanged()
                    return true
                }
            }
        }
        return false
    }

    /**
     * On first start the captions are loaded for the rule's caption codes. After recreation the
     * saved list is reused without reloading, which keeps dates the user already edited.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (captionValues == null) {
            val bundle = Bundle()
            // These same caption codes are passed to SaveEventTask to submit.
            val codes = eventRule.getCaptionCodes()
            // onCreateLoader reads these three entries back to build the CaptionsLoader.
            bundle.putLongArray(CAPTION_CODES_KEY, codes.toLongArray())
            bundle.putInt(KCO_KEY, eventRule.kco)
            bundle.putLong("prospect_id_key", prospectId)
            loaderManager.initLoader(CAPTION_LOADER_ID, bundle, this)
        } else {
            view!!.findViewById<RecyclerView>(R.id.captionsRecyclerView).adapter =
                    CaptionAdapter(requireContext(), captionValues!!, this)
            if (captionValues!!.isEmpty()) {
                view!!.findViewById<TableRow>(R.id.captionsRow).visibility = View.GONE
            }
        }
    }

    /**
     * The order matters: eventRule, prospectId, prospectRef and linkToDevelopment must be set
     * before createEvent reads them. A missing "event_rule_key" argument throws at the non-null
     * assertion.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        setTitleRes(R.string.add_prospect_event)
        linkToDevelopment = requireArguments().getBoolean("link_to_dev_key", false)
        eventRule = requireArguments().getParcelable<EventRules>("event_rule_key")!!
        prospectId = requireArguments().getLong("prospect_id_key")
        prospectRef = requireArguments().getLong("prospect_ref_key")
        // getEventType upper-cases syscode; it throws if that is not the name of an EventType constant.
        val evType = eventRule.getEventType()
        isEnquiryOrVisit = evType == EventType.ENQUIRY || evType == EventType.VISIT
        val jobNum = requireArguments().getString("job_num_key", "")
        originalEvent = createEvent(jobNum)
        if (savedInstanceState == null) {
            // Builds a separate Event field by field, so edits to event leave originalEvent
            // untouched.
            event = Event(originalEvent.eventId, originalEvent.companyCode, originalEvent.reference,
                    originalEvent.prospectId, originalEvent.prospectRef, originalEvent.eventCode,
                    originalEvent.eventDesc, originalEvent.date, originalEvent.comment, originalEvent.jobNum,
                    originalEvent.requiredHouseType1, originalEvent.requiredHouseType2,
                    originalEvent.requiredPlot1, originalEvent.requiredPlot2, originalEvent.reqDevelopmentName,
                    originalEvent.reqHouseTypeDescs, originalEvent.reqPlotDescs,
                    originalEvent.addToRequiredDevelopments, originalEvent.eventSysCode,
                    originalEvent.sourcesOfEnquiry)
        } else {
            // The restored event replaces the defaults, so edits survive recreation. captionValues
            // may come back null if the loader had not delivered before state was saved, and
            // onActivityCreated then starts it.
            event = savedInstanceState.getParcelable(EVENT_KEY)!!
            selectedDevelopmentDesc = savedInstanceState.getString(DEVELOPMENT_DESC_KEY) ?: ""
            selectedPlotDesc1 = savedInstanceState.getString(PLOT_DESC_KEY1) ?: ""
            selectedPlotDesc2 = savedInstanceState.getString(PLOT_DESC_KEY2) ?: ""
            selectedHouseTypeDesc1 = savedInstanceState.getString(HOUSE_TYPE_DESC_KEY1) ?: ""
            selectedHouseTypeDesc2 = savedInstanceState.getString(HOUSE_TYPE_DESC_KEY2) ?: ""
            captionPosition = savedInstanceState.getInt(CAPTION_POSITION_KEY)
            captionValues = savedInstanceState.getParcelableArrayList(CAPTION_VALUES_KEY)
        }
    }

    /**
     * Rebuilds the boxed caption code array and the other inputs from the bundle put together in
     * onActivityCreated.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<List<CaptionData>> {
        val captionCodes = args!!.getLongArray(CAPTION_CODES_KEY)!!.toTypedArray()
        val kco = args.getInt(KCO_KEY)
        val prospectIdArg = args.getLong("prospect_id_key")
        return CaptionsLoader(requireContext(), kco, prospectIdArg, captionCodes) as Loader<List<CaptionData>>
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflateMenu(inflater, menu)
    }

    /**
     * Open so subclasses can use a different menu. The base handler only acts on R.id.menu_save.
     */
    protected open fun inflateMenu(inflater: MenuInflater, menu: Menu) {
        inflater.inflate(R.menu.save_menu, menu)
    }

    /**
     * Replaces the list and builds a new adapter over it. An empty result hides the whole captions
     * row.
     */
    override fun onLoadFinished(loader: Loader<List<CaptionData>>, data: List<CaptionData>) {
        captionValues = data
        view!!.findViewById<RecyclerView>(R.id.captionsRecyclerView).adapter =
                CaptionAdapter(requireContext(), captionValues!!, this)

        if (captionValues!!.isEmpty()) {
            view!!.findViewById<TableRow>(R.id.captionsRow).visibility = View.GONE
        }
    }

    /**
     * Nothing is released here; the adapter keeps the list reference it was given.
     */
    override fun onLoaderReset(loader: Loader<List<CaptionData>>) {

    }

    /**
     * Remembers the row, because the picker result identifies only requestCaption, and then opens
     * the picker on the stored date at midnight.
     */
    override fun onDateSelected(position: Int) {
        captionPosition = position
        showDialog(-5,
                requestCaption,
                captionValues!![position].value + "T00:00:00",
                1)
    }

    /**
     * Enquiry and visit events show both plot rows and both house type rows, and show the
     * development row and checkbox only when linkToDevelopment is false. Every other type hides
     * all six rows.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.add_run_event_fragment, container, false)

        if (isEnquiryOrVisit) {
            if (linkToDevelopment) {
                view.findViewById<TableRow>(R.id.eventDevelopmentContainer).visibility = View.GONE
                view.findViewById<TableRow>(R.id.addToRequiredDevelopmentsContainer).visibility = View.GONE
            } else {
                view.findViewById<TableRow>(R.id.eventDevelopmentContainer).visibility = View.VISIBLE
                view.findViewById<TableRow>(R.id.addToRequiredDevelopmentsContainer).visibility = View.VISIBLE
            }
            view.findViewById<TableRow>(R.id.eventPlot1Container).visibility = View.VISIBLE
            view.findViewById<TableRow>(R.id.eventPlot2Container).visibility = View.VISIBLE
            view.findViewById<TableRow>(R.id.eventHouseType1Container).visibility = View.VISIBLE
            view.findViewById<TableRow>(R.id.eventHouseType2Container).visibility = View.VISIBLE
        } else {
            view.findViewById<TableRow>(R.id.eventDevelopmentContainer).visibility = View.GONE
            view.findViewById<TableRow>(R.id.eventPlot1Container).visibility = View.GONE
            view.findViewById<TableRow>(R.id.eventPlot2Container).visibility = View.GONE
            view.findViewById<TableRow>(R.id.eventHouseType1Container).visibility = View.GONE
            view.findViewById<TableRow>(R.id.eventHouseType2Container).visibility = View.GONE
            view.findViewById<TableRow>(R.id.addToRequiredDevelopmentsContainer).visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.eventDateTextView).text = event.getFormattedDate()
        // Opens the date picker on the event date, or on today when the event has none. The
        // request id is requestDate.
        view.findViewById<TextView>(R.id.eventDateTextView).setOnClickListener {
            showDialog(-5, requestDate,
                    BaseActivity.formatLocalDate(event.date ?: LocalDate.now().toEpochDay()), 1)
        }
        // The same empty-means-placeholder choice is repeated for each picker below.
        val devDesc = if (selectedDevelopmentDesc.isEmpty()) {
            getString(R.string.please_select)
        } else {
            selectedDevelopmentDesc
        }
        view.findViewById<Spinner>(R.id.eventDevelopmentSpinner).adapter =
                context?.let {
                    ArrayAdapter<String>(it,
                            R.layout.simple_spinner_item,
                            arrayListOf(devDesc))
                }
        // The listener returns true, so every touch is consumed and the spinner's own dropdown
        // never opens. A finger lift opens the searchable development list instead, with an empty
        // user id when there is no session user.
        view.findViewById<Spinner>(R.id.eventDevelopmentSpinner).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                showDialog(
                        -15,
                        requestDevelopment,
                        DevelopmentsFactory(
                                eventRule.kco,
                                msalesApplication.sessionUser?.id ?: "",
                                eventRule.oneSite,
                                event.eventCode,
                                prospectId), getString(R.string.select_development))
            }
            true
        }

        val plotDesc1 = if (selectedPlotDesc1.isEmpty()) {
            getString(R.string.please_select)
        } else {
            selectedPlotDesc1
        }
        view.findViewById<Spinner>(R.id.eventPlot1Spinner).adapter =
                context?.let {
                    ArrayAdapter<String>(it,
                            R.layout.simple_spinner_item,
                            arrayListOf(plotDesc1))
                }

        // Plots are listed for event.jobNum as it stands at the moment of the tap. That is the
        // chosen development, or the job number from the arguments when none was picked.
        view.findViewById<Spinner>(R.id.eventPlot1Spinner).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                showDialog(-15,
                        requestPlot1,
                        PlotsFactory(eventRule.kco, event.jobNum),
                        getString(R.string.select_plot))
            }
            true
        }


        val plotDesc2 = if (selectedPlotDesc2.isEmpty()) {
            getString(R.string.please_select)
        } else {
            selectedPlotDesc2
        }
        view.findViewById<Spinner>(R.id.eventPlot2Spinner).adapter =
                context?.let {
                    ArrayAdapter<String>(it,
                            R.layout.simple_spinner_item,
                            arrayListOf(plotDesc2))
                }
        // Uses the same plot source as plot 1. The two slots differ only in which event field and
        // description slot the result fills.
        view.findViewById<Spinner>(R.id.eventPlot2Spinner).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                showDialog(-15,
                        requestPlot2,
                        PlotsFactory(eventRule.kco, event.jobNum),
                        getString(R.string.select_plot))
            }
            true
        }

        val houseDesc1 = if (selectedHouseTypeDesc1.isEmpty()) {
            getString(R.string.please_select)
        } else {
            selectedHouseTypeDesc1
        }
        view.findViewById<Spinner>(R.id.eventHouseType1Spinner).adapter =
                context?.let {
                    ArrayAdapter<String>(it,
                            R.layout.simple_spinner_item,
                            arrayListOf(houseDesc1))
                }
        // House types are scoped to the current jobNum in the same way as plots.
        view.findViewById<Spinner>(R.id.eventHouseType1Spinner).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                showDialog(-15,
                        requestHouseType1,
                        HouseTypesFactory(eventRule.kco, event.jobNum),
                        getString(R.string.select_house_type))
            }
            true
        }

        val houseDesc2 = if (selectedHouseTypeDesc2.isEmpty()) {
            getString(R.string.please_select)
        } else {
            selectedHouseTypeDesc2
        }
        view.findViewById<Spinner>(R.id.eventHouseType2Spinner).adapter =
                context?.let {
                    ArrayAdapter<String>(it,
                            R.layout.simple_spinner_item,
                            arrayListOf(houseDesc2))
                }
        view.findViewById<Spinner>(R.id.eventHouseType2Spinner).setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                showDialog(-15,
                        requestHouseType2,
                        HouseTypesFactory(eventRule.kco, event.jobNum),
                        getString(R.string.select_house_type))
            }
            true
        }

        // The text is set before the watcher is attached, so only the user's edits write back to
        // event.comment.
        view.findViewById<EditText>(R.id.eventCommentsTextView).setText(event.comment)
        view.findViewById<EditText>(R.id.eventCommentsTextView)
                .addTextChangedListener(object : SimpleTextWatcher() {
                    override fun onTextUpdated(s: String) {
                        event.comment = s
                    }
                })

        // These two hooks are open so subclasses can change or drop the checkbox and action
        // controls.
        setupRequiredCheckbox(view)


        setupActionSpinner(view)

        return view
    }


    /**
     * Unchecking follow-up hides both action rows, resets the type to position 0 and removes any
     * action fragment. Without this, a hidden action could still be saved.
     */
    protected open fun setupActionSpinner(view: View) {
        view.findViewById<CheckBox>(R.id.eventFollowUpCheckbox).setOnCheckedChangeListener { _, isChecked ->
            view.findViewById<TableRow>(R.id.actionTypeRow).visibility =
                    if (isChecked) View.VISIBLE else View.GONE
            if (!isChecked) {
                view.findViewById<TableRow>(R.id.addActionRow).visibility = View.GONE
                view.findViewById<Spinner>(R.id.actionTypeSpinner).setSelection(0)
                removeActionFragment()
            }
        }

        // In touch mode a focusable spinner takes focus on the first tap instead of opening. The
        // touch listener below calls performClick when it lacks focus, and it returns false so
        // normal handling continues.
        view.findViewById<Spinner>(R.id.actionTypeSpinner).isFocusable = true
        view.findViewById<Spinner>(R.id.actionTypeSpinner).isFocusableInTouchMode = true
        // a touch on the unfocused spinner still opens it
        view.findViewById<Spinner>(R.id.actionTypeSpinner).setOnTouchListener { v, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP && !v.hasFocus()) {
                v.performClick()
            }
            false
        }
        // The list positions match the cases in onItemSelected: 0 is the placeholder, 1 is an
        // appointment and 2 is a task.
        val typeNames = arrayListOf(
                getString(R.string.please_select),
                getString(R.string.appointment),
                getString(R.string.task))

        view.findViewById<Spinner>(R.id.actionTypeSpinner).adapter =
                context?.let {
                    ArrayAdapter<String>(it, R.layout.mcm_simple_spinner_item_dropdown, typeNames)
                }

        view.findViewById<Spinner>(R.id.actionTypeSpinner)
                .onItemSelectedListener = object : OnItemSelectedAdapter() {
            // Position 1 shows a non-task action fragment and position 2 a task one, so switching
            // between them replaces the fragment through showActionFragment.
            override fun onItemSelected(parent: AdapterView<*>, selectedView: View?, position: Int, id: Long) {
                when (position) {
                    0 -> {
                        view.findViewById<TableRow>(R.id.addActionRow).visibility = View.GONE
                        removeActionFragment()
                    }

                    1 -> {
                        view.findViewById<TableRow>(R.id.addActionRow).visibility = View.VISIBLE
                        showActionFragment(false)
                    }


                    2 -> {
                        view.findViewById<TableRow>(R.id.addActionRow).visibility = View.VISIBLE
                        showActionFragment(true)
                    }
                }
            }
        }
    }

    /**
     * Saving needs a development for enquiry or visit events, and a valid action when an action
     * fragment is present; with no fragment the action counts as valid. Every path returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                if (isEnquiryOrVisit && event.jobNum.isEmpty()) {
                    showDialog(-7, -1, getString(R.string.enter_development_message), true)
                    return false
                }
                val isFragmentValid = actionFragment?.validateAction() ?: true
                if (isFragmentValid) {
                    val task = SaveEventTask(eventRule, event, captionValues,
                            eventRule.getCaptionCodes())
                    // When host is null the task is only logged as not attached, while the action
                    // save and the finish still run.
                    val hostActivity = host
                    if (hostActivity != null) {
                        hostActivity.updateCommData(task)
                    } else {
                        logNotAttached("saveData")
                    }
                    actionFragment?.saveAction()
                    requireActivity().finish()
                }
            }
        }
        return false
    }

    /**
     * The cast requires captionValues to be an ArrayList at runtime, or null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EVENT_KEY, event)
        outState.putString(DEVELOPMENT_DESC_KEY, selectedDevelopmentDesc)
        outState.putString(PLOT_DESC_KEY1, selectedPlotDesc1)
        outState.putString(PLOT_DESC_KEY2, selectedPlotDesc2)
        outState.putString(HOUSE_TYPE_DESC_KEY1, selectedHouseTypeDesc1)
        outState.putString(HOUSE_TYPE_DESC_KEY2, selectedHouseTypeDesc2)
        outState.putInt(CAPTION_POSITION_KEY, captionPosition)
        outState.putParcelableArrayList(CAPTION_VALUES_KEY, captionValues as ArrayList<CaptionData>?)
    }


    /**
     * These ids tell dialog results apart inside onDialogResult, so each must differ from the
     * others.
     */
    private val requestDate = 1
    private val requestDevelopment = 2
    private val requestPlot1 = 3
    private val requestPlot2 = 4
    private val requestHouseType1 = 5
    private val requestHouseType2 = 6
    private val requestCaption = 7

    private val CAPTION_LOADER_ID = 1
    private val EVENT_KEY = "event_key"
    private val DEVELOPMENT_DESC_KEY = "selected_development_description_key"
    private val PLOT_DESC_KEY1 = "selected_plot_description1_key"
    private val PLOT_DESC_KEY2 = "selected_plot_description2_key"
    private val HOUSE_TYPE_DESC_KEY1 = "selected_house_type_description1_key"
    private val HOUSE_TYPE_DESC_KEY2 = "selected_house_type_description2_key"
    /**
     * These keys are protected, so subclasses can build matching loader arguments.
     */
    protected val CAPTION_CODES_KEY = "caption_codes_key"
    protected val KCO_KEY = "kco_key"
    private val CAPTION_POSITION_KEY = "selected_date_caption_position_key"
    private val CAPTION_VALUES_KEY = "caption_values_key"

    /**
     * Takes the data by reference at save time and runs later with a Context. That Context must be
     * a BaseApplication, or the cast to reach the communication helper throws.
     */
    class SaveEventTask(private val eventRule: EventRules, private val event: Event,
                        private val captionValues: List<CaptionData>?,
                        private val captionCodes: Array<Long>): AbstractHandler() {
        override fun execute(context: Context) {
            val helper = context.getCacheHelper()
            val eventDao = helper.eventsDao
            val prDevDao = helper.prospectToDevelopmentDao
            val prospectDao = helper.prospectsDao
            // The id returned by the DAO is written back into event, so the JSON built below
            // carries it.
            val eventId = eventDao.save(event)
            val commHelper = (context as BaseApplication<*>).communicationHelper as CommunicationHelper
            event.eventId = eventId
            // For enquiry and visit events, the prospect is linked to the event's job number in
            // the prospect-to-development table.
            if ((eventRule.getEventType() == EventType.ENQUIRY) || (eventRule.getEventType() == EventType.VISIT)) {
                val link = ProspectJob(event.prospectId, event.companyCode, event.jobNum)
                prDevDao.saveLink(link)
            }
            // CLOSE marks the prospect inactive and REOPEN marks it active again. Other types
            // leave the flag alone.
            if (eventRule.getEventType() == EventType.CLOSE) {
                prospectDao.setActive(event.prospectId, false)
            }
            if (eventRule.getEventType() == EventType.REOPEN) {
                prospectDao.setActive(event.prospectId, true)
            }
            // Caption values are written locally first, because the loop below reads them back per
            // caption code to build its payloads.
            if (captionValues != null) {
                val captionDao = helper.captionDataDao
                captionDao.saveCaptionDataItems(event.prospectId, captionValues)
            }
            // Server requests are built only for a prospect whose reference is not -1. The local
            // saves above and the sync requests below run either way.
            if (event.prospectRef != -1L) {
                val cache = commHelper.cacheHelper
                try {
                    // The event request is deferred under a shared tag with retries left enabled.
                    // A JSONException is only logged, and the caption loop still runs.
                    val body = JsonBody(event.toJson(false))
                    RequestBuilder(
                            commHelper.createRequestId(),
                            "M1xHouseBuilding",
                            "SubmitEvent")
                            .setRequestType(1)
                            .body(body)
                            .deferred(true)
                            .deferredTag("EventsDeferredTag")
                            .retryDisabled(false)
                            .build()
                } catch (ex: JSONException) {
                    ContentUtils.logRequestError("M1xHouseBuilding", "SubmitEvent", ex)
                }

                val kco = event.companyCode
                val prospectId = event.prospectId
                val propRef = event.prospectRef
                val database = cache.database
                val dao = cache.captionDataDao
                // One request is built per caption code, inside its own database transaction. Each
                // payload has fixed header keys, the prospect reference as syd_key1 and one index
                // and value pair per saved caption item. The transaction is marked successful only
                // when no JSONException occurs, and finally always ends it.
                for (scpCode in captionCodes) {
                    database.beginTransaction()
                    try {
                        val captions = dao.getCaptionDataItems(kco, prospectId, arrayOf(scpCode))
                        val data = JSONObject()
                        data.put("kco", kco)
                        data.put("scp_type", "VISITOR")
                        data.put("syd_key1", propRef.toString())
                        data.put("syd_key2", "")
                        data.put("syd_key3", "")
                        data.put("externalRef", 0)
                        data.put("scp_code", scpCode)
                        val captionArray = JSONArray()
                        for (value in captions) {
                            val jsonValue = JSONObject()
                            jsonValue.put("syd_index", value.captionIndex)
                            jsonValue.put("syd_value", value.value)
                            captionArray.put(jsonValue)
                        }
                        data.put("captionData", captionArray)
                        val body = JsonBody(data)
                        RequestBuilder(
                                commHelper.createRequestId(),
                                "M1xHouseBuilding",
                                "SubmitCaptions")
                                .setRequestType(1)
                                .body(body)
                                .deferred(true)
                                .retryDisabled(true)
                                .build()
                        database.setTransactionSuccessful()
                    } catch (ex: JSONException) {
                        ContentUtils.logRequestError("M1xHouseBuilding", "SubmitCaptions", ex)
                    } finally {
                        database.endTransaction()
                    }
                }
            }
            // Requests sync for the event, prospect list and prospect detail content URIs after
            // every save.
            ContentUtils.requestSync(context, ProspectEventsContract.CONTENT_URI)
            ContentUtils.requestSync(context, ProspectsContract.PROSPECTS_URI)
            ContentUtils.requestSync(context, ProspectsContract.PROSPECT_DETAILS_URI)
        }
    }
}
