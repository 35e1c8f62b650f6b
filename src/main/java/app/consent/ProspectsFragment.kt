/*
 * Shows the cached prospects as a card list with a search and filter bar, and handles the actions
 * on each card. onAttach builds the search setup and its SearchMenuController, which every later
 * callback uses, so onAttach must run before onCreate. showResults restarts loader 0 with the
 * company code, job number and criteria. ProspectsCursorLoader queries the prospects DAO, and
 * onLoadFinished swaps the resulting cursor into the adapter. A "my prospect" toggle edits the
 * MyProspect cache table and sends an ADD or REMOVE request. The add button opens a lookup screen,
 * and its result either fetches the chosen prospect or opens the add-prospect screen.
 */
package app.consent

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import app.actions.ui.PersonPhonesFragment
import app.actions.ui.SessionCheckFragment
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.comm.data.AbstractHandler
import app.comm.data.CursorResultLoader
import app.comm.data.Response
import app.login.ScreenHolder
import app.login.SearchableActivityListener
import app.prospect.lookup.card.data.ProspectCard
import app.preference.LoadingView
import app.log.Logger
import app.search.ConditionGroup
import app.data.action.LevelOfInterest
import app.search.SearchCriteria
import app.search.SearchRequest
import app.search.ui.SearchFilterFragment
import app.search.ui.SearchMenuController
import app.search.ui.ViewHelper
import app.ui.ids.ViewIds
import app.cache.response.ProspectsContract as CacheUris
import app.cache.response.CommunicationHelper as MsalesCommunicationHelper
import app.cache.response.SalesCacheDatabase
import app.db.tables.MyProspectTable
import app.db.tables.ProspectDaoImpl
import app.data.action.ProspectPersons
import app.data.action.SearchProspectCriteria
import com.braletix.mobile.msales.ui.MainActivity
import com.braletix.mobile.msales.ui.prospects.ProspectLookupActivity
import com.coinsglobal.msales.R
import com.belroren.mcommons.controller.datahandling.Preferences
import app.login.RequestManager
import app.util.getCacheHelper
import app.support.AppHelpers
import m1x.webservice.RequestBuilder
import m1x.webservice.model.message.JsonBody
import org.json.JSONObject

/**
 * Prospects fragment implemented using card recycler
 */
class ProspectsFragment : BaseFragment(),
    LoaderManager.LoaderCallbacks<Cursor>,
    ViewHelper,
    SearchableActivityListener,
    ProspectCardAdapter.CardActionsListener {

    /**
     * Card adapter created in onCreate; onLoadFinished swaps each new cursor into it.
     */
    private var adapter: ProspectCardAdapter? = null
    /**
     * Set in onAttach and used by nearly every later callback, so it can't be reached before
     * attach.
     */
    private lateinit var searchableFragmentDelegate: SearchMenuController
    /**
     * Holds the child fragment manager and the placeholder view that host the filter panel; it
     * exists only after onViewCreated.
     */
    private lateinit var searchActivityDelegate: ScreenHolder<SessionCheckFragment>

    /**
     * Loading and empty-state wrapper around the list; its flags are written to the saved state.
     */
    private var stateView: LoadingView? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Bedroom filter with the values "1" to "10", each shown with its localized label.
        val bedroomsConditionGroup = ConditionGroup("num_of_bedrooms")
        bedroomsConditionGroup.addCondition(
            "1", getString(R.string.one_label)
        )
        bedroomsConditionGroup.addCondition(
            "2", getString(R.string.two_label)
        )
        bedroomsConditionGroup.addCondition(
            "3", getString(R.string.three_label)
        )
        bedroomsConditionGroup.addCondition(
            "4", getString(R.string.four_label)
        )
        bedroomsConditionGroup.addCondition(
            "5", getString(R.string.five_label)
        )
        bedroomsConditionGroup.addCondition(
            "6", getString(R.string.six_label)
        )
        bedroomsConditionGroup.addCondition(
            "7", getString(R.string.seven_label)
        )
        bedroomsConditionGroup.addCondition(
            "8", getString(R.string.eight_label)
        )
        bedroomsConditionGroup.addCondition(
            "9", getString(R.string.nine_label)
        )
        bedroomsConditionGroup.addCondition(
            "10", getString(R.string.ten_label)
        )

        val levelOfInterestGroup = ConditionGroup("level_of_interest")
        // A missing argument gives no level conditions. Each item's subtitle becomes the
        // condition value and its title the shown label.
        val levelOfInterest = requireArguments().getParcelableArrayList<LevelOfInterest>("LEVELS_OF_INTEREST_ARG")
        for (item in levelOfInterest.orEmpty()) {
            levelOfInterestGroup.addCondition(item.subtitle, item.title)
        }
        // The checks below only throw when sizes disagree. Here there is one search field and one
        // hint id (1 = 1), and two condition groups with two sort labels (2 = 2), so this setup
        // passes.
        val info = SearchRequest()
        info.booleanFilterMode = R.string.my_prospect
        info.anotherBooleanFilterMode = R.string.hide_closed_prospect
        info.searchFields = arrayOf("ppp_fname")
        info.hintResIds = intArrayOf(R.string.name_search_label)
        info.sortBy = arrayOf("ppp_fname")
        info.conditions = arrayOf(bedroomsConditionGroup, levelOfInterestGroup)
        info.sortResIds = intArrayOf(R.string.number_of_beds, R.string.interest_label)
        if (info.hintResIds == null && info.hints == null) {
            info.hints = arrayOfNulls(0)
        }
        val fields = info.searchFields
        val sortBy = info.sortBy
        // Falls back to the first search field when no sort field is given; here sortBy is already
        // set, so nothing changes.
        if (fields.isNotEmpty() && sortBy.isEmpty()) {
            Logger.info("SearchStateInfo", "Default sort field not defined, using the first field")
            info.sortBy = arrayOf(fields[0])
        }
        if (info.labelResIds == null && info.labels == null) {
            info.labels = arrayOfNulls(0)
        }
        if (info.sortResIds == null && info.extraTags == null) {
            info.extraTags = arrayOfNulls(0)
        }
        val hintResIds = info.hintResIds
        // && binds tighter than ||, so each side compares one array against searchFields only when
        // that array is non-null.
        if (hintResIds != null && info.searchFields.size != hintResIds.size || info.hints != null && info.searchFields.size != info.hints.size) {
            throw IllegalStateException("Number of sort fields and labels do not match")
        }
        val indices = info.labelResIds
        if (indices != null && info.columns.size != indices.size || info.labels != null && info.columns.size != info.labels.size) {
            throw IllegalStateException("Number of group fields and labels do not match")
        }
        val resIds = info.sortResIds
        if (resIds != null && info.conditions.size != resIds.size || info.extraTags != null && info.conditions.size != info.extraTags.size) {
            throw IllegalStateException("Number of multi filter conditions and their labels do not match")
        } else {
            val loaderManager = loaderManager
            // The delegate is built only when every size check passes; otherwise onAttach throws
            // and the lateinit stays unset.
            searchableFragmentDelegate = SearchMenuController(this, 0L, info, R.integer.cards_layout_span_count, loaderManager)
            // The activity is attached as the store here, but onCreate later replaces it with this
            // fragment.
            if (activity is SearchableActivityListener) {
                val listener = activity as? SearchableActivityListener
                searchableFragmentDelegate.setStore(listener)
            } else {
                Logger.info(
                    "SearchableFragDelegate",
                    activity.toString() + " should implement SearchableActivityListener"
                )
            }
            return
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Saved state restores the search panel's visibility and its criteria. When criteria were
        // saved, the reload is posted to the main handler; otherwise the delegate loads its own
        // stored search state.
        searchableFragmentDelegate.enableOptionsMenu()
        if (savedInstanceState != null) {
            val persistent = savedInstanceState.getBoolean("mcm:search_visible")
            searchableFragmentDelegate.setPersistent(persistent)
            val searchState = savedInstanceState.getParcelable<SearchCriteria?>("mcm:search_criteria")
            searchableFragmentDelegate.setSearchState(searchState)
            if (searchState != null) {
                SearchMenuController.mainHandler.post(searchableFragmentDelegate.getReloadRunnable())
            } else {
                searchableFragmentDelegate.loadSearchState()
            }
        } else searchableFragmentDelegate.loadSearchState()

        val context = requireContext()
        // The result is passed to the adapter as its third constructor argument.
        val settingEnabled = msalesApplication.isRegistered("HS/DPCONCAT", null)
        adapter = ProspectCardAdapter(context, this, settingEnabled)

        stateView =
            LoadingView.create(true)
        // Receives the same bundle that onSaveInstanceState fills with the "loading" and "empty"
        // flags.
        stateView!!.restoreState(savedInstanceState)
        // Replaces the activity listener set in onAttach, so search callbacks come to this
        // fragment.
        searchableFragmentDelegate.setStore(this as SearchableActivityListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val fragment = inflater.inflate(R.layout.list_with_fab_and_search_fragment, container, false)
        val innerView = fragment.findViewById<View>(R.id.cardsRecyclerView)
        // When the search panel was visible before, the span count is changed before the view is
        // returned.
        if (searchableFragmentDelegate.isPersistent) {
            val recycler = innerView as RecyclerView
            searchableFragmentDelegate.updateSpanCount(true, recycler)
        }
        // Returns the layout wrapped by the loading view; if stateView is null this returns null.
        return stateView?.wrap(fragment, innerView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.cardsRecyclerView)
        recyclerView.adapter = adapter
        val placeholder = view.findViewById<View>(R.id.search_fragment_placeholder)
        // The placeholder view is where showSearch adds the filter fragment and what
        // hideSearchFilter hides.
        searchActivityDelegate = ScreenHolder(childFragmentManager, this, placeholder)
        val addButton = requireView().findViewById<View>(ViewIds.addButton)
        addButton.setOnClickListener { onAddClicked(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returns when no data came back, even on a cancel, so the cache refresh below runs only
        // for a non-OK result that carries data.
        if (data == null) return

        if (requestCode == REQUEST_PROSPECT_LOOKUP) {
            if (resultCode == Activity.RESULT_OK) {
                val prospectSearchResult = data.getParcelableExtra<ProspectPersons>("prospect_person_arg")
                // A picked person is fetched together with the job number. Otherwise the criteria
                // extra is required (!! throws if it is missing) and the add-prospect screen opens
                // with a job number that defaults to "".
                if (prospectSearchResult != null) {
                    fetchData(true, FETCH_NEW_DATA,
                        requireArguments().getString("JOB_NUM_ARG"),
                        prospectSearchResult)
                } else {
                    val searchProspectCriteria =
                        data.getParcelableExtra<SearchProspectCriteria>("SEARCH_PROSPECT_CRITERIA_ARG")
                    val context = requireContext()
                    val prospectNumber = requireArguments().getString("JOB_NUM_ARG") ?: ""
                    val intent = AppHelpers.addProspectIntent(context, searchProspectCriteria!!, prospectNumber)
                    startActivity(intent)
                }
            } else {
                // A non-OK result with data queues a task that drops orphan rows and clears the
                // temporary data.
                val task = CacheRefreshTask()
                host?.updateCommData(task) ?: logNotAttached("saveData")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops loader 0 and clears the store set in onCreate.
        loaderManager.destroyLoader(0)
        searchableFragmentDelegate!!.setStore(null as SearchableActivityListener?)
    }

    override fun onDetach() {
        super.onDetach()
        // Removes any reload still posted from onCreate, so it can't run after the fragment
        // detaches.
        SearchMenuController.mainHandler.removeCallbacks(searchableFragmentDelegate!!.getReloadRunnable())
        searchableFragmentDelegate!!.setStore(null as SearchableActivityListener?)
        searchableFragmentDelegate!!.setFragment(null)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        searchableFragmentDelegate!!.onInstallOptionButton(inflater, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return searchableFragmentDelegate!!.onOptionItemSelected(item)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        if (stateView != null) {
            // These flags go into the same bundle that stateView.restoreState receives in
            // onCreate.
            savedInstanceState.putBoolean("loading", stateView!!.loading)
            savedInstanceState.putBoolean("empty", stateView!!.empty)
        }
        searchableFragmentDelegate!!.onSaveSearchState(savedInstanceState)
    }

    override fun onResume() {
        // The title lines below cast host to SessionCheckFragment; any other host throws
        // ClassCastException.
        super.onResume()
        (host as SessionCheckFragment).supportActionBar?.title = resources.getString(R.string.prospects_title)
        (host as SessionCheckFragment).supportActionBar?.subtitle = requireArguments().getString("SUB_TITLE_ARG")
    }

    override fun hideSearchFilter() {
        val fragmentHolder = searchActivityDelegate
        // Removes the filter fragment if it is present, then runs the pending transaction at once
        // so the removal happens before the container is hidden.
        val searchFragment = fragmentHolder.fragmentManager.findFragmentByTag("SearchFilterFragment")
        if (searchFragment != null) {
            val transaction = fragmentHolder.fragmentManager.beginTransaction()
            transaction.remove(searchFragment)
            transaction.commit()
        }
        fragmentHolder.fragmentManager.executePendingTransactions()
        fragmentHolder.view.visibility = View.GONE
        fragmentHolder.viewHelper?.hideLoading()
    }

    override fun showSearch(searchState: SearchRequest, criteria: SearchCriteria) {
        val fragmentHolder = searchActivityDelegate
        fragmentHolder.view.visibility = View.VISIBLE
        val searchFilterTag = "SearchFilterFragment"
        // The filter fragment is added only once, so repeated calls don't stack copies in the
        // placeholder.
        if (fragmentHolder.fragmentManager.findFragmentByTag(searchFilterTag) == null) {
            val filterFragment = SearchFilterFragment()
            val args = Bundle()
            args.putParcelable("SEARCH_STATE_INFO_ARG", searchState)
            args.putParcelable("SEARCH_CRITERIA_ARG", criteria)
            filterFragment.arguments = args
            val transaction = fragmentHolder.fragmentManager.beginTransaction()
            transaction.add(fragmentHolder.view.id, filterFragment, searchFilterTag)
            transaction.commit()
        }
    }

    override fun showResults(query: SearchCriteria) {
        searchableFragmentDelegate!!.updateSearchState(query)
        val user = msalesApplication.currentUser
        // Without a current user, the company code -1 goes to the loader.
        val kco = user?.kco ?: -1
        val args = Bundle()
        args.putInt("KCO_ARG", kco)
        args.putString("JOB_NUM_ARG", requireArguments().getString("JOB_NUM_ARG"))
        args.putParcelable("SEARCH_CRITERIA_ARG", query)
        // restartLoader drops the loader of the previous criteria, so every new search is queried.
        loaderManager.restartLoader(0, args, this)
    }

    override fun showSearch() {
        // The no-argument showSearch and hideLoading both resize the grid; hideLoading also clears
        // the persistent flag.
        searchableFragmentDelegate.updateSpanCount(true, view?.findViewById<RecyclerView>(ViewIds.cardsRecyclerView))
    }

    override fun hideLoading() {
        searchableFragmentDelegate.setPersistent(false)
        searchableFragmentDelegate.updateSpanCount(false, view?.findViewById<RecyclerView>(ViewIds.cardsRecyclerView))
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        // Args are always set by showResults. JOB_NUM_ARG must be present, or !! throws; missing
        // criteria become an empty SearchCriteria.
        val kco = args!!.getInt("KCO_ARG")
        val jobNum = args.getString("JOB_NUM_ARG")!!
        var searchCriteria = args.getParcelable<SearchCriteria?>("SEARCH_CRITERIA_ARG")
        if (searchCriteria == null) searchCriteria = SearchCriteria()

        stateView?.showLoading()
        // Shows the loading state as each query starts; onLoadFinished later sets the empty state.
        return ProspectsCursorLoader(requireContext(), kco, jobNum, searchCriteria)
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        // swapCursor hands back the previous cursor, which must be closed here. An adapter with 0
        // items marks the view empty; a null adapter gives null, which is not 0, so nothing is
        // marked.
        val oldCursor = adapter?.swapCursor(data)
        oldCursor?.close()
        if (stateView != null) {
            val itemCount = adapter?.itemCount
            stateView!!.setEmpty(itemCount == 0)
        }
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {
        // Clears the adapter's cursor when the loader is reset.
        adapter?.changeCursor(null)
    }

    override fun onDialogResult(requestCode: Int, actionCode: Int, data: Any?): Boolean {
        // Only request -2 with action 0 is handled, and its data must be a ProspectPersons. Any
        // other pair returns false.
        if (requestCode == -2 && actionCode == 0) {
            onOpenProspect(data as ProspectPersons)
            return true
        }
        return false
    }

    override fun submitToComm(vararg params: Any?) {
        val helper = msalesApplication.communicationHelper as MsalesCommunicationHelper
        // For FETCH_NEW_DATA, params are [kind, kco Int, prospect reference Long, isMine Boolean].
        // They become a JSON body, for example kco 5, ref 12 and true give
        // {"kco":5,"hvi_ref":"12","action":"ADD"}.
        when { params[0] as Int == FETCH_NEW_DATA -> {
            val kco = params[1] as Int
            val prospectRef = params[2] as Long
            val isMine = params[3] as Boolean
            val jsonRequestBody = JSONObject()
            jsonRequestBody.put("kco", kco)
            jsonRequestBody.put("hvi_ref", prospectRef.toString())
            jsonRequestBody.put("action", if (isMine) "ADD" else "REMOVE")
            val data = jsonRequestBody.toString()
            val requestId = helper.createRequestId()

            // The request is immediate and not deferred, with retries turned off.
            RequestBuilder(requestId, "M1xHouseBuilding", "SubmitMyProspect")
                .setRequestType(1)
                .body(JsonBody(data))
                .deferred(false)
                .retryDisabled(true)
                .build()
        } }
    }

    /**
     * Here FETCH_NEW_DATA uses another layout than in submitToComm: [kind, job number String,
     * ProspectPersons]. Other kinds go to the base class.
     */
    override fun fetchFromComm(vararg params: Any?): Response? = when (params[0] as Int) {
        FETCH_NEW_DATA -> (commHelper as MsalesCommunicationHelper).fetchProspectsData(params[1] as String, params[2] as ProspectPersons)
        else -> super.fetchFromComm(*params)
    }

    public override fun onOpenProspect(prospect: ProspectPersons) {
        // The host must be MainActivity, or the cast throws; a missing title or job number becomes
        // "".
        val activity = host as MainActivity
        val title = requireArguments().getString("SUB_TITLE_ARG") ?: ""
        val jobNum = requireArguments().getString("JOB_NUM_ARG") ?: ""
        activity.showProspectSummary(prospect, title, jobNum)
    }

    private fun onAddClicked(view: View) {
        val fullRequest =
            Intent(requireContext(), ProspectLookupActivity::class.java)
        // The result comes back to onActivityResult under REQUEST_PROSPECT_LOOKUP.
        startActivityForResult(fullRequest, REQUEST_PROSPECT_LOOKUP)
    }

    /**
     * Queries the prospects DAO for the company code, job number and criteria. It is built with
     * PROSPECTS_URI, the same URI that SaveProspectTask passes to notifyChange.
     */
    private class ProspectsCursorLoader( context: Context, val kco: Int, val jobNum: String, val searchCriteria: SearchCriteria) : CursorResultLoader(context, CacheUris.PROSPECTS_URI) {
        override fun queryCursor(): Cursor {
            val dao = context.getCacheHelper().prospectsDao
            return (dao as ProspectDaoImpl).searchProspects(kco, jobNum, searchCriteria)
        }
    }

    override fun onToggleMyPerson(prospect: ProspectCard) {
        // Needs a signed-in user; with no current user, !! throws.
        val userId = msalesApplication.currentUser!!.id

        // The local cache is updated first; the server request below sends the flipped flag, so a
        // card that is not yet "mine" sends ADD.
        val saveTask = SaveProspectTask(prospect, userId)
        host?.updateCommData(saveTask) ?: logNotAttached("saveData")

        val requestType = FETCH_NEW_DATA
        val kco = prospect.kco
        val prospRef = prospect.reference
        val isMine = !prospect.isMy

        val fetchParams = arrayOf(requestType, kco, prospRef, isMine)
        host?.let { RequestManager.SubmitTask().execute(this@ProspectsFragment, fetchParams) } ?: logNotAttached("submitData")
    }

    /**
     * Makes each person of the prospect "mine" or not mine in the MyProspect table, based on the
     * card's state before the toggle.
     */
    private class SaveProspectTask internal constructor(private val prospect: ProspectCard, private val userId: String) : AbstractHandler() {
        override fun execute(context: Context) {
            val cacheHelper = SalesCacheDatabase.create(context)
            val dao = cacheHelper.myProspectsDao
            // A card that is not yet "mine" gets one row per person intref. CONFLICT_REPLACE makes
            // a repeat toggle overwrite the existing row, so no duplicate is added.
            if (!prospect.isMy) {
                val key = prospect.kco
                val indices = cacheHelper.personsDao.getIntrefsByProspect(prospect.id)
                for (id in indices) {
                    val database: SQLiteDatabase = dao.database
                    val values = ContentValues()
                    values.put("kco", key)
                    values.put("user_id", userId)
                    values.put("ppp_intref", id)
                    database.insertWithOnConflict("MyProspect", null, values, SQLiteDatabase.CONFLICT_REPLACE)
                }
            } else {
                val key = prospect.kco
                val indices = cacheHelper.personsDao.getIntrefsByProspect(prospect.id)
                val database = dao.database
                for (id in indices) {
                    // Deletes the rows that match company code, user and intref. The numbers are
                    // passed as strings because selection arguments are strings.
                    database.delete("MyProspect",
                        MyProspectTable.selectionByKcoUserIntref,
                        arrayOf(key.toString() + "", userId, id.toString() + ""))
                }
            }

            val baseContext = context
            // Notifies PROSPECTS_URI once, after all rows are changed.
            AppHelpers.notifyChange(baseContext, CacheUris.PROSPECTS_URI)
        }
    }

    override fun onCallProspect(prospect: ProspectCard) {
        val mobile = prospect.personMobilePhone
        val priv = prospect.personHomePhone
        val work = prospect.personWorkPhone
        // Counts the non-empty numbers. With exactly one, it is dialled directly, checked in the
        // order mobile, home, work: for example mobile "", home "123", work "" dials "123". With
        // none or with two or more, the phones dialog opens and gets all three strings, empty ones
        // included.
        val count = listOf(mobile, priv, work).count { it.isNotEmpty() }
        if (count == 1) {
            val number: String
            if (mobile.isNotEmpty()) {
                number = mobile
            } else if (priv.isNotEmpty()) {
                number = priv
            } else {
                number = work
            }
            Preferences.dialPhone(context, number)
        } else {
            val sf = childFragmentManager
            val isf = PersonPhonesFragment()
            val args = Bundle()
            args.putString("MOBILE_PHONE_KEY", mobile)
            args.putString("WORK_PHONE_KEY", work)
            args.putString("PRIVATE_PHONE_KEY", priv)
            isf.arguments = args
            isf.show(sf, "PersonPhonesDialogFragment")
        }
    }

    override fun onNotesClicked(callerId: Long, callerType: Long) {
        AppHelpers.addNoteIntent(requireContext(), callerId, callerType).let {
            startActivity(it)
        }
    }

    override fun onEmailClicked(highlighted: Boolean, email: String) {
        // For a highlighted address, a dialog with the do-not-email message opens instead of
        // sending.
        if (highlighted) {
            showDialog(-7, DialogInterface.BUTTON_POSITIVE, getString(R.string.dont_email_the_contact), true)
        } else {
            Preferences.sendEmail(context, email)
        }
    }

    /**
     * Removes orphan rows, then clears the temporary data, in that order, through the prospects
     * DAO.
     */
    class CacheRefreshTask : AbstractHandler() {
        override fun execute(context: Context) {
            val helper = SalesCacheDatabase.create(context)
            val myPersonsDao = helper.prospectsDao as ProspectDaoImpl
            myPersonsDao.deleteOrphans()
            myPersonsDao.clearTemp()
        }
    }

    companion object {
        /**
         * Request kind passed as the first element of the comm params.
         */
        const val FETCH_NEW_DATA = 0

        /**
         * Request code that links the lookup activity's result back to onActivityResult.
         */
        const val REQUEST_PROSPECT_LOOKUP = 1
    }
}
