/*
 * Shows one prospect as four swipeable tabs and sets the floating buttons and options menu from
 * the selected tab and from cached data. onCreate reads the ProspectPersons argument and builds
 * the tab list. onViewCreated wires the ViewPager, the TabLayout and a page listener, then starts
 * a loader that reads the cache for a ProspectData pair (linked to development, active).
 * onLoadFinished and onCreateOptionsMenu both call refreshMenuVisibility, so whichever runs second
 * decides which menu item is visible. The history add button and the menu items launch one event
 * screen from runEventIntent, told apart only by a boolean extra.
 */
package app.consent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.viewpager.widget.ViewPager
import app.actions.ui.SessionCheckFragment
import app.actions.ui.TabDescriptor
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.cache.response.ProspectsContract
import app.comm.data.UriLoader
import app.data.action.ProspectPersons
import app.development.fragments.EventHistoryFragment
import app.development.fragments.ProspectActionsFragment
import app.ui.ids.ViewIds
import app.util.getPdhCacheHelper
import com.braletix.mobile.msales.ui.prospects.AddProspectActivity
import com.coinsglobal.msales.R
import com.google.android.material.tabs.TabLayout
import com.belroren.mcommons.widget.FloatingActionButton
import app.support.AppHelpers

/**
 * The fragment is its own loader callback for loader id 1, whose result type is the nested
 * ProspectData.
 */
class ProspectSummaryFragment : BaseFragment(),  LoaderManager.LoaderCallbacks<ProspectSummaryFragment.ProspectData> {

    private lateinit var prospectPersons: ProspectPersons
    private lateinit var pageInfos: Array<TabDescriptor>
    /**
     * Index into pageInfos of the selected tab. The page listener sets it, onSaveInstanceState
     * saves it, onCreate restores it, and onAddClick reads it to choose an action.
     */
    private var currentPosition = 0
    private lateinit var summaryAdapter: PageAdapter
    /**
     * Set in onAttach and cleared in onDetach. The page listener uses a safe call, so nothing is
     * reported while detached.
     */
    private var summaryCallbacks : OnStateChangedListener? = null

    /**
     * These stay null until onCreateOptionsMenu runs, and refreshMenuVisibility uses safe calls,
     * so it changes nothing before the menu is inflated.
     */
    private var runEventItem: MenuItem? = null
    private var reopenEventItem: MenuItem? = null
    private var linkToDevItem: MenuItem? = null
    /**
     * Null until the loader delivers. While null, the history add button does nothing and menu
     * visibility is left as inflated.
     */
    private var prospectData: ProspectData? = null

    /**
     * Keys for the loader's argument bundle; jobNumKey is also read from the fragment's own
     * arguments.
     */
    private val kcoKey = "kco_key"
    private val prospectIdKey = "prospect_id_key"
    private val jobNumKey ="job_num_key"
    private val loaderId = 1

    companion object {
        fun getFragmentName(): String = "ProspectSummaryFragment"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement OnStateChangedListener.
        summaryCallbacks = context as OnStateChangedListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The "ProspectKey" parcelable is required; requireArguments throws when the fragment has
        // no arguments.
        prospectPersons = requireArguments().getParcelable<ProspectPersons>("ProspectKey") as ProspectPersons

        // Array order fixes tab order and indexes. PageAdapter builds position 0 as the details
        // page, so ProspectDetailsFragment must stay first.
        pageInfos = arrayOf(TabDescriptor(ProspectDetailsFragment::class.java, this.requireContext().getString(R.string.details_tab_title)),
                TabDescriptor(ProspectNoteListFragment::class.java, this.requireContext().getString(R.string.notes_tab_title)),
                TabDescriptor(ProspectActionsFragment::class.java, this.requireContext().getString(R.string.actions_tab_title)),
                TabDescriptor(EventHistoryFragment::class.java, this.requireContext().getString(R.string.history_tab_title)))

        // Only a recreated fragment restores the tab index; a fresh one keeps 0, the details tab.
        if (savedInstanceState!= null) {
            currentPosition = savedInstanceState.getInt("current_position_key")
        }

        // Without this call onCreateOptionsMenu is never invoked and the menu items stay null.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.prospect_summary_fragment, container, false)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        summaryCallbacks = null
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_run_event -> openEventActivity()
            R.id.menu_run_link_to_dev_event -> openLinkToDevelopment()
            R.id.menu_run_reopen_event -> openReopenEvent()
        }
        return false
    }

    override fun onResume() {
        // Title and subtitle are set again on every resume, after returning from launched screens.
        // The cast throws if the host activity is not a SessionCheckFragment.
        super.onResume()
        (activity as SessionCheckFragment).supportActionBar?.title = requireArguments().getString("title_key")
        (activity as SessionCheckFragment).supportActionBar?.subtitle = requireArguments().getString("sub_title_key")
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.apply {
            putInt("current_position_key", currentPosition)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState )
        val jobNum = requireArguments().getString(jobNumKey)
        // A missing job number reaches every page as an empty string.
        summaryAdapter = PageAdapter(childFragmentManager, pageInfos, prospectPersons,
                                        jobNum ?: "")
        view.findViewById<ViewPager>(ViewIds.viewPager).apply {
            adapter = summaryAdapter

        }
        view.findViewById<TabLayout>(ViewIds.slidingTabs).apply {
            setupWithViewPager(view.findViewById<ViewPager>(ViewIds.viewPager))
        }

        // The edit button shows only on the details tab, the add button only on notes and history,
        // and the host learns whether the actions tab is showing. For example, position 2
        // (actions) hides both buttons and calls onStateChanged(true).
        view.findViewById<ViewPager>(ViewIds.viewPager).addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                currentPosition = position

                if (pageInfos[position].fragmentClass == ProspectDetailsFragment::class.java) {
                    view.findViewById<FloatingActionButton>(ViewIds.editFab).show(null, true)
                } else {
                    view.findViewById<FloatingActionButton>(ViewIds.editFab).hide(null, true)
                }

                if (pageInfos[position].fragmentClass == ProspectNoteListFragment::class.java ||
                    pageInfos[position].fragmentClass == EventHistoryFragment::class.java) {

                    view.findViewById<FloatingActionButton>(ViewIds.addFab).show(null, true)

                } else {
                    view.findViewById<FloatingActionButton>(ViewIds.addFab).hide(null, true)
                }

                summaryCallbacks?.onStateChanged(pageInfos[position].fragmentClass == ProspectActionsFragment::class.java)

            }
        })

        view.findViewById<View>(ViewIds.addFab).setOnClickListener { onAddClick(it) }
        view.findViewById<View>(ViewIds.editFab).setOnClickListener { onEditClick(it) }

        // Loader arguments. The kcoCode and prospectId are force-unwrapped, so a prospect lacking
        // either throws here before any loading starts.
        val it =Bundle().apply {
            putInt(kcoKey, (prospectPersons.prospect?.kcoCode!!))
            putLong(prospectIdKey, prospectPersons.prospect?.prospectId!!)
            putString(jobNumKey, jobNum)
        }

        // initLoader reuses an existing loader with this id across configuration changes and
        // redelivers its result. The bundle is used only when the loader is first created.
        loaderManager.initLoader(loaderId, it, this)
    }

    /**
     * FragmentPagerAdapter keeps pages it has created in the child fragment manager and calls
     * getItem only for a position that has no page yet.
     */
    class PageAdapter(fm: FragmentManager, private val pageInfos: Array<TabDescriptor>,
                              private val prospectPersons: ProspectPersons, private val jobNum: String)
        : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            // The first page takes the prospect id and the job number under its own keys; the
            // others read the prospect id from "prospect_id_key"
            return if (position == 0) {
                ProspectDetailsFragment.newInstance(prospectPersons.prospect.prospectId, jobNum)
            } else {
                // Reflective creation needs a no-argument constructor in each page class,
                // otherwise it throws.
                pageInfos[position].fragmentClass.getDeclaredConstructor().newInstance().apply {
                        arguments = Bundle().apply { putLong("prospect_id_key", prospectPersons.prospect.prospectId); putString("job_num_key", jobNum) }
                }
            }
        }

        /**
         * Tab count and titles come straight from pageInfos, so the adapter and tab strip always
         * agree with the array.
         */
        override fun getCount() = pageInfos.size

        override fun getPageTitle(position: Int): CharSequence  = pageInfos[position].title
    }

    private fun onAddClick(it: View) {
        // History tab: the action depends on loaded data. Notes tab: opens the add-note screen.
        // Other tabs have no case, and the add button is hidden on them.
        when (pageInfos[currentPosition].fragmentClass) {
            EventHistoryFragment::class.java -> {
                // A tap before the loader finishes finds prospectData null and is ignored.
                prospectData?.also { prospectData: ProspectData ->
                    when {
                        // Prospect is not linked and can be linked to development
                        !prospectData.isLinkedToDev -> {
                            openLinkToDevelopment()
                        }
                        else -> { // is already linked, so we can check if task or event is needed
                            if (prospectData.active) {
                                openEventActivity()
                            } else {
                                openReopenEvent()
                            }
                        }
                    }
                }
            }
            ProspectNoteListFragment::class.java -> {
                startActivity(AppHelpers.addNoteIntent(this.requireContext(),
                        prospectPersons.prospect?.prospectId!!, prospectPersons.prospect.reference))
            }
        }
    }

    private fun onEditClick(it: View) {
        // Force-unwraps the prospect and its id; the edit screen receives the id and job number as
        // extras.
        val prospect = prospectPersons.prospect!!
        val prospectId = prospect.prospectId!!
        val jobNum = requireArguments().getString(jobNumKey) ?: ""
        Intent(requireContext(), AddProspectActivity::class.java).apply {
            putExtra("JOB_NUM_ARG", jobNum)
            putExtra("PROSPECT_ID_ARG", prospectId)
        }.apply {
            startActivity(this)
        }

    }

    /**
     * Starts the event screen with no flag extra; the link and reopen variants below add one
     * boolean extra to the same intent.
     */
    private fun openEventActivity() {
        val jobNum = requireArguments().getString(jobNumKey) ?: ""

        with (prospectPersons.prospect!!) {
            startActivity(AppHelpers.runEventIntent(requireContext(), jobNum, this.prospectId!!,
                    this.reference, this.kcoCode!!))
        }

    }

    private fun openLinkToDevelopment() {
        val jobNum = requireArguments().getString(jobNumKey) ?: ""

        // with returns the intent built inside it, so also adds the flag to that intent before
        // starting it.
        with(prospectPersons.prospect!!) {
            AppHelpers.runEventIntent(requireContext(), jobNum, this.prospectId!!, this.reference, this.kcoCode!!)
        }.also {
            it.putExtra("link_to_development_key", true)
            startActivity(it)
        }
    }

    private fun openReopenEvent() {
        val jobNum = requireArguments().getString(jobNumKey) ?: ""

        // Same intent as openEventActivity, with "reopen_event_key" set to true.
        with(prospectPersons.prospect!!) {
            AppHelpers.runEventIntent(requireContext(), jobNum, this.prospectId!!, this.reference, this.kcoCode!!)
        }.also {
            it.putExtra("reopen_event_key", true)
            startActivity(it)
        }
    }

    /**
     * Hides all three items, then shows exactly one. Not linked gives link-to-development; linked
     * and active gives run event; linked and inactive gives reopen. For example, (true, false)
     * shows only reopen.
     */
    private fun refreshMenuVisibility() {
        // Before data arrives the items keep the visibility they have in the menu resource.
        if (prospectData == null) return

        prospectData?.also{ prospectData: ProspectData ->
            // All off first
            runEventItem?.setVisible(false)
            reopenEventItem?.setVisible(false)
            linkToDevItem?.setVisible(false)

            when {
                // Prospect is not linked and can be linked to development
                !prospectData.isLinkedToDev -> {
                    linkToDevItem?.setVisible(true)
                }
                else -> { // is already linked, so we can check if task or event is needed
                    if (prospectData.active) {
                        runEventItem?.setVisible(true)
                    } else {
                        reopenEventItem?.setVisible(true)
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.run_event_menu, menu)

        runEventItem = menu.findItem(R.id.menu_run_event)
        reopenEventItem = menu.findItem(R.id.menu_run_reopen_event)
        linkToDevItem = menu.findItem(R.id.menu_run_link_to_dev_event)

        // Covers the case where the loader finished before the menu was inflated.
        refreshMenuVisibility()
    }

    /**
     * Reads two cache tables for one prospect and returns both flags together as a ProspectData.
     */
    class ProspectDataLoader(context: Context, private val kcoCode: Int, private val prospectId: Long, private val jobNum: String):
        UriLoader<ProspectData>(context, ProspectsContract.PROSPECT_DETAILS_URI) {

        override fun loadInBackground(): ProspectData {
            val cacheDb = context.getPdhCacheHelper()
            val prospectToDevLink = cacheDb.prospectToDevelopmentDao
            val prospectDao = cacheDb.prospectsDao

            // A prospect not found in the cache counts as inactive, so if it is linked the menu
            // offers reopen.
            return ProspectData(prospectToDevLink.hasLink(kcoCode, jobNum, prospectId),
                    prospectDao.getById(prospectId)?.active ?: false)
        }
    }

    /**
     * Pair of flags that selects the single visible menu item and the history add-button action.
     */
    data class ProspectData(val isLinkedToDev: Boolean, val active: Boolean)

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<ProspectData> {
        /**
         * Args is never null here, because the only initLoader call passes a bundle.
         */
        val kcoCode = args!!.getInt(kcoKey)
        val prospectId = args.getLong(prospectIdKey)
        val jobNum = args.getString(jobNumKey) ?: ""

        return ProspectDataLoader(this.requireContext(), kcoCode, prospectId, jobNum)
    }

    /**
     * Stores the result before refreshing, because refreshMenuVisibility and onAddClick both read
     * prospectData.
     */
    override fun onLoadFinished(loader: Loader<ProspectData>, data: ProspectData) {
        prospectData = data
        refreshMenuVisibility()
    }

    /**
     * Nothing to release; the last ProspectData is kept, so the menu and add button go on using
     * it.
     */
    override fun onLoaderReset(loader: Loader<ProspectData>) {

    }

}
