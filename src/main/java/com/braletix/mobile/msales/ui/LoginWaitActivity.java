package com.braletix.mobile.msales.ui;

import android.content.Context;
import android.os.Bundle;

import com.braletix.mobile.msales.MsalesApplication;
import com.braletix.mobile.msales.datahandling.MsalesSession;
import com.braletix.mobile.msales.models.EventType;
import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.User;

import common.util.ContentUtils;

import app.msales.android.data.cache.BroadcastActions;
import app.msales.android.data.cache.CommunicationHelper;
import app.cache.response.ResponseDataSaver;
import app.msales.android.data.cache.dao.CaptionsDao;
import app.msales.android.data.cache.dao.DevelopmentsDao;
import app.msales.android.data.cache.dao.DevelopmentsDaoImpl;
import app.msales.android.data.cache.dao.EventRulesDao;
import app.msales.android.data.cache.dao.EventRulesDaoImpl;
import app.data.action.Caption;
import app.data.action.DefaultValueTableNames;
import app.msales.android.data.model.Development;
import app.msales.android.data.model.EventRule;
import app.msales.android.data.util.JsonUtils;
import app.mcommons.core.WebServiceHelper;
import m1x.webservice.model.message.JsonBody;
import app.mcommons.core.service.body.ResponseBody;
import app.login.BaseApplication;
import app.login.BaseLoginWaitActivity;
import app.mcommons.android.data.sqlite.BaseCacheHelper;
import app.comm.data.BaseDao;
import app.mcommons.android.data.sqlite.ErrorInfo;
import app.comm.data.Response;
import app.comm.data.ServiceCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginWaitActivity extends BaseLoginWaitActivity<CommunicationHelper, MsalesApplication> {

    @Override
    public void onLoginCompleted() {
        // The alarm is scheduled before the session is marked initialized.
        application.scheduleAlarm(false);
        BaseApplication baseApplication = application;
        // the logged in user was stored, so no new login is needed
        MsalesSession session = (MsalesSession) baseApplication.session;
        // Setting this before notifying means listeners and later runTransaction calls see the
        // session as ready, and step 0 is skipped from then on.
        session.isInitialized = true;
        // An empty property name with null old and new values is passed to tell listeners that
        // everything may have changed.
        session.pCSupport.firePropertyChange("", null, null);
        Bundle data = new Bundle(1);
        data.putInt("type", 1);
        // The current activity gets a bundle with type 1; the -1 and null are passed through
        // unchanged.
        baseApplication.dispatchToActivity(BaseApplication.currentActivity, data, -1, null);

        // MainActivity is opened only after the session is ready and the notice has been sent.
        openActivity(MainActivity.class, true);
    }

    @Override
    public Response runTransaction(Object... params) {
        try {
            // The superclass gets a copy of the arguments, so changes it makes to the array cannot
            // alter params[0], which picks the step below; a non-null result from it ends the step
            // here.
            Response response = super.runTransaction(Arrays.copyOf(params, params.length));
            if (response != null) {
                return response;
            }

            Session session = application.session;
            boolean isInitialized = session != null && ((MsalesSession) session).isInitialized;

            List<ServiceCall> errors = new ArrayList<>();
            // params[0] must be a boxed Integer, or the cast throws; any number outside 0 to 12
            // does nothing and returns an empty successful response.
            switch ((int) params[0]) {
                case 0:
                    // The developments fetch runs only before the session is marked initialized,
                    // so a resumed session with a stored user skips it.
                    if (!isInitialized) {
                        CommunicationHelper helper = model;
                        List<ServiceCall> fetchErrors = new ArrayList<>();
                        User user = helper.user;
                        if (user == null) {
                            ContentUtils.logDebug("MsalesCommunicationHelper",
                                    "User was not initialized when run fetch for HSJ001");
                        } else {
                            // stays null when the request body could not be built
                            String requestBody = null;
                            try {
                                BaseCacheHelper cacheHelper = helper.cacheHelper;
                                int kco = user.kco;
                                String userId = user.id;
                                cacheHelper.open();
                                String updateSince = cacheHelper.lastUpdates.getLastUpdate("", kco, "Developments",
                                        userId);
                                JSONObject json = new JSONObject();
                                // This reads helper.user again instead of the local user; both
                                // refer to the same field, so the value matches unless the user
                                // changes during the call.
                                json.put("CID", helper.user.kco);
                                json.put("updateSince", updateSince);
                                requestBody = json.toString();
                            } catch (JSONException e) {
                                ContentUtils.logServiceError("M1xPassThrough", "HSJ001", e);
                            }
                            // When the body could not be built, no request is sent and no error is
                            // recorded, so the step still reports success.
                            if (requestBody != null) {
                                String transactionId = helper.createTransactionId();
                                String responseBody = helper.callPassThrough("HSJ001", requestBody, transactionId);
                                // Only a call that both finished and did not fail is parsed;
                                // anything else becomes a single ServiceCall with code 3 and no
                                // error detail, and the last update time stays unchanged.
                                if (WebServiceHelper.isTransactionFinished(transactionId)
                                        && !WebServiceHelper.hasTransactionFailed(transactionId)) {
                                    ResponseDataSaver saver = helper.responseDataSaver;
                                    User currentUser = helper.user;
                                    int kco = currentUser.kco;
                                    String userId = currentUser.id;
                                    // An empty or null response body makes this constructor throw
                                    // JSONException, which is outside the inner catch and ends the
                                    // whole step.
                                    JSONObject responseJson = new JSONObject(responseBody);
                                    DevelopmentsDao developmentsDao = saver.database.getDevelopmentsDao();
                                    boolean changed = false;
                                    try {
                                        JSONArray developments = responseJson.optJSONArray("vp_site");
                                        // A missing or non-array "vp_site" counts as zero
                                        // developments, so the last update time still advances.
                                        if (developments == null) {
                                            developments = new JSONArray();
                                        }
                                        int last = developments.length() - 1;
                                        // A malformed entry throws inside the loop; entries saved
                                        // before it stay saved and the rest are skipped, and the
                                        // timestamp below is still written.
                                        for (int i = 0; i <= last; i++) {
                                            JSONObject jsonObject = developments.getJSONObject(i);
                                            Development development = new Development(kco, userId,
                                                    JsonUtils.readString(jsonObject, "job_num"),
                                                    JsonUtils.readString(jsonObject, "vsi_name"),
                                                    JsonUtils.readString(jsonObject, "vsi_add__1"),
                                                    JsonUtils.readString(jsonObject, "vsi_add__2"),
                                                    JsonUtils.readString(jsonObject, "vsi_add__3"),
                                                    JsonUtils.readString(jsonObject, "vsi_add__4"),
                                                    JsonUtils.readString(jsonObject, "vsi_pcode"),
                                                    true);
                                            boolean saved = ((DevelopmentsDaoImpl) developmentsDao).save(development);
                                            // saved is evaluated before the OR, so every
                                            // development is saved even once changed is true.
                                            changed = changed || saved;
                                        }
                                    } catch (JSONException e) {
                                        ContentUtils.logError("ResponseDataSaver",
                                                "parseAndSaveDevelopmentsResponse vp_site", e);
                                    }
                                    // The broadcast goes out only if at least one save reported a
                                    // change, so listeners are not woken for a response with no
                                    // effect.
                                    if (changed) {
                                        Context context = saver.context;
                                        ContentUtils.sendBroadcast(context, BroadcastActions.DEVELOPMENTS_UPDATED);
                                    }
                                    BaseCacheHelper cacheHelper = helper.cacheHelper;
                                    User latestUser = helper.user;
                                    // The server time of this transaction, not the device clock,
                                    // becomes the next updateSince, so later fetches ask only for
                                    // newer rows.
                                    cacheHelper.setLastUpdate("", latestUser.kco, "Developments", latestUser.id,
                                            WebServiceHelper.getServerDT(transactionId));
                                } else {
                                    fetchErrors.add(new ServiceCall(3, (ErrorInfo) null));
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
                    errors.addAll(model.fetchCOTable());
                    break;
                case 3:
                    errors.addAll(model.fetchActions(model.hasPendingActions()));
                    break;
                case 4: {
                    CommunicationHelper helper = model;
                    List<ServiceCall> fetchErrors = new ArrayList<>();
                    // Without a user or a connection the step logs and returns no error, so an
                    // offline login is not counted as failed.
                    if (helper.user != null && helper.connectivity.isConnected()) {
                        BaseCacheHelper cacheHelper = helper.cacheHelper;
                        int userKco = helper.user.kco;
                        cacheHelper.open();
                        // Captions are tracked with an empty user id, so the same last update time
                        // is shared by every user of a company.
                        String updateSince = cacheHelper.lastUpdates.getLastUpdate("", userKco, "Caption", "");
                        JSONObject request = new JSONObject();
                        try {
                            request.put("kco", helper.user.kco);
                            request.put("updatesSince", updateSince);
                            request.put("scp_type", "VISITOR");
                        } catch (JSONException e) {
                            // A failed put only prints the trace; the request is still sent with
                            // whatever fields were set.
                            e.printStackTrace();
                        }
                        String transactionId = helper.createTransactionId();
                        ResponseBody responseBody = WebServiceHelper.callM1xWebService(transactionId,
                                "M1xHouseBuilding", "FetchCaptions", new JsonBody(request), 2, false);
                        if (WebServiceHelper.isTransactionFinished(transactionId)
                                && !WebServiceHelper.hasTransactionFailed(transactionId)) {
                            ResponseDataSaver saver = helper.responseDataSaver;
                            int kco = helper.user.kco;
                            String serverDateTime = WebServiceHelper.getServerDT(transactionId);
                            String responseString = responseBody.serializedObject;
                            JSONObject responseJson = new JSONObject(responseString);
                            CaptionsDao captionsDao = saver.database.captionsDao;
                            JSONArray updated = responseJson.optJSONArray("updatedCaptions");
                            if (updated == null) {
                                updated = new JSONArray();
                            }
                            JSONArray deleted = responseJson.optJSONArray("deletedCaptions");
                            if (deleted == null) {
                                deleted = new JSONArray();
                            }
                            // Inserts, deletes and the new last update time are committed
                            // together; any exception skips setTransactionSuccessful, so
                            // endTransaction rolls everything back and the old timestamp makes the
                            // next fetch ask for the same changes again.
                            saver.database.db.beginTransaction();
                            try {
                                int lastUpdated = updated.length() - 1;
                                for (int i = 0; i <= lastUpdated; i++) {
                                    JSONObject captionJson = updated.getJSONObject(i);
                                    // every caption entry is stored once per line number 1 to 10
                                    for (int line = 1; line <= 10; line++) {
                                        // Each line number produces its own Caption from the same
                                        // JSON object, so one entry yields ten rows.
                                        captionsDao.insert(new Caption(line, captionJson));
                                    }
                                }
                                int lastDeleted = deleted.length() - 1;
                                // Deletes run after inserts, so a code that appears in both lists
                                // ends up removed.
                                for (int i = 0; i <= lastDeleted; i++) {
                                    String code = deleted.getJSONObject(i).getString("scp_code");
                                    // kco is bound as a string because SQLite selection arguments
                                    // are strings; the delete matches on company and code only.
                                    captionsDao.db.delete("Caption", "kco=? AND scp_code=?",
                                            new String[]{String.valueOf(kco), code});
                                }
                                saver.database.saveLastUpdate("", kco, "Caption", serverDateTime);
                                saver.database.db.setTransactionSuccessful();
                            } finally {
                                saver.database.db.endTransaction();
                            }
                        } else {
                            fetchErrors.add(new ServiceCall(3, (ErrorInfo) null));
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
                    List<ServiceCall> fetchErrors = new ArrayList<>();
                    if (helper.user != null && helper.connectivity.isConnected()) {
                        BaseCacheHelper cacheHelper = helper.cacheHelper;
                        int userKco = helper.user.kco;
                        cacheHelper.open();
                        // Event rules, like captions, use an empty user id for their last update
                        // time.
                        String updateSince = cacheHelper.lastUpdates.getLastUpdate("", userKco, "EventRules", "");
                        JSONObject request = new JSONObject();
                        try {
                            request.put("kco", helper.user.kco);
                            request.put("updatesSince", updateSince);
                            request.put("hev_type", "VISITOR");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String transactionId = helper.createTransactionId();
                        ResponseBody responseBody = WebServiceHelper.callM1xWebService(transactionId,
                                "M1xHouseBuilding", "FetchEventSetup", new JsonBody(request), 2, false);
                        if (WebServiceHelper.isTransactionFinished(transactionId)
                                && !WebServiceHelper.hasTransactionFailed(transactionId)) {
                            ResponseDataSaver saver = helper.responseDataSaver;
                            int kco = helper.user.kco;
                            String serverDateTime = WebServiceHelper.getServerDT(transactionId);
                            String responseString = responseBody.serializedObject;
                            JSONObject responseJson = new JSONObject(responseString);
                            EventRulesDao eventRulesDao = saver.database.getEventRulesDao();
                            JSONArray updated = responseJson.optJSONArray("updatedEventRules");
                            if (updated == null) {
                                updated = new JSONArray();
                            }
                            JSONArray deleted = responseJson.optJSONArray("deletedEventRules");
                            if (deleted == null) {
                                deleted = new JSONArray();
                            }
                            saver.database.db.beginTransaction();
                            try {
                                int lastUpdated = updated.length() - 1;
                                for (int i = 0; i <= lastUpdated; i++) {
                                    JSONObject ruleJson = updated.getJSONObject(i);
                                    // The code is upper-cased before the lookup because
                                    // Enum.valueOf is case-sensitive; a missing "hev_syscode"
                                    // throws JSONException and rolls back the whole transaction.
                                    String sysCode = ruleJson.getString("hev_syscode").toUpperCase();
                                    // rules with an unknown event type are skipped
                                    try {
                                        // The result is thrown away; this call only tests that the
                                        // code names an EventType constant.
                                        EventType.valueOf(sysCode);
                                    } catch (IllegalArgumentException e) {
                                        continue;
                                    }
                                    EventRule eventRule = new EventRule(ruleJson);
                                    ((EventRulesDaoImpl) eventRulesDao).save(eventRule);
                                }
                                int lastDeleted = deleted.length() - 1;
                                for (int i = 0; i <= lastDeleted; i++) {
                                    String code = deleted.getJSONObject(i).getString("hev_code");
                                    BaseDao eventRulesTable = (EventRulesDaoImpl) eventRulesDao;
                                    // This deletes by company and rule code across all rows, no
                                    // matter which event type they have.
                                    eventRulesTable.db.delete("EventRules", "kco=? AND hev_code=? ",
                                            new String[]{String.valueOf(kco), code});
                                }
                                saver.database.saveLastUpdate("", kco, "EventRules", serverDateTime);
                                saver.database.db.setTransactionSuccessful();
                            } finally {
                                saver.database.db.endTransaction();
                            }
                        } else {
                            fetchErrors.add(new ServiceCall(3, (ErrorInfo) null));
                        }
                    } else {
                        ContentUtils.logDebug("MsalesCommunicationHelper",
                                "User was not initialized when run fetch for FetchEventSetup");
                    }
                    errors.addAll(fetchErrors);
                    break;
                }
                case 6:
                    // Default values are loaded into memory right after the fetch, so a failed
                    // fetch still loads whatever the cache already holds.
                    errors.addAll(model.fetchDefaultValues(DefaultValueTableNames.tableNames));
                    model.loadDefaultValues();
                    break;
                case 7:
                    errors.addAll(model.fetchNatureOfContact());
                    break;
                case 8:
                    errors.addAll(model.fetchDesiredLocations());
                    break;
                case 9:
                    errors.addAll(model.fetchPlotsByDevelopment());
                    break;
                case 10:
                    errors.addAll(model.fetchHouseTypes());
                    break;
                case 11:
                    errors.addAll(model.fetchConsentCategories());
                    break;
                case 12:
                    errors.addAll(model.fetchConsentSources());
                    break;
                default:
                    break;
            }

            return new Response(true, errors);
        } catch (Throwable thrown) {
            // Every failure, including JSONException from parsing a response body, escapes as the
            // same Throwable instead of being turned into a ServiceCall error, so one bad response
            // aborts the whole step.
            throw rethrowUnchecked(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets the compiler infer T as an unchecked type at the call site, so a
        // checked exception such as JSONException leaves runTransaction unwrapped and without a
        // throws clause; the return type exists only so callers can write "throw
        // rethrowUnchecked(...)".
        throw (T) thrown;
    }

}
