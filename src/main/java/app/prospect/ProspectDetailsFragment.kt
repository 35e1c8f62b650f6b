/*
 * Shows a read-only summary of one prospect. The prospect arrives as a parcelable argument in
 * onCreate, and onCreateView copies its fields into text views. A background loader fetches the
 * reason-to-move lookup, started at the end of onCreateView, and its result fills the reason text
 * in onLoadFinished, which relies on the view already being inflated. Loader id 0 ties initLoader
 * to the destroyLoader call in onDestroy.
 */
package app.prospect

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.ui.ids.ViewIds
import app.cache.response.ProspectsContract
import app.db.tables.ReasonToMoveDaoImpl
import app.support.ContentUtils
import app.data.action.Prospect
import com.braletix.mobile.msales.models.ReasonToMove
import com.braletix.mobile.msales.ui.base.BaseFragment
import app.util.getCacheHelper
import com.coinsglobal.msales.R
import app.comm.data.UriLoader
import java.text.DecimalFormat
import java.text.NumberFormat

class ProspectDetailsFragment : BaseFragment(), LoaderManager.LoaderCallbacks<Map<String, ReasonToMove>> {

    /**
     * Set in onCreate before any view is built; reading it earlier throws because it is lateinit.
     */
    lateinit var prospect : Prospect

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the arguments are missing or hold no Prospect under this key.
        prospect = requireArguments().getParcelable<Prospect>("prospect_key")!!
    }

    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Map<String, ReasonToMove>> {
        // Binds the loader to the signed-in user's kco; this throws if there is no session user or
        // the kco is null.
        return ReasonToMoveLoader(context!!, msalesApplication.sessionUser?.kco!!) as Loader<Map<String, ReasonToMove>>
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitleRes(R.string.prospect_details)
        val view = inflater.inflate(R.layout.prospect_details_fragment, container, false)

        // find all the views and populate them

        val firstSlash = prospect.propertyDesc.split("/")
        // String.split always yields at least one element, so the first part is the whole
        // description when it has no slash. For "Flat/House" the parts are "Flat" and "House"; for
        // "Flat" the second is empty; for "a/b/c" the third part is not shown.
        val firstRequirement = if (firstSlash.isNotEmpty()) { firstSlash[0] } else { "" }
        val secondRequirement = if (firstSlash.size > 1) { firstSlash[1] } else { "" }
        // Uses the default locale's number format with grouping on, so a price of 250000 shows as
        // "250,000" in a locale with comma grouping.
        val df =  NumberFormat.getNumberInstance() as DecimalFormat
        df.isGroupingUsed = true


        val prospectLevelOfInterest = view.findViewById<TextView>(ViewIds.prospectLevelOfInterest)
        prospectLevelOfInterest.text = prospect.levelOfInterestDesc
        val prospectStatus = view.findViewById<TextView>(ViewIds.prospectStatus)
        prospectStatus.text = prospect.prospectStatusDesc
        val prospectMoveFromDate = view.findViewById<TextView>(ViewIds.prospectMoveFromDate)
        prospectMoveFromDate.text = prospect.formatMoveStartDate()
        val prospectMoveToDate = view.findViewById<TextView>(ViewIds.prospectMoveToDate)
        prospectMoveToDate.text = prospect.formatMoveEndDate()
        val prospectPropertyType = view.findViewById<TextView>(ViewIds.prospectPropertyType)
        prospectPropertyType.text = prospect.propertyType
        val prospectPropertyRequired1 = view.findViewById<TextView>(ViewIds.prospectPropertyRequired1)
        prospectPropertyRequired1.text = firstRequirement
        val prospectPropertyRequired2 = view.findViewById<TextView>(ViewIds.prospectPropertyRequired2)
        prospectPropertyRequired2.text = secondRequirement
        val prospectNumberOfBedroomsFrom = view.findViewById<TextView>(ViewIds.prospectNumberOfBedroomsFrom)
        prospectNumberOfBedroomsFrom.text = prospect.numberOfBeds1.toString()
        val prospectNumberOfBedroomsTo = view.findViewById<TextView>(ViewIds.prospectNumberOfBedroomsTo)
        prospectNumberOfBedroomsTo.text = prospect.numberOfBeds2.toString()
        val prospectPriceRangeFrom = view.findViewById<TextView>(ViewIds.prospectPriceRangeFrom)
        val priceFrom = df.format(prospect.startPrice)
        prospectPriceRangeFrom.text = priceFrom
        val prospectPriceRangeTo = view.findViewById<TextView>(ViewIds.prospectPriceRangeTo)
        val priceTo = df.format(prospect.endPrice)
        prospectPriceRangeTo.text = priceTo
        val prospectDesiredLocation1 = view.findViewById<TextView>(ViewIds.prospectDesiredLocation1)
        prospectDesiredLocation1.text = prospect.desiredLocationDesc
        val prospectDesiredLocation2 = view.findViewById<TextView>(ViewIds.prospectDesiredLocation2)
        prospectDesiredLocation2.text = prospect.desiredLocation2Desc
        val prospectParkingRequired1 = view.findViewById<TextView>(ViewIds.prospectParkingRequired1)
        prospectParkingRequired1.text = prospect.parkingRequired1Desc
        val prospectParkingRequired2 = view.findViewById<TextView>(ViewIds.prospectParkingRequired2)
        prospectParkingRequired2.text = prospect.parkingRequired2Desc
        val specialConditions = view.findViewById<TextView>(ViewIds.prospectSpecialConditions)
        specialConditions.text = prospect.specialRequirements

        // Creates loader 0 through onCreateLoader, or reconnects to an existing loader with the
        // same id, so onLoadFinished can run again when the view is recreated.
        loaderManager.initLoader(0, null, this)

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases loader 0 only when the fragment itself is destroyed, not when just its view
        // goes.
        loaderManager.destroyLoader(0)
    }

    override fun onLoadFinished(loader: Loader<Map<String, ReasonToMove>>, data: Map<String, ReasonToMove>?) {
            val view = view
            val prospectReasonToMove = view?.findViewById<TextView>(ViewIds.reasonToMove)
            // The prospect's reason code is resolved against the loaded map; data may be null and
            // is passed on as is.
            prospectReasonToMove!!.text = ContentUtils.reasonDescription(prospect.reasonToMove, data)
    }

    override fun onLoaderReset(loader: Loader<Map<String, ReasonToMove>>) {
        // nothing to do here
    }

    /**
     * Runs off the main thread; the prospect details URI goes to UriLoader with the context, and
     * the user kco selects which reasons are read.
     */
    class ReasonToMoveLoader(context: Context, private val userKco : Int) : UriLoader<Map<String, ReasonToMove>>(context, ProspectsContract.PROSPECT_DETAILS_URI) {

        override fun loadInBackground(): Map<String, ReasonToMove>? {
            val daoBase = context.getCacheHelper().reasonToMoveDao
            // Requires the cache helper's DAO to be a ReasonToMoveDaoImpl, otherwise the cast
            // throws ClassCastException.
            return (daoBase as ReasonToMoveDaoImpl).reasonsByKco(userKco)
        }

    }

}
