/*
 * Shows one prospect's details. DetailsLoader reads the prospect, its persons, its development
 * link, its caption rows and the consent categories in the background. onLoadFinished then fills
 * the summary card, builds a new PersonCardsAdapter for the persons and hands the caption cursor
 * to the CaptionsAdapter, which lives as long as the view. The calls must run in order:
 * newInstance stores the prospect id and job number, onViewCreated copies them into the loader
 * arguments and starts loader 0, and onCreateLoader reads them back. onLoaderReset and onDestroy
 * undo that loader.
 */
package app.consent

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableRow
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.RecyclerView
import com.braletix.mobile.msales.models.CaptionType
import com.coinsglobal.msales.R
import com.belroren.mcommons.model.CodeDescription
import com.belroren.mcommons.widget.BaseCardView
import app.ui.ids.ViewIds
import app.cache.response.ProspectsContract
import app.db.tables.CaptionDataTable
import app.db.tables.ConsentCategoryTable
import app.db.tables.PersonTable
import app.db.tables.ProspectDaoImpl
import app.db.tables.ProspectToDevelopmentTable
import app.data.action.ConsentCategory
import app.data.action.Person
import app.data.action.ProspectPersons
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.prospect.lookup.card.data.CaptionData
import app.util.getCacheHelper
import app.comm.CursorRecyclerAdapter
import app.comm.SafeListAdapter
import app.comm.data.UriLoader
import app.support.AppHelpers
import java.text.DecimalFormat
import java.text.NumberFormat

class ProspectDetailsFragment: BaseFragment(), LoaderManager.LoaderCallbacks<ProspectDetailsFragment.DetailsData> {

    /**
     * Stays null until onViewCreated, so the loader callbacks reach it only through safe calls.
     */
    private var captionsAdapter: CaptionsAdapter? = null

    /**
     * Detaches the caption cursor from the adapter when the loader's data is reset, so the list
     * stops binding rows from it.
     */
    override fun onLoaderReset(loader: Loader<DetailsData>) {
        captionsAdapter?.changeCursor(null)
    }

    /**
     * Result of one background load. prospectPersons is nullable here, but loadInBackground always
     * fills it and onLoadFinished asserts it is non-null.
     */
    data class DetailsData(
        val prospectPersons: ProspectPersons?,
        val captionsCursor: Cursor,
        val consentCategories: ArrayList<ConsentCategory>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /**
     * Reads back the bundle built in onViewCreated. Each !! throws if the arguments, the job
     * number, the current user or its kco is null.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<DetailsData> {
        val prospectId = args!!.getLong(PROSPECT_ID_ARG)
        val jobNum = args.getString(JOB_NUM_ARG)!!
        return DetailsLoader(requireContext(), msalesApplication.currentUser?.kco!!, prospectId, jobNum)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.prospect_details_summary, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses id 0, the same id passed to initLoader in onViewCreated.
        loaderManager.destroyLoader(0)
    }

    /**
     * The caption adapter is attached with no cursor before the load starts, so onLoadFinished
     * only has to swap a cursor in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        captionsAdapter = CaptionsAdapter(requireContext())
        requireView().findViewById<RecyclerView>(ViewIds.captionsRecyclerView).adapter = captionsAdapter

        val loaderArgs = Bundle()
        val prospectId = requireArguments().getLong(PROSPECT_ID_ARG)
        val jobNum = requireArguments().getString(JOB_NUM_ARG)
        loaderArgs.putLong(PROSPECT_ID_ARG, prospectId)
        loaderArgs.putString(JOB_NUM_ARG, jobNum)
        // LoaderManager calls onCreateLoader only when no loader with id 0 exists yet. Otherwise
        // it reuses the existing loader and its result.
        loaderManager.initLoader(0, loaderArgs, this)
    }

    /**
     * Both data and its prospectPersons are asserted non-null, so a load without a prospect throws
     * here.
     */
    override fun onLoadFinished(loader: Loader<DetailsData>, data: DetailsData?) {
        val prospectPersons = data!!.prospectPersons!!
        val prospect = prospectPersons.prospect; val persons = prospectPersons.persons; val isLinkedToDev = prospectPersons.isLinkedToDev
        val statusColor: Int
        val statusLabelResId: Int
        // The status is chosen in three cases. A linked, active prospect gets blue with the linked
        // label, a linked, inactive one gets grey with closed, and an unlinked one gets red with
        // not linked whether or not it is active. The same colour and label are reused on every
        // person card.
        if (isLinkedToDev) {
            if (prospect.active) {
                statusColor = resources.getColor(R.color.coins_card_blue)
                statusLabelResId = R.string.linked_to_dev_label
            } else {
                statusColor = resources.getColor(R.color.coins_grey)
                statusLabelResId = R.string.closed
            }
        } else {
            statusColor = resources.getColor(R.color.coins_card_red)
            statusLabelResId = R.string.not_linked
        }

        // The lead status row appears only when isLoisCoreEnabled is true.
        if (msalesApplication.isLoisCoreEnabled) {
            requireView().findViewById<TableRow>(ViewIds.leadStatusRow).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.leadStatus).text = prospect.leadStatusDesc
        } else {
            requireView().findViewById<TableRow>(ViewIds.leadStatusRow).visibility = View.GONE
        }

        requireView().findViewById<BaseCardView>(ViewIds.prospectDetailsCard).run {
            setStatusLabel(statusLabelResId)
            setStatusColor(statusColor)
        }

        // With the flag off, the level-of-interest row is always shown. With it on, the row is
        // shown only if levelOfInterest is non-empty. For example, flag on with levelOfInterest ""
        // hides the row.
        if (!msalesApplication.isLoisCoreEnabled || !prospect.levelOfInterest.isEmpty()) {
            requireView().findViewById<TableRow>(ViewIds.levelOfInterestRow).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.levelOfInterest).text = prospect.levelOfInterestDesc
        } else {
            requireView().findViewById<TableRow>(ViewIds.levelOfInterestRow).visibility = View.GONE
        }

        requireView().findViewById<TextView>(ViewIds.reasonToMove).text =
            AppHelpers.describeCodes(prospect.reasonToMove, prospect.reasonsToMoveMap)
        requireView().findViewById<TextView>(ViewIds.prospectStatus).text = prospect.prospectStatusDesc
        // Two dates are joined with " and ", giving text such as "<start> and <end>".
        requireView().findViewById<TextView>(ViewIds.moveBetween).text =
            prospect.formatMoveStartDate() + " and " + prospect.formatMoveEndDate()
        requireView().findViewById<TextView>(ViewIds.requiredDevelopment).text = prospect.requiredDevelopment
        val propertyTypeTextView = requireView().findViewById<TextView>(ViewIds.propertyType)
        val propertyType = prospect.propertyType
        val propertyTypes = resources.getStringArray(R.array.property_types)
        val propertyTypesDesc = resources.getStringArray(R.array.property_types_desc)
        // Pairs the two resource arrays by index into a map from code to description. The
        // description array needs at least as many entries as the code array. If a code repeats,
        // toMap keeps the last pairing, and an unknown or missing propertyType shows empty text.
        val propertyDescriptions = propertyTypes.indices
            .map { CodeDescription(propertyTypes[it], propertyTypesDesc[it]) }
            .map { it.code to it.description }
            .toMap()
        propertyTypeTextView.text = propertyDescriptions[propertyType] ?: ""
        requireView().findViewById<TextView>(ViewIds.propertyRequired1).text = prospect.propertyRequired1Desc
        requireView().findViewById<TextView>(ViewIds.propertyRequired2).text = prospect.propertyRequired2Desc
        // Shows both bed counts split by a slash. For example, 2 and 4 show as "2/4".
        requireView().findViewById<TextView>(ViewIds.noOfBedrooms).text =
            "${prospect.numberOfBeds1}/${prospect.numberOfBeds2}"
        // Uses the default locale's number format with grouping. In an English locale, 250000 and
        // 300000 show as "250,000 to 300,000".
        val nf = NumberFormat.getNumberInstance() as DecimalFormat
        nf.isGroupingUsed = true
        requireView().findViewById<TextView>(ViewIds.priceRange).text =
            nf.format(prospect.startPrice) + " to " + nf.format(prospect.endPrice)
        requireView().findViewById<TextView>(ViewIds.desiredLocation1).text = prospect.desiredLocationDesc
        requireView().findViewById<TextView>(ViewIds.desiredLocation2).text = prospect.desiredLocation2Desc
        requireView().findViewById<TextView>(ViewIds.parkingRequired1).text = prospect.parkingRequired1Desc
        requireView().findViewById<TextView>(ViewIds.parkingRequired2).text = prospect.parkingRequired2Desc
        // A new adapter is built on every load. Whether consent lists or the three yes/no rows
        // appear on each card depends on the isRegistered result.
        val personCardsAdapter = PersonCardsAdapter(
            requireContext(),
            msalesApplication.isRegistered("HS/DPCONCAT", null),
            data.consentCategories,
            statusColor,
            statusLabelResId,
            persons
        )
        requireView().findViewById<RecyclerView>(ViewIds.personCardsRecyclerView).adapter = personCardsAdapter

        // An empty caption cursor hides the whole captions card and is not given to the adapter.
        // Otherwise the adapter takes the cursor.
        if (data.captionsCursor.count == 0) {
            requireView().findViewById<BaseCardView>(ViewIds.captionsCard).visibility = View.GONE
        } else {
            captionsAdapter?.changeCursor(data.captionsCursor)
        }
    }

    /**
     * One card per person. consentCategories holds the full list, which is used to look up each
     * person's answered categories when a card is bound.
     */
    class PersonCardsAdapter(
        val context: Context,
        private val showConsents: Boolean,
        consentCategories: List<ConsentCategory>,
        statusColor: Int,
        statusLabel: Int,
        persons: List<Person>
    ) : SafeListAdapter<RecyclerView.ViewHolder, Person>(persons) {
        /**
         * These three fields are assigned in the init block at the end of the class.
         */
        private val statusColor: Int
        private val statusLabel: Int
        private val consentCategories: List<ConsentCategory>
        /**
         * One row per category in the list it is given. Each row's value is looked up in the
         * person's own consents by category code.
         */
        class ConsentsAdapter(
            private val context: Context,
            private var person: Person,
            consentCategories: List<ConsentCategory>
        ) : SafeListAdapter<RecyclerView.ViewHolder, ConsentCategory>(consentCategories) {
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val consentCategory = getItem(position)
                val view = (holder as ConsentViewHolder).itemView
                view.findViewById<TextView>(ViewIds.consentDesc).text = consentCategory.description
                val consentValuesKeys = context.resources.getStringArray(R.array.consent_values)
                // Consents with value "U" or an empty value count as unanswered, so the value cell
                // is left empty for them.
                val consent = person.personConsents.firstOrNull { c ->
                    c.category == consentCategory.code && "U" != c.consent && !(c.consent.isEmpty())
                }
                // Any answered value other than "Y" (case ignored) shows as no. For example, "y"
                // gives yes and "N" gives no.
                if (consent != null) {
                    var consentDesc: String?
                    consentDesc = if ("Y".equals(consent.consent, ignoreCase = true)) {
                        context.resources.getString(R.string.yes)
                    } else {
                        context.resources.getString(R.string.no)
                    }
                    view.findViewById<TextView>(ViewIds.consentValue).text = consentDesc
                } else {
                    view.findViewById<TextView>(ViewIds.consentValue).text = ""
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.person_consent_detail_item, parent, false)
                return ConsentViewHolder(view)
            }

            inner class ConsentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

            // This changes the shared Person object. When PersonCardsAdapter creates this adapter,
            // the list comes from the person's non-empty consents, so a person with no consents
            // passes an empty list and this branch is skipped.
            init {
                if (person.personConsents.isEmpty() && !consentCategories.isEmpty()) {
                    person.addConsents(consentCategories)
                }
            }
        }

        /**
         * Lists categories in the order of the person's consents. It skips consents with an empty
         * value and consents whose code has no matching category. For example, consents (A,"Y"),
         * (B,""), (C,"N") with categories A and C known give [A, C]. "U" values still pass this
         * filter, but ConsentsAdapter shows a blank value for them.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val person = getItem(position)
            val view = (holder as PersonViewHolder).itemView
            // categories of the person's answered consents, in the person's order
            val adapterConsentCategories = ArrayList<ConsentCategory>()
            for (personConsent in person.personConsents) {
                if (personConsent.consent.isNotEmpty()) {
                    val category = consentCategories.firstOrNull { it.code == personConsent.category }
                    if (category != null) {
                        adapterConsentCategories.add(category)
                    }
                }
            }
            // A new consents adapter is attached on every bind, so a recycled card never keeps the
            // previous person's list.
            val consentsAdapter = ConsentsAdapter(context, person, adapterConsentCategories)
            view.findViewById<RecyclerView>(ViewIds.personConsentsRecyclerView).adapter = consentsAdapter
            view.findViewById<BaseCardView>(ViewIds.personCard).setStatusLabel(statusLabel)
            view.findViewById<BaseCardView>(ViewIds.personCard).setStatusColor(statusColor)
            view.findViewById<TextView>(ViewIds.personName).text = person.fullName
            view.findViewById<TextView>(ViewIds.address).text = person.fullAddress
            view.findViewById<TextView>(ViewIds.homePhone).text = person.hPhone
            view.findViewById<TextView>(ViewIds.workPhone).text = person.wPhone
            view.findViewById<TextView>(ViewIds.mobilePhone).text = person.mPhone
            view.findViewById<TextView>(ViewIds.email).text = person.email
            view.findViewById<TextView>(ViewIds.isEmail).text = AppHelpers.yesNo(person.noEmail)
            view.findViewById<TextView>(ViewIds.isMail).text = AppHelpers.yesNo(person.noMail)
            view.findViewById<TextView>(ViewIds.isSMS).text = AppHelpers.yesNo(person.noSms)
        }

        /**
         * Visibility is set once per created card from showConsents, which is fixed for the
         * adapter's life, so binding never has to reset it. A card shows either the consents list
         * or the three yes/no rows, never both.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.person_details_card, parent, false)
            if (showConsents) {
                view.findViewById<RecyclerView>(ViewIds.personConsentsRecyclerView).visibility = View.VISIBLE
                view.findViewById<TableRow>(ViewIds.isEmailRow).visibility = View.GONE
                view.findViewById<TableRow>(ViewIds.isMailRow).visibility = View.GONE
                view.findViewById<TableRow>(ViewIds.isSMSRow).visibility = View.GONE
            } else {
                view.findViewById<RecyclerView>(ViewIds.personConsentsRecyclerView).visibility = View.GONE
                view.findViewById<TableRow>(ViewIds.isEmailRow).visibility = View.VISIBLE
                view.findViewById<TableRow>(ViewIds.isMailRow).visibility = View.VISIBLE
                view.findViewById<TableRow>(ViewIds.isSMSRow).visibility = View.VISIBLE
            }
            return PersonViewHolder(view)
        }

        inner class PersonViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        init {
            this.statusColor = statusColor
            this.statusLabel = statusLabel
            this.consentCategories = consentCategories
        }
    }

    /**
     * Starts with no cursor. onLoadFinished and onLoaderReset supply or clear it through
     * changeCursor.
     */
    class CaptionsAdapter(context: Context) : CursorRecyclerAdapter<RecyclerView.ViewHolder>(context, null) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.captions_details_list_item, parent, false)
            return CaptionViewHolder(view)
        }

        override fun bindView(holder: RecyclerView.ViewHolder, position: Int, cursor: Cursor) {
            val itemView = (holder as CaptionViewHolder).itemView
            val caption = CaptionData(cursor)
            itemView.findViewById<TextView>(ViewIds.captionLabel).text = caption.label
            // LOGICAL values go through toBoolean, which is true only for "true" with case
            // ignored. For example, "TRUE" gives yes and "Y" gives no.
            itemView.findViewById<TextView>(ViewIds.captionValue).text =
                if (caption.type != CaptionType.LOGICAL) caption.value else AppHelpers.yesNo(
                    caption.value.toBoolean()
                )
            itemView.findViewById<TextView>(ViewIds.captionHeader).text = caption.description

            // The current row's fields are read before the cursor moves, so stepping back does not
            // change what this row displays.
            val prevCaption: CaptionData?
            val movedToPrev = cursor.moveToPrevious()
            if (movedToPrev) {
                prevCaption = CaptionData(cursor)
                // Returns the cursor to the row being bound after reading the previous one.
                cursor.moveToNext()
            } else {
                prevCaption = null
            }
            // The first row has no previous row, so it always shows a header. Each later row shows
            // one only when its scpCode differs from the row above. For example, codes A, A, B put
            // headers on rows 0 and 2, so grouping works only when rows with the same code are
            // next to each other.
            val captionChanged = prevCaption == null || caption.scpCode != prevCaption.scpCode

            if (captionChanged) {
                itemView.findViewById<TableRow>(ViewIds.captionHeaderRow).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TableRow>(ViewIds.captionHeaderRow).visibility = View.GONE
            }
        }

        inner class CaptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * Loads against PROSPECT_DETAILS_URI. companyId and jobNum scope the development-link and
     * caption queries.
     */
    class DetailsLoader(
        context: Context,
        private val companyId: Int,
        private val prospectId: Long,
        private val jobNum: String
    ) : UriLoader<DetailsData>(context, ProspectsContract.PROSPECT_DETAILS_URI) {
        /**
         * Each DAO is cast to its concrete table class before it is queried. The caption query
         * passes null as its third argument. The caption cursor is returned open inside
         * DetailsData for the adapter to read.
         */
        override fun loadInBackground(): DetailsData {
            val cacheDb = context.getCacheHelper()
            val prospect = (cacheDb.prospectsDao as ProspectDaoImpl).getById(prospectId)
            val persons = (cacheDb.personsDao as PersonTable).getPersonsByProspect(prospectId)
            val devExists = (cacheDb.prospectToDevelopmentDao as ProspectToDevelopmentTable).hasLink(
                companyId,
                jobNum,
                prospectId
            )
            // The !! makes the load throw when no prospect has this id.
            val prospectPersons = ProspectPersons(prospect!!, persons, devExists)
            val captionsCursor =
                (cacheDb.captionDataDao as CaptionDataTable).queryCaptionData(companyId, prospectId, null)
            val consentCategories = (cacheDb.consentCategoryDao as ConsentCategoryTable).consentCategories
            return DetailsData(prospectPersons, captionsCursor, consentCategories)
        }
    }

    companion object {
        const val PROSPECT_ID_ARG = "PROSPECT_ID_ARG"
        const val JOB_NUM_ARG = "JOB_NUM_ARG"

        /**
         * Sets the two argument keys that onViewCreated reads with requireArguments. A fragment
         * created without them fails when its view is created.
         */
        @JvmStatic
        fun newInstance(prospectId: Long, jobNum: String): ProspectDetailsFragment {
            val args = Bundle()
            args.putLong(PROSPECT_ID_ARG, prospectId)
            args.putString(JOB_NUM_ARG, jobNum)
            val pdf = ProspectDetailsFragment()
            pdf.arguments = args
            return pdf
        }
    }
}
