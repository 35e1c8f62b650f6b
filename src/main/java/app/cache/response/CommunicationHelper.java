/*
 * Builds JSON requests for remote operations, sends them through RequestBuilder or
 * WebServiceHelper, and writes the replies into the local SQLite cache through ResponseDataSaver
 * or the DAOs of SalesCacheDatabase. Most fetch methods read a last-update stamp from the cache
 * for each entity, send it as updatesSince, and after a successful synchronous call pass the
 * payload and the server time to a saver; failures come back as a list of DataException. Deferred
 * fetches and every submit are queued under a tag, and their replies arrive later in
 * onDeferredResponse, which routes them by operation name. Before a row without a server reference
 * is submitted, it is marked as inserting and its local key is stored against the transaction id,
 * so that the submit callbacks can find the row and write the server's reference into it.
 */
package app.cache.response;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.ArrayMap;

import com.braletix.mobile.msales.MsalesApplication;

import app.comm.data.BaseDao;
import app.comm.data.DataException;
import app.comm.data.Response;
import app.comm.data.ServiceCall;
import app.data.action.Action;
import app.data.action.ContentValuesConvertible;
import app.data.action.DefaultValue;
import app.data.action.Event;
import app.data.action.Person;
import app.data.action.Prospect;
import app.data.action.ProspectNote;
import app.data.action.ProspectPersons;
import app.db.tables.RowIdListener;
import app.db.tables.ActionsTable;
import app.db.tables.CaptionDataContract;
import app.db.tables.CaptionDataTable;
import app.db.tables.CodeKeyedDao;
import app.db.tables.DevelopmentsTable;
import app.db.tables.EventTable;
import app.db.tables.ProspectIdListener;
import app.db.tables.MyProspectTable;
import app.db.tables.PersonDao;
import app.db.tables.PersonTable;
import app.db.tables.ProspectNoteDAO;
import app.db.tables.ProspectNotesTable;
import app.db.tables.ProspectToDevelopmentDao;
import app.db.tables.ProspectToDevelopmentTable;
import app.db.tables.ProspectDaoImpl;
import app.log.Logger;
import app.prospect.lookup.card.data.CaptionData;
import app.search.TripleRef;
import app.support.ContentUtils;
import app.util.DateUtils;
import m1x.webservice.WebServiceHelper;
import m1x.webservice.RequestBuilder;
import m1x.webservice.model.ServiceException;
import m1x.webservice.model.message.JsonBody;
import m1x.webservice.model.message.ServiceRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mSales Communication helper.
 */
public class CommunicationHelper extends app.comm.data.CommunicationHelper<SalesCacheDatabase> {

    /**
     * Saver for reply payloads. It is built on the same SalesCacheDatabase instance that the
     * constructor assigns to cacheHelper, and fetchLookupTables and fetchMyProspects also reach
     * the database through its cacheHelper field.
     */
    public ResponseDataSaver dataSaver;

    public CommunicationHelper(final String[] appNames, final MsalesApplication app, final String masterHost) {
        super(appNames, app, masterHost);

        final SalesCacheDatabase cacheDatabase;
        // One database instance is created here and shared by the inherited cacheHelper and the
        // saver, so the DAO reads in this class and the saver's writes go to the same instance.
        cacheDatabase = SalesCacheDatabase.create(app);
        this.cacheHelper = cacheDatabase;
        this.dataSaver = new ResponseDataSaver(cacheDatabase, app);
    }

    /**
     * Fetches the event history of the prospects of a development, or of one prospect
     * when no job number is given. Bit 1 of the mask defaults the job number, bit 2 the prospect reference.
     */
    public static List<DataException> fetchEventHistory$default(CommunicationHelper helper, String jobNum, long prospectRef,
                                                                boolean deferred, int mask, Object marker) {
        // Bit 1 replaces jobNum with an empty string, which sends control to the single-prospect
        // branch below. fetchProspectsData passes a null jobNum with mask 1, so jobNumber becomes
        // "" and the null is never dereferenced by length().
        String jobNumber = (mask & 1) != 0 ? "" : jobNum;
        // Bit 2 replaces the reference with -1. fetchEventHistory passes mask 0 and
        // fetchProspectsData passes mask 1, so on both of those paths the given reference is used.
        long prospectReference = (mask & 2) != 0 ? -1L : prospectRef;
        List<DataException> exceptions = new ArrayList<DataException>();
        // Nothing is sent without a user, a connection and a login. In that case the log line
        // below runs and the list, still empty, is returned.
        if (helper.user != null && WebServiceHelper.isConnected() && helper.context.isLoggedIn()) {
            List<Long> prospectRefList;
            // With a non-empty job number the prospect DAO supplies every reference of that
            // development. Otherwise the list holds only the given reference. Example: jobNum ""
            // and prospectRef 42 give a request with a single entry, whose hvi_ref is 42.
            if (jobNumber.length() > 0) {
                ProspectDaoImpl prospectDao = helper.cacheHelper.getProspectsDao();
                prospectRefList = ((ProspectDaoImpl) prospectDao).getRefs(helper.user.kco, jobNumber);
            } else {
                prospectRefList = new ArrayList<Long>();
                prospectRefList.add(prospectReference);
            }
            JSONArray listOfProspects = new JSONArray();
            for (Long prospectRefItem : prospectRefList) {
                long reference = prospectRefItem;
                // ensureInitialized runs before lastUpdates is read, here and at every other
                // direct use of lastUpdates in this class.
                helper.cacheHelper.ensureInitialized();
                // Each prospect is read under its own Events stamp, keyed by kco, user id and
                // reference joined with colons. For kco 5, user u1 and reference 42 the key is
                // "5:u1:42", so each prospect asks only for the changes made since its own stamp.
                String lastUpdate = helper.cacheHelper.lastUpdates.getLastUpdate("", helper.user.kco, "Events",
                        helper.user.kco + ":" + helper.user.id + ":" + reference);
                JSONObject callerParams = new JSONObject();
                try {
                    callerParams.put("hev_type", "VISITOR");
                    callerParams.put("hvi_ref", reference);
                    callerParams.put("updatesSince", lastUpdate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every entry is appended even if building it threw, so the array always has one
                // entry per reference.
                listOfProspects.put(callerParams);
            }
            JSONObject mainJson = new JSONObject();
            try {
                mainJson.put("kco", helper.user.kco);
                mainJson.put("prospect", listOfProspects);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String requestBody = mainJson.toString();
            String transactionId = helper.createRequestId();
            // All prospects go in one request, so one transaction id, and later one reply, covers
            // the whole list.
            RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchEventHistory");
            requestBuilder.body = new JsonBody(requestBody);
            requestBuilder.requestType = 2;
            requestBuilder.deferred = deferred;
            // A queued request carries EventsDeferredTag. Its reply is saved later by
            // onDeferredResponse under the FetchEventHistory case, and nothing is saved here.
            if (deferred) {
                requestBuilder.deferredTag = "EventsDeferredTag";
            }
            ServiceRequest response = requestBuilder.build();
            if (!deferred) {
                // Success requires a recorded response for this transaction id, no failure flag,
                // and a payload that is neither null nor empty. An empty payload counts as a
                // failure and yields a single DataException(3, null).
                if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)
                        && response.payload != null && response.payload.length() != 0) {
                    helper.saveEventHistoryResponse(response, transactionId);
                    return exceptions;
                }
                exceptions = new ArrayList<DataException>();
                exceptions.add(new DataException(3, (ServiceCall) null));
            }
            // A deferred call arrives here with an empty list, which means only that the request
            // was queued.
            return exceptions;
        } else {
            ContentUtils.logMessage("MsalesCommunicationHelper", "User was not initialized when run fetch for FetchEventHistory");
        }
        return exceptions;
    }

    /**
     * Fetches the event history of the prospects of a development, or of one prospect when the
     * job number is empty.
     */
    public final List<DataException> fetchEventHistory(String jobNum, long prospectRef, boolean deferred) {
        // Mask 0 keeps both arguments as given. The trailing marker is not read by the default
        // method.
        return fetchEventHistory$default(this, jobNum, prospectRef, deferred, 0, null);
    }

    /**
     * Calls a pass-through procedure.
     *
     * @return the serialized response, empty if none
     */
    public final String callPassThrough(String method, String body, String transactionId) {
        // When logged out, nothing is sent and "" is returned, the same result as a reply with no
        // payload. Callers therefore use the transaction id, not the string, to learn what
        // happened.
        if (!context.isLoggedIn()) {
            return "";
        }
        // The caller supplies the transaction id so that, after this returns, it can ask
        // WebServiceHelper whether the call got a response or failed, as fetchPassThroughData
        // does.
        RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xPassThrough", method);
        requestBuilder.passThrough = true;
        requestBuilder.body = new JsonBody(body);
        // The request is not deferred, so the payload is read straight from the built request.
        requestBuilder.deferred = false;
        ServiceRequest response = requestBuilder.build();
        String result = response.payload;
        return result != null ? result : "";
    }

    /**
     * Calls the mku023 pass-through procedure and saves its response.
     *
     * @return list of errors that occurred
     */
    public final List<DataException> fetchPassThroughData() {
        String transactionId = createRequestId();
        // The body is an empty JSON object, which serializes to "{}".
        final JSONObject callerParams = new JSONObject();
        final String passThroughBody = callerParams.toString();

        // The returned string is saved only after the status of the same transaction id has been
        // checked below.
        final String responseBody = callPassThrough("mku023", passThroughBody, transactionId);

        // A missing response or a failed call becomes a list built from the ServiceException that
        // WebServiceHelper holds for this transaction. The payload is then not parsed.
        if (!WebServiceHelper.hasResponse(transactionId) || WebServiceHelper.isFailed(transactionId)) {
            List<DataException> dataExceptions = new ArrayList<DataException>();
            ServiceException error = WebServiceHelper.getError(transactionId);
            ContentUtils.addServiceError(dataExceptions, error);
            return dataExceptions;
        }
        try {
            // saveActivityLookups parses the payload. If it throws, the error is logged under the
            // pass-through operation and returned as a service error list, not rethrown.
            dataSaver.saveActivityLookups(responseBody);
            return new ArrayList<DataException>();
        } catch (JSONException e) {
            ServiceException mSalesException = WebServiceHelper.getError(transactionId);
            ContentUtils.logServiceError("M1xPassThrough", "mku023", transactionId, mSalesException);
            List<DataException> dataExceptions = new ArrayList<DataException>();
            ContentUtils.addServiceError(dataExceptions, mSalesException);
            return dataExceptions;
        }
    }

    /**
     * Fetches the user's activities changed since the stamp stored under Actions and the user id.
     * A synchronous call saves the reply at once. A deferred call is queued under ActionsTag and
     * saved in onDeferredResponse. The result is an empty list when logged out, when queued or
     * when saved, and one DataException otherwise. A JSONException from building the body
     * propagates to the caller.
     */
    public final List<DataException> fetchActions(boolean deferred) throws JSONException {
        if (!this.context.isLoggedIn())
            return new ArrayList<DataException>();

        String transactionId = createRequestId();
        // This stamp is keyed by user id, while fetchProspectActions reads the same Actions type
        // keyed by a prospect reference, so the two keep separate stamps.
        String subType = user.id;
        String lastUpdate = cacheHelper.getLastUpdate(user.domain, user.kco, "Actions", subType);
        final JSONObject callerParams = new JSONObject();
        callerParams.put("kco", user.kco);
        callerParams.put("updatesSince", lastUpdate);

        RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchActions");
        requestBuilder.withBody(callerParams);
        requestBuilder.deferred = deferred;
        if (deferred) {
            // hasDeferredActions counts this tag. Queued fetches here, queued prospect action
            // fetches and every activity submit all add to that count.
            requestBuilder.deferredTag = "ActionsTag";
        }
        ServiceRequest response = requestBuilder.build();

        if (!deferred) {
            if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)
                    && response.payload != null && response.payload.length() != 0) {
                // saveActionsResponse catches and logs parse errors itself, so a payload that
                // cannot be parsed still returns an empty list from this method.
                saveActionsResponse(response, transactionId);
            } else {
                List<DataException> dataExceptions = new ArrayList<DataException>();
                dataExceptions.add(new DataException(3, (ServiceCall) null));
                return dataExceptions;
            }
        }
        return new ArrayList<DataException>();
    }

    /**
     * Fetches default values.
     *
     * @throws JSONException           on error
     */
    public final List<DataException> fetchDefaultValues(String[] tables) throws JSONException {
        if (!this.context.isLoggedIn())
            return new ArrayList<DataException>();

        String transactionId = createRequestId();
        // Default values keep one stamp per domain and kco, with no sub id, unlike the per-user
        // Actions stamp above.
        String lastUpdate = cacheHelper.getLastUpdateWithoutId(user.domain, user.kco, "DefaultValue");
        JSONObject callerParams = new JSONObject();
        callerParams.put("kco", user.kco);
        callerParams.put("updatesSince", lastUpdate);
        // The table names are sent as a JSON array. An empty tables array is still sent, as [].
        JSONArray jsonArray = new JSONArray(tables);
        callerParams.put("sdf_table", jsonArray);

        RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchDefaultValues");
        requestBuilder.withBody(callerParams);
        requestBuilder.deferred = false;
        ServiceRequest response = requestBuilder.build();

        // Here only a recorded, unfailed response is required. A null payload is not treated as an
        // error: it reaches the saver as an empty string, together with the server time of this
        // transaction.
        if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)) {
            try {
                String dateTime = WebServiceHelper.getServerDT(transactionId);
                String responseBody = response.payload;
                dataSaver.saveDefaultValues(user, dateTime, responseBody == null ? "" : responseBody);
            } catch (JSONException e) {
                // A parse failure in the saver is logged with the operation name and then reported
                // through the same service-error path as a failed call.
                ServiceException mSalesException = WebServiceHelper.getError(transactionId);
                ContentUtils.logServiceError("M1xHouseBuilding", "FetchDefaultValues", transactionId, mSalesException);
                List<DataException> dataExceptions = new ArrayList<DataException>();
                ContentUtils.addServiceError(dataExceptions, mSalesException);
                return dataExceptions;
            }
        } else {
            // A missing response or a failed call returns the stored service error, and the saver
            // is not called.
            List<DataException> dataExceptions = new ArrayList<DataException>();
            ContentUtils.addServiceError(dataExceptions, WebServiceHelper.getError(transactionId));
            return dataExceptions;
        }
        return new ArrayList<DataException>();
    }

    /**
     * Follows the shape of fetchDefaultValues: one stamp under Location for the domain and kco, a
     * synchronous call, and the payload (an empty string if null) passed to saveLocations with the
     * server time. Errors are returned as service error lists.
     */
    public final List<DataException> fetchDesiredLocations() throws JSONException {
        if (!this.context.isLoggedIn())
            return new ArrayList<DataException>();

        String transactionId = createRequestId();
        String lastUpdate = cacheHelper.getLastUpdateWithoutId(user.domain, user.kco, "Location");
        JSONObject callerParams = new JSONObject();
        callerParams.put("kco", user.kco);
        callerParams.put("updatesSince", lastUpdate);
        final RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchDesiredLocations");
        requestBuilder.withBody(callerParams);
        requestBuilder.deferred = false;
        final ServiceRequest response = requestBuilder.build();

        if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)) {
            try {
                String dateTime = WebServiceHelper.getServerDT(transactionId);
                String responseBody = response.payload;
                dataSaver.saveLocations(user, dateTime, responseBody == null ? "" : responseBody);
            } catch (JSONException e) {
                ServiceException mSalesException = WebServiceHelper.getError(transactionId);
                ContentUtils.logServiceError("M1xHouseBuilding", "FetchDesiredLocations", transactionId, mSalesException);
                List<DataException> dataExceptions = new ArrayList<DataException>();
                ContentUtils.addServiceError(dataExceptions, mSalesException);
                return dataExceptions;
            }
        } else {
            List<DataException> dataExceptions = new ArrayList<DataException>();
            ContentUtils.addServiceError(dataExceptions, WebServiceHelper.getError(transactionId));
            return dataExceptions;
        }
        return new ArrayList<DataException>();
    }

    public final List<DataException> fetchHouseTypes() throws JSONException {
        if (!context.isLoggedIn())
            return new ArrayList<DataException>();

        DevelopmentsTable developmentsTable = (DevelopmentsTable) cacheHelper.getDevelopmentsDao();
        // The job numbers are those the developments DAO returns for this kco and user id. An
        // empty result still leaves the general entry added below.
        List<String> devJobNumbers = developmentsTable.getJobNumbers(user.kco, user.id);

        JSONArray listOfDevelopments = new JSONArray();
        // Each development sends its own HouseType stamp. Two developments, for example, give two
        // entries here plus the one appended after the loop.
        for (String jobNum : devJobNumbers) {
            String lastUpdate = cacheHelper.getLastUpdate(user.domain, user.kco, "HouseType", jobNum);
            JSONObject callerParams = new JSONObject();
            callerParams.put("job_num", jobNum);
            callerParams.put("updatesSince", lastUpdate);
            listOfDevelopments.put(callerParams);
        }

        // A further entry with an empty job_num is always appended, read under the HouseType stamp
        // whose sub id is empty. The job_numList is therefore never empty.
        String lastUpdate = cacheHelper.getLastUpdate(user.domain, user.kco, "HouseType", "");
        JSONObject callerParams = new JSONObject();
        callerParams.put("job_num", "");
        callerParams.put("updatesSince", lastUpdate);
        listOfDevelopments.put(callerParams);

        JSONObject generalCallerParams = new JSONObject();
        generalCallerParams.put("kco", user.kco);
        generalCallerParams.put("job_numList", listOfDevelopments);
        String transactionId = createRequestId();

        RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchHouseTypes");
        requestBuilder.withBody(generalCallerParams);
        requestBuilder.deferred = false;
        ServiceRequest response = requestBuilder.build();
        // Only a recorded, unfailed response is required. The whole reply, covering all listed
        // developments, goes to one saveHouseTypes call.
        if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)) {
            try {
                String dateTime = WebServiceHelper.getServerDT(transactionId);
                String responseBody = response.payload;
                dataSaver.saveHouseTypes(user, dateTime, responseBody != null ? responseBody : "");
            } catch (JSONException e) {
                ServiceException mSalesException = WebServiceHelper.getError(transactionId);
                ContentUtils.logServiceError("M1xHouseBuilding", "FetchHouseTypes", transactionId, mSalesException);
                List<DataException> dataExceptions = new ArrayList<DataException>();
                ContentUtils.addServiceError(dataExceptions, mSalesException);
                return dataExceptions;
            }
        } else {
            List<DataException> dataExceptions = new ArrayList<DataException>();
            ContentUtils.addServiceError(dataExceptions, WebServiceHelper.getError(transactionId));
            return dataExceptions;
        }
        return new ArrayList<DataException>();
    }

    /**
     * Same synchronous pattern as fetchDefaultValues, using the LeadStatus stamp and
     * saveLeadStatuses. The result is empty on success or when logged out, and a service error
     * list on failure.
     */
    public final List<DataException> fetchLeadStatusCodes() throws JSONException {
        if (!context.isLoggedIn())
            return new ArrayList<DataException>();

        String transactionId = createRequestId();
        String lastUpdate = cacheHelper.getLastUpdateWithoutId(user.domain, user.kco, "LeadStatus");
        JSONObject callerParams = new JSONObject();
        callerParams.put("kco", user.kco);
        callerParams.put("updatesSince", lastUpdate);
        RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchLeadStatusCodes");
        requestBuilder.withBody(callerParams);
        requestBuilder.deferred = false;
        ServiceRequest response = requestBuilder.build();
        if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)) {
            try {
                String dateTime = WebServiceHelper.getServerDT(transactionId);
                String responseBody = response.payload;
                dataSaver.saveLeadStatuses(user, dateTime, responseBody == null ? "" : responseBody);
            } catch (JSONException e) {
                ServiceException mSalesException = WebServiceHelper.getError(transactionId);
                ContentUtils.logServiceError("M1xHouseBuilding", "FetchLeadStatusCodes", transactionId, mSalesException);
                List<DataException> dataExceptions = new ArrayList<DataException>();
                ContentUtils.addServiceError(dataExceptions, mSalesException);
                return dataExceptions;
            }
        } else {
            List<DataException> dataExceptions = new ArrayList<DataException>();
            ContentUtils.addServiceError(dataExceptions, WebServiceHelper.getError(transactionId));
            return dataExceptions;
        }
        return new ArrayList<DataException>();
    }

    /**
     * Fetches lookup table values and saves to database.
     *
     * @return list of errors that occurred
     */
    public final List<DataException> fetchLookupTables() {
        try {
            List<DataException> exceptions = new ArrayList<DataException>();
            // Both a user and a login are required. Otherwise a message is logged and the empty
            // list is returned.
            if (user != null && context.isLoggedIn()) {
                JSONArray lookupCodes = new JSONArray();
                // Every lookup type in HsLookupColumns.PROJECTION is requested at once, under one
                // shared CO_TABLE timestamp.
                for (String code : HsLookupColumns.PROJECTION) {
                    lookupCodes.put(code);
                }
                cacheHelper.ensureInitialized();
                String updateSince = cacheHelper.lastUpdates.getLastUpdate("", user.kco, "CO_TABLE", "");
                JSONObject mainJson = new JSONObject();
                try {
                    mainJson.put("kco", user.kco);
                    mainJson.put("updateSince", updateSince);
                    mainJson.put("cta_rtype", lookupCodes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String requestBody = mainJson.toString();

                String transactionId = createRequestId();
                // Sent by calling WebServiceHelper directly rather than through a RequestBuilder.
                // The payload is read right after the call.
                ServiceRequest serviceRequest = WebServiceHelper.callM1xWebService(transactionId, "M1xDomainService", "FetchCOTable",
                        new JsonBody(requestBody), 2, false);
                if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)) {
                    ResponseDataSaver saver = dataSaver;
                    int kco = user.kco;
                    String responseBody = serviceRequest.payload;
                    String serverDT = WebServiceHelper.getServerDT(transactionId);
                    // A payload that is not JSON throws here, before the transaction opens, and
                    // leaves the method through the outer catch.
                    JSONObject response = new JSONObject(responseBody);
                    // The updates, the deletions and the new CO_TABLE stamp are written in one
                    // transaction on the saver's database. If parsing throws, the transaction ends
                    // without setTransactionSuccessful and none of them is kept.
                    saver.cacheHelper.database.beginTransaction();
                    try {
                        // A reply without an updated array is treated as if the array were empty.
                        // The same holds for deleted below.
                        JSONArray updated = response.optJSONArray("updated");
                        if (updated == null) {
                            updated = new JSONArray();
                        }
                        for (int i = 0; i < updated.length(); i++) {
                            JSONObject jsonObject = updated.getJSONObject(i);
                            String type = DateUtils.getStringFromJson(jsonObject, "cta_rtype");
                            String code = DateUtils.getStringFromJson(jsonObject, "cta_code");
                            // Each row names its lookup type. findDaoByType picks the table for
                            // it, and rows whose type has no DAO are skipped. When parseLookupItem
                            // returns null, null values are passed to upsertByCode for that code.
                            CodeKeyedDao dao = saver.findDaoByType(type);
                            ContentValuesConvertible item = saver.parseLookupItem(type, kco, jsonObject);
                            ContentValues values = item == null ? null : item.toContentValues();
                            if (dao != null) {
                                dao.upsertByCode(kco, code, values);
                            }
                        }
                        JSONArray deleted = response.optJSONArray("deleted");
                        if (deleted == null) {
                            deleted = new JSONArray();
                        }
                        // Deletions run after the updates, so a code listed in both arrays of one
                        // reply ends up deleted.
                        for (int i = 0; i < deleted.length(); i++) {
                            JSONObject jsonObject = deleted.getJSONObject(i);
                            String type = DateUtils.getStringFromJson(jsonObject, "cta_rtype");
                            String code = DateUtils.getStringFromJson(jsonObject, "cta_code");
                            CodeKeyedDao dao = saver.findDaoByType(type);
                            if (dao != null) {
                                dao.deleteByCode(kco, code);
                            }
                        }
                        // The stamp is written inside the transaction, so it advances only when
                        // every row above was written too.
                        saver.cacheHelper.saveLastUpdateWithoutId("", kco, "CO_TABLE", serverDT);
                        saver.cacheHelper.database.setTransactionSuccessful();
                    } catch (JSONException e) {
                        // A parse error is only logged, and the method still returns the empty
                        // list after the transaction ends.
                        ContentUtils.logSaveError("ResponseDataSaver", "parseAndSaveLookupResponse ", e);
                    } finally {
                        saver.cacheHelper.database.endTransaction();
                    }
                    return exceptions;
                }
                // A missing response or a failed call gives a single DataException(3, null).
                exceptions.add(new DataException(3, (ServiceCall) null));
                return exceptions;
            }
            ContentUtils.logMessage("MsalesCommunicationHelper", "User was not initialized when run fetch for FetchCOTable");
            return exceptions;
        } catch (JSONException e) {
            // A JSONException that escapes the inner handlers, such as one from parsing the
            // payload, is thrown on unchecked, because this method declares no checked exceptions.
            throw sneakyThrow(e);
        }
    }

    /**
     * Replaces the user's MyProspect rows with the references in the reply. No updatesSince stamp
     * is sent, so every call fetches the whole list.
     */
    public final List<DataException> fetchMyProspects() {
        try {
            List<DataException> exceptions = new ArrayList<DataException>();
            if (user != null && this.context.isLoggedIn()) {
                JSONObject mainJson = new JSONObject();
                mainJson.put("kco", user.kco);
                String transactionId = createRequestId();
                ServiceRequest serviceRequest = WebServiceHelper.callM1xWebService(transactionId, "M1xHouseBuilding", "FetchMyProspects"
                        , new JsonBody(mainJson.toString()), 2, false);
                if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)) {
                    int kco = user.kco;
                    String userId = user.id;
                    JSONObject response = new JSONObject(serviceRequest.payload);
                    BaseDao myProspectsDao = (BaseDao) dataSaver.cacheHelper.getMyProspectsDao();
                    try {
                        // The existing rows for this kco and user are removed first, so after a
                        // full parse the table holds exactly the references of this reply. The
                        // delete and the inserts each run on their own, outside a database
                        // transaction.
                        myProspectsDao.database.delete("MyProspect", MyProspectTable.selectionByKcoUser,
                                new String[]{String.valueOf(kco), userId});
                        JSONArray myProspects = response.optJSONArray("myProspects");
                        if (myProspects == null) {
                            myProspects = new JSONArray();
                        }
                        for (int i = 0; i < myProspects.length(); i++) {
                            JSONObject jsonObject = myProspects.getJSONObject(i);
                            // optLong gives 0 when ppp_intref is missing or not numeric, so such
                            // an entry is stored with reference 0.
                            long prospectRef = jsonObject.optLong("ppp_intref");
                            SQLiteDatabase database = myProspectsDao.database;
                            ContentValues values = new ContentValues();
                            values.put("kco", Integer.valueOf(kco));
                            values.put("user_id", userId);
                            values.put("ppp_intref", Long.valueOf(prospectRef));
                            // CONFLICT_REPLACE turns a constraint conflict, such as a repeated
                            // entry under a unique key, into a replacement rather than an error.
                            database.insertWithOnConflict("MyProspect", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        }
                    } catch (JSONException e) {
                        ContentUtils.logSaveError("ResponseDataSaver", "parseAndSaveMyProspectsResponse myProspects", e);
                    }
                    return exceptions;
                }
                exceptions.add(new DataException(3, (ServiceCall) null));
                return exceptions;
            }
            ContentUtils.logMessage("MsalesCommunicationHelper", "User was not initialized when run fetch for FetchMyProspects");
            return exceptions;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Sends one request listing each of the user's developments with its own Plot stamp, and
     * passes the reply to savePlots. Unlike fetchHouseTypes, no general entry is appended, so with
     * no developments listOfDevelopments is sent as an empty array.
     */
    public final List<DataException> fetchPlots() throws JSONException {
        if (!context.isLoggedIn())
            return new ArrayList<DataException>();

        DevelopmentsTable developmentsTable = (DevelopmentsTable) cacheHelper.getDevelopmentsDao();
        List<String> devJobNumbers = developmentsTable.getJobNumbers(user.kco, user.id);

        JSONArray listOfDevelopments = new JSONArray();
        for (String jobNum : devJobNumbers) {
            String lastUpdate = cacheHelper.getLastUpdate(user.domain, user.kco, "Plot", jobNum);
            JSONObject callerParams = new JSONObject();
            callerParams.put("job_num", jobNum);
            callerParams.put("updatesSince", lastUpdate);
            listOfDevelopments.put(callerParams);
        }
        JSONObject generalCallerParams = new JSONObject();
        generalCallerParams.put("kco", user.kco);
        generalCallerParams.put("listOfDevelopments", listOfDevelopments);
        String transactionId = createRequestId();
        RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchPlotsByDevelopment");
        requestBuilder.withBody(generalCallerParams);
        requestBuilder.deferred = false;
        ServiceRequest response = requestBuilder.build();
        if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)) {
            try {
                String dateTime = WebServiceHelper.getServerDT(transactionId);
                String responseBody = response.payload;
                dataSaver.savePlots(user, dateTime, responseBody == null ? "" : responseBody);
            } catch (JSONException e) {
                ServiceException mSalesException = WebServiceHelper.getError(transactionId);
                ContentUtils.logServiceError("M1xHouseBuilding", "FetchPlotsByDevelopment", transactionId, mSalesException);
                List<DataException> dataExceptions = new ArrayList<DataException>();
                ContentUtils.addServiceError(dataExceptions, mSalesException);
                return dataExceptions;
            }
        } else {
            List<DataException> dataExceptions = new ArrayList<DataException>();
            ContentUtils.addServiceError(dataExceptions, WebServiceHelper.getError(transactionId));
            return dataExceptions;
        }
        return new ArrayList<DataException>();
    }

    public final List<DataException> fetchProspectActions(long prospectRef, boolean deferred) {
        try {
            if (!context.isLoggedIn())
                return new ArrayList<DataException>();

            String transactionId = createRequestId();

            // The stamp is per prospect: the Actions type keyed by the reference written as a
            // string, such as "42".
            String lastUpdate = cacheHelper.getLastUpdate(user.domain, user.kco, "Actions", String.valueOf(prospectRef));
            final JSONObject callerParams = new JSONObject();
            callerParams.put("kco", user.kco);
            callerParams.put("updatesSince", lastUpdate);
            callerParams.put("hev_type", "VISITOR");
            // The reference is sent as a string under hsa_key1, with hev_type VISITOR.
            callerParams.put("hsa_key1", String.valueOf(prospectRef));

            final RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchProspectActions");
            requestBuilder.withBody(callerParams);
            requestBuilder.deferred = deferred;
            // A deferred reply arrives later in onDeferredResponse, which has only the transaction
            // id. The reference is therefore stored against that id here and read back through
            // getEntityData, so the reply can be saved for the right prospect.
            if (deferred) {
                final String entityKey = String.valueOf(prospectRef);
                cacheHelper.ensureInitialized();
                BaseDao entityAssocDao = cacheHelper.entityTable;
                // When the entity map is disabled, only a warning is logged and the request is
                // still queued, without the stored reference.
                if (entityAssocDao.enabled) {
                    ContentValues values = new ContentValues();
                    values.put("entity_key", transactionId);
                    values.put("value1", entityKey);
                    values.put("value2", "");
                    values.put("value3", "");
                    entityAssocDao.database.insertWithOnConflict("Entity_Associated_Data", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    Logger.warning("EntityAssocDelegate", "Entity map data is not enabled", null);
                }
                requestBuilder.deferredTag = "ActionsTag";
            }
            final ServiceRequest response = requestBuilder.build();

            if (!deferred) {
                if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)
                        && response.payload != null && response.payload.length() != 0) {
                    // saveActions receives the prospect reference and true, where fetchActions
                    // passes the user id and false.
                    saveProspectActionsResponse(response, transactionId, String.valueOf(prospectRef));
                } else {
                    List<DataException> dataExceptions = new ArrayList<DataException>();
                    dataExceptions.add(new DataException(3, (ServiceCall) null));
                    return dataExceptions;
                }
            }
            return new ArrayList<DataException>();
        } catch (JSONException e) {
            // Any JSONException from building the body is rethrown unchecked.
            throw sneakyThrow(e);
        }
    }

    /**
     * Fetches the activities for the prospects of the development.
     *
     * @param jobNum the job number of the development
     */
    public final List<DataException> fetchDevelopmentActions(String jobNum, boolean deferred) {
        // Makes one FetchProspectActions call for each reference getRefs returns for the
        // development, and gathers their errors into one list. With no references, no call is made
        // and the list is empty. Login is checked by each call.
        ProspectDaoImpl prospectDao = cacheHelper.getProspectsDao();
        List<Long> referenceList = ((ProspectDaoImpl) prospectDao).getRefs(user.kco, jobNum);
        List<DataException> exceptions = new ArrayList<DataException>();
        for (Long ref : referenceList) {
            exceptions.addAll(fetchProspectActions(ref, deferred));
        }
        return exceptions;
    }

    /**
     * Fetches the notes for the prospects of the development.
     *
     * @param jobNum the job number of the development
     */
    public final List<DataException> fetchDevelopmentNotes(String jobNum, boolean deferred) {
        // Unlike the actions, the notes of all prospects of the development go in one batched
        // FetchProspectNotes request.
        ProspectDaoImpl prospectDao = cacheHelper.getProspectsDao();
        List<Long> prospectRefList = ((ProspectDaoImpl) prospectDao).getRefs(user.kco, jobNum);
        return fetchProspectNotes(prospectRefList, deferred);
    }

    public final List<DataException> fetchProspectNotes(final List<Long> prospectRefList, boolean deferred) {
        try {
            // An empty reference list, no connection or no login sends nothing and returns an
            // empty list, as does a request that is queued.
            if (!prospectRefList.isEmpty() && WebServiceHelper.isConnected() && context.isLoggedIn()) {
                // One transaction id covers the whole batch of prospects.
                final String transactionId = createRequestId();
                JSONArray listOfProspects = new JSONArray();
                for (Long prospectRefItem : prospectRefList) {
                    long prospectRef = prospectRefItem;
                    cacheHelper.ensureInitialized();
                    // Each prospect is read under its own ProspectNotes stamp, keyed by its
                    // reference as a string, for example "42".
                    String itemLastUpdate = cacheHelper.lastUpdates.getLastUpdate("", user.kco, "ProspectNotes",
                            String.valueOf(prospectRef));
                    JSONObject callerParams = new JSONObject();
                    callerParams.put("updatesSince", itemLastUpdate);
                    callerParams.put("hvi_ref", prospectRef);
                    listOfProspects.put(callerParams);
                }

                JSONObject generalCallerParams = new JSONObject();
                generalCallerParams.put("kco", user.kco);
                generalCallerParams.put("prospect", listOfProspects);

                final RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchProspectNotes");
                requestBuilder.withBody(generalCallerParams);
                requestBuilder.deferred = deferred;
                if (deferred) {
                    // Queued replies come back through onDeferredResponse and are saved by
                    // saveProspectNotesResponse.
                    requestBuilder.deferredTag = "ProspectNotesDeferredTag";
                }
                final ServiceRequest response = requestBuilder.build();

                if (!deferred) {
                    if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)
                            && response.payload != null && response.payload.length() != 0) {
                        // Only the server time and the payload go to the saver; no prospect
                        // reference goes with them.
                        saveProspectNotesResponse(response, transactionId);
                    } else {
                        List<DataException> dataExceptions = new ArrayList<DataException>();
                        dataExceptions.add(new DataException(3, (ServiceCall) null));
                        return dataExceptions;
                    }
                }
            }
            return new ArrayList<DataException>();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final List<DataException> fetchSiteProspects(String jobNum, boolean deferred) {
        if (!context.isLoggedIn())
            return new ArrayList<DataException>();

        List<DataException> dataExceptions = new ArrayList<DataException>();
        // The user check runs after the login check. Both return an empty list, but only a missing
        // user is logged.
        if (user == null) {
            ContentUtils.logMessage("MsalesCommunicationHelper", "User was not initialized when run fetch for FetchSiteProspects");
            return dataExceptions;
        }
        JSONArray jobNums = new JSONArray();
        cacheHelper.ensureInitialized();
        // Prospects are read under a stamp keyed by the job number, so each development syncs from
        // its own point.
        String lastUpdate = cacheHelper.lastUpdates.getLastUpdate("", user.kco, "Prospects", jobNum);
        JSONObject jnItem = new JSONObject();
        try {
            jnItem.put("job_num", jobNum);
            jnItem.put("updatesSince", lastUpdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body takes an array of sites, but this method always sends exactly one.
        jobNums.put(jnItem);

        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("kco", user.kco);
            mainJson.put("sites", jobNums);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = mainJson.toString();
        String transactionId = createRequestId();
        RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchSiteProspects");
        requestBuilder.body = new JsonBody(requestBody);
        requestBuilder.deferred = deferred;
        if (deferred) {
            // ProspectsTag is also the tag of queued SubmitProspect requests.
            requestBuilder.deferredTag = "ProspectsTag";
        }
        ServiceRequest foregroundResponse = requestBuilder.build();

        if (!deferred) {
            if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)
                    && foregroundResponse.payload != null && foregroundResponse.payload.length() != 0) {
                // Saves an immediate reply here. A queued one reaches saveSiteProspectsResponse
                // from onDeferredResponse instead.
                saveSiteProspectsResponse(foregroundResponse, transactionId);
                return dataExceptions;
            }
            dataExceptions.add(new DataException(3, (ServiceCall) null));
        }
        return dataExceptions;
    }

    public final Response fetchProspectsData(String jobNum, ProspectPersons prospectPersons) {
        List<DataException> exceptions = new ArrayList<DataException>();
        // Without a user, a single DataException is returned inside the Response and none of the
        // fetches below starts.
        if (user == null) {
            ContentUtils.logMessage("MsalesCommunicationHelper", "User was not initialized when run fetchProspectsData ");
            exceptions.add(new DataException("User was not initialized when run fetchProspectsData"));
            return new Response(null, exceptions);
        }

        // The three fetches are deferred, so their replies are not awaited. Their error lists,
        // empty when the request is queued, are not kept.
        fetchProspectNotes(Collections.singletonList(prospectPersons.prospect.reference), true); //fetch prospect notes
        fetchProspectActions(prospectPersons.prospect.reference, true); //fetch actions
        // Mask 1 with a null job number makes fetchEventHistory$default take the single-prospect
        // branch for this reference.
        fetchEventHistory$default(this, null, prospectPersons.prospect.reference, true, 1, null); //fetch events
        ProspectToDevelopmentDao dao = cacheHelper.getProspectToDevelopmentDao();
        // isLinkedToDev is set on the caller's object from the local cache alone, by kco, job
        // number and the prospect's local id. The call that follows runs on the prospects DAO
        // before returning.
        prospectPersons.isLinkedToDev = ((ProspectToDevelopmentTable) dao).hasLink(user.kco, jobNum,
                prospectPersons.prospect.prospectId);

        ((ProspectDaoImpl) cacheHelper.getProspectsDao()).clearTemp();
        // The same ProspectPersons object is returned, now carrying the link flag, together with
        // the empty error list.
        return new Response(prospectPersons, exceptions);
    }

    /**
     * Used by the synchronous path of fetchActions and by the deferred FetchActions reply. It
     * passes the user id where saveProspectActionsResponse passes a prospect reference.
     */
    public final void saveActionsResponse(ServiceRequest response, String transactionId) {
        try {
            String dateTime = WebServiceHelper.getServerDT(transactionId);
            dataSaver.saveActions(user, dateTime, response.payload, user.id, false);
        } catch (JSONException e) {
            // Parse errors are logged with the operation name and the exception message, or ""
            // when there is none. They are not rethrown, so callers never see them.
            logResponseError("M1xHouseBuilding", "FetchActions", transactionId, e.getMessage() != null ? e.getMessage() : "");
        }
    }

    public final void saveEventHistoryResponse(ServiceRequest response, String transactionId) {
        try {
            String dateTime = WebServiceHelper.getServerDT(transactionId);
            // The events are saved for the user's kco and id, with the server time of this
            // transaction.
            dataSaver.saveEvents(user.kco, user.id, dateTime, response.payload);
        } catch (JSONException e) {
            logResponseError("M1xHouseBuilding", "FetchEventHistory", transactionId, e.getMessage() != null ? e.getMessage() : "");
        }
    }

    /**
     * The reference arrives as a string because the deferred path reads it back from the stored
     * association, which holds it as a string.
     */
    public final void saveProspectActionsResponse(ServiceRequest response, String transactionId, String prospectRef) {
        try {
            String dateTime = WebServiceHelper.getServerDT(transactionId);
            dataSaver.saveActions(user, dateTime, response.payload, prospectRef, true);
        } catch (JSONException e) {
            logResponseError("M1xHouseBuilding", "FetchProspectActions", transactionId, e.getMessage() != null ? e.getMessage() : "");
        }
    }

    public final void saveProspectNotesResponse(ServiceRequest response, String transactionId) {
        try {
            String dateTime = WebServiceHelper.getServerDT(transactionId);
            // The saver gets no user or kco, only the server time and the payload.
            dataSaver.saveProspectNotes(dateTime, response.payload);
        } catch (JSONException e) {
            logResponseError("M1xHouseBuilding", "FetchProspectNotes", transactionId, e.getMessage() != null ? e.getMessage() : "");
        }
    }

    public final void saveSiteProspectsResponse(ServiceRequest response, String transactionId) {
        try {
            // The arguments go to saveProspects in a different order from the other savers: kco,
            // payload, then server time.
            dataSaver.saveProspects(user.kco, response.payload, WebServiceHelper.getServerDT(transactionId));
        } catch (JSONException e) {
            logResponseError("M1xHouseBuilding", "FetchActions", transactionId, e.getMessage() != null ? e.getMessage() : "");
        }
    }

    public final void onActivitySubmitted(String transactionId, ServiceRequest response) {
        try {
            RowIdListener dao = cacheHelper.getActionsDao();
            // Only submits of actions that have no server reference store an association (see
            // submitAction). When none is found, the row is left unchanged.
            TripleRef tripleRef = cacheHelper.getEntityData(transactionId);
            if (tripleRef != null) {
                long id = Long.parseLong(tripleRef.first); // activity _id is in tripleRef
                ((ActionsTable) dao).setRef(id, new JSONObject(response.payload).getLong("hsa_ref"));
            }
        } catch (NumberFormatException | JSONException nfe) {
            // A stored id that is not numeric, or a reply without hsa_ref, is only logged. The
            // change notification below still fires.
            ContentUtils.logTransactionError("M1xDocuments", transactionId, "SubmitActivity", nfe);
        }
        // Observers of the actions URI are notified whether or not the reference was written.
        ContentUtils.notifyChange(context, ActionsContract.CONTENT_URI);
    }

    public final void onProspectSubmitted(String transactionId, ServiceRequest response) {
        try {
            ProspectDaoImpl dao = cacheHelper.getProspectsDao();
            // submitProspect stores the prospect's local _id under this transaction id only when
            // the prospect had no server reference.
            TripleRef tripleRef = cacheHelper.getEntityData(transactionId);
            if (tripleRef != null) {
                long id = Long.parseLong(tripleRef.first);
                JSONObject reply = new JSONObject(response.payload);
                long ref = reply.getLong("hvi_ref");
                // The server's references reach the row whose local _id was stored against this
                // transaction, its persons and events (by their externalRef), and its notes.
                dao.setRef(id, ref);
                PersonTable personTable = (PersonTable) cacheHelper.getPersonsDao();
                JSONArray persons = reply.optJSONArray("persons");
                // A missing persons or events array is skipped by the null test in the loop
                // condition.
                for (int i = 0; persons != null && i < persons.length(); i++) {
                    JSONObject person = persons.getJSONObject(i);
                    personTable.updateIntref(person.getLong("externalRef"), person.getLong("ppp_intref"));
                }
                ((ProspectNotesTable) cacheHelper.getProspectNoteDao()).setProspectReference(id, ref);
                EventTable eventTable = (EventTable) cacheHelper.getEventsDao();
                // Events that still hold only the local prospect id get the server prospect
                // reference first. The events listed in the reply then get their own server
                // references, found by local _id.
                eventTable.updateProspectRefByProspectId(id, ref);
                JSONArray events = reply.optJSONArray("events");
                for (int i = 0; events != null && i < events.length(); i++) {
                    JSONObject event = events.getJSONObject(i);
                    eventTable.updateRefById(event.getLong("externalRef"), event.getLong("htr_ref"));
                }
            }
        } catch (NumberFormatException | JSONException nfe) {
            // A parse failure stops the remaining updates at that point. The updates already made
            // stay, because no transaction wraps them.
            ContentUtils.logTransactionError("M1xHouseBuilding", transactionId, "SubmitProspect", nfe);
        }
        // Prospect observers are notified whether or not the references were written.
        ContentUtils.notifyChange(context, ProspectsContract.PROSPECTS_URI);
    }

    public final void onProspectNoteSubmitted(String transactionId, ServiceRequest response) {
        try {
            ProspectNoteDAO dao = cacheHelper.getProspectNoteDao();
            // submitProspectNote stores the note's externalRef, not its _id, against the
            // transaction, and setReference receives that value here.
            TripleRef tripleRef = cacheHelper.getEntityData(transactionId);
            if (tripleRef != null) {
                long id = Long.parseLong(tripleRef.first);
                ((ProspectNotesTable) dao).setReference(id, new JSONObject(response.payload).getLong("hsn_ref"));
            }
        } catch (NumberFormatException | JSONException nfe) {
            // A stored key that is not numeric, or a reply without hsa_ref, is only logged. The
            // notification below still runs.
            ContentUtils.logTransactionError("M1xHouseBuilding", transactionId, "SubmitProspectNote", nfe);
        }
        ContentUtils.notifyChange(context, ProspectNotesContract.CONTENT_URI);
    }

    public final void onEventSubmitted(String transactionId, ServiceRequest response) {
        try {
            // SubmitEvent keeps no association: the reply's externalRef is the event's local _id
            JSONObject reply = new JSONObject(response.payload);
            ((EventTable) cacheHelper.getEventsDao()).updateRefById(reply.getLong("externalRef"), reply.getLong("htr_ref"));
        } catch (JSONException e) {
            // No change notification is sent here, unlike the other submit callbacks.
            ContentUtils.logTransactionError("M1xHouseBuilding", transactionId, "SubmitEvent", e);
        }
    }

    /**
     * Hands the reply of a queued request, once the server took it, to the method of its
     * operation: the submit callbacks, or the save of a deferred fetch.
     */
    @Override
    public void onDeferredResponse(String transactionId, String service, String operation, ServiceRequest response) {
        // Submit replies are handled first and skip the user and payload checks. Their handlers
        // catch and log parse errors themselves.
        switch (operation) {
            case "SubmitActivity":
                onActivitySubmitted(transactionId, response);
                return;
            case "SubmitProspect":
                onProspectSubmitted(transactionId, response);
                return;
            case "SubmitProspectNote":
                onProspectNoteSubmitted(transactionId, response);
                return;
            case "SubmitEvent":
                onEventSubmitted(transactionId, response);
                return;
            default:
                break;
        }
        // Fetch replies are dropped when no user is set or the payload is null or empty, so the
        // savers below never get an empty body.
        if (user == null || response.payload == null || response.payload.length() == 0) {
            return;
        }
        switch (operation) {
            case "FetchActions":
                saveActionsResponse(response, transactionId);
                break;
            case "FetchProspectActions": {
                // the prospect reference was stored against the transaction when it was queued
                TripleRef tripleRef = cacheHelper.getEntityData(transactionId);
                // Without a stored association, the prospect's actions reply is not saved.
                if (tripleRef != null) {
                    saveProspectActionsResponse(response, transactionId, tripleRef.first);
                }
                break;
            }
            case "FetchEventHistory":
                saveEventHistoryResponse(response, transactionId);
                break;
            case "FetchProspectNotes":
                saveProspectNotesResponse(response, transactionId);
                break;
            case "FetchSiteProspects":
                saveSiteProspectsResponse(response, transactionId);
                break;
            // Operations not named in either switch are ignored.
            default:
                break;
        }
    }

    /**
     * Returns true while at least one ActionsTag request is queued: deferred FetchActions or
     * FetchProspectActions calls, or any SubmitActivity.
     */
    public final boolean hasDeferredActions() {
        return WebServiceHelper.getDeferredCount("ActionsTag") > 0L;
    }

    /**
     * Loads the default values of the user into {@link DefaultValues}.
     */
    public final void loadDefaultValues() {
        // Reads through the default-values DAO's database for the current user's kco and id. The
        // user is not checked for null here.
        BaseDao dao = (BaseDao) cacheHelper.getDefaultValuesDao();
        int kco = user.kco;
        String userId = user.id;
        ArrayMap<DefaultValue.Key, String> values = new ArrayMap<DefaultValue.Key, String>();
        // Reads this kco's rows for the user as well as rows with an empty user_id. The newlines
        // and spaces inside the selection are part of the SQL text and do not change the
        // condition.
        try (Cursor cursor = dao.database.query("DefaultValue", DefaultValueProjection.PROJECTION,
                "kco=? AND\n                                        (user_id=? OR\n                                         user_id='')",
                new String[]{String.valueOf(kco), userId}, null, null, null)) {
            while (cursor.moveToNext()) {
                try {
                    // An IllegalArgumentException while reading a row skips only that row.
                    DefaultValue defaultValue = new DefaultValue(cursor);
                    DefaultValue.Key key = new DefaultValue.Key(defaultValue.table, defaultValue.field);
                    // a shared value (empty user_id) does not replace a value already read
                    if (values.get(key) != null && defaultValue.userId.length() == 0) {
                        continue;
                    }
                    // Example: a shared row (T, F, value A) read after a user row (T, F, B) is
                    // skipped, so B stays. Read before it, A is put first and then replaced by B.
                    // A second user row for the same key replaces the first.
                    values.put(key, defaultValue.value);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }

        // The map is fully built before it is assigned, so readers of DefaultValues.defaults see
        // either the old map or the complete new one.
        DefaultValues.defaults = values;
    }

    /**
     * Marks the activity as being inserted and queues the deferred SubmitActivity request.
     *
     * @param action to save
     */
    public final void submitAction(final Action action) {
        // Save the activity
        final JSONObject saveParams;
        JsonBody passThroughBody;
        final String transactionId;
        // The action is serialized before the transaction begins, so a JSON failure returns
        // without opening one. beginTransaction is the last step of this block, so the finally
        // below always has a transaction to end.
        try {
            saveParams = action.toJson();
            passThroughBody = new JsonBody(saveParams);
            transactionId = createRequestId();
            cacheHelper.database.beginTransaction();
        } catch (JSONException e) {
            ContentUtils.logException("M1xDocuments", "SubmitActivity", e);
            return;
        }

        try {
            // Only an action without a server reference is marked inserting and tied to the
            // transaction. An action with a reference is queued as an update with no association.
            if (!action.hasReference()) {
                final RowIdListener dao = cacheHelper.getActionsDao();
                // The flag is set both on the object and, through the DAO, in the Actions row.
                action.isInserting = true;
                ((ActionsTable) dao).setInserting(action.id, true);

                // The action's local id is stored as the association value that
                // onActivitySubmitted reads back through getEntityData and parses as a long.
                final String atomicToken = String.valueOf(action.id);
                cacheHelper.ensureInitialized();
                BaseDao entityAssocDao = cacheHelper.entityTable;
                if (entityAssocDao.enabled) {
                    ContentValues values = new ContentValues();
                    values.put("entity_key", transactionId);
                    values.put("value1", atomicToken);
                    values.put("value2", "");
                    values.put("value3", "");
                    entityAssocDao.database.insertWithOnConflict("Entity_Associated_Data", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    Logger.warning("EntityAssocDelegate", "Entity map data is not enabled", null);
                }
            }

            RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xDocuments", "SubmitActivity");
            requestBuilder.requestType = 1;
            requestBuilder.body = passThroughBody;
            requestBuilder.deferred = true;
            requestBuilder.deferredTag = "ActionsTag";
            // update is true exactly when the action already has a server reference.
            requestBuilder.update = action.hasReference();
            // Queuing happens inside the transaction. If build() throws, setTransactionSuccessful
            // is skipped and the changes made through cacheHelper.database roll back.
            requestBuilder.build();
            cacheHelper.database.setTransactionSuccessful();
        } finally {
            cacheHelper.database.endTransaction();
        }
    }

    /**
     * Serializes a prospect with its persons, and when save is true also its event and caption
     * data, then queues a SubmitProspect request under ProspectsTag. prospectRef is the key passed
     * to getById, getPersonsByProspect and the event and caption lookups. Nothing happens without
     * a user.
     */
    public final void submitProspect(final long prospectRef, final boolean save) {
        if (user == null)
            return;

        ProspectDaoImpl prospectDao = cacheHelper.getProspectsDao();
        PersonDao personDao = cacheHelper.getPersonsDao();
        CaptionDataContract captionDataDao = cacheHelper.getCaptionDataDao();
        ProspectIdListener eventsDao = cacheHelper.getEventsDao();
        ProspectDaoImpl prospectsTable = (ProspectDaoImpl) prospectDao;

        try {
            Prospect prospect = prospectsTable.getById(prospectRef);
            // An unknown key returns without queuing anything.
            if (prospect == null)
                return;

            final ArrayList<Person> persons = ((PersonTable) personDao).getPersonsByProspect(prospectRef);
            // With save false, the event and caption data stay null and ProspectJsonMapper gets
            // only the prospect and its persons.
            Event event = save ? ((EventTable) eventsDao).findByProspectId(prospectRef) : null;
            List<CaptionData> captionData = save
                    ? ((CaptionDataTable) captionDataDao).getCaptionDataItems(user.kco, prospectRef, null)
                    : null;
            String saveParams = ProspectJsonMapper.toJson(
                    new ProspectPersons(prospect, persons, true),
                    captionData,
                    event);

            final JsonBody passThroughBody = new JsonBody(saveParams);

            final String transactionId = createRequestId();

            // The transaction opens only after serialization succeeded. A JSONException from
            // toJson reaches the outer catch with no transaction open.
            cacheHelper.database.beginTransaction();
            try {
                if (!prospect.hasReference()) {
                    prospect.inserting = true;
                    ContentValues values = new ContentValues();
                    values.put("inserting", Boolean.TRUE);
                    // The inserting flag is written by a direct update on the Prospects row whose
                    // _id matches.
                    prospectsTable.database.update("Prospects", values, "Prospects._id= ? ",
                            new String[]{String.valueOf(prospect.prospectId)});

                    // The local _id stored here is what onProspectSubmitted parses to find the
                    // prospect, its persons' owner, its notes and its events.
                    final String aToken = String.valueOf(prospect.prospectId);
                    cacheHelper.ensureInitialized();
                    BaseDao entityAssocDao = cacheHelper.entityTable;
                    if (entityAssocDao.enabled) {
                        ContentValues entityValues = new ContentValues();
                        entityValues.put("entity_key", transactionId);
                        entityValues.put("value1", aToken);
                        entityValues.put("value2", "");
                        entityValues.put("value3", "");
                        entityAssocDao.database.insertWithOnConflict("Entity_Associated_Data", null, entityValues,
                                SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        Logger.warning("EntityAssocDelegate", "Entity map data is not enabled", null);
                    }
                }

                RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "SubmitProspect");
                requestBuilder.requestType = 1;
                requestBuilder.body = passThroughBody;
                requestBuilder.deferred = true;
                requestBuilder.deferredTag = "ProspectsTag";
                // update is true exactly when the prospect already has a server reference.
                requestBuilder.update = prospect.hasReference();
                requestBuilder.build();
                cacheHelper.database.setTransactionSuccessful();
            } finally {
                cacheHelper.database.endTransaction();
            }
        } catch (JSONException e) {
            // Serialization errors are only logged, and no request is queued.
            ContentUtils.logException("M1xHouseBuilding", "SubmitProspect", e);
        }
    }

    public final void resubmitActions(long prospectRef) {
        ActionsTable actionsTable = (ActionsTable) cacheHelper.getActionsDao();
        final List<Action> actions = new ArrayList<Action>();
        // Every action whose prospectId matches is read into memory, and the cursor is closed
        // before the first submit opens its own transaction.
        try (Cursor cursor = actionsTable.database.query("Actions", ActionsContract.PROJECTION,
                "Actions.prospectId=?", new String[]{String.valueOf(prospectRef)},
                null, null, null)) {
            while (cursor.moveToNext()) {
                Action item = new Action(cursor);
                actions.add(item);
            }
        }
        // Each submit gets a new transaction id. Actions without a reference are marked inserting
        // and tied to it again; the others are queued as updates.
        for (Action action : actions) {
            submitAction(action);
        }
    }

    /**
     * Marks the note as being inserted and queues the deferred SubmitProspectNote request.
     *
     * @param prospectNote to save
     */
    public final void submitProspectNote(ProspectNote prospectNote) {
        // Save the note
        JSONObject saveParams;

        JsonBody passThroughBody;
        String transactionId;
        try {
            saveParams = prospectNote.toJson();
            passThroughBody = new JsonBody(saveParams);
            transactionId = createRequestId();
            cacheHelper.database.beginTransaction();
        } catch (JSONException e) {
            ContentUtils.logException("M1xHouseBuilding", "SubmitProspectNote", e);
            return;
        }

        try {
            // Keyed by externalRef, not by an _id: setInserting and the stored association both
            // use prospectNote.externalRef.
            if (!prospectNote.hasReference()) {
                ProspectNoteDAO dao = cacheHelper.getProspectNoteDao();
                prospectNote.inserting = true;
                ((ProspectNotesTable) dao).setInserting(prospectNote.externalRef, true);

                final String entityKey = String.valueOf(prospectNote.externalRef);
                cacheHelper.ensureInitialized();
                BaseDao entityAssocDao = cacheHelper.entityTable;
                if (entityAssocDao.enabled) {
                    ContentValues values = new ContentValues();
                    values.put("entity_key", transactionId);
                    values.put("value1", entityKey);
                    values.put("value2", "");
                    values.put("value3", "");
                    entityAssocDao.database.insertWithOnConflict("Entity_Associated_Data", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                } else {
                    Logger.warning("EntityAssocDelegate", "Entity map data is not enabled", null);
                }
            }

            RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "SubmitProspectNote");
            requestBuilder.requestType = 1;
            requestBuilder.body = passThroughBody;
            requestBuilder.deferred = true;
            // Queued note submits share the tag used by deferred note fetches.
            requestBuilder.deferredTag = "ProspectNotesDeferredTag";
            // update is true exactly when the note already has a server reference.
            requestBuilder.update = prospectNote.hasReference();
            requestBuilder.build();
            cacheHelper.database.setTransactionSuccessful();
        } finally {
            cacheHelper.database.endTransaction();
        }
    }

    public final void resubmitProspectNotes(long prospectRef) {
        ProspectNotesTable notesTable = (ProspectNotesTable) cacheHelper.getProspectNoteDao();
        final List<ProspectNote> notes = new ArrayList<>();

        // The notes come from getNotesForProspect and are all read before the cursor closes and
        // the first submit starts.
        try (Cursor cursor = notesTable.getNotesForProspect(prospectRef)) {
            while (cursor.moveToNext()) {
                ProspectNote item = new ProspectNote(cursor);
                notes.add(item);
            }
        }

        // Each note is submitted on its own, with its own transaction id and database transaction.
        for (ProspectNote note : notes) {
            submitProspectNote(note);
        }
    }

    /**
     * Downloads the consent categories and saves them.
     *
     * @throws JSONException on error
     */
    public final List<DataException> fetchConsentCategories() throws JSONException {
        // check if logged in
        if (!context.isLoggedIn()) {
            return new ArrayList<DataException>();
        }

        // formation of the call
        cacheHelper.ensureInitialized();
        // The stamp is read with kco 0 rather than user.kco, and the request carries no kco, so
        // there is one ConsentCategory stamp for all users.
        final String lastUpdate = cacheHelper.lastUpdates.getLastUpdate("", 0, "ConsentCategory", "");
        final JSONObject callerParams = new JSONObject();
        callerParams.put( "updatesSince", lastUpdate );
        String transactionId = createRequestId();
        RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xHouseBuilding", "FetchConsentCategories");
        requestBuilder.withBody(callerParams);
        requestBuilder.deferred = false;
        ServiceRequest response = requestBuilder.build();

        // processing of the returned data
        if ( WebServiceHelper.hasResponse( transactionId ) && ! WebServiceHelper.isFailed( transactionId ) ) {
            try {
                String serverDateTime = WebServiceHelper.getServerDT( transactionId );
                String responseBody = response.payload;
                // A null payload is passed to the saver as an empty string.
                dataSaver.saveConsentCategories( serverDateTime, responseBody != null ? responseBody : "" );
            } catch (JSONException e) {
                ServiceException mSalesException = WebServiceHelper.getError(transactionId);
                // Parse errors are logged and then returned as a service error list built from the
                // transaction's stored error.
                ContentUtils.logServiceError("M1xHouseBuilding", "FetchConsentCategories", transactionId, mSalesException);
                List<DataException> dataExceptions = new ArrayList<DataException>();
                ContentUtils.addServiceError(dataExceptions, mSalesException);
                return dataExceptions;
            }
        } else {
            List<DataException> dataExceptions = new ArrayList<DataException>();
            ContentUtils.addServiceError( dataExceptions, WebServiceHelper.getError( transactionId ) );
            return dataExceptions;
        }
        return new ArrayList<DataException>();
    }

    /**
     * Downloads the consent sources from the sy_table service and saves them.
     *
     * @return list of Exceptions that were generated
     */
    public final List<DataException> fetchConsentSources() throws JSONException {
        // check if logged in
        if (!context.isLoggedIn()) {
            return new ArrayList<DataException>();
        }

        // formation of the call
        cacheHelper.ensureInitialized();
        // Has its own ConsentSource stamp, also read with kco 0.
        final String lastUpdate = cacheHelper.lastUpdates.getLastUpdate("", 0, "ConsentSource", "");
        final JSONObject callerParams = new JSONObject();
        callerParams.put( "updatesSince", lastUpdate );
        JSONArray registrationTypes = new JSONArray();
        // Only the HSDCSRC type is requested from FetchSyTable.
        registrationTypes.put( "HSDCSRC" );
        callerParams.put( "sta_rtype", registrationTypes );
        String transactionId = createRequestId();
        RequestBuilder requestBuilder = new RequestBuilder(transactionId, "M1xDomainService", "FetchSyTable");
        requestBuilder.withBody(callerParams);
        requestBuilder.deferred = false;
        ServiceRequest response = requestBuilder.build();

        // processing of the returned data
        if ( WebServiceHelper.hasResponse( transactionId ) && ! WebServiceHelper.isFailed( transactionId ) ) {
            try {
                String serverDateTime = WebServiceHelper.getServerDT( transactionId );
                String responseBody = response.payload;
                // A null payload is passed as an empty string, with the server time of this
                // transaction.
                dataSaver.saveConsentSources( serverDateTime, responseBody != null ? responseBody : "" );
            } catch (JSONException e) {
                ServiceException mSalesException = WebServiceHelper.getError(transactionId);
                ContentUtils.logServiceError("M1xDomainService", "FetchSyTable", transactionId, mSalesException);
                List<DataException> dataExceptions = new ArrayList<DataException>();
                ContentUtils.addServiceError(dataExceptions, mSalesException);
                return dataExceptions;
            }
        } else {
            List<DataException> dataExceptions = new ArrayList<DataException>();
            ContentUtils.addServiceError( dataExceptions, WebServiceHelper.getError( transactionId ) );
            return dataExceptions;
        }
        return new ArrayList<DataException>();
    }

    /**
     * Fetches the caption data of every prospect of the development.
     *
     * @return list of Exceptions that were generated
     */
    public final List<DataException> fetchProspectCaptionData(String jobNum) {
        List<DataException> exceptions = new ArrayList<DataException>();
        // Without a user, a message is logged and the empty list is returned, before any query.
        if (user == null) {
            ContentUtils.logMessage("MsalesCommunicationHelper", "User was not initialized when run fetch for FetchProspectCaptionData");
            return exceptions;
        }

        ProspectDaoImpl prospectDao = cacheHelper.getProspectsDao();
        int kco = user.kco;
        BaseDao prospectsTable = (ProspectDaoImpl) prospectDao;
        List<Prospect.RefAndId> prospectReferences = new ArrayList<Prospect.RefAndId>();
        // Reads the local _id and hvi_ref of the development's prospects through the join clauses
        // of ProspectDaoImpl, bound to kco and the job number, with the columns aliased as
        // Prospects__id and Prospects_hvi_ref.
        try (Cursor cursor = prospectsTable.database.query("Prospects" + ProspectDaoImpl.devJoinClause,
                new String[]{"Prospects._id AS Prospects__id", "Prospects.hvi_ref AS Prospects_hvi_ref"},
                ProspectDaoImpl.prospectJoinClause, new String[]{String.valueOf(kco), jobNum}, null, null, null)) {
            while (cursor.moveToNext()) {
                prospectReferences.add(new Prospect.RefAndId(cursor));
            }
        }
        // One request per prospect, run in order. The errors of all requests are concatenated.
        for (final Prospect.RefAndId prospectRefAndId : prospectReferences) {
            exceptions.addAll(fetchCaptionData(prospectRefAndId));
        }
        return exceptions;
    }

    /**
     * Calls the FetchProspectCaptionData service for one prospect.
     *
     * @return a list of Exceptions; empty if none.
     */
    private List<DataException> fetchCaptionData(final Prospect.RefAndId prospectRefAndId) {
        List<DataException> exceptions = new ArrayList<DataException>();
        // When logged out, nothing is sent and the empty list is returned.
        if (context.isLoggedIn()) {
            cacheHelper.ensureInitialized();
            // The stamp is read under CaptionData, keyed by the prospect's server reference as a
            // string.
            String lastUpdate = cacheHelper.lastUpdates.getLastUpdate("", user.kco, "CaptionData",
                    String.valueOf(prospectRefAndId.reference));
            JSONObject callerParams = new JSONObject();
            try {
                callerParams.put("kco", user.kco);
                callerParams.put("updatesSince", lastUpdate);
                callerParams.put("hvi_ref", prospectRefAndId.reference);
                callerParams.put("scp_type", "VISITOR");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String transactionId = createRequestId();
            // Sent by calling WebServiceHelper directly; the payload is read right after the call.
            ServiceRequest serviceRequest = WebServiceHelper.callM1xWebService(transactionId, "M1xHouseBuilding",
                    "FetchProspectCaptionData", new JsonBody(callerParams), 2, false);
            if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)) {
                try {
                    int kco = user.kco;
                    String dateTime = WebServiceHelper.getServerDT(transactionId);
                    // The saver gets the whole RefAndId, so it has both the local id and the
                    // server reference.
                    dataSaver.saveCaptionData(kco, prospectRefAndId, dateTime, serviceRequest.payload);
                } catch (JSONException e) {
                    logResponseError("M1xHouseBuilding", "FetchProspectCaptionData", transactionId, e.getMessage() != null ? e.getMessage() : "");
                    // A parse failure is logged and also added to the list as a parse error,
                    // unlike the save helpers above, which only log.
                    ContentUtils.addParseError(exceptions);
                }
            } else {
                // A missing response or a failed call adds DataException(3, null).
                exceptions.add(new DataException(3, (ServiceCall) null));
            }
        }
        return exceptions;
    }

    // rethrows a checked exception without declaring it, as the Kotlin callers expect
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged at
        // runtime. The RuntimeException return type is never produced, but it lets callers write
        // throw sneakyThrow(e) so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
