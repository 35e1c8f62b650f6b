/*
 * Shows a sales dashboard for one development, identified by a job number, with five counts read
 * from the local cache database on a background loader. The five counts are tasks and appointments
 * due today, enquiries and new prospects in the current week, and hot prospects. onCreate reads
 * the job number, development name and interest levels from the arguments. onActivityCreated then
 * starts DashboardCountsLoader with the current user's kco and id, and onLoadFinished writes the
 * counts into the cards. Card taps open prospect pickers, an action-type choice or other screens,
 * and their answers come back through onDialogResult keyed by dialog id and request code.
 * selectedProspect carries the picked prospect from the picker to the action-type dialog and is
 * kept across recreation in saved state, while fetchFromComm performs the server refreshes started
 * by fetchData.
 */
package com.braletix.mobile.msales.ui.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.ui.ids.ViewIds
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.consent.ProspectsFragment
import app.util.getCacheHelper
import app.cache.response.DevelopmentContract
import app.cache.response.CommunicationHelper
import app.db.tables.ActionsTable
import app.db.tables.DevelopmentsTable
import app.db.tables.ProspectDaoImpl
import app.data.action.LevelOfInterest
import app.data.action.Prospect
import app.data.action.ProspectPersons
import app.data.action.SearchProspectCriteria
import com.braletix.mobile.msales.ui.MainActivity
import com.braletix.mobile.msales.ui.my_actions.AddActionActivity
import com.braletix.mobile.msales.ui.prospects.ProspectLookupActivity
import com.coinsglobal.msales.R
import m1x.webservice.WebServiceHelper
import app.login.BaseApplication
import app.login.DialogListener.ListWithSearchDialogResult
import com.belroren.mcommons.activity.dialog.ListWithSearchDialog
import com.belroren.mcommons.controller.datahandling.Preferences
import app.comm.CursorSelectAdapter
import app.comm.data.CursorResultLoader
import app.comm.data.DataException
import app.comm.data.Response
import app.comm.data.UriLoader
import app.search.SearchCriteria
import app.support.AppHelpers
import java.util.ArrayList
import java.util.Locale
import java.util.UUID
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.WeekFields

class DashboardFragment : BaseFragment(),
                          LoaderManager.LoaderCallbacks<DashboardFragment.LoadedDataHolder> {
    /**
     * The fragment runs only one loader, so a single fixed id is enough for initLoader to find it
     * again after recreation.
     */
    private val loaderId = 1
    /**
     * These codes go to showDialog as the result value and come back as the result argument of
     * onDialogResult; the quick-add activity request and onActivityResult use a literal 1 of their
     * own.
     */
    private val prospectRequestCode = 1
    private val actionTypeRequestCode = 2
    private val eventRequestCode = 3

    /**
     * Bundle keys used for the saved selection and for the arguments passed from onActivityCreated
     * to onCreateLoader.
     */
    private val selectedProspectKey = "selected_prospect_key"
    private val kcoKey = "kco_key"
    private val userIdKey = "user_id_key"
    private val jobNumKey = "job_num_key"

    /**
     * Set in onCreate from the arguments, falling back to an empty string when missing, and read
     * by almost every handler, so it must be set before any of them runs.
     */
    private lateinit var jobNum: String
    private lateinit var developmentName: String
    /**
     * Passed on to the main-screen intents so the target screen gets the same interest levels; an
     * empty list when the argument is absent.
     */
    private lateinit var levelsOfInterest: ArrayList<LevelOfInterest>

    /**
     * Null after the picker's other-action button, which makes the action-type handler open
     * AddActionActivity without a prospect; otherwise the prospect whose task or appointment is
     * being added.
     */
    private var selectedProspect: Prospect? = null

    /**
     * When there is no current user, the loader is given kco -1 and an empty user id, so its
     * queries match no user rows. initLoader reuses an existing loader with this id, in which case
     * this bundle is not read again.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val bundle = Bundle()

        bundle.putInt(kcoKey, msalesApplication.currentUser?.kco ?: -1)
        bundle.putString(userIdKey, msalesApplication.currentUser?.id ?: "")
        bundle.putString(jobNumKey, jobNum)

        loaderManager.initLoader(loaderId, bundle, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every branch below reads the intent, so a result returned without one (typically a
        // cancel) does nothing, including the refresh in the non-OK branch.
        data ?: return

        when (requestCode) {
            // Result from ProspectLookupActivity, started by the quick-add card.
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val prospectPersons =
                            data.getParcelableExtra<ProspectPersons>("prospect_person_arg")

                    // When the lookup returned a person, mode 0 is fetched from the server; the
                    // arguments after the first follow the parameter order fetchFromComm reads for
                    // mode 0: mode, job number, persons.
                    if (prospectPersons != null) {
                        fetchData(true, 0, jobNum, prospectPersons)
                    } else {
                        // Without a selected person the search criteria extra is required, and
                        // they are forwarded to the add-prospect screen for this job.
                        val searchProspectCriteria =
                                data.getParcelableExtra<SearchProspectCriteria>("SEARCH_PROSPECT_CRITERIA_ARG")!!
                        startActivity(AppHelpers.addProspectIntent(context!!, searchProspectCriteria, jobNum))
                    }
                } else {
                    // A non-OK result that still carries an intent posts a cache refresh task to
                    // the host, or logs under "saveData" when the fragment is not attached.
                    val updatedState = ProspectsFragment.CacheRefreshTask()
                    host?.updateCommData(updatedState) ?: logNotAttached("saveData")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the prospect picked before recreation so a pending action-type answer still
        // knows its prospect.
        selectedProspect = savedInstanceState?.getParcelable(selectedProspectKey)

        // requireArguments throws when the fragment was created without arguments, so callers must
        // always supply the dashboard bundle.
        requireArguments().apply {
            jobNum = getString("DASHBOARD_JOB_NUM_ARG") ?: ""
            developmentName = getString("DASHBOARD_DEVELOPMENT_NAME_ARG") ?: ""
            levelsOfInterest = getParcelableArrayList<LevelOfInterest>("DASHBOARD_LEVELS_OF_INTEREST_ARG")
                    ?: arrayListOf()
        }
    }

    /**
     * The bundle is the one built in onActivityCreated, so its three keys are always present here;
     * missing strings still fall back to empty.
     */
    override fun onCreateLoader(i: Int, bundle: Bundle?): Loader<LoadedDataHolder> {
        val kco = bundle!!.getInt(kcoKey)
        val userId = bundle!!.getString(userIdKey)
        val jobNum = bundle!!.getString(jobNumKey)

        return DashboardCountsLoader(requireContext(), kco, userId ?: "", jobNum ?: "")
    }

    /**
     * Inflated only because onCreateView calls setHasOptionsMenu(true).
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.refresh_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dashboard_fragment, container, false)

        // Without this the refresh menu is never inflated and onOptionsItemSelected never sees
        // menu_refresh.
        setHasOptionsMenu(true)

        // Each card forwards its click to a private handler; the handlers take a View only to
        // match OnClickListener.
        view.findViewById<LinearLayout>(ViewIds.runEventCard).setOnClickListener(this::onRunEventClick)
        view.findViewById<LinearLayout>(ViewIds.addEventCard).setOnClickListener(this::onAddEventClick)
        view.findViewById<LinearLayout>(ViewIds.myActionsCard).setOnClickListener(this::onMyActionsClick)
        view.findViewById<LinearLayout>(ViewIds.myProspectsCard).setOnClickListener(this::onMyProspectsClick)
        view.findViewById<LinearLayout>(ViewIds.prospectQuickAddCard).setOnClickListener(this::onProspectQuickAddClick)

        return view
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_refresh -> {
                // Mode 1 runs the full server refresh in fetchFromComm, which ends by notifying
                // the URI the counts loader is built on.
                fetchData(true, 1, jobNum)
                true
            }
            else              ->
                false
        }
    }

    /**
     * Only the selection needs saving; the other fields are rebuilt from the arguments in
     * onCreate.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putParcelable(selectedProspectKey, selectedProspect)
    }

    /**
     * Each count is shown as its plain decimal text, for example 3 tasks today becomes "3".
     */
    override fun onLoadFinished(loader: Loader<LoadedDataHolder>, data: LoadedDataHolder) {
        view?.findViewById<TextView>(ViewIds.tasksTodayTextView)!!.text = "${data.todayTasks}"
        view?.findViewById<TextView>(ViewIds.appointmentsTodayTextView)!!.text = "${data.todayAppointments}"
        view?.findViewById<TextView>(ViewIds.enquiriesThisWeekTextView)!!.text = "${data.enquiriesThisWeek}"
        view?.findViewById<TextView>(ViewIds.newProspectsThisWeekTextView)!!.text = "${data.prospectsThisWeek}"
        view?.findViewById<TextView>(ViewIds.hotProspectsTextView)!!.text = "${data.hotProspects}"
    }

    /**
     * The fragment keeps no reference to the loader's data, only text already copied into views,
     * so there is nothing to release.
     */
    override fun onLoaderReset(loader: Loader<LoadedDataHolder>) {
    }

    /**
     * Opens the prospect picker under dialog id -15 with eventRequestCode, listing prospects for
     * the user's kco (-1 without a user) and this job.
     */
    private fun onRunEventClick(view: View) {
        val kco = msalesApplication.currentUser?.kco ?: -1

        showDialog(-15, eventRequestCode, ProspectsFactory(kco, jobNum),
                   getString(R.string.select_prospect))
    }

    /**
     * Same picker and dialog id as the run-event card but with prospectRequestCode and an extra
     * general-action button, whose choice arrives as otherAction.
     */
    private fun onAddEventClick(view: View) {
        val kco = msalesApplication.currentUser?.kco ?: -1

        showDialog(-15, prospectRequestCode, ProspectsFactory(kco, jobNum),
                   getString(R.string.select_prospect), getString(R.string.general_action))
    }

    /**
     * Hands over to the main screen showing the named fragment with this development's details,
     * then finishes the current activity so the dashboard does not stay beneath it.
     */
    private fun onMyActionsClick(view: View) {
        startActivity(AppHelpers.mainScreenIntent(requireContext(), "MyActionsFragment", developmentName, jobNum,
                          levelsOfInterest))
        activity!!.finish()
    }

    private fun onMyProspectsClick(view: View) {
        startActivity(AppHelpers.mainScreenIntent(context!!, "ProspectsFragment", developmentName, jobNum,
                          levelsOfInterest))
        activity!!.finish()
    }

    private fun onProspectQuickAddClick(view: View) {
        // The answer is handled by the requestCode 1 branch of onActivityResult.
        startActivityForResult(Intent(context!!, ProspectLookupActivity::class.java), 1)
    }

    /**
     * The id is the dialog id given to showDialog and result is the request code given with it.
     * Returning true marks the result as consumed, and any other combination falls through to
     * false.
     */
    override fun onDialogResult(id: Int, result: Int, payload: Any?): Boolean {
        when (id) {
            -15 -> {
                when (result) {
                    prospectRequestCode -> {
                        payload as ListWithSearchDialogResult
                        // The general-action button clears any earlier selection, so the following
                        // action has no prospect.
                        if (payload.otherAction) {
                            selectedProspect = null
                            showActionTypeDialog()
                        } else {
                            selectedProspect = (payload.item as Prospect)
                            showActionTypeDialog()
                        }

                        return true
                    }

                    eventRequestCode -> {
                        payload as ListWithSearchDialogResult

                        // For the run-event picker only a real prospect item is expected; there is
                        // no other-action button in that dialog.
                        val prospect = payload.item as Prospect

                        // Both branches start the same run-event intent; for an inactive prospect
                        // the intent also carries reopen_event_key set to true.
                        if (prospect.active) {
                            startActivity(AppHelpers.runEventIntent(context!!, jobNum, prospect.prospectId, prospect.reference, prospect.kcoCode))
                        } else {
                            startActivity(AppHelpers.runEventIntent(context!!, jobNum, prospect.prospectId, prospect.reference, prospect.kcoCode).apply {
                                putExtra("reopen_event_key", true)
                            })
                        }

                        return true
                    }
                }
            }

            -14 -> {
                when (result) {
                    actionTypeRequestCode -> {
                        // A null payload still returns true, so the result is consumed without
                        // starting anything.
                        if (payload != null) {
                            payload as ActionTypeDialogElement

                            // TASK leads to a task screen and APPOINTMENT, the only other type
                            // offered, to an appointment screen. Without a selected prospect the
                            // generic AddActionActivity gets is_task_key, and with one the helper
                            // intents get its id and reference.
                            if (payload.actionType == ActionType.TASK) {
                                if (selectedProspect == null) {
                                    startActivity(Intent(context!!, AddActionActivity::class.java).apply {
                                        putExtra("is_task_key", true)
                                    })
                                } else {
                                    startActivity(AppHelpers.addTaskIntent(context!!, selectedProspect!!.prospectId,
                                                      selectedProspect!!.reference))
                                }
                            } else {
                                if (selectedProspect == null) {
                                    startActivity(Intent(context!!, AddActionActivity::class.java).apply {
                                        putExtra("is_task_key", false)
                                    })
                                } else {
                                    startActivity(AppHelpers.addAppointmentIntent(context!!, selectedProspect!!.prospectId,
                                                      selectedProspect!!.reference))
                                }
                            }
                        }

                        return true
                    }
                }
            }
            -2 -> {
                // Result 0 carries a ProspectPersons payload and needs the host to be
                // MainActivity, which shows that person's summary for this development.
                when (result) {
                    0 -> {
                        val prospectPerson = payload as ProspectPersons

                        (host as MainActivity).showProspectSummary(prospectPerson, developmentName, jobNum)

                        return true
                    }
                }
            }
        }

        return false
    }

    /**
     * parameters[0] selects the mode. Mode 0 fetches prospect data for a job number and person.
     * Mode 1 refreshes the development's data, and any other mode goes to the base class.
     */
    override fun fetchFromComm(vararg parameters: Any?): Response {
        val dialogId = parameters[0] as Int

        return when (dialogId) {
            0 -> (commHelper as CommunicationHelper).fetchProspectsData(parameters[1] as String,
                                                                              parameters[2] as ProspectPersons)
            1 -> {
                val salesCache = commHelper as CommunicationHelper

                // Each fetch below returns a list of DataException, all collected into one
                // payload. The boolean passed to a fetch is true when deferred work exists for its
                // tag, or for actions when hasDeferredActions reports so.
                val jobNum = parameters[1] as String
                val payload = ArrayList<DataException>()

                payload.addAll(salesCache.fetchSiteProspects(jobNum,
                                                                              WebServiceHelper.getDeferredCount("ProspectsTag") > 0L))
                payload.addAll(salesCache.fetchEventHistory(jobNum, 0L,
                                                                             WebServiceHelper.getDeferredCount("EventsDeferredTag") > 0L))
                payload.addAll(salesCache.fetchMyProspects())
                payload.addAll(salesCache.fetchProspectCaptionData(jobNum))
                payload.addAll(salesCache.fetchDevelopmentNotes(jobNum,
                                                                                    WebServiceHelper.getDeferredCount("ProspectNotesDeferredTag") > 0L))
                payload.addAll(salesCache.fetchDevelopmentActions(jobNum,
                                                                              salesCache.hasDeferredActions()))

                // Notifying DevelopmentContract.CONTENT_URI after all fetches is what links the
                // refresh to the dashboard, since DashboardCountsLoader is built on that URI.
                AppHelpers.notifyChange(salesCache.context, DevelopmentContract.CONTENT_URI)

                // The response is created with true whatever the payload holds, so callers find
                // fetch problems only as entries in the exception list.
                Response(true, payload)
            }

            else -> {
                super.fetchFromComm(*parameters)
            }
        }
    }

    /**
     * Offers appointment first and task second under dialog id -14; the answer returns to the
     * actionTypeRequestCode branch of onDialogResult, which reads selectedProspect set just
     * before.
     */
    private fun showActionTypeDialog() {
        val actionTypeList = arrayListOf(ActionTypeDialogElement(ActionType.APPOINTMENT, getString(R.string.appointment)),
                                         ActionTypeDialogElement(ActionType.TASK, getString(R.string.task)))

        showDialog(-14, actionTypeRequestCode, actionTypeList, null)
    }

    /**
     * Supplies the search dialog with the three pieces it needs: a loader that runs the filtered
     * query, a conversion from cursor row to Prospect, and the adapter that draws rows. kco and
     * jobNum limit the search to one company and development.
     */
    class ProspectsFactory(private val kco: Int, private val jobNum: String) :
            ListWithSearchDialog.Factory<Prospect, ProspectPersonAdapter.ProspectPersonViewHolder>(Prospect::class.java) {

        override fun createLoader(context: Context, filter: String?): Loader<Cursor> {
            // CursorResultLoader is not declared as a Loader<Cursor> here, so the cast is
            // unchecked.
            @Suppress("UNCHECKED_CAST")
            return ProspectsCursorLoader(context, kco, jobNum, filter) as Loader<Cursor>
        }

        /**
         * Builds a Prospect from the row at the cursor's current position; the dialog returns it
         * as its chosen item.
         */
        override fun createItem(cursor: Cursor): Any {
            return Prospect(cursor)
        }

        override fun createAdapter(context: Context): CursorSelectAdapter<ProspectPersonAdapter.ProspectPersonViewHolder> {
            return ProspectPersonAdapter(context)
        }
    }

    /**
     * Rebuilds the query each time the dialog's filter text changes, since searchText is fixed per
     * loader instance.
     */
    class ProspectsCursorLoader(context: Context, val kco: Int, val jobNum: String, val searchText: String?)
        : CursorResultLoader(context) {

        override fun queryCursor(): Cursor {
            val dao = context.getCacheHelper().prospectsDao

            val criteriaHolder = SearchCriteria()
            // A null filter becomes an empty text query, so the dialog's unfiltered state still
            // runs a search.
            criteriaHolder.textQuery = searchText ?: ""

            return dao.searchProspects(kco, jobNum, criteriaHolder)
        }
    }

    /**
     * Counts passed from the background loader to onLoadFinished, one per dashboard card.
     */
    data class LoadedDataHolder(val todayTasks: Int,
                                val todayAppointments: Int,
                                val enquiriesThisWeek: Int,
                                val prospectsThisWeek: Int,
                                val hotProspects: Int)

    /**
     * Computes all five counts in one background pass and hands them to the fragment as one
     * holder.
     */
    class DashboardCountsLoader(context: Context, val kco: Int, val userId: String,
                                val jobNum: String)
        : UriLoader<LoadedDataHolder>(context,
                    DevelopmentContract.CONTENT_URI) {

        override fun loadInBackground(): LoadedDataHolder {
            val salesDatabase = context.getCacheHelper()
            val actionsDao = salesDatabase.actionsDao
            val developmentsDao = salesDatabase.developmentsDao
            val prospectDao = salesDatabase.prospectsDao
            val baseApplication = context.applicationContext as BaseApplication<*>
            // Configured interest level that marks a prospect as hot; it is bound as the third
            // argument of the hot-prospect filter and is null when not configured.
            val hotLoi = baseApplication.getConfigValue("COLL/%HSHVIHOTLOI", null)

            val todayTasks = Preferences.countRows((actionsDao as ActionsTable).database,
                                                   "Actions",
                                                   "Actions.kco=? AND\n" +
                                                   "                                        Actions.user_id=? AND\n" +
                                                   "                                        Actions.complete=0 AND\n" +
                                                   "                                                    Actions.date=? AND\n" +
                                                   "                                                    Actions.todo=1",
                                                   arrayOf(kco.toString(), userId,
                                                           LocalDate.now().toEpochDay().toString()))
            val todayAppointments = Preferences.countRows((actionsDao as ActionsTable).database,
                                                          "Actions",
                                                          "Actions.kco=? AND\n" +
                                                          "                                        Actions.user_id=? AND\n" +
                                                          "                                        Actions.complete=0 AND\n" +
                                                          "                                                    Actions.date=? AND\n" +
                                                          "                                                    Actions.todo=0",

                                                          arrayOf(kco.toString(), userId,
                                                                  LocalDate.now().toEpochDay().toString()))
            // the week runs from day 1 to day 7 of the locale's week
            val enquiriesThisWeek = Preferences.countRows((developmentsDao as DevelopmentsTable).database,
                                                          "Developments\n" +
                                                          "           INNER JOIN ProspectToDevelopment ON\n" +
                                                          "                      ProspectToDevelopment.kco =\n" +
                                                          "                      Developments.kco AND\n" +
                                                          "                      ProspectToDevelopment.job_num =\n" +
                                                          "                      Developments.job_num\n" +
                                                          "           INNER JOIN Events ON\n" +
                                                          "                      Events.prospectId =\n" +
                                                          "                      ProspectToDevelopment.prospect_id",
                                                          "Developments.kco=? AND\n" +
                                                          "                                                 Developments.user_id=? AND\n" +
                                                          "                                                 Developments.job_num=? AND\n" +
                                                          "                                                 Events.date >=? AND Events.date<=?",
                                                          arrayOf(kco.toString(),
                                                                  userId,
                                                                  jobNum,
                                                                  LocalDate.now().with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1).toEpochDay().toString(),
                                                                  LocalDate.now().with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 7).toEpochDay().toString()))
            // Groups this development's events by prospect and keeps a group only when that
            // prospect's earliest event falls within the current week; the number of rows left is
            // the count. With week days 100 to 106, events on days 95 and 101 give minimum 95 and
            // are not counted, while events on 101 and 103 give 101 and are counted. The week
            // bounds are written into the having text directly, not bound.
            val prospectsThisWeek = (prospectDao as ProspectDaoImpl).database.query(
                    ProspectDaoImpl.devEventsJoin,
                    arrayOf("min(Events.date) AS minProspectEventDate"),
                    "ProspectToDevelopment.kco=? AND\n" +
                    "                   ProspectToDevelopment.job_num=?",
                    arrayOf(kco.toString(), jobNum),
                    "Events.prospectId",
                    "minProspectEventDate >=" +
                    LocalDate.now().with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1).toEpochDay() +
                    " AND minProspectEventDate<=" +
                    LocalDate.now().with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 7).toEpochDay(),
                    null)
                    .use { it.count }
            // Counts rows of the development prospects join that match devLevelFilter, bound with
            // kco, jobNum and hotLoi in that order.
            val hotProspects = Preferences.countRows((prospectDao as ProspectDaoImpl).database,
                                                     ProspectDaoImpl.devProspectsJoin,
                                                     ProspectDaoImpl.devLevelFilter, arrayOf(kco.toString(), jobNum,
                                                                                            hotLoi))

            return LoadedDataHolder(todayTasks, todayAppointments, enquiriesThisWeek,
                                    prospectsThisWeek, hotProspects)
        }
    }

    /**
     * Draws prospect rows in the search dialog. The base adapter is given the Persons__id and
     * Persons_ppp_sname column names.
     */
    class ProspectPersonAdapter(context: Context)
        : CursorSelectAdapter<ProspectPersonAdapter.ProspectPersonViewHolder>(context, "Persons__id",
                                                                              "Persons_ppp_sname") {

        /**
         * Both creation paths inflate the same row layout, so rows look the same whichever one the
         * base adapter calls.
         */
        override fun newViewHolder(parent: ViewGroup, viewType: Int): ProspectPersonViewHolder {
            return inflateViewHolder(parent)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProspectPersonViewHolder {
            return inflateViewHolder(parent)
        }

        /**
         * Reads the person's columns by name from the current row. Nullable text columns are
         * checked with isNull first so absent values become null, not the cursor's default.
         */
        override fun bindView(holder: ProspectPersonViewHolder, adapterPosition: Int, cursor: Cursor) {
            super.bindView(holder, adapterPosition, cursor)

            val prospectPersonId = cursor.getLong(
                    cursor.getColumnIndex("Persons__id"))
            val prospectId = cursor.getLong(
                    cursor.getColumnIndex("Persons_prospect_id"))
            val pppInteger = cursor.getLong(
                    cursor.getColumnIndex("Persons_ppp_intref"))
            val hspFirst = cursor.getInt(
                    cursor.getColumnIndex("Persons_hsp_first"))
            val hspMainCont = cursor.getInt(
                    cursor.getColumnIndex("Persons_hsp_maincont"))
            val title: String = cursor.getString(cursor.getColumnIndex("Persons_ppp_title"))
            val fName: String = cursor.getString(cursor.getColumnIndex("Persons_ppp_fname"))
            val sName: String = cursor.getString(cursor.getColumnIndex("Persons_ppp_sname"))
            val address1 = if (cursor.isNull(
                            cursor.getColumnIndex("Persons_ppp_add__1"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex("Persons_ppp_add__1"))
            }
            val address2 = if (cursor.isNull(
                            cursor.getColumnIndex("Persons_ppp_add__2"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex("Persons_ppp_add__2"))
            }
            val address3 = if (cursor.isNull(
                            cursor.getColumnIndex("Persons_ppp_add__3"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex("Persons_ppp_add__3"))
            }
            val address4 = if (cursor.isNull(
                            cursor.getColumnIndex("Persons_ppp_add__4"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex("Persons_ppp_add__4"))
            }
            val postCode = if (cursor.isNull(
                            cursor.getColumnIndex(
                                    "Persons_ppp_pcode"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex(
                                "Persons_ppp_pcode"))
            }
            val email = if (cursor.isNull(
                            cursor.getColumnIndex("Persons_ppp_email"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex("Persons_ppp_email"))
            }
            val mobPhone = if (cursor.isNull(
                            cursor.getColumnIndex(
                                    "Persons_ppp_mphone"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex(
                                "Persons_ppp_mphone"))
            }
            val hsPhone = if (cursor.isNull(
                            cursor.getColumnIndex(
                                    "Persons_ppp_hphone"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex(
                                "Persons_ppp_hphone"))
            }
            val wkPhone = if (cursor.isNull(
                            cursor.getColumnIndex(
                                    "Persons_ppp_wphone"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex(
                                "Persons_ppp_wphone"))
            }
            val contactMethod = if (cursor.isNull(
                            cursor.getColumnIndex("Persons_ppp_conmeth"))) {
                null
            } else {
                cursor.getString(
                        cursor.getColumnIndex("Persons_ppp_conmeth"))
            }
            val doNotMail = cursor.getInt(
                    cursor.getColumnIndex(
                            "Persons_ppp_nomail"))
            val doNotEmail = cursor.getInt(
                    cursor.getColumnIndex(
                            "Persons_ppp_noemail"))
            val doNotSms = cursor.getInt(
                    cursor.getColumnIndex(
                            "Persons_ppp_nosms"))
            val consent = cursor.getString(
                    cursor.getColumnIndex(
                            "Persons_ppp_consent"))
            val fullName = AppHelpers.getFullName(cursor)
            val fullAddress = AppHelpers.getAddress(",\n", cursor)
            val uuid = UUID.randomUUID().toString()
            val personConsents = ArrayList<String>()
            // mobile first, then work, then home
            val phoneNumber = listOf(mobPhone, wkPhone, hsPhone).firstOrNull { !it.isNullOrEmpty() }
                    ?: ""

            // Shows title, first name and surname joined by single spaces.
            holder.rowView.findViewById<TextView>(ViewIds.list_dialog_desc).text = "$title $fName $sName"
            // Empty when the person has no mobile, work or home number.
            holder.rowView.findViewById<TextView>(ViewIds.list_dialog_phone).text = "$phoneNumber"
            // A null postcode leaves the text view empty.
            holder.rowView.findViewById<TextView>(ViewIds.list_dialog_postcode).text = postCode
        }

        /**
         * Inflated without attaching to the parent, as the list attaches the row itself.
         */
        private fun inflateViewHolder(parent: ViewGroup): ProspectPersonViewHolder {
            val itemView =
                    LayoutInflater.from(context).inflate(R.layout.popover_selector_item,
                                                         parent, false)

            return ProspectPersonViewHolder(itemView)
        }

        /**
         * rowView is the inflated row, used by bindView to find its text views.
         */
        class ProspectPersonViewHolder(itemView: View) : CursorSelectAdapter.ViewHolder(itemView) {
            val rowView = itemView
        }
    }
}
