/*
 * Runs a list of numbered loading operations that fill the cache for one development, identified
 * by jobNum and developmentName. The base loader dispatches each operation to fetchFromComm by its
 * id. The two names come from intent extras in prepareOperations, or from saved state. When no
 * name is given, operation 0 first looks up the user's preferable development in the local
 * UserDevelopment table. Results come back through onDialogResult under request code -2, which
 * either fills the fields, opens the login wait screen or opens the main screen.
 */
package com.braletix.mobile.msales.ui.development

import android.os.Bundle
import app.comm.data.BaseDao
import app.comm.data.DataException
import app.comm.data.Response
import app.login.BaseLoadingActivity
import m1x.webservice.WebServiceHelper
import com.braletix.mobile.msales.MsalesApplication
import app.cache.response.CommunicationHelper
import app.cache.response.SalesCacheDatabase
import app.db.tables.LevelOfInterestTable
import app.db.tables.UserDevelopmentTable
import app.data.action.LevelOfInterest
import app.data.action.Site
import com.braletix.mobile.msales.ui.LoginWaitActivity
import com.braletix.mobile.msales.ui.MainActivity
import com.coinsglobal.msales.R
import app.support.AppHelpers

class DevelopmentWaitActivity :
    BaseLoadingActivity<CommunicationHelper, MsalesApplication>() {
    /**
     * An empty value means no development was passed, which makes buildOperations put operation 0
     * in front.
     */
    lateinit var developmentName: String
    /**
     * Operations 1, 3, 4, 5 and 6 pass this to the model.
     */
    lateinit var jobNum: String

    /**
     * The first parameter is the operation id. Ids 0 and 7 return their own payload at once. Ids 1
     * to 6 collect the DataExceptions their model fetch returns and answer with Response(true,
     * list), so an id with no branch gives an empty list.
     */
    override fun fetchFromComm(vararg parameters: Any?): Response {
        val list = ArrayList<DataException>()
        when (parameters[0] as Int) {
            0 -> {
                // Preferable development of the signed-in user, if any
                val dao = (model.cacheHelper as SalesCacheDatabase).preferableDevelopmentDao
                val kco = application.currentUser!!.kco
                val userId = application.currentUser!!.id
                var info: Site.Info? = null
                // Only the first matching row is read. With no row, info stays null.
                val cursor = dao.database.query(
                    "UserDevelopment",
                    arrayOf("UserDevelopment.job_num", "UserDevelopment.vsi_name"),
                    UserDevelopmentTable.SELECTION_BY_USER_KCO,
                    arrayOf(kco.toString(), userId),
                    null,
                    null,
                    null
                )
                // The finally block closes the cursor even if a column lookup throws.
                try {
                    if (cursor.moveToFirst()) {
                        val jobNum = cursor.getString(cursor.getColumnIndex("job_num"))
                        val name = cursor.getString(cursor.getColumnIndex("vsi_name"))
                        info = Site.Info(jobNum, name)
                    }
                } finally {
                    BaseDao.closeQuietly(cursor)
                }
                return Response(info)
            }
            // Each boolean flag is true only when WebServiceHelper counts deferred items under the
            // matching tag: a count of 2 gives true, 0 gives false.
            1 -> list.addAll(
                model.fetchSiteProspects(
                    jobNum,
                    WebServiceHelper.getDeferredCount("ProspectsTag") > 0L
                )
            )
            2 -> list.addAll(model.fetchMyProspects())
            3 -> list.addAll(
                model.fetchEventHistory(
                    jobNum, -1L,
                    WebServiceHelper.getDeferredCount("EventsDeferredTag") > 0L
                )
            )
            4 -> list.addAll(model.fetchProspectCaptionData(jobNum))
            5 -> list.addAll(
                model.fetchDevelopmentNotes(
                    jobNum,
                    WebServiceHelper.getDeferredCount("ProspectNotesDeferredTag") > 0L
                )
            )
            6 -> list.addAll(
                model.fetchDevelopmentActions(
                    jobNum,
                    model.hasDeferredActions()
                )
            )
            7 -> {
                val levelOfInterestDao = model.cacheHelper.levelOfInterestDao
                val kco = application.currentUser!!.kco
                // Each row becomes one LevelOfInterest, and use closes the cursor when the loop
                // ends or throws.
                val levels = ArrayList<LevelOfInterest>()
                (levelOfInterestDao as LevelOfInterestTable).queryByKco(kco).use { cursor ->
                    while (cursor.moveToNext()) {
                        levels.add(LevelOfInterest(cursor))
                    }
                }
                return Response(levels)
            }
        }
        return Response(true, list)
    }

    override fun onDialogResult(requestCode: Int, resultCode: Int, result: Any?): Boolean {
        when (requestCode) {
            -2 -> {
                when (resultCode) {
                    // Result code 7 carries the LevelOfInterest list type that operation 7
                    // returns. This branch opens the main screen with it, finishes, and returns
                    // true so the base handler is skipped.
                    7 -> {
                        startActivity(
                            AppHelpers.mainScreenIntent(
                                this,
                                developmentName,
                                jobNum,
                                @Suppress("UNCHECKED_CAST") (result as ArrayList<LevelOfInterest>)
                            )
                        )
                        finish()
                        return true
                    }
                    // A null Site.Info means no preferable development was found. Otherwise the
                    // fields are filled and the alarm is scheduled before the base handler runs.
                    0 -> {
                        if (result == null) {
                            openActivity(LoginWaitActivity::class.java, true)
                        } else {
                            val info = result as Site.Info
                            jobNum = info.jobNum
                            developmentName = info.name

                            application.scheduleAlarm(true)
                        }
                    }
                }
            }
        }

        return super.onDialogResult(requestCode, resultCode, result)
    }

    /**
     * developmentName must already be set here, because reading an unset lateinit property throws.
     */
    override fun buildOperations(): List<BaseLoadingActivity.LoadingOperation> {
        return mutableListOf<BaseLoadingActivity.LoadingOperation>().apply {
            add(LoadingItem(1, R.string.loading_prospects))
            add(LoadingItem(3, R.string.loading_events))
            add(LoadingItem(2, R.string.loading_my_prospects))
            add(LoadingItem(4, R.string.loading_prospect_caption_data))
            add(LoadingItem(5, R.string.notes))
            add(LoadingItem(6, R.string.actions))

            if (developmentName.isEmpty()) {
                add(0, LoadingItem(0, R.string.preferable_development_label))
            }
        }
    }

    override fun prepareOperations() {
        developmentName = intent.getStringExtra("DEVELOPMENT_NAME") ?: ""
        jobNum = intent.getStringExtra("DEVELOPMENT_JOB_NUM") ?: ""
    }

    /**
     * Passes 7, the result code that onDialogResult's main-screen branch checks for.
     */
    override fun onFinished() {
        showProgress(this, false, null, 7)
    }

    /**
     * Back leads to MainActivity instead of the previous screen.
     */
    override fun onBackPressed() {
        openActivity(MainActivity::class.java, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The values are restored under the same keys as the intent extras, defaulting to empty
        // strings.
        if (savedInstanceState != null) {
            developmentName = savedInstanceState.getString(
                "DEVELOPMENT_NAME"
            ) ?: ""
            jobNum = savedInstanceState.getString(
                "DEVELOPMENT_JOB_NUM"
            ) ?: ""
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("DEVELOPMENT_NAME", developmentName)
        outState.putString("DEVELOPMENT_JOB_NUM", jobNum)
    }

    /**
     * Pairs the id that fetchFromComm switches on with the string resource shown as the
     * operation's title.
     */
    class LoadingItem(operationId: Int, titleId: Int) :
        BaseLoadingActivity.LoadingOperation(operationId, titleId)
}
