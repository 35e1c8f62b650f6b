/*
 * Syncs the mobile setup and a sequence of lookup and reference tables in the background, and
 * tells the current activity when the setup sync reported a change. If the user is logged out, the
 * alarm is cancelled and nothing is fetched. The result of the first sync also decides the counter
 * that is checked at the end. Each later fetch returns a list of DataException. These lists are
 * gathered and checked together, so one failing fetch does not stop the fetches after it.
 */
package com.braletix.mobile.msales.service

import android.os.Bundle
import app.comm.data.DataException
import app.comm.data.Response
import app.data.action.DefaultValueTableNames
import app.db.tables.PrioritiesTable
import app.db.tables.StatusTable
import app.login.BaseApplication
import app.service.BaseService
import com.braletix.mobile.msales.MsalesApplication
import app.cache.response.CommunicationHelper as MsalesCommunicationHelper
import com.belroren.mcommons.controller.datahandling.Preferences

class MsalesFetchUpdatesService : BaseService() {
    override fun fetchUpdates() {
        val app = application as MsalesApplication
        // Assigned exactly once in each branch below, so it can stay a val.
        val response: Response?

        if (app.isLoggedIn) {
            response = app.communicationHelper!!.syncMobileSetup(true)
            if (!response.isFalseOrNull && !response.hasExceptions()) {
                app.showUpdatesNotification()
            }
        } else {
            response = null
            // Logged out: the alarm is cancelled, and the null response makes the method return at
            // the next check.
            app.cancelAlarm()
        }

        if (response == null) return

        val communicationHelper = app.communicationHelper as MsalesCommunicationHelper
        val statusTable = communicationHelper.cacheHelper.statusesDao
        val prioritiesSchema = communicationHelper.cacheHelper.prioritiesDao

        // Collects the errors from every fetch below, in call order.
        val responses = ArrayList<DataException>()
        // Stays null unless the second login and user check passes; otherwise it becomes 0, or 1
        // when the setup sync returned true.
        var count: Int? = null
        val app1 = communicationHelper.context
        if (app1.isLoggedIn && communicationHelper.user != null) {
            count = 0
            // The setup fetched above (and its notification) is counted here, not fetched again.
            val po = response
            if (po.`object` is Boolean) {
                if (po.`object` as Boolean) {
                    count++
                }
            }

            responses.addAll(communicationHelper.fetchLookupTables())

            // Pass-through data is fetched only when the Statuses or the Priorities table is
            // empty. The casts throw if either DAO is not that table type.
            if (Preferences.isTableEmpty((statusTable as StatusTable).database, "Statuses") || Preferences.isTableEmpty((prioritiesSchema as PrioritiesTable).database, "Priorities")) {
                responses.addAll(communicationHelper.fetchPassThroughData())
            }
            responses.addAll(communicationHelper.fetchActions(true))
            responses.addAll(communicationHelper.fetchDefaultValues(DefaultValueTableNames.tableNames))
            communicationHelper.loadDefaultValues()
            responses.addAll(communicationHelper.fetchDesiredLocations())
            responses.addAll(communicationHelper.fetchPlots())
            responses.addAll(communicationHelper.fetchHouseTypes())

            if (app1.isRegistered("HS/DPCONCAT", null)) {
                responses.addAll(communicationHelper.fetchConsentCategories())
                responses.addAll(communicationHelper.fetchConsentSources())
            }
            if ((app1 as MsalesApplication).isLoisCoreEnabled) {
                responses.addAll(communicationHelper.fetchLeadStatusCodes())
            }
        }

        // Wraps the counter with the gathered errors, so the check below looks at the setup result
        // and at every fetch error together.
        val apiResponse = Response(count, responses)
        // The counter is at most 1. The dispatch therefore happens only when the setup sync
        // returned true and no fetch added an exception. The Int cast is reached only after the
        // first two checks pass.
        if (!apiResponse.isFalseOrNull && !apiResponse.hasExceptions() && (apiResponse.`object` as Int) > 0) {
            val bundle = Bundle(1)
            bundle.putInt("type", 0)
            app.dispatchToActivity(BaseApplication.currentActivity, bundle, -1, null)
        }
    }
}
