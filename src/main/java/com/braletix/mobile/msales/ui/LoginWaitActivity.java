/*
 * Runs the numbered loading steps shown while the login wait screen is up, and opens the main
 * screen once login completes. runTransaction takes a step number as its first parameter; when the
 * base class does not answer it, a switch fetches one data set into the local cache. Developments,
 * captions and event rules are fetched and stored inline; the other steps call the shared
 * CommunicationHelper model. Each failed call adds a DataException to the returned Response.
 * onLoginCompleted sets the session's initialized flag, and once set it turns step 0 into a no-op.
 */
package com.braletix.mobile.msales.ui;

import android.content.Context;
import android.os.Bundle;

import com.braletix.mobile.msales.MsalesApplication;
import com.braletix.mobile.msales.datahandling.MsalesSession;
import com.braletix.mobile.msales.models.EventType;
import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.User;

import app.support.ContentUtils;

import app.support.AppHelpers;

import app.cache.response.CommunicationHelper;
import app.cache.response.DevelopmentsContract;
import app.cache.response.ResponseDataSaver;
import app.cache.response.SalesCacheDatabase;
import app.db.tables.CaptionTable;
import app.db.tables.DevelopmentsTable;
import app.db.tables.EventRulesTable;
import app.data.action.Caption;
import app.data.action.DefaultValueTableNames;
import app.data.action.Site;
import app.data.action.EventRules;
import app.util.DateUtils;
import m1x.webservice.WebServiceHelper;
import m1x.webservice.model.message.JsonBody;
import m1x.webservice.model.message.ServiceRequest;
import app.login.BaseApplication;
import app.login.BaseLoginWaitActivity;
import app.comm.data.BaseDao;
import app.comm.data.DataException;
import app.comm.data.Response;
import app.comm.data.ServiceCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base class supplies the inherited fields model, typed here as CommunicationHelper, and
 * application, typed as MsalesApplication; every method below reads its user, cache database and
 * session through them.
 */
public final class LoginWaitActivity extends BaseLoginWaitActivity<CommunicationHelper, MsalesApplication> {

    /**
     * Marks the session ready, tells listeners and the current activity, and only then opens
     * MainActivity, so the main screen starts with an initialized session.
     */
    @Override
    public void onLoginCompleted() {
        application.scheduleAlarm(false);
        BaseApplication baseApplication = application;
        // the logged in user was stored, so no new login is needed
        MsalesSession session = (MsalesSession) baseApplication.session;
        // Once true, case 0 of runTransaction skips the developments fetch, because it runs only
        // while this flag is false.
        session.isInitialized = true;
        // Fires with an empty property name and null old and new values, so listeners learn only
        // that the session changed, not which value.
        session.pCSupport.firePropertyChange("", null, null);
        // The bundle holds a single entry, key "type" with value 1, which is all that is
        // dispatched to the current activity.
        Bundle data = new Bundle(1);
        data.putInt("type", 1);
        baseApplication.dispatchToActivity(BaseApplication.currentActivity, data, -1, null);

        openActivity(MainActivity.class, true);
    }

    @Override
    public Response runTransaction(Object... params) {
        try {
            // The base class gets a fresh array of the same length, so if it writes into its
            // elements, params is unchanged and the switch still reads the original params[0].
            Response response = super.runTransaction(Arrays.copyOf(params, params.length));
            // A non-null response means the base class handled this step, and it is returned as is
            // without running the switch.
            if (response != null) {
                return response;
            }

            Session session = application.session;
            // A missing session counts as not initialized, so step 0 still runs when no session
            // exists.
            boolean isInitialized = session != null && ((MsalesSession) session).isInitialized;

            // Holds only the DataExceptions of the chosen step; other steps' errors are never
            // carried over because each call builds a new list.
            List<DataException> errors = new ArrayList<>();
            // Step numbers outside 0 to 12 fall to default and return a Response with an empty
            // error list.
            switch ((int) params[0]) {
                case 0:
                    if (!isInitialized) {
                        CommunicationHelper helper = model;
                        List<DataException> fetchErrors = new ArrayList<>();
                        User user = helper.user;
                        // A missing user only logs a debug line and adds no error, so the step
                        // returns as if it succeeded.
                        if (user == null) {
                            ContentUtils.logDebug("MsalesCommunicationHelper",
                                    "User was not initialized when run fetch for HSJ001");
                        } else {
                            // stays null when the request body could not be built
                            String requestBody = null;
                            try {
                                SalesCacheDatabase cacheHelper = helper.cacheHelper;
                                int kco = user.kco;
                                String userId = user.id;
                                cacheHelper.ensureInitialized();
                                // The last-update key includes the user id, so each user of a
                                // company keeps a separate developments timestamp, unlike captions
                                // and event rules, which pass an empty id.
                                String updateSince = cacheHelper.lastUpdates.getLastUpdate("", kco, "Developments",
                                        userId);
                                JSONObject json = new JSONObject();
                                json.put("CID", helper.user.kco);
                                json.put("updateSince", updateSince);
                                requestBody = json.toString();
                            } catch (JSONException e) {
                                ContentUtils.logServiceError("M1xPassThrough", "HSJ001", e);
                            }
                            if (requestBody != null) {
                                // The same transaction id is passed to hasResponse, isFailed and
                                // getServerDT below, which is how those calls find the result of
                                // this request.
                                String transactionId = helper.createRequestId();
                                String responseBody = helper.callPassThrough("HSJ001", requestBody, transactionId);
                                // Only a call that both finished and did not fail is parsed;
                                // anything else becomes a single DataException with code 3 and no
                                // error detail, and the last update time stays unchanged.
                                if (WebServiceHelper.hasResponse(transactionId)
                                        && !WebServiceHelper.isFailed(transactionId)) {
                                    ResponseDataSaver saver = helper.dataSaver;
                                    User currentUser = helper.user;
                                    int kco = currentUser.kco;
                                    String userId = currentUser.id;
                                    // A body that is not valid JSON throws here, outside the inner
                                    // catch, so it ends the whole step instead of being logged.
                                    JSONObject responseJson = new JSONObject(responseBody);
                                    DevelopmentsTable developmentsDao = (DevelopmentsTable) saver.cacheHelper.getDevelopmentsDao();
                                    boolean changed = false;
                                    try {
                                        // A missing or non-array vp_site becomes an empty array;
                                        // the loop then does nothing, changed stays false, but the
                                        // last update time is still saved.
                                        JSONArray developments = responseJson.optJSONArray("vp_site");
                                        if (developments == null) {
                                            developments = new JSONArray();
                                        }
                                        // With three entries, last is 2 and i runs 0, 1, 2; with
                                        // none, last is -1 and the loop body never runs.
                                        int last = developments.length() - 1;
                                        for (int i = 0; i <= last; i++) {
                                            JSONObject jsonObject = developments.getJSONObject(i);
                                            Site development = new Site(kco, userId,
                                                    DateUtils.getStringFromJson(jsonObject, "job_num"),
                                                    DateUtils.getStringFromJson(jsonObject, "vsi_name"),
                                                    DateUtils.getStringFromJson(jsonObject, "vsi_add__1"),
                                                    DateUtils.getStringFromJson(jsonObject, "vsi_add__2"),
                                                    DateUtils.getStringFromJson(jsonObject, "vsi_add__3"),
                                                    DateUtils.getStringFromJson(jsonObject, "vsi_add__4"),
                                                    DateUtils.getStringFromJson(jsonObject, "vsi_pcode"),
                                                    true);
                                            // Saving happens before the OR so every row is written
                                            // even after changed is already true; writing changed
                                            // || save(...) would skip all later saves. Saves
                                            // returning false, true, false give changed true.
                                            boolean saved = developmentsDao.saveDevelopment(development);
                                            changed = changed || saved;
                                        }
                                    } catch (JSONException e) {
                                        ContentUtils.logError("ResponseDataSaver",
                                                "parseAndSaveDevelopmentsResponse vp_site", e);
                                    }
                                    // Observers of the developments content URI are notified only
                                    // when at least one save reported a change.
                                    if (changed) {
                                        Context context = saver.context;
                                        AppHelpers.notifyChange(context, DevelopmentsContract.CONTENT_URI);
                                    }
                                    SalesCacheDatabase cacheHelper = helper.cacheHelper;
                                    User latestUser = helper.user;
                                    // Storing the server's time for this call means the next fetch
                                    // sends it as updateSince and asks only for later changes.
                                    cacheHelper.saveLastUpdate("", latestUser.kco, "Developments", latestUser.id,
                                            WebServiceHelper.getServerDT(transactionId));
                                } else {
                                    // The last update time is not saved on this path, so the next
                                    // run asks again from the previous time.
                                    fetchErrors.add(new DataException(3, (ServiceCall) null));
                                }
                            }
                        }
                        errors.addAll(fetchErrors);
                    }
                    break;
                case 1:
                    errors.addAll(model.fetchPassThroughData());
                    break;
                case 2:
                    errors.addAll(model.fetchLookupTables());
                    break;
                case 3:
                    errors.addAll(model.fetchActions(model.hasDeferredActions()));
                    break;
                case 4: {
                    CommunicationHelper helper = model;
                    List<DataException> fetchErrors = new ArrayList<>();
                    // Both a missing user and no connection lead to the same debug log, whose text
                    // mentions only the user, and no error is added.
                    if (helper.user != null && WebServiceHelper.isConnected()) {
                        SalesCacheDatabase cacheHelper = helper.cacheHelper;
                        int userKco = helper.user.kco;
                        cacheHelper.ensureInitialized();
                        // Captions are keyed by company only, with an empty user id.
                        String updateSince = cacheHelper.lastUpdates.getLastUpdate("", userKco, "Caption", "");
                        JSONObject request = new JSONObject();
                        // If a put fails, the trace is printed and the request is still sent with
                        // whatever fields were set before the failure.
                        try {
                            request.put("kco", helper.user.kco);
                            request.put("updatesSince", updateSince);
                            request.put("scp_type", "VISITOR");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String transactionId = helper.createRequestId();
                        ServiceRequest responseBody = WebServiceHelper.callM1xWebService(transactionId,
                                "M1xHouseBuilding", "FetchCaptions", new JsonBody(request), 2, false);
                        // Only a call that both has a response and did not fail reaches the
                        // parsing; anything else adds one DataException with code 3.
                        if (WebServiceHelper.hasResponse(transactionId)
                                && !WebServiceHelper.isFailed(transactionId)) {
                            ResponseDataSaver saver = helper.dataSaver;
                            int kco = helper.user.kco;
                            String serverDateTime = WebServiceHelper.getServerDT(transactionId);
                            // The reply text is taken from the returned request's payload; if it
                            // is not valid JSON, the constructor below throws and the step ends.
                            String responseString = responseBody.payload;
                            JSONObject responseJson = new JSONObject(responseString);
                            CaptionTable captionsDao = saver.cacheHelper.getCaptionsDao();
                            JSONArray updated = responseJson.optJSONArray("updatedCaptions");
                            if (updated == null) {
                                updated = new JSONArray();
                            }
                            JSONArray deleted = responseJson.optJSONArray("deletedCaptions");
                            if (deleted == null) {
                                deleted = new JSONArray();
                            }
                            // Saves, deletes and the new last update time commit together: any
                            // exception before setTransactionSuccessful leaves the transaction
                            // unmarked, so endTransaction rolls all of it back and the same period
                            // is fetched again.
                            saver.cacheHelper.database.beginTransaction();
                            try {
                                int lastUpdated = updated.length() - 1;
                                for (int i = 0; i <= lastUpdated; i++) {
                                    JSONObject captionJson = updated.getJSONObject(i);
                                    // every caption entry is stored once per line number 1 to 10
                                    for (int line = 1; line <= 10; line++) {
                                        captionsDao.saveCaption(new Caption(line, captionJson));
                                    }
                                }
                                int lastDeleted = deleted.length() - 1;
                                for (int i = 0; i <= lastDeleted; i++) {
                                    // A deleted entry without scp_code throws a JSONException
                                    // here, which rolls back the whole transaction and ends the
                                    // step.
                                    String code = deleted.getJSONObject(i).getString("scp_code");
                                    // The where clause matches on company and code only, so all
                                    // ten line rows stored for that code are removed together.
                                    captionsDao.database.delete("Caption", "kco=? AND scp_code=?",
                                            new String[]{String.valueOf(kco), code});
                                }
                                // Written inside the transaction so the timestamp only advances
                                // when the saves and deletes for it also commit.
                                saver.cacheHelper.saveLastUpdateWithoutId("", kco, "Caption", serverDateTime);
                                saver.cacheHelper.database.setTransactionSuccessful();
                            } finally {
                                // Runs on success and on any exception, so the transaction is
                                // always closed.
                                saver.cacheHelper.database.endTransaction();
                            }
                        } else {
                            fetchErrors.add(new DataException(3, (ServiceCall) null));
                        }
                    } else {
                        ContentUtils.logDebug("MsalesCommunicationHelper",
                                "User was not initialized when run fetch for FetchCaptions");
                    }
                    errors.addAll(fetchErrors);
                    break;
                }
                case 5: {
                    CommunicationHelper helper = model;
                    List<DataException> fetchErrors = new ArrayList<>();
                    // Same guard as the captions step: no user or no connection only logs and adds
                    // no error.
                    if (helper.user != null && WebServiceHelper.isConnected()) {
                        SalesCacheDatabase cacheHelper = helper.cacheHelper;
                        int userKco = helper.user.kco;
                        cacheHelper.ensureInitialized();
                        // Event rules are keyed by company only, with an empty user id, like
                        // captions.
                        String updateSince = cacheHelper.lastUpdates.getLastUpdate("", userKco, "EventRules", "");
                        JSONObject request = new JSONObject();
                        try {
                            request.put("kco", helper.user.kco);
                            request.put("updatesSince", updateSince);
                            request.put("hev_type", "VISITOR");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String transactionId = helper.createRequestId();
                        ServiceRequest responseBody = WebServiceHelper.callM1xWebService(transactionId,
                                "M1xHouseBuilding", "FetchEventSetup", new JsonBody(request), 2, false);
                        // A missing or failed response adds one DataException with code 3 and
                        // leaves the stored rules and timestamp unchanged.
                        if (WebServiceHelper.hasResponse(transactionId)
                                && !WebServiceHelper.isFailed(transactionId)) {
                            ResponseDataSaver saver = helper.dataSaver;
                            int kco = helper.user.kco;
                            String serverDateTime = WebServiceHelper.getServerDT(transactionId);
                            String responseString = responseBody.payload;
                            JSONObject responseJson = new JSONObject(responseString);
                            EventRulesTable eventRulesDao = (EventRulesTable) saver.cacheHelper.getEventRulesDao();
                            JSONArray updated = responseJson.optJSONArray("updatedEventRules");
                            if (updated == null) {
                                updated = new JSONArray();
                            }
                            JSONArray deleted = responseJson.optJSONArray("deletedEventRules");
                            if (deleted == null) {
                                deleted = new JSONArray();
                            }
                            // Saves, deletes and the last update time commit together under the
                            // same transaction rules as the captions step.
                            saver.cacheHelper.database.beginTransaction();
                            try {
                                int lastUpdated = updated.length() - 1;
                                for (int i = 0; i <= lastUpdated; i++) {
                                    JSONObject ruleJson = updated.getJSONObject(i);
                                    // Upper-casing lets a lower- or mixed-case code from the
                                    // server still match an EventType constant name; a missing
                                    // hev_syscode throws and rolls back the transaction.
                                    String sysCode = ruleJson.getString("hev_syscode").toUpperCase();
                                    // rules with an unknown event type are skipped
                                    try {
                                        // The result is unused; the call serves only as a check
                                        // that the code names a known constant.
                                        EventType.valueOf(sysCode);
                                    } catch (IllegalArgumentException e) {
                                        continue;
                                    }
                                    EventRules eventRule = new EventRules(ruleJson);
                                    eventRulesDao.saveEventRules(eventRule);
                                }
                                int lastDeleted = deleted.length() - 1;
                                for (int i = 0; i <= lastDeleted; i++) {
                                    String code = deleted.getJSONObject(i).getString("hev_code");
                                    BaseDao eventRulesTable = eventRulesDao;
                                    // Deletes every EventRules row for this company and hev_code
                                    // directly through the table's database handle.
                                    eventRulesTable.database.delete("EventRules", "kco=? AND hev_code=? ",
                                            new String[]{String.valueOf(kco), code});
                                }
                                // Saved only after all updates and deletes were applied, inside
                                // the same transaction.
                                saver.cacheHelper.saveLastUpdateWithoutId("", kco, "EventRules", serverDateTime);
                                saver.cacheHelper.database.setTransactionSuccessful();
                            } finally {
                                saver.cacheHelper.database.endTransaction();
                            }
                        } else {
                            fetchErrors.add(new DataException(3, (ServiceCall) null));
                        }
                    } else {
                        ContentUtils.logDebug("MsalesCommunicationHelper",
                                "User was not initialized when run fetch for FetchEventSetup");
                    }
                    errors.addAll(fetchErrors);
                    break;
                }
                case 6:
                    // Default values are fetched for every name in
                    // DefaultValueTableNames.tableNames.
                    errors.addAll(model.fetchDefaultValues(DefaultValueTableNames.tableNames));
                    // Loads the stored default values even when the fetch above returned errors.
                    model.loadDefaultValues();
                    break;
                case 7:
                    errors.addAll(model.fetchDesiredLocations());
                    break;
                case 8:
                    errors.addAll(model.fetchPlots());
                    break;
                case 9:
                    errors.addAll(model.fetchHouseTypes());
                    break;
                case 10:
                    errors.addAll(model.fetchConsentCategories());
                    break;
                case 11:
                    errors.addAll(model.fetchConsentSources());
                    break;
                case 12:
                    errors.addAll(model.fetchLeadStatusCodes());
                    break;
                default:
                    break;
            }

            // The success flag is always true; failures show up only as entries in the error list,
            // which is empty when nothing failed.
            return new Response(true, errors);
        } catch (Throwable thrown) {
            // Every failure, including JSONException from parsing a response body, escapes as the
            // same Throwable instead of being turned into a DataException, so one bad response
            // aborts the whole step.
            throw rethrowUnchecked(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is erased at run time, so the original throwable, checked or not, propagates
        // unchanged; the RuntimeException return type only lets the caller write throw so the
        // compiler sees the method end.
        throw (T) thrown;
    }

}
