/*
 * Edits one prospect on a form. onCreate takes a working copy of the prospect from the arguments,
 * or the saved copy after recreation. onCreateView and onStart put its fields into the views and
 * attach listeners that write each change straight back into prospect. ProspectReferenceLoader
 * reads the spinner reference lists from the local cache for the session user's kco.
 * onLoadFinished adds a "please select" entry to each list and selects the prospect's current
 * codes. Location, reason and event choices go through dialogs answered in onDialogResult; an
 * event choice then starts AddNewProspectEventActivity, answered in onActivityResult.
 */
package com.braletix.mobile.msales.ui.prospects

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.collection.ArrayMap
import androidx.collection.SimpleArrayMap
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import com.braletix.mobile.msales.MsalesApplication
import app.cache.response.EventRulesProjection
import app.cache.response.LeadStatusProjection
import app.db.tables.EventRulesTable
import app.db.tables.EventRulesJoins
import app.db.tables.LevelOfInterestTable
import app.db.tables.ReasonToMoveDaoImpl
import app.db.tables.SourceOfEnquiryDaoImpl
import app.data.action.Contract
import app.data.action.EventRules
import app.data.action.LeadStatus
import app.data.action.LevelOfInterest
import app.data.action.Location
import app.data.action.ParkingRequired
import app.data.action.PropertyRequired
import app.data.action.Prospect
import app.data.action.ProspectStatus
import com.braletix.mobile.msales.models.ReasonToMove
import com.braletix.mobile.msales.ui.base.BaseFragment
import com.braletix.mobile.msales.ui.prospects.run_events.AddNewProspectEventActivity
import app.event.form.EventFormFragment
import app.util.formatDateAndNowTime
import app.util.getCacheHelper
import app.util.parseEpochDayWithPattern
import com.coinsglobal.msales.R
import app.login.DialogListener as DialogFragments
import com.belroren.mcommons.activity.dialog.ListWithSearchDialog
import app.comm.CursorSelectAdapter
import app.comm.data.CursorResultLoader
import app.comm.data.UriLoader
import com.belroren.mcommons.model.CodeDescription
import com.belroren.mcommons.model.ListDialogElem
import app.support.AppHelpers
import kotlinx.android.synthetic.main.add_edit_prospect_fragment.*
import kotlinx.android.synthetic.main.add_edit_prospect_fragment.view.*
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Hosts the prospect form and receives the reference-data load as a LoadedDataHolder through the
 * LoaderManager callbacks below.
 */
class AddEditProspectFragment : BaseFragment(),
    LoaderManager.LoaderCallbacks<AddEditProspectFragment.LoadedDataHolder> {

    /**
     * Working copy that the spinner listeners, text watchers and dialog results write into; it is
     * assigned in onCreate, so any access before onCreate throws.
     */
    lateinit var prospect: Prospect

    /**
     * Prospect exactly as passed in the arguments; onCreate reads it from there on every creation,
     * and prospect starts as a copy of it when there is no saved state.
     */
    lateinit var originalProspect: Prospect
    /**
     * Job number handed to AddNewProspectEventActivity; an absent argument becomes the empty
     * string.
     */
    private lateinit var jobNum: String

    /**
     * Event chosen for a new prospect together with its caption values; set from the event
     * activity's result, shown in prospectInitialEvent and kept across recreation.
     */
    var eventWithCaptions: EventFormFragment.EventWithCaptions? = null

    /**
     * This fragment starts only one loader, so a fixed id is enough.
     */
    private val loaderId = 1
    /**
     * Reference maps keyed by code. After onLoadFinished each also holds a placeholder entry under
     * the empty key, and the loader's keys are upper case, so lookups use the prospect codes
     * upper-cased.
     */
    private var levelOfInterests = ArrayMap<String, LevelOfInterest>()
    /**
     * Lead statuses stay a list rather than a map, so they keep the loader's hls_seq order with
     * the placeholder first.
     */
    private var leadStatuses = ArrayList<LeadStatus>()
    private var prospectStatuses = ArrayMap<String, ProspectStatus>()
    private var propertyRequireds = ArrayMap<String, PropertyRequired>()
    private var reasonsToMove = ArrayMap<String, ReasonToMove>()
    private var parkingRequireds = ArrayMap<String, ParkingRequired>()

    /**
     * Display text for the two desired locations, kept apart from the codes on prospect so the
     * spinners can show a name after a dialog choice or a recreation.
     */
    private var desiredLocation1Description: String = ""
    private var desiredLocation2Description: String = ""

    /**
     * Number format of the default locale with grouping on, used to show the stored prices; for
     * example, 1500000 becomes "1,500,000" in an English locale.
     */
    @JvmField
    val priceFormat = (NumberFormat.getNumberInstance() as DecimalFormat).apply {
        isGroupingUsed = true
    }

    /**
     * Filter set on both price fields in onStart; it delegates to filterPriceInput, so only text
     * whose digits still form an Int gets in.
     */
    @JvmField
    val priceFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterPriceInput(source, start, end, dest, dstart, dend)
    }

    // Clears the focus of the first focused input field when a spinner is touched
    private val clearFocusOnTouch = View.OnTouchListener { _, _ ->
        if (prospectMoveFromDate.hasFocus()) { // Move from Date
            prospectMoveFromDate.clearFocus()
        } else if (prospectNumberOfBedroomsFrom.hasFocus()) { // Number of Bedrooms from
            prospectNumberOfBedroomsFrom.clearFocus()
        } else if (prospectMoveToDate.hasFocus()) { // Move to Date
            prospectMoveToDate.clearFocus()
        } else if (prospectNumberOfBedroomsTo.hasFocus()) { // Number of Bedrooms to
            prospectNumberOfBedroomsTo.clearFocus()
        } else if (prospectPriceRangeFrom.hasFocus()) { // Price range from
            prospectPriceRangeFrom.clearFocus()
        } else if (prospectPriceRangeTo.hasFocus()) { // Price range to
            prospectPriceRangeTo.clearFocus()
        } else if (prospectSpecialConditions.hasFocus()) { // Special conditions
            prospectSpecialConditions.clearFocus()
        }
        // Returning false leaves the touch unconsumed, so the spinner still reacts after the
        // focused field loses focus; only the first focused field in this order is cleared.
        false
    }

    /**
     * Runs after onCreate has either restored the reference data or left it empty, and chooses
     * between a fresh load and rebuilding adapters from the restored lists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Only these two maps are checked: they are empty before the first load and filled after a
        // load or a restore.
        if (prospectStatuses.isEmpty() || propertyRequireds.isEmpty()) {
            val args = Bundle().apply {
                // The kco of the session user scopes every cache query; the non-null assertion
                // throws when there is no session user.
                putInt(KCO_KEY, msalesApplication.sessionUser?.kco!!)
            }
            loaderManager.initLoader(loaderId, args, this)
        } else {

            // Restored branch: the adapters are rebuilt from the saved data, each adapter getting
            // its own copied list.
            leadStatusSpinner.adapter =
                context?.let { ArrayAdapter(it, R.layout.mcm_simple_spinner_item_dropdown, ArrayList(leadStatuses)) }

            levelsOfInterestsSpinner.adapter =
                context?.let {
                    ArrayAdapter(
                        it, R.layout.mcm_simple_spinner_item_dropdown, ArrayList(
                            levelOfInterests.values
                        )
                    )
                }

            prospectStatusesSpinner.adapter =
                context?.let {
                    ArrayAdapter(
                        it, R.layout.mcm_simple_spinner_item_dropdown, ArrayList(
                            prospectStatuses.values
                        )
                    )
                }

            prospectReasonToMoveSpinner.adapter =
                context?.let {
                    ArrayAdapter(
                        it, R.layout.mcm_simple_spinner_item_dropdown, ArrayList(
                            reasonsToMove.values
                        )
                    )
                }

            val propertyRequiredAdapter =
                context?.let {
                    ArrayAdapter(
                        it, R.layout.mcm_simple_spinner_item_dropdown, ArrayList(
                            propertyRequireds.values
                        )
                    )
                }
            // One adapter serves both property-required spinners, since both choose from the same
            // list; the same is done for parking below.
            prospectPropertyRequired1Spinner.adapter = propertyRequiredAdapter
            prospectPropertyRequired2Spinner.adapter = propertyRequiredAdapter

            val parkingRequiredAdapter =
                context?.let {
                    ArrayAdapter(
                        it, R.layout.mcm_simple_spinner_item_dropdown, ArrayList(
                            parkingRequireds.values
                        )
                    )
                }
            prospectParkingRequired1Spinner.adapter = parkingRequiredAdapter
            prospectParkingRequired2Spinner.adapter = parkingRequiredAdapter
        }
    }

    /**
     * Answer from AddNewProspectEventActivity, started with request code 0 in onDialogResult; a
     * missing Intent or a result other than RESULT_OK leaves the current event unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (data == null) {
            return
        }
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                eventWithCaptions =
                    data.getParcelableExtra(EVENT_WITH_CAPTIONS_RESULT_KEY)
                val eventWithCaptions = eventWithCaptions
                val eventCode = eventWithCaptions?.event?.eventDesc
                // An event without a description, or no event at all, shows the "please select"
                // text; the spinner only ever holds this one item.
                val text = if (!eventCode.isNullOrEmpty()) eventCode else getString(R.string.please_select)
                prospectInitialEvent.adapter =
                    context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, listOf(text)) }
            }
        }
    }

    /**
     * Restores state in a fixed order: arguments first, then either the saved bundle or a fresh
     * copy of the original.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The original prospect argument is required; a missing one throws here.
        originalProspect = requireArguments().getParcelable(ORIGINAL_PROSPECT_KEY)!!
        jobNum = requireArguments().getString(JOB_NUM_ARG) ?: ""

        // After recreation, the saved prospect replaces the copy so unsaved edits survive, and the
        // reference lists are rebuilt so onActivityCreated can skip reloading.
        if (savedInstanceState != null) {

            with(savedInstanceState) {

                prospect = getParcelable(PROSPECT_KEY)!!

                leadStatuses = getParcelableArrayList(LEAD_STATUS_KEY)!!

                // Restored maps are keyed by each item's own code as saved. A missing list leaves
                // its map empty, and onActivityCreated loads again when the status or
                // property-required map is empty.
                levelOfInterests = ArrayMap()
                getParcelableArrayList<LevelOfInterest>(LEVEL_OF_INTERESTS_KEY)?.forEach {
                    levelOfInterests.put(it.code, it)
                }

                prospectStatuses = ArrayMap()
                getParcelableArrayList<ProspectStatus>(PROSPECT_STATUSES_KEY)?.forEach {
                    prospectStatuses.put(it.code, it)
                }

                reasonsToMove = ArrayMap()
                getParcelableArrayList<ReasonToMove>(REASONS_TO_MOVE_KEY)?.forEach {
                    reasonsToMove.put(it.code, it)
                }

                propertyRequireds = ArrayMap()
                getParcelableArrayList<PropertyRequired>(PROPERTY_REQUIRED_KEY)?.forEach {
                    propertyRequireds.put(it.code, it)
                }

                parkingRequireds = ArrayMap()
                getParcelableArrayList<ParkingRequired>(PARKING_REQUIRED_KEY)?.forEach {
                    parkingRequireds.put(it.code, it)
                }

                desiredLocation1Description = getString(DESIRED_LOCATION_1_DESCRIPTION_KEY) ?: ""
                desiredLocation2Description = getString(DESIRED_LOCATION_2_DESCRIPTION_KEY) ?: ""

                eventWithCaptions = getParcelable(EVENT_WITH_CAPTIONS_KEY)
            }
        } else {

            // Without saved state, editing starts on a copy so changes are made on a separate
            // object from originalProspect, and the location names come from the prospect itself.
            prospect = originalProspect.copy()
            desiredLocation1Description = prospect.desiredLocationDesc
            desiredLocation2Description = prospect.desiredLocation2Desc
        }
    }

    /**
     * Builds the loader for the kco that onActivityCreated put in the args; that is the only
     * caller of initLoader here, so the non-null assertion holds.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<LoadedDataHolder> {
        return ProspectReferenceLoader(requireContext(), args!!.getInt(KCO_KEY))
    }

    /**
     * Fills the views from prospect before onStart attaches the watchers, so setting this text
     * does not write back into prospect.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        val view = inflater.inflate(R.layout.add_edit_prospect_fragment, container, false)

        with(view) {

            prospectMoveFromDate.text = prospect.formatMoveStartDate()

            prospectMoveToDate.text = prospect.formatMoveEndDate()

            prospectNumberOfBedroomsFrom.setText(prospect.numberOfBeds1.toString())
            prospectNumberOfBedroomsTo.setText(prospect.numberOfBeds2.toString())

            // Prices are shown grouped through priceFormat; the price watchers strip dots, commas
            // and spaces again when reading.
            var price = priceFormat.format(prospect.startPrice)
            prospectPriceRangeFrom.setText(price)

            price = priceFormat.format(prospect.endPrice)
            prospectPriceRangeTo.setText(price)

            prospectSpecialConditions.setText(prospect.specialRequirements)

            // Every spinner clears the focused text field when touched, through clearFocusOnTouch.
            levelsOfInterestsSpinner.setOnTouchListener(clearFocusOnTouch)
            prospectPropertyTypeSpinner.setOnTouchListener(clearFocusOnTouch)
            prospectStatusesSpinner.setOnTouchListener(clearFocusOnTouch)
            prospectReasonToMoveSpinner.setOnTouchListener(clearFocusOnTouch)
            prospectPropertyRequired1Spinner.setOnTouchListener(clearFocusOnTouch)
            prospectPropertyRequired2Spinner.setOnTouchListener(clearFocusOnTouch)
            prospectParkingRequired1Spinner.setOnTouchListener(clearFocusOnTouch)
            prospectParkingRequired2Spinner.setOnTouchListener(clearFocusOnTouch)
            leadStatusSpinner.setOnTouchListener(clearFocusOnTouch)

            // The location spinners act as buttons: a one-item adapter shows the current name or
            // "please select", and touching opens a search dialog instead of a dropdown.
            val location1Text =
                if (desiredLocation1Description.isEmpty()) getString(R.string.please_select) else desiredLocation1Description
            prospectDesiredLocation1.adapter =
                this@AddEditProspectFragment.context?.let {
                    ArrayAdapter(it, R.layout.simple_spinner_item, listOf(location1Text))
                }

            // The touch handler returns true, so the spinner's own dropdown never opens.
            prospectDesiredLocation1.setOnTouchListener(::onDesiredLocation1Touch)

            val location2Text =
                if (desiredLocation2Description.isEmpty()) getString(R.string.please_select) else desiredLocation2Description
            prospectDesiredLocation2.adapter =
                this@AddEditProspectFragment.context?.let {
                    ArrayAdapter(it, R.layout.simple_spinner_item, listOf(location2Text))
                }

            prospectDesiredLocation2.setOnTouchListener(::onDesiredLocation2Touch)

            // Only a prospect without an id gets the initial-event row; its text is the event
            // description or "please select".
            if (!prospect.hasId()) {

                runEvent.visibility = View.VISIBLE
                val eventWithCaptions = eventWithCaptions
                val eventCode = eventWithCaptions?.event?.eventDesc
                val eventText = if (!eventCode.isNullOrEmpty()) eventCode else getString(R.string.please_select)
                prospectInitialEvent.adapter =
                        this@AddEditProspectFragment.context?.let {
                            ArrayAdapter(it, R.layout.simple_spinner_item, listOf(eventText))
                        }

                prospectInitialEvent.setOnTouchListener(::onEventRulesTouch)
            }
        }

        return view
    }

    /**
     * Saves everything onCreate reads back: the working prospect, the reference data as plain
     * lists, the location names and the chosen event.
     */
    override fun onSaveInstanceState(outState: Bundle) {

        super.onSaveInstanceState(outState)

        with(outState) {

            putParcelable(PROSPECT_KEY, prospect)

            // onCreate takes originalProspect from the arguments, not from this bundle.
            putParcelable(ORIGINAL_PROSPECT_KEY, originalProspect)

            putParcelableArrayList(LEAD_STATUS_KEY, ArrayList(leadStatuses))

            putParcelableArrayList(LEVEL_OF_INTERESTS_KEY, ArrayList(levelOfInterests.values))

            putParcelableArrayList(PROSPECT_STATUSES_KEY, ArrayList(prospectStatuses.values))

            putParcelableArrayList(REASONS_TO_MOVE_KEY, ArrayList(reasonsToMove.values))

            putParcelableArrayList(PROPERTY_REQUIRED_KEY, ArrayList(propertyRequireds.values))

            putParcelableArrayList(PARKING_REQUIRED_KEY, ArrayList(parkingRequireds.values))

            putString(DESIRED_LOCATION_1_DESCRIPTION_KEY, desiredLocation1Description)
            putString(DESIRED_LOCATION_2_DESCRIPTION_KEY, desiredLocation2Description)

            putParcelable(EVENT_WITH_CAPTIONS_KEY, eventWithCaptions)
        }
    }

    /**
     * Attaches the listeners that keep prospect in step with the form, and fills the property type
     * spinner from resources.
     */
    override fun onStart() {

        super.onStart()

        // Codes and descriptions come from two parallel resource arrays paired by index, so both
        // must have the same length; a shorter description array throws here.
        val codes = resources.getStringArray(R.array.property_types)
        val descriptions = resources.getStringArray(R.array.property_types_desc)
        // For example, codes ["A","B"] with descriptions ["First","Second"] give two
        // CodeDescription entries in that order.
        val desriptions = ArrayList<CodeDescription>().apply {
            codes.indices.forEach { index ->
                add(CodeDescription(codes[index], descriptions[index]))
            }
        }

        prospectPropertyTypeSpinner.adapter =
            context?.let { ArrayAdapter(it, R.layout.mcm_simple_spinner_item, desriptions) }

        val type = prospect.propertyType
        // Case-insensitive match of the stored type against the codes; no match gives -1.
        val index = codes.indices.firstOrNull { codes[it].equals(type, true) } ?: -1
        prospectPropertyTypeSpinner.setSelection(index)
        // The listener classes attached here come from app.consent and receive this fragment.
        prospectPropertyTypeSpinner.onItemSelectedListener = app.consent.ProspectTypeSelectedListener(this)

        prospectNumberOfBedroomsFrom.addTextChangedListener(app.consent.ProspectIntTextWatcherL(this))
        prospectNumberOfBedroomsTo.addTextChangedListener(app.consent.ProspectIntTextWatcherM(this))

        // Both price fields share priceFilter, so typed text is screened before their watchers
        // read it.
        prospectPriceRangeFrom.filters = arrayOf<InputFilter>(priceFilter)
        prospectPriceRangeFrom.addTextChangedListener(app.consent.PriceRangeFromWatcher(this))

        prospectPriceRangeTo.filters = arrayOf<InputFilter>(priceFilter)
        prospectPriceRangeTo.addTextChangedListener(app.consent.PriceRangeToWatcher(this))

        prospectSpecialConditions.addTextChangedListener(app.consent.ProspectStringWatcher(this))

        // The lead status row is shown only when isLoisCoreEnabled is on; otherwise no listener is
        // set and the spinner never changes prospect.leadStatus.
        if (msalesApplication.isLoisCoreEnabled) {
            leadStatusRow.visibility = View.VISIBLE
            leadStatusSpinner.onItemSelectedListener =
                    object : SimpleItemSelectedListener() {
                        override fun onItemSelected(
                                parent: AdapterView<*>,
                                view: View?,
                                position: Int,
                                id: Long,
                        ) {
                            val leadStatus = parent.adapter.getItem(position) as LeadStatus
                            prospect.leadStatus = leadStatus.code
                        }
                    }
        } else {
            leadStatusRow.visibility = View.GONE
        }

        val levelOfInterestInProperty = prospect.levelOfInterest
        // The level-of-interest row is hidden only when that flag is on and the prospect has no
        // level of interest; in that case no listener writes prospect.levelOfInterest.
        if (msalesApplication.isLoisCoreEnabled && levelOfInterestInProperty.isEmpty()) {
            levelsOfInterestRow.visibility = View.GONE
        } else {
            levelsOfInterestRow.visibility = View.VISIBLE
            levelsOfInterestsSpinner.onItemSelectedListener =
                    object : SimpleItemSelectedListener() {
                        override fun onItemSelected(
                                parent: AdapterView<*>,
                                view: View?,
                                position: Int,
                                id: Long,
                        ) {
                            val levelOfInterest = parent.adapter.getItem(position) as LevelOfInterest
                            prospect.levelOfInterest = levelOfInterest.code
                        }
                    }
        }

        prospectStatusesSpinner.onItemSelectedListener =
            object : SimpleItemSelectedListener() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?, position: Int, id: Long,
                ) {
                    val prospectStatus = parent.adapter.getItem(position) as ProspectStatus
                    prospect.prospectStatus = prospectStatus.code
                }
            }

        // New prospects choose one reason from a spinner; existing ones use a multi-choice dialog
        // whose result is stored as comma-separated codes in prospect.reasonToMove.
        if (!prospect.hasId()) {
            prospectMultiReason.visibility = View.GONE
            prospectReasonToMoveSpinner.visibility = View.VISIBLE

            prospectReasonToMoveSpinner.onItemSelectedListener =
                object : SimpleItemSelectedListener() {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long,
                    ) {
                        val reasonToMove = parent.adapter.getItem(position) as ReasonToMove
                        prospect.reasonToMove = reasonToMove.code
                    }
                }

        } else {

            prospectReasonToMoveSpinner.visibility = View.GONE
            prospectMultiReason.visibility = View.VISIBLE
            val list = prospect.reasonToMove
            // describeCodes turns the stored codes into display text using
            // prospect.reasonsToMoveMap; an empty result shows "please select".
            val defaultText: String = AppHelpers.describeCodes(list, prospect.reasonsToMoveMap).let {
                if (it.isEmpty()) getString(R.string.please_select) else it
            }
            prospectMultiReason.adapter =
                context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, listOf(defaultText)) }

            prospectMultiReason.setOnTouchListener(::onReasonsTouch)
        }

        // Each selection writes the chosen item's code into prospect, so choosing the placeholder
        // stores the empty code.
        prospectPropertyRequired1Spinner.onItemSelectedListener =
            object : SimpleItemSelectedListener() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?, position: Int, id: Long,
                ) {
                    val propertyRequired = parent.adapter.getItem(position) as PropertyRequired
                    prospect.propertyRequired1 = propertyRequired.code
                }
            }

        prospectPropertyRequired2Spinner.onItemSelectedListener =
            object : SimpleItemSelectedListener() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?, position: Int, id: Long,
                ) {
                    val propertyRequired = parent.adapter.getItem(position) as PropertyRequired
                    prospect.propertyRequired2 = propertyRequired.code
                }
            }

        prospectParkingRequired1Spinner.onItemSelectedListener =
            object : SimpleItemSelectedListener() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?, position: Int, id: Long,
                ) {
                    val parkingRequired = parent.adapter.getItem(position) as ParkingRequired
                    prospect.parkingRequired1 = parkingRequired.code
                }
            }

        prospectParkingRequired2Spinner.onItemSelectedListener =
            object : SimpleItemSelectedListener() {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?, position: Int, id: Long,
                ) {
                    val parkingRequired = parent.adapter.getItem(position) as ParkingRequired
                    prospect.parkingRequired2 = parkingRequired.code
                }
            }

        // The date fields open a date dialog on click; the chosen date arrives in onDialogResult.
        prospectMoveFromDate.setOnClickListener(::onMoveFromDateClick)
        prospectMoveToDate.setOnClickListener(::onMoveToDateClick)
    }

    /**
     * Adds a placeholder entry to every reference collection, fills the spinners and selects the
     * prospect's current codes. A code that is not in the loaded data is cleared on prospect, and
     * the placeholder is selected.
     */
    override fun onLoadFinished(loader: Loader<LoadedDataHolder>, loadedDataHolder: LoadedDataHolder) {

        // The placeholder goes first in the list, so a fresh adapter, which starts at position 0,
        // shows "please select".
        leadStatuses.add(LeadStatus(-1, "", requireContext().getString(R.string.please_select), -1, false))
        leadStatuses.addAll(loadedDataHolder.leadStatus)

        levelOfInterests.put("", LevelOfInterest(-1, "", requireContext().getString(R.string.please_select), ""))
        // The loader's keys are already upper case; a loaded entry with an empty code would take
        // the placeholder's key.
        levelOfInterests.putAll(loadedDataHolder.levelOfInterest as SimpleArrayMap<String, LevelOfInterest>)

        prospectStatuses.put("", ProspectStatus(-1, "", requireContext().getString(R.string.please_select)))
        prospectStatuses.putAll(loadedDataHolder.statuses as SimpleArrayMap<String, ProspectStatus>)

        reasonsToMove.put("", ReasonToMove(-1, "", requireContext().getString(R.string.please_select)))
        reasonsToMove.putAll(loadedDataHolder.reasonsToMove as SimpleArrayMap<String, ReasonToMove>)

        propertyRequireds.put("", PropertyRequired(-1, "", requireContext().getString(R.string.please_select)))
        propertyRequireds.putAll(loadedDataHolder.propertyRequired as SimpleArrayMap<String, PropertyRequired>)

        parkingRequireds.put("", ParkingRequired(-1, "", requireContext().getString(R.string.please_select)))
        parkingRequireds.putAll(loadedDataHolder.parkingRequired as SimpleArrayMap<String, ParkingRequired>)

        leadStatusSpinner.adapter =
            context?.let { ArrayAdapter(it, R.layout.mcm_simple_spinner_item_dropdown, leadStatuses) }
        // Codes are compared upper-cased on both sides, so "new" matches "NEW", and an empty lead
        // status matches the placeholder.
        val leadStatus = leadStatuses.firstOrNull {
            it.code.toUpperCase() == prospect.leadStatus.toUpperCase()
        }
        if (leadStatus != null) {
            leadStatusSpinner.setSelection(leadStatuses.indexOf(leadStatus))
        } else {
            // There is no setSelection here, so the spinner stays on position 0, the placeholder.
            prospect.leadStatus = ""
        }

        val levelOfInterestList = ArrayList(levelOfInterests.values)
        levelsOfInterestsSpinner.adapter =
            context?.let { ArrayAdapter(it, R.layout.mcm_simple_spinner_item_dropdown, levelOfInterestList) }
        // The prospect code is upper-cased to match the loader's keys; for example, "hot" finds
        // key "HOT", and an empty code finds the placeholder because "" upper-cases to "".
        val levelOfInterest = levelOfInterests[prospect.levelOfInterest.toUpperCase()]
        if (levelOfInterest != null) {
            levelsOfInterestsSpinner.setSelection(levelOfInterestList.indexOf(levelOfInterest))
        } else {
            // For an unknown code, prospect is cleared to match the placeholder now shown.
            prospect.levelOfInterest = ""
            levelsOfInterestsSpinner.setSelection(levelOfInterestList.indexOf(levelOfInterests[""]))
        }

        // indexOf searches a list copied from the map values, so spinner positions follow that
        // list and not the order of the put calls.
        val prospectStatusList = ArrayList(prospectStatuses.values)
        prospectStatusesSpinner.adapter =
            context?.let { ArrayAdapter(it, R.layout.mcm_simple_spinner_item_dropdown, prospectStatusList) }
        val prospectStatus = prospectStatuses[prospect.prospectStatus.toUpperCase()]
        if (prospectStatus != null) {
            prospectStatusesSpinner.setSelection(prospectStatusList.indexOf(prospectStatus))
        } else {
            prospect.prospectStatus = ""
            prospectStatusesSpinner.setSelection(prospectStatusList.indexOf(prospectStatuses[""]))
        }

        // The single reason spinner exists only for new prospects; existing ones keep the
        // multi-reason text set in onStart.
        if (!prospect.hasId()) {
            val reasonToMoveList = ArrayList(reasonsToMove.values)
            prospectReasonToMoveSpinner.adapter =
                context?.let { ArrayAdapter(it, R.layout.mcm_simple_spinner_item_dropdown, reasonToMoveList) }
            val reasonToMove = reasonsToMove[prospect.reasonToMove.toUpperCase()]
            if (reasonToMove != null) {
                prospectReasonToMoveSpinner.setSelection(reasonToMoveList.indexOf(reasonToMove))
            } else {
                prospect.reasonToMove = ""
                prospectReasonToMoveSpinner.setSelection(reasonToMoveList.indexOf(reasonsToMove[""]))
            }
        }

        val propertyRequiredList = ArrayList(propertyRequireds.values)
        val propertyRequiredAdapter =
            context?.let { ArrayAdapter(it, R.layout.mcm_simple_spinner_item_dropdown, propertyRequiredList) }
        // Both property-required spinners share one adapter and list, but each gets its own
        // selection from propertyRequired1 or propertyRequired2.
        prospectPropertyRequired1Spinner.adapter = propertyRequiredAdapter
        prospectPropertyRequired2Spinner.adapter = propertyRequiredAdapter
        val propertyRequired1 = propertyRequireds[prospect.propertyRequired1.toUpperCase()]
        if (propertyRequired1 != null) {
            prospectPropertyRequired1Spinner.setSelection(propertyRequiredList.indexOf(propertyRequired1))
        } else {
            prospect.propertyRequired1 = ""
            prospectPropertyRequired1Spinner.setSelection(propertyRequiredList.indexOf(propertyRequireds[""]))
        }
        val propertyRequired2 = propertyRequireds[prospect.propertyRequired2.toUpperCase()]
        if (propertyRequired2 != null) {
            prospectPropertyRequired2Spinner.setSelection(propertyRequiredList.indexOf(propertyRequired2))
        } else {
            prospect.propertyRequired2 = ""
            prospectPropertyRequired2Spinner.setSelection(propertyRequiredList.indexOf(propertyRequireds[""]))
        }

        val parkingRequiredList = ArrayList(parkingRequireds.values)
        val parkingRequiredAdapter =
            context?.let { ArrayAdapter(it, R.layout.mcm_simple_spinner_item_dropdown, parkingRequiredList) }
        prospectParkingRequired1Spinner.adapter = parkingRequiredAdapter
        val parkingRequired1 = parkingRequireds[prospect.parkingRequired1.toUpperCase()]
        if (parkingRequired1 != null) {
            prospectParkingRequired1Spinner.setSelection(parkingRequiredList.indexOf(parkingRequired1))
        } else {
            prospect.parkingRequired1 = ""
            prospectParkingRequired1Spinner.setSelection(parkingRequiredList.indexOf(parkingRequireds[""]))
        }
        prospectParkingRequired2Spinner.adapter = parkingRequiredAdapter
        val parkingRequired2 = parkingRequireds[prospect.parkingRequired2.toUpperCase()]
        if (parkingRequired2 != null) {
            prospectParkingRequired2Spinner.setSelection(parkingRequiredList.indexOf(parkingRequired2))
        } else {
            prospect.parkingRequired2 = ""
            prospectParkingRequired2Spinner.setSelection(parkingRequiredList.indexOf(parkingRequireds[""]))
        }
    }

    /**
     * Nothing to release: the loaded entries were already copied into the fragment's own
     * collections.
     */
    override fun onLoaderReset(loader: Loader<LoadedDataHolder>) {
    }

    /**
     * Handles every answer from showDialog and returns true when the answer was applied to
     * prospect.
     */
    override fun onDialogResult(requestCode: Int, resultCode: Int, result: Any?): Boolean {
        when (requestCode) {

            SELECT_DATE_FRAGMENT_REQUEST_CODE -> {
                // The date dialog returns text in DATE_TIME_FORMAT; the result code tells which of
                // the two dates it is for.
                val epochMillis = parseEpochDayWithPattern(DATE_TIME_FORMAT, result as String)
                return if (resultCode == MOVE_FROM_DATE_RESULT_CODE) {
                    // An unparseable date leaves moveStartDate as it was, while for the end date
                    // below a null parse is stored, clearing it.
                    epochMillis?.let { prospect.moveStartDate = it }
                    prospectMoveFromDate.text = prospect.formatMoveStartDate()
                    true
                } else if (resultCode == MOVE_TO_DATE_RESULT_CODE) {
                    prospect.moveEndDate = epochMillis
                    prospectMoveToDate.text = prospect.formatMoveEndDate()
                    true
                } else {
                    false
                }
            }

            // Rebuilds prospect.reasonToMove from the subtitles of the chosen items joined by
            // commas; for example, subtitles "A" and "B" give "A,B", and no items give the empty
            // string and "please select".
            SELECT_MULTI_REASONS_REQUEST_CODE -> if (resultCode == REASONS_TO_MOVE_RESULT_CODE) {
                if (result != null) {
                    // A result of another type leaves codes null, and the empty string is stored.
                    val codes = result as? ArrayList<ListDialogElem>
                    var reasonToMoveCodes = ""
                    codes?.forEach { el ->
                        reasonToMoveCodes +=
                            "${if (reasonToMoveCodes.isNotEmpty()) "," else ""}${el.subtitle}"
                    }
                    prospect.reasonToMove = reasonToMoveCodes
                    val text = AppHelpers.describeCodes(
                        prospect.reasonToMove,
                        prospect.reasonsToMoveMap
                    ).let {
                        if (it.isEmpty()) getString(R.string.please_select) else it
                    }

                    prospectMultiReason.adapter = context?.let {
                        ArrayAdapter(it, R.layout.simple_spinner_item, listOf(text))
                    }
                }
                // Returns true even when the result was null, in which case prospect is unchanged.
                return true
            }

            // The location 1, location 2 and event-rule dialogs all use request code -15, so this
            // branch serves all three and picks by result code.
            SELECT_DESIRED_LOCATION1_REQUEST_CODE -> return if (resultCode == DESIRED_LOCATION_1_RESULT_CODE) {
                val location = (result as DialogFragments.ListWithSearchDialogResult).item as Location
                prospect.desiredLocation = location.code
                desiredLocation1Description = location.description
                val text =
                    if (desiredLocation1Description.isEmpty()) getString(R.string.please_select) else desiredLocation1Description
                prospectDesiredLocation1.adapter =
                    context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, listOf(text)) }
                true
            } else if (resultCode == DESIRED_LOCATION_2_RESULT_CODE) {
                val location = (result as DialogFragments.ListWithSearchDialogResult).item as Location
                prospect.desiredLocation2 = location.code
                desiredLocation2Description = location.description
                val text =
                    if (desiredLocation2Description.isEmpty()) getString(R.string.please_select) else desiredLocation2Description
                prospectDesiredLocation2.adapter =
                    context?.let { ArrayAdapter(it, R.layout.simple_spinner_item, listOf(text)) }
                true
            } else if (resultCode == EVENT_RULES_RESULT_CODE) {
                val eventRule = (result as DialogFragments.ListWithSearchDialogResult).item as EventRules
                // When the chosen rule differs from the one already filled, the earlier captions
                // and event no longer apply, so they are cleared before the activity gets the
                // object; choosing the same rule passes them on for editing.
                if (eventRule.code != eventWithCaptions?.event?.eventCode) {
                    eventWithCaptions?.captionValues = null
                    eventWithCaptions?.event = null
                }

                val intent = Intent(requireContext(), AddNewProspectEventActivity::class.java)
                intent.putExtra(JOB_NUM_KEY, jobNum)
                intent.putExtra(EVENT_RULE_KEY, eventRule)
                intent.putExtra(EVENT_WITH_CAPTIONS_KEY, eventWithCaptions)
                // Request code 0 is the one onActivityResult checks.
                startActivityForResult(intent, 0)
                // Returns false here; the effect on prospect arrives later through
                // onActivityResult.
                false
            } else {
                false
            }

            else -> return false
        }
        // Reached only when the multi-reason request comes back with a result code other than
        // REASONS_TO_MOVE_RESULT_CODE.
        return false
    }

    /**
     * Opens the multi-reason dialog with every known reason and the ones already chosen; it acts
     * only on ACTION_UP and always consumes the touch, so no dropdown opens.
     */
    private fun onReasonsTouch(v: View, ev: MotionEvent): Boolean {

        if (ev.action == MotionEvent.ACTION_UP) {

            // A null map gives an empty list of choices.
            val reasonsToMoveMap: Map<String, ReasonToMove>? = prospect.reasonsToMoveMap
            val allReasons = ArrayList<ReasonToMove>()
            if (reasonsToMoveMap != null) {
                for (entry in reasonsToMoveMap) {
                    allReasons.add(entry.value)
                }
            }

            val reasons = prospect.reasonToMove
            val listReason = if (reasons.isEmpty()) {
                ArrayList<ReasonToMove>()
            } else {
                // The chosen items come from splitting the stored text, and codes missing from the
                // map are dropped; for example, "A,Z" with only A known preselects just A.
                reasons.split(",").mapNotNullTo(ArrayList()) { prospect.reasonsToMoveMap?.get(it) }
            }

            showDialog(
                SELECT_MULTI_REASONS_REQUEST_CODE,
                REASONS_TO_MOVE_RESULT_CODE,
                allReasons, listReason
            )
        }

        return true
    }

    /**
     * Shows the date dialog starting from the current move-from date, formatted with
     * DATE_TIME_FORMAT.
     */
    private fun onMoveFromDateClick(v: View) {

        val dateStr = prospect.moveStartDate.let {
            formatDateAndNowTime(DATE_TIME_FORMAT, it)
        }
        showDialog(SELECT_DATE_FRAGMENT_REQUEST_CODE, MOVE_FROM_DATE_RESULT_CODE, dateStr, 1)
    }

    private fun onMoveToDateClick(v: View) {

        val dateStr = prospect.moveEndDate.let {
            formatDateAndNowTime(DATE_TIME_FORMAT, it)
        }
        showDialog(SELECT_DATE_FRAGMENT_REQUEST_CODE, MOVE_TO_DATE_RESULT_CODE, dateStr, 1)
    }

    /**
     * Opens the searchable location list for location 1 when the finger lifts; without a session
     * user the factory gets kco -1.
     */
    fun onDesiredLocation1Touch(v: View, ev: MotionEvent): Boolean {

        if (ev.action == MotionEvent.ACTION_UP) {
            showDialog(
                SELECT_DESIRED_LOCATION1_REQUEST_CODE,
                DESIRED_LOCATION_1_RESULT_CODE,
                DesiredLoactionsFactory(msalesApplication.sessionUser?.kco ?: -1),
                getString(R.string.select_desired_location)
            )
        }

        return true
    }

    /**
     * Same as location 1, but answered with DESIRED_LOCATION_2_RESULT_CODE, which onDialogResult
     * uses to fill desiredLocation2.
     */
    fun onDesiredLocation2Touch(v: View, ev: MotionEvent): Boolean {

        if (ev.action == MotionEvent.ACTION_UP) {
            showDialog(
                SELECT_DESIRED_LOCATION2_REQUEST_CODE,
                DESIRED_LOCATION_2_RESULT_CODE,
                DesiredLoactionsFactory(msalesApplication.sessionUser?.kco ?: -1),
                getString(R.string.select_desired_location)
            )
        }

        return true
    }

    /**
     * Attached only for new prospects in onCreateView; the chosen rule reaches onDialogResult with
     * EVENT_RULES_RESULT_CODE.
     */
    fun onEventRulesTouch(v: View, ev: MotionEvent): Boolean {

        if (ev.action == MotionEvent.ACTION_UP) {
            showDialog(
                SELECT_DESIRED_EVENT_RULES_REQUEST_CODE,
                EVENT_RULES_RESULT_CODE,
                EventRulesFactory(msalesApplication.sessionUser?.kco ?: -1),
                getString(R.string.select_event)
            )
        }

        return true
    }

    /**
     * Base for the anonymous selection listeners, so each one implements only onItemSelected; an
     * empty selection leaves prospect unchanged.
     */
    abstract class SimpleItemSelectedListener : AdapterView.OnItemSelectedListener {

        override fun onNothingSelected(parent: AdapterView<*>?) {
        }
    }

    /**
     * Holds everything loadInBackground reads in one pass; the maps are keyed by upper-cased code.
     */
    data class LoadedDataHolder(
        val leadStatus: ArrayList<LeadStatus>,
        val levelOfInterest: ArrayMap<String, LevelOfInterest>,
        val statuses: ArrayMap<String, ProspectStatus>,
        val reasonsToMove: ArrayMap<String, ReasonToMove>,
        val sourceOfEnq: ArrayMap<String, Contract>,
        val propertyRequired: ArrayMap<String, PropertyRequired>,
        val parkingRequired: ArrayMap<String, ParkingRequired>,
    )

    /**
     * Reads all reference tables for one kco away from the main thread.
     */
    class ProspectReferenceLoader(
        context: Context,
        private val kco: Int,
    ) : UriLoader<LoadedDataHolder>(context) {

        override fun loadInBackground(): LoadedDataHolder {

            val databaseHelper = context.getCacheHelper()
            val levelofInterestDao = databaseHelper.levelOfInterestDao
            val prospectStatusDao = databaseHelper.prospectStatusDao
            val reasonToMoveDao = databaseHelper.reasonToMoveDao
            val sourceOfEnquiryDao = databaseHelper.sourceOfEnquiryDao
            val propertyRequiredDao = databaseHelper.propertyRequiredDao
            val parkingRequiredDao = databaseHelper.parkingRequiredDao
            val leadStatusDao = databaseHelper.leadStatusDao

            // Lead statuses for the kco, skipping retired ones and ordered by hls_seq; use closes
            // each cursor even when reading a row throws.
            val leadStatusArrayList = ArrayList<LeadStatus>()
            leadStatusDao.database.query(
                "LeadStatus",
                LeadStatusProjection.PROJECTION,
                "kco=?  AND hls_retired=0",
                arrayOf(kco.toString()),
                null,
                null,
                "hls_seq"
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    leadStatusArrayList.add(LeadStatus(cursor))
                }
            }

            // Keys are upper-cased, so two codes that differ only in case keep the later row.
            val loiMap = ArrayMap<String, LevelOfInterest>()
            (levelofInterestDao as LevelOfInterestTable).queryByKco(kco).use { cursor ->
                while (cursor.moveToNext()) {
                    val levelOfInterest = LevelOfInterest(cursor)
                    loiMap.put(levelOfInterest.code.toUpperCase(), levelOfInterest)
                }
            }

            val statusMap = ArrayMap<String, ProspectStatus>()
            (prospectStatusDao).database.query(
                "ProspectStatus", null,
                "ProspectStatus.kco= ? ",
                arrayOf(kco.toString()), null, null, null
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val status = ProspectStatus(cursor)
                    statusMap.put(status.code.toUpperCase(), status)
                }
            }

            // Reasons to move and sources come ready-made from their DAO implementations.
            val rtmMap = (reasonToMoveDao as ReasonToMoveDaoImpl).reasonsByKco(kco)

            val sourceOfEnquiryMap = (sourceOfEnquiryDao as SourceOfEnquiryDaoImpl).getSourcesByKco(kco)

            val propertyRequiredMap = ArrayMap<String, PropertyRequired>()
            (propertyRequiredDao).database
                .query(
                    "PropertyRequired", null,
                    "PropertyRequired.kco= ? ",
                    arrayOf(kco.toString()), null, null, null
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        val propertyRequired = PropertyRequired(cursor)
                        propertyRequiredMap.put(propertyRequired.code.toUpperCase(), propertyRequired)
                    }
                }

            val parkingRequiredMap = ArrayMap<String, ParkingRequired>()
            (parkingRequiredDao).database
                .query(
                    "ParkingRequired", null,
                    "ParkingRequired.kco= ? ",
                    arrayOf(kco.toString()), null, null, null
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        val parkingRequired = ParkingRequired(cursor)
                        parkingRequiredMap.put(parkingRequired.code.toUpperCase(), parkingRequired)
                    }
                }

            // The argument order must match the LoadedDataHolder constructor.
            return LoadedDataHolder(
                leadStatusArrayList,
                loiMap,
                statusMap,
                rtmMap,
                sourceOfEnquiryMap,
                propertyRequiredMap,
                parkingRequiredMap
            )
        }
    }

    /**
     * Keys and codes shared by the fragment, its dialogs and its saved state.
     */
    companion object {

        private const val JOB_NUM_ARG = "JOB_NUM_ARG"
        private const val JOB_NUM_KEY = "job_num_key"
        private const val EVENT_RULE_KEY = "event_rules_key"
        private const val EVENT_WITH_CAPTIONS_KEY = "event_with_captions_key"
        private const val EVENT_WITH_CAPTIONS_RESULT_KEY = "event_with_captions_result_key"
        /**
         * Request codes name the dialog kind; the three selection dialogs share -15, so
         * onDialogResult separates them by the result codes below.
         */
        private const val SELECT_DATE_FRAGMENT_REQUEST_CODE = -5
        private const val SELECT_MULTI_REASONS_REQUEST_CODE = -13
        private const val SELECT_DESIRED_LOCATION1_REQUEST_CODE = -15
        private const val SELECT_DESIRED_LOCATION2_REQUEST_CODE = -15
        private const val SELECT_DESIRED_EVENT_RULES_REQUEST_CODE = -15
        /**
         * Result codes 1 to 6 tell which field a dialog answers for.
         */
        private const val MOVE_FROM_DATE_RESULT_CODE = 1
        private const val MOVE_TO_DATE_RESULT_CODE = 2
        private const val DESIRED_LOCATION_1_RESULT_CODE = 3
        private const val DESIRED_LOCATION_2_RESULT_CODE = 4
        private const val EVENT_RULES_RESULT_CODE = 5
        private const val REASONS_TO_MOVE_RESULT_CODE = 6
        /**
         * Pattern for local date and time text, with a literal T between the date and the time.
         */
        private const val DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"
        private const val PROSPECT_KEY = "prospect_key"
        private const val ORIGINAL_PROSPECT_KEY = "original_prospect_key"
        private const val LEAD_STATUS_KEY = "lead_status_key"
        private const val LEVEL_OF_INTERESTS_KEY = "level_of_interests_key"
        private const val PROSPECT_STATUSES_KEY = "prospect_statuses_key"
        private const val REASONS_TO_MOVE_KEY = "reasons_to_move_key"
        private const val PROPERTY_REQUIRED_KEY = "property_required_key"
        private const val PARKING_REQUIRED_KEY = "parking_required_key"
        private const val DESIRED_LOCATION_1_DESCRIPTION_KEY = "desired_location_1_description_key"
        private const val DESIRED_LOCATION_2_DESCRIPTION_KEY = "desired_location_2_description_key"
        private const val KCO_KEY = "kco_key"

        /**
         * InputFilter rule for prices. It returns null to accept the edit as typed, a replacement
         * text to insert instead, or the text being replaced to keep it. An edit is accepted only
         * when the whole field, with dots, commas and spaces removed, still parses as an Int.
         */
        private fun filterPriceInput(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int,
        ): CharSequence? {
            var result: String? = ""
            // Separators are stripped from the inserted text, so pasting "1.000" inserts "1000".
            val sourceTrim = source.toString().replace(".", "").replace(",", "").replace(" ", "")
            // Builds the field as it would be after the edit, then strips separators; for example,
            // "1,234" with "5" typed at the end gives "12345".
            val destTrim = (dest.subSequence(0, dstart).toString() + sourceTrim + dest.subSequence(dend, dest.length).toString()).replace(".", "").replace(",", "").replace(" ", "")

            // A non-empty replaced range means text is being replaced or deleted.
            val isRemove = dstart != dend
            var isInvalid = true

            // toInt rejects letters and values beyond the Int range; for example, typing 0 after
            // "2,147,483,647" gives 21474836470, which is refused.
            try {
                destTrim.toInt()
                isInvalid = false
            } catch (nfe: NumberFormatException) {
                isInvalid = true
            }

            // A pure deletion has an empty source; null accepts it as it is.
            if (source.isEmpty()) {
                result = null
            } else if (isRemove && isInvalid) {
                // An invalid replacement puts back the selected text, so the field stays
                // unchanged.
                result = dest.subSequence(dstart, dend).toString()
            } else if (!isInvalid) {
                // A valid replacement made only of separators keeps the old text; otherwise the
                // stripped digits are inserted. When no branch applies, an invalid insertion
                // returns "" and nothing is typed.
                if (isRemove && sourceTrim.isEmpty())
                    result = dest.subSequence(dstart, dend).toString()
                else
                    result = sourceTrim
            }
            return result
        }
    }

    /**
     * Gives ListWithSearchDialog a cursor loader filtered by kco and search text, turns a picked
     * row into EventRules, and shows the code and description columns.
     */
    class EventRulesFactory(val kco:Int) : ListWithSearchDialog.Factory<EventRules, CursorSelectAdapter.ViewHolder>(EventRules::class.java) {

        override fun createLoader(context: Context, searchText: String?): Loader<Cursor> =
                EventRulesCursorLoader(context, kco, searchText)

        override fun createItem(cursor: Cursor): Any = EventRules(cursor)

        override fun createAdapter(context: Context): CursorSelectAdapter<CursorSelectAdapter.ViewHolder> =
                CursorSelectAdapter<CursorSelectAdapter.ViewHolder>(context, "EventRules_hev_code", "EventRules_hev_desc")

    }

    /**
     * Cursor for the event-rule search dialog, limited to the event codes listed in the
     * application config.
     */
    class EventRulesCursorLoader(context: Context, val kco: Int, val searchText: String?) :
            CursorResultLoader(context) {

        override fun queryCursor(): Cursor {
            val application = context.applicationContext as MsalesApplication
            // The config value is a comma-separated list of event codes; an empty value still
            // gives one empty code after the split.
            val eventCodes: String = application.getConfigValue("HS/VISMANEV", null)
            val eventRules = context.getCacheHelper().eventRulesDao
            // Backslash, percent and underscore in the search are escaped so they match literally,
            // and the text is wrapped in % for a contains match; for example, "5_a" becomes
            // "%5\_a%", and a null search matches every row.
            val search = "%" + (searchText ?: "").replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%"
            val codes = eventCodes.split(",").map { it.trim() }

            // Matches the code or the description with the escape character declared, then
            // restricts hev_code to the configured codes through one placeholder per code.
            val where = "EventRules.kco=? AND\n                                    (EventRules.hev_code LIKE ? ESCAPE '\\' OR\n                                     EventRules.hev_desc LIKE ? ESCAPE '\\')" +
                    StringBuilder().apply {
                        append(" AND hev_code IN (").append(EventRulesJoins.buildPlaceholders(codes.size)).append(')')
                    }.toString()

            // The bind order follows the where clause: kco, the pattern twice, then each code; for
            // example, codes "A, B" give [kco, pattern, pattern, "A", "B"].
            val whereParams = arrayOf(kco.toString(), search, search) + codes.toTypedArray()

            return (eventRules as EventRulesTable).database.query(
                    "EventRules",
                    EventRulesProjection.PROJECTION,
                    where,
                    whereParams,
                    null,
                    null,
                    null
            )
        }
    }

    /**
     * Copies the bedrooms-from field into numberOfBeds1; empty text stores 0.
     */
    class ProspectIntTextWatcherL(private val addEditProspectFragment: AddEditProspectFragment) : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            addEditProspectFragment.prospect.numberOfBeds1 = if (!TextUtils.isEmpty(s)) s.toString().toInt() else 0
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Copies the bedrooms-to field into numberOfBeds2 the same way.
     */
    class ProspectIntTextWatcherM(private val addEditProspectFragment: AddEditProspectFragment) : TextWatcher {

        override fun afterTextChanged(s: Editable) {

            addEditProspectFragment.prospect.numberOfBeds2 =
                    if (!TextUtils.isEmpty(s)) s.toString().toInt() else 0
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Copies the special conditions text into prospect as typed.
     */
    class ProspectStringWatcher(private val addEditProspectFragment: AddEditProspectFragment) : TextWatcher {

        override fun afterTextChanged(s: Editable) {

            addEditProspectFragment.prospect.specialRequirements = s.toString()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Stores the code of the chosen property type.
     */
    class ProspectTypeSelectedListener(private val addEditProspectFragment: AddEditProspectFragment) : AdapterView.OnItemSelectedListener {

        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

            val adapter = parent.adapter
            val codeDescription = adapter.getItem(position) as CodeDescription
            addEditProspectFragment.prospect.propertyType = codeDescription.code
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {

        }
    }

    /**
     * Reads the price-from field, without its dots, commas and spaces, into startPrice; empty text
     * stores 0.
     */
    class PriceRangeFromWatcher(private val addEditProspectFragment: AddEditProspectFragment) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {

            var value = 0
            if (!TextUtils.isEmpty(s)) {
                // For example, "12,500" becomes 12500.
                value = s.toString().replace(".", "").replace(",", "").replace(" ", "").toInt()
            }
            addEditProspectFragment.prospect.startPrice = value
        }
    }

    /**
     * Reads the price-to field into endPrice the same way.
     */
    class PriceRangeToWatcher(private val addEditProspectFragment: AddEditProspectFragment) : TextWatcher {

        override fun afterTextChanged(s: Editable) {

            addEditProspectFragment.prospect.endPrice = if (!TextUtils.isEmpty(s)) s.toString().replace(".", "").replace(",", "").replace(" ", "").toInt() else 0
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }
}
