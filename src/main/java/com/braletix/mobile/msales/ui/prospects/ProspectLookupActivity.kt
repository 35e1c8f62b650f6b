/*
 * Collects a first name, surname and postcode, checks them, and looks for matching prospects: a
 * remote lookup saves its results into the local cache, and a loader then lists the matching
 * cached rows. The check-duplicates button starts a progress dialog with request code 0 and the
 * criteria, and fetchFromComm handles request 0 with the criteria as its second argument. When
 * that dialog reports its negative button, onDialogResult shows the continue button, sets
 * SharedStateHolder.sharedFlag and restarts loader 0 with the criteria. SharedStateHolder holds
 * the list adapter and that flag for the callbacks to share. The chosen prospect or the entered
 * criteria go back to the caller as the activity result.
 */
package com.braletix.mobile.msales.ui.prospects

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.braletix.mobile.msales.MsalesApplication
import app.ui.ids.ViewIds
import app.cache.response.ProspectsContract
import app.db.tables.ProspectDaoImpl
import app.data.action.ProspectPersons
import app.data.action.SearchProspectCriteria
import app.actions.ui.SessionCheckFragment
import app.consent.ProspectLookupAdapter
import app.consent.SharedStateHolder
import app.util.getCacheHelper
import app.util.ProspectJsonParser
import com.coinsglobal.msales.R
import m1x.webservice.WebServiceHelper
import m1x.webservice.model.message.JsonBody
import com.belroren.mcommons.controller.datahandling.Preferences
import app.comm.data.CursorResultLoader
import app.comm.data.DataException
import app.comm.data.ServiceCall
import app.comm.data.Response
import app.support.AppHelpers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ProspectLookupActivity : SessionCheckFragment(), LoaderManager.LoaderCallbacks<Cursor>, ProspectLookupAdapter.CardActionsListener {
    /**
     * Filled only from saved state in onCreate and used there to seed the loader arguments; it
     * stays null on a first launch.
     */
    var searchCriteria: SearchProspectCriteria? = null

    /**
     * If the input is invalid, buildSearchCriteria has already shown a dialog and nothing else
     * happens.
     */
    private fun onCheckDuplicatesClicked(view: View?) {
        Preferences.hideKeyboard(this, currentFocus, true)
        val criteria = buildSearchCriteria()
        if (null != criteria) {
            showProgress(this, true, null, 0, criteria)
        }
    }

    /**
     * Returns the entered criteria with RESULT_OK; invalid input leaves the activity open.
     */
    private fun onContinueClicked(view: View?) {
        val criteria = buildSearchCriteria()
        if (null != criteria) {
            val result = Intent()
            result.putExtra(SEARCH_PROSPECT_CRITERIA_ARG, criteria)
            setResult(RESULT_OK, result)
            finish()
        }
    }

    /**
     * Only the negative button of request 0 is handled, and it returns true; every other result
     * returns false. For request 0, arg must be a SearchProspectCriteria or the cast throws.
     */
    override fun onDialogResult(which: Int, requestCode: Int, arg: Any?): Boolean {
        if (DialogInterface.BUTTON_NEGATIVE == which) {
            if (DIALOG_TYPE_SERVICE_PROGRESS == requestCode) {
                val criteria = arg as SearchProspectCriteria
                val uploadButton = findViewById<View>(ViewIds.coninueCreateProspect) as Button
                uploadButton.visibility = View.VISIBLE
                // Marks that a lookup has run; onBackPressed and onSaveInstanceState read this
                // flag.
                SharedStateHolder.sharedFlag = true
                // kco falls back to -1 when there is no session user, and userId may then be null.
                val session = (application as MsalesApplication).sessionUser?.kco ?: -1
                val userId = (application as MsalesApplication).sessionUser?.id
                val args = Bundle()
                args.putInt(KCO_ARG, session)
                args.putString(USER_ID_ARG, userId)
                args.putParcelable(ProspectLookupActivity.SEARCH_PROSPECT_CRITERIA_ARG, criteria)
                // restartLoader replaces any earlier query, so the list reflects the latest
                // criteria rather than a cached load.
                supportLoaderManager.restartLoader(0, args, this)
                return true
            }
        }
        return false
    }

    /**
     * Detaches the cursor from the adapter so the list holds no reference to it once the loader
     * resets.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        SharedStateHolder.sharedState?.changeCursor(null)
    }

    override fun onProspectSelected(prospect: ProspectPersons) {
        val result = Intent()
        result.putExtra("prospect_person_arg", prospect)
        setResult(RESULT_OK, result)
        finish()
    }

    /**
     * Request code 0 is handled here. Any other code goes to super, and null is returned. Each
     * Response carries a copy of the criteria whose last flag is true only when the service
     * answered.
     */
    override fun fetchFromComm(vararg args: Any): Response? {
        if (0 == args[0] as Int) {
            val criteria = args[1] as SearchProspectCriteria
            val ex: MutableList<DataException> = ArrayList()
            // When the user is not logged in, the original criteria come back with an empty error
            // list and no call is made.
            if (!model.context.isLoggedIn) return Response(criteria, ex)

            val kco = model.user.kco
            val json = JSONObject()
            // A JSONException here is only printed, and the request still goes out with whatever
            // fields were set.
            try {
                json.put("kco", kco)
                json.put("ppp_fname", criteria.name)
                json.put("ppp_sname", criteria.sName)
                json.put("ppp_pcode", criteria.pCode)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val msg: String
            msg = try {
                json.toString()
            } catch (jsone: JSONException) {
                AppHelpers.logServiceError(SERVICE_NAME, "LookupProspect", jsone)
                return Response(SearchProspectCriteria(criteria.name, criteria.sName, criteria.pCode, false), ex)
            }

            // The request id identifies this call when WebServiceHelper is asked for its response
            // and failure state.
            val host = model.createRequestId()
            val r = WebServiceHelper.callM1xWebService(host, SERVICE_NAME, "LookupProspect", JsonBody(msg), 2, false)
            if (WebServiceHelper.hasResponse(host) && !WebServiceHelper.isFailed(host)) {
                // Store the returned prospects and their persons in one transaction
                val dataSaver = model
                val savedKco = model.user.kco
                // The payload is parsed before the transaction opens, so a body that is not a JSON
                // object throws out of this method without touching the database.
                val responseJson = JSONObject(r.payload)
                val prospectTable = dataSaver.cacheHelper.prospectsDao
                val personTable = dataSaver.cacheHelper.personsDao
                // All prospects and their persons are written in one transaction.
                // setTransactionSuccessful is reached only if every entry parses, and
                // endTransaction in finally either commits or rolls back.
                dataSaver.cacheHelper.database.beginTransaction()
                var anySaved = false
                try {
                    // A missing "prospects" array counts as empty: nothing is saved and nothing is
                    // notified, yet the result still reports success.
                    val prospects = responseJson.optJSONArray("prospects") ?: JSONArray()
                    for (i in 0 until prospects.length()) {
                        val jsonObject = prospects.getJSONObject(i)
                        val prospect = ProspectJsonParser.instance.parseVisit(savedKco, true, jsonObject)
                        // The id that save returns becomes the parent key for that prospect's
                        // persons.
                        val prospectId = (prospectTable as ProspectDaoImpl).save(prospect)
                        val persons = jsonObject.optJSONArray("personalDetails")
                        if (persons != null) {
                            for (j in 0 until persons.length()) {
                                personTable.savePerson(ProspectJsonParser.instance.parseProspect(prospectId, persons.getJSONObject(j)), -1L)
                            }
                        }
                        anySaved = true
                    }
                    dataSaver.cacheHelper.database.setTransactionSuccessful()
                } catch (e: JSONException) {
                    AppHelpers.logError("ResponseDataSaver", "parseAndSaveLookupProspectsResponse ", e)
                } finally {
                    dataSaver.cacheHelper.database.endTransaction()
                }
                // Notifies PROSPECTS_URI only when at least one prospect was processed, so
                // observers of that URI can reload.
                if (anySaved) {
                    AppHelpers.notifyChange(dataSaver.context, ProspectsContract.PROSPECTS_URI)
                }
                return Response(SearchProspectCriteria(criteria.name, criteria.sName, criteria.pCode, true), ex)
            } else {
                // No response or a failed call adds a DataException with code 3 and clears the
                // success flag.
                ex.add(DataException(3, null as ServiceCall?))
                return Response(SearchProspectCriteria(criteria.name, criteria.sName, criteria.pCode, false), ex)
            }
        }
        super.fetchFromComm(*args)
        return null
    }

    /**
     * Checks run in order. If any field is empty, a "complete all" dialog appears. If any field is
     * shorter than 3 characters, a "three chars" dialog appears. Otherwise the criteria are
     * returned with showNew false. For example, "Al", "Smith", "AB1" fails the second check
     * because "Al" has length 2.
     */
    fun buildSearchCriteria(): SearchProspectCriteria? {
        when {
            findViewById<EditText>(ViewIds.prospectLookupFirstNameEditText).text.toString().isEmpty() || findViewById<EditText>(ViewIds.prospectLookupSecondNameEditText).text.toString().isEmpty() || findViewById<EditText>(ViewIds.prospectLookupPostCodeEditText).text.toString().isEmpty() -> {
                showDialog(this, -7,-1, getString(R.string.complete_all_the_fields), true)
                return null
            }
            findViewById<EditText>(ViewIds.prospectLookupFirstNameEditText).text.length < 3 || findViewById<EditText>(ViewIds.prospectLookupSecondNameEditText).text.length < 3 || findViewById<EditText>(ViewIds.prospectLookupPostCodeEditText).text.length < 3 -> {
                showDialog(this,-7,-1, getString(R.string.three_chars_required), true)
                return null
            }
            else -> return SearchProspectCriteria(findViewById<EditText>(ViewIds.prospectLookupFirstNameEditText).text.toString(), findViewById<EditText>(ViewIds.prospectLookupSecondNameEditText).text.toString(), findViewById<EditText>(ViewIds.prospectLookupPostCodeEditText).text.toString(), false)
        }
    }

    /**
     * Once a lookup has run, back returns RESULT_CANCELED; before that it falls through to the
     * default handling.
     */
    override fun onBackPressed() {
        if (SharedStateHolder.sharedFlag) {
            setResult(RESULT_CANCELED, Intent())
            finish()
        } else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithToolbar(R.layout.prospect_lookup_activity)
        // The adapter lives in SharedStateHolder so that the loader callbacks and onDialogResult
        // reach the same instance.
        SharedStateHolder.sharedState = ProspectLookupAdapter(this, this)
        findViewById<RecyclerView>(ViewIds.personsLookupCardsRecyclerView).adapter = SharedStateHolder.sharedState
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        findViewById<RecyclerView>(ViewIds.personsLookupCardsRecyclerView).addItemDecoration(itemDecoration)
        val session = (application as MsalesApplication).sessionUser?.kco ?: -1
        val userId = (application as MsalesApplication).sessionUser?.id
        //START OR RESTART LOADER
        val args = Bundle()
        args.putInt(KCO_ARG, session)
        args.putString(USER_ID_ARG, userId)
        // The criteria saved here are the field texts captured by onSaveInstanceState.
        searchCriteria = savedInstanceState?.getParcelable(SEARCH_PROSPECT_CRITERIA_ARG)
        searchCriteria?.let { args.putParcelable(ProspectLookupActivity.SEARCH_PROSPECT_CRITERIA_ARG, it) }
        //RESTORE SHARED STATE FLAG & SHOW CONTINUE BUTTON OR LEAVE HIDDEN
        SharedStateHolder.sharedFlag = savedInstanceState?.getBoolean(CAN_CONTINUE_ARG)?:false
        // onSaveInstanceState always writes both the flag and the criteria, so when the flag is
        // true the criteria are in args for onCreateLoader.
        if (SharedStateHolder.sharedFlag) {
            val uploadButton = findViewById<View>(ViewIds.coninueCreateProspect) as Button
            uploadButton.visibility = View.VISIBLE

            // If the Loader was already initialized somehow by the Android OS, initLoader() will do nothing.
            supportLoaderManager.initLoader(0, args, this)
        }
        findViewById<Button>(ViewIds.checkDuplicates).setOnClickListener { onCheckDuplicatesClicked(it) }
        findViewById<Button>(ViewIds.coninueCreateProspect).setOnClickListener { onContinueClicked(it) }
    }

    /**
     * Requires args carrying the criteria; the !! throws if they are absent.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        val kco = args!!.getInt(KCO_ARG)
        val searchCriteria = args.getParcelable<SearchProspectCriteria>(SEARCH_PROSPECT_CRITERIA_ARG)
        return CriteriaCursorLoader(this, kco, searchCriteria!!)
    }

    override fun onDestroy() {
        super.onDestroy()
        loaderManager.destroyLoader(0)
    }

    /**
     * Saves the current field texts rather than the last searched criteria, always with showNew
     * false.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(CAN_CONTINUE_ARG, SharedStateHolder.sharedFlag)
        outState.putParcelable(SEARCH_PROSPECT_CRITERIA_ARG, SearchProspectCriteria(findViewById<EditText>(ViewIds.prospectLookupFirstNameEditText).text.toString(), findViewById<EditText>(ViewIds.prospectLookupSecondNameEditText).text.toString(), findViewById<EditText>(ViewIds.prospectLookupPostCodeEditText).text.toString(), false))
    }

    /**
     * swapCursor hands back the previous cursor, which is closed here because the adapter no
     * longer uses it.
     */
    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        val oldCursor = SharedStateHolder.sharedState?.swapCursor(data)
        oldCursor?.close()
    }

    /**
     * Built with PROSPECTS_URI, the same URI that fetchFromComm notifies after saving.
     */
    class CriteriaCursorLoader(context: Context, val kco: Int, val searchCriteria: SearchProspectCriteria) : CursorResultLoader(context, ProspectsContract.PROSPECTS_URI) {
        override fun queryCursor(): Cursor {
            val helper = context.getCacheHelper()
            val tbProspects = helper.prospectsDao as ProspectDaoImpl
            // When showNew is set, only rows with Prospects.temp = 1 are added. The four
            // arguments, in the order kco, name, surname, postcode, must match the placeholders in
            // searchNameClause. The text values are LIKE-escaped, and rows are grouped by
            // Persons.ppp_intref.
            val selection = ProspectDaoImpl.searchNameClause + if (searchCriteria.showNew) {
                " AND " + "Prospects.temp= 1 "
            } else {
                ""
            }
            return tbProspects.database.query(
                ProspectDaoImpl.developmentJoinsQuery,
                ProspectsContract.JOINED_PROJECTION,
                selection,
                arrayOf(kco.toString(), Preferences.escapeLikePattern(searchCriteria.name), Preferences.escapeLikePattern(searchCriteria.sName), Preferences.escapeLikePattern(searchCriteria.pCode)),
                "Persons.ppp_intref",
                null,
                null,
                null
            )
        }
    }

    /**
     * Bundle keys, the dialog request code and the remote service name.
     */
    companion object {
        private const val KCO_ARG = "KCO_ARG"
        private const val USER_ID_ARG = "USER_ID_ARG"
        private const val SEARCH_PROSPECT_CRITERIA_ARG = "SEARCH_PROSPECT_CRITERIA_ARG"
        private const val CAN_CONTINUE_ARG = "can_continue_arg"
        /**
         * The same value is passed to showProgress, checked in onDialogResult, and compared as a
         * literal 0 in fetchFromComm.
         */
        private const val DIALOG_TYPE_SERVICE_PROGRESS = 0
        private const val SERVICE_NAME = "M1xHouseBuilding"
    }
}
