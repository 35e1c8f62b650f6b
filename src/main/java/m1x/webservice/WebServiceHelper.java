/*
 * Keeps all of its state in static fields: init sets the context and helper, setUser holds the
 * session, the router holds per-service hosts and a bounded map keeps each transaction's outcome.
 * A direct call goes through createRequest or callLogin to send, buildUrl and post, and post
 * records the result under the transaction id, which callers then query with hasResponse,
 * isFailed, getError and getServerDT. A deferred call only writes a buffer row; the flush later
 * calls createServiceRequest and then isLocalRequest, isIgnoredApp, isIgnoredRequest and
 * submitRequest on the same id. init must run first, since without a context every buffer method
 * returns an empty result and a deferred request is recorded as failed.
 */
package m1x.webservice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.belroren.comms.M1xBufferFlushJobCreator;
import com.belroren.comms.M1xBufferFlushService;
import com.belroren.comms.M1xRemoteDocument;
import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.comms.model.m1x.M1xWebServiceConnectionDetails;
import com.belroren.comms.model.m1x.M1xWebServiceConnectionRouter;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.evernote.android.job.JobManager;

import app.comm.data.CommunicationHelper;
import app.login.BaseApplication;
import m1x.webservice.model.ServiceException;
import m1x.webservice.model.ServiceResponse;
import m1x.webservice.model.message.JsonBody;
import m1x.webservice.model.message.RequestHeader;
import m1x.webservice.model.message.ResponseHeader;
import m1x.webservice.model.message.ServiceRequest;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import webservice.header.UpdateRequestHeader;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The M1x web-service consumer of the app (a static facade).
 *
 * <p>A request is an HTTP POST of {@code {"header": <RequestHeader>, "body": <request body>}} to
 * {@code <host>/<service>/<operation>}, where the host is the one the service router chose for the
 * service or else the master host setting. The reply is {@code {"header": <ResponseHeader>,
 * "body": <reply body>}}; the body is handed back as the payload of a {@link ServiceRequest} and
 * the header is kept per transaction id (hasResponse, isFailed, getError, getServerDT). A
 * pass-through request carries the pass-through envelope of {@link UpdateRequestHeader} as its body and
 * gets the pass-through reply ({@link webservice.header.ResponseHeader}) back in the body.
 *
 * <p>A deferred request is not sent: it is stored in the request buffer (BufferDatabase, table
 * Submit_Requests) with its tag, and the buffer flush (M1xBufferFlushService) sends it later.
 */
public final class WebServiceHelper {

    public static final String LOG_TAG = "M1xWebServiceConsumer";

    /**
     * The session of the logged-in user; null while nobody is logged in.
     */
    public static volatile M1xWebServiceUser webServiceUser;

    /**
     * Null until init; isConnected, the buffer methods and logEvent check it and give false, zero,
     * an empty list or nothing.
     */
    public static volatile Context context;
    /**
     * Source of the app names, version, request ids and the deferred-reply callback; each reader
     * copies it to a local once so a concurrent change can't split its checks.
     */
    public static volatile CommunicationHelper<?> helper;
    /**
     * Filled by fetchHostConfig under its own lock and cleared by reset; buildUrl asks it before
     * the master host.
     */
    public static final M1xWebServiceConnectionRouter router = new M1xWebServiceConnectionRouter();
    /**
     * Consulted only by isIgnoredRequest.
     */
    public static final RequestFilter filter = new DefaultRequestFilter();

    /**
     * Created on first use by http(); volatile so the double-checked creation publishes a fully
     * built object.
     */
    private static volatile MediaTypes http;

    /**
     * The state of the recent transactions, by transaction id.
     */
    private static final Map<String, Transaction> transactions = Collections.synchronizedMap(
            new LinkedHashMap<String, Transaction>(64, 0.75f, false) {
                // With insertion order (false), the 501st distinct id evicts the oldest one; a
                // second record for an id already present replaces its value but keeps its place.
                // Ids older than the last 500 read as unknown: hasResponse and isFailed false,
                // getError null.
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Transaction> eldest) {
                    return size() > 500;
                }
            });

    private WebServiceHelper() {
    }

    /**
     * The outcome of one transaction.
     */
    static final class Transaction {
        /**
         * Compared with the helper's app names by isIgnoredApp.
         */
        final String service;
        /**
         * False for an HTTP error status, no reply, an unreadable reply or an unavailable buffer;
         * true only for a readable reply envelope.
         */
        final boolean replied;
        /**
         * Every record call here passes a response, which isFailed and getError read without a
         * null check.
         */
        final ServiceResponse response;

        Transaction(String service, boolean replied, ServiceResponse response) {
            this.service = service;
            this.replied = replied;
            this.response = response;
        }
    }

    // ------------------------------------------------------------------ set up

    /**
     * Binds the facade to the app's helper and registers the buffer jobs.
     */
    public static void init(BaseApplication<?> app, CommunicationHelper<?> communicationHelper) {
        // The application context, so holding it statically doesn't keep an activity alive.
        context = app.getApplicationContext();
        helper = communicationHelper;
        // The application starts with no session, chosen hosts or transactions of its own.
        reset();
        // A failure here is only logged; init still completes with the context and helper set.
        try {
            JobManager.create(context).addJobCreator(new M1xBufferFlushJobCreator());
            BufferNetworkJob.schedule(context);
        } catch (RuntimeException e) {
            Log.e(LOG_TAG, "Job Manager implementation missing", e);
        }
    }

    public static void setUser(M1xWebServiceUser user) {
        webServiceUser = user;
    }

    /**
     * Forgets the session, the chosen hosts and the transactions.
     */
    public static void reset() {
        webServiceUser = null;
        router.reset();
        transactions.clear();
    }

    /**
     * The session is read once so null, validity and expiry are all checked on the same object.
     */
    public static boolean isSessionOk() {
        M1xWebServiceUser user = webServiceUser;
        return user != null && user.valid && !user.isExpired();
    }

    public static boolean isConnected() {
        Context ctx = context;
        // False before init.
        if (ctx == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ------------------------------------------------------------------ dates

    private static SimpleDateFormat dateFormat() {
        // A new format per call, since a SimpleDateFormat holds parse state and is not safe to
        // share across threads; Locale.US keeps the digits Western in every device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // With the zone set to UTC, the literal 'Z' in the pattern matches the time written.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * The M1x form of a date and time (UTC, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").
     */
    public static String format(Date date) {
        return dateFormat().format(date);
    }

    /**
     * @return the date, null when the text is empty or not in the M1x form
     */
    public static Date parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return dateFormat().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ transaction state

    /**
     * True when the server replied to the transaction.
     */
    public static boolean hasResponse(String transactionId) {
        Transaction transaction = transactions.get(transactionId);
        // An unknown, deferred or evicted id gives false.
        return transaction != null && transaction.replied;
    }

    /**
     * True when the transaction failed: no reply, or a reply that reports a failure.
     */
    public static boolean isFailed(String transactionId) {
        Transaction transaction = transactions.get(transactionId);
        // An id with no record counts as not failed, so a deferred request reads neither as
        // replied nor as failed until the flush sends it.
        return transaction != null && !transaction.response.header.success;
    }

    /**
     * @return the error of a failed transaction, null otherwise
     */
    public static ServiceException getError(String transactionId) {
        Transaction transaction = transactions.get(transactionId);
        if (transaction == null || transaction.response.header.success) {
            return null;
        }
        ServiceException error = transaction.response.getException();
        // A failed response without its own exception yields UNKNOWN_EXCEPTION, so every failed
        // transaction gives a non-null error.
        return error != null ? error : ServiceException.UNKNOWN_EXCEPTION;
    }

    /**
     * @return the server time of the reply ("" when none)
     */
    public static String getServerDT(String transactionId) {
        Transaction transaction = transactions.get(transactionId);
        if (transaction == null || transaction.response.header.serverDateTime == null) {
            return "";
        }
        return transaction.response.header.serverDateTime;
    }

    // ------------------------------------------------------------------ requests

    /**
     * Sends a request now, or stores it in the buffer when deferred.
     *
     * @param requestType 1 submit, 2 fetch
     */
    public static ServiceRequest callM1xWebService(String transactionId, String service, String operation, JsonBody body,
                                                   int requestType, boolean deferred) {
        // Fills the rest with defaults: a fresh synchronous header for the current user, file mode
        // -1, no file, tag or extras, and neither update nor pass-through.
        return createRequest(transactionId, service, null, null, operation, null, body, -1, null, false, requestType,
                deferred, null, false, false, false, false, null);
    }

    /**
     * The request of a RequestBuilder.
     */
    public static ServiceRequest createRequest(String transactionId, String service, String sessionId, String version,
                                               String operation, RequestHeader header, JsonBody body, int fileMode,
                                               String filePath, boolean progressEnabled, int requestType,
                                               boolean deferred, String tag, boolean update, boolean passThrough,
                                               boolean streamed, boolean retryDisabled, Map<String, String> extras) {
        // A header passed in is changed in place by the extras and update entry below, so a caller
        // that reuses one sees those entries.
        RequestHeader requestHeader = header != null ? header : createHeader(transactionId, false);
        if (extras != null) {
            requestHeader.extras.putAll(extras);
        }
        // Put after the extras, so it wins over an "update" entry among them.
        if (update) {
            requestHeader.extras.put("update", "true");
        }
        // A null body becomes a null JSON text, which post sends as an empty object and the buffer
        // stores as null.
        String json = body == null ? null : body.json;
        if (deferred) {
            bufferRequest(transactionId, service, operation, requestHeader, json, fileMode, filePath, requestType,
                    passThrough, requestHeader.asynchronous, tag);
            // Nothing is recorded for a buffered request, so its id stays unknown until the flush
            // sends it; the null payload is not a reply.
            return new ServiceRequest(null);
        }
        return send(transactionId, service, operation, requestHeader, json, passThrough);
    }

    /**
     * A request with its own header (the log submission).
     */
    public static ServiceRequest callService(String transactionId, String service, String sessionId, String version,
                                             String operation, RequestHeader header, JsonBody body, int fileMode,
                                             String filePath, int requestType, boolean deferred, boolean passThrough,
                                             boolean streamed, boolean retryDisabled, boolean asynchronous) {
        // The transaction id and asynchronous flag are set afterwards, so they follow the
        // arguments even when the given header carried others.
        RequestHeader requestHeader = header != null ? new RequestHeader(header) : createHeader(transactionId, asynchronous);
        requestHeader.transactionId = transactionId;
        requestHeader.asynchronous = asynchronous;
        return createRequest(transactionId, service, sessionId, version, operation, requestHeader, body, fileMode,
                filePath, false, requestType, deferred, null, false, passThrough, streamed, retryDisabled, null);
    }

    /**
     * A login request: the header carries the credentials instead of a session.
     */
    public static ServiceRequest callLogin(String transactionId, String service, String operation, String userId,
                                           String password, String domain, String authenticationToken, JsonBody body) {
        // Built from the credentials with an empty session, the environment "PRODUCTION" and a
        // fresh UTC timestamp; body must not be null here, as its json is read directly.
        RequestHeader header = new RequestHeader(applicationName(), applicationVersion(), userId, password, "",
                authenticationToken, domain, "", format(new Date()), "", transactionId, "PRODUCTION", false);
        return send(transactionId, service, operation, header, body.json, false);
    }

    /**
     * The header of a request of the current user.
     */
    public static RequestHeader createHeader(String transactionId, boolean asynchronous) {
        // The session is read once, so a concurrent reset gives either a full user header or the
        // anonymous one.
        M1xWebServiceUser user = webServiceUser;
        RequestHeader header;
        if (user != null) {
            header = new RequestHeader(applicationName(), applicationVersion(), user, format(new Date()), transactionId);
        } else {
            // Without a session only the saved domain is sent, and an empty one before init.
            String domain = context != null ? Preferences.getDomain(context) : "";
            header = new RequestHeader(applicationName(), applicationVersion(), "", "", "", "", domain, "",
                    format(new Date()), "", transactionId, "PRODUCTION", false);
        }
        header.asynchronous = asynchronous;
        return header;
    }

    private static String applicationName() {
        CommunicationHelper<?> h = helper;
        // The first app name of the helper; "mSales" when there is no helper or no names.
        return h != null && h.appNames.length > 0 ? h.appNames[0] : "mSales";
    }

    private static String applicationVersion() {
        CommunicationHelper<?> h = helper;
        String version = h != null ? h.context.getVersionName() : null;
        return version != null ? version : "";
    }

    /**
     * The URL of an operation: the router's host for the service, else the master host.
     */
    public static String buildUrl(String service, String operation) {
        // A host chosen by the router builds the URL itself; the master host setting is used only
        // when the router has none for the service.
        M1xWebServiceConnectionDetails details = router.selectHost(service);
        if (details != null) {
            return details.buildUrl(operation);
        }
        String host = context != null ? Preferences.getMasterHost(context) : "";
        // With an empty master host the URL is just "/service/operation", which OkHttp rejects as
        // a URL; post catches that and records it as an invalid request (-1).
        return hostUrl(host) + "/" + service + "/" + operation;
    }

    private static String hostUrl(String host) {
        if (host == null) {
            host = "";
        }
        host = host.trim();
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        if (!host.isEmpty() && !host.contains("://")) {
            host = "https://" + host;
        }
        return host;
    }

    private static MediaTypes http() {
        // Double-checked creation: the lock is taken only while the field is still null.
        if (http == null) {
            synchronized (WebServiceHelper.class) {
                if (http == null) {
                    http = new MediaTypes();
                }
            }
        }
        return http;
    }

    private static Object parseJson(String json) throws JSONException {
        // An absent or blank body is sent as {}; otherwise the text may be any JSON value, such as
        // an array, since nextValue reads one value of any kind.
        if (json == null || json.trim().isEmpty()) {
            return new JSONObject();
        }
        return new JSONTokener(json).nextValue();
    }

    /**
     * Posts the request and records its outcome under the transaction id.
     *
     * @return the reply body as payload (null when there is none)
     */
    static ServiceRequest send(String transactionId, String service, String operation, RequestHeader header,
                               String bodyJson, boolean passThrough) {
        return post(buildUrl(service, operation), transactionId, service, operation, header, bodyJson, passThrough);
    }

    private static ServiceRequest post(String url, String transactionId, String service, String operation,
                                       RequestHeader header, String bodyJson, boolean passThrough) {
        String payload = null;
        try {
            // header.toJson is parsed back so it nests in the envelope as an object, not as a
            // string.
            JSONObject envelope = new JSONObject();
            envelope.put("header", new JSONObject(header.toJson()));
            if (passThrough) {
                // Pass-through wraps the body, operation and header in the UpdateRequestHeader
                // envelope, which becomes the outer body.
                String composed = new UpdateRequestHeader(transactionId, operation, header, new JsonBody(bodyJson)).compose();
                envelope.put("body", new JSONObject(composed));
            } else {
                envelope.put("body", parseJson(bodyJson));
            }
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(MediaTypes.jsonType, envelope.toString()))
                    .build();
            // try-with-resources closes the response and its connection, also when reading or
            // parsing fails.
            try (Response response = http().client.newCall(request).execute()) {
                // The body is read fully before the status is checked; no body reads as empty
                // text.
                String text = response.body() != null ? response.body().string() : "";
                // A non-2xx status counts as no reply: the error carries -1, the status text and
                // the HTTP code, and the caller gets no payload.
                if (!response.isSuccessful()) {
                    record(transactionId, service, false, new ServiceResponse(new ResponseHeader(false,
                            new ServiceException(-1, "HTTP " + response.code() + " " + response.message(),
                                    format(new Date()), "Client Library", response.code()), null, transactionId)));
                    return new ServiceRequest(null);
                }
                // A 2xx reply must be a JSON object with a "header" object; anything else throws
                // JSONException and is recorded below with -1.
                JSONObject reply = new JSONObject(text);
                ResponseHeader responseHeader = new ResponseHeader(reply.getJSONObject("header"));
                Object body = reply.opt("body");
                webservice.header.ResponseHeader coinsReply = null;
                // A missing or JSON-null body leaves the payload null while the reply still counts
                // as replied.
                if (body != null && body != JSONObject.NULL) {
                    // For pass-through the inner reply decides too: its failure turns the outer
                    // header to failed, so isFailed sees it, and only its inner body becomes the
                    // payload. A non-object body falls back to its plain text.
                    if (passThrough && body instanceof JSONObject) {
                        coinsReply = webservice.header.ResponseHeader.parse((JSONObject) body);
                        if (!coinsReply.success) {
                            responseHeader.success = false;
                        }
                        payload = coinsReply.body.toString();
                    } else {
                        payload = body.toString();
                    }
                }
                record(transactionId, service, true, new ServiceResponse(responseHeader, coinsReply));
            }
        } catch (IOException e) {
            // An I/O failure is recorded as -2 and an invalid envelope or URL as -1, so getError
            // tells no reply from a bad one by code.
            Log.w(LOG_TAG, "No reply from " + url, e);
            record(transactionId, service, false, ServiceResponse.createError(transactionId, -2,
                    String.valueOf(e.getMessage()), format(new Date())));
        } catch (JSONException | RuntimeException e) {
            Log.e(LOG_TAG, "Invalid reply from " + url, e);
            record(transactionId, service, false, ServiceResponse.createError(transactionId, -1,
                    String.valueOf(e.getMessage()), format(new Date())));
        }
        // The payload stays null on every failure path, so callers must ask the transaction for
        // the cause.
        return new ServiceRequest(payload);
    }

    private static void record(String transactionId, String service, boolean replied, ServiceResponse response) {
        // A later record for the same id replaces the earlier outcome.
        transactions.put(transactionId, new Transaction(service, replied, response));
    }

    /**
     * Asks the master host for the host configuration of the domain (M1xDomainService /
     * FetchHostConfig {domain}) and puts the hosts of its reply ({hosts:[{serviceName,
     * serviceAddress, servicePort}], ...}) in the router.
     *
     * @return the reply body, null when there is none
     */
    public static JSONObject fetchHostConfig(String masterHost, String domain) {
        // A random id keeps this call's record apart from the app's own transactions.
        String transactionId = java.util.UUID.randomUUID().toString();
        JSONObject body = new JSONObject();
        try {
            body.put("domain", domain);
        } catch (JSONException e) {
            return null;
        }
        RequestHeader header = new RequestHeader(applicationName(), applicationVersion(), "", "", "", "", domain, "",
                format(new Date()), "", transactionId, "PRODUCTION", false);
        // Posted straight to the given master host, not through buildUrl, since the router is what
        // this call fills.
        ServiceRequest reply = post(hostUrl(masterHost) + "/M1xDomainService/FetchHostConfig", transactionId,
                "M1xDomainService", "FetchHostConfig", header, body.toString(), false);
        // A failed, missing or empty reply returns null and leaves the router unchanged.
        if (!hasResponse(transactionId) || isFailed(transactionId) || reply.payload == null) {
            return null;
        }
        try {
            JSONObject config = new JSONObject(reply.payload);
            JSONArray hosts = config.optJSONArray("hosts");
            // A reply without "hosts" leaves the router as it was but is still returned.
            if (hosts != null) {
                // Reset and refill happen under the router's lock, so two refills can't
                // interleave.
                synchronized (router) {
                    router.reset();
                    for (int i = 0; i < hosts.length(); i++) {
                        JSONObject host = hosts.getJSONObject(i);
                        String name = host.getString("serviceName");
                        // Service names are keyed lower-case, so "Orders" and "orders" share one
                        // list; hosts keep the reply's order within it.
                        String key = name.toLowerCase(Locale.US);
                        List<M1xWebServiceConnectionDetails> list = router.hosts.get(key);
                        if (list == null) {
                            list = new ArrayList<M1xWebServiceConnectionDetails>();
                            router.hosts.put(key, list);
                            // Each new service also gets an empty BitSet in hostsWithProblems,
                            // created together with its host list.
                            router.hostsWithProblems.put(key, new BitSet());
                        }
                        list.add(new M1xWebServiceConnectionDetails(hostUrl(host.getString("serviceAddress")), name,
                                host.getInt("servicePort")));
                    }
                }
            }
            return config;
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Invalid host configuration", e);
            return null;
        }
    }

    // ------------------------------------------------------------------ buffer

    public static boolean isBufferEnabled() {
        // True once init has run.
        return context != null;
    }

    private static BufferDatabase buffer() {
        return BufferDatabase.getInstance(context);
    }

    private static void bufferRequest(String transactionId, String service, String operation, RequestHeader header,
                                      String bodyJson, int fileMode, String filePath, int requestType,
                                      boolean passThrough, boolean asynchronous, String tag) {
        // Before init the request can't be kept, so a -3 failure is recorded under its id for the
        // caller to see.
        if (context == null) {
            record(transactionId, service, false, ServiceResponse.createError(transactionId, -3,
                    "The request buffer is not available", format(new Date())));
            return;
        }
        ContentValues values = new ContentValues();
        values.put("transaction_id", transactionId);
        values.put("app_name", service);
        // The session key at buffering time; createServiceRequest replaces it with the current one
        // when the user matches.
        values.put("session_id", header.sessionKey);
        values.put("operation", operation);
        try {
            values.put("serialized_header", header.toJson());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Invalid request header", e);
            // A header that can't be written as JSON is logged and dropped: nothing is stored or
            // recorded.
            return;
        }
        values.put("serialized_body", bodyJson);
        values.put("file_type", fileMode);
        values.put("file_path", filePath);
        values.put("request_type", requestType);
        values.put("pass_through", passThrough ? 1 : 0);
        values.put("asynchronous", asynchronous ? 1 : 0);
        values.put("tag", tag);
        // The fixed-width UTC text sorts in time order, which getPendingData relies on.
        values.put("date_time_request", format(new Date()));
        // insert returns -1 when SQLite refuses the row; then no flush job is scheduled.
        if (buffer().database.insert("Submit_Requests", null, values) == -1L) {
            Log.e(LOG_TAG, "Could not buffer " + service + "/" + operation + " (" + transactionId + ")");
            return;
        }
        M1xBufferFlushService.scheduleFlushJob(context);
    }

    /**
     * Number of buffered requests with the tag.
     */
    public static long getDeferredCount(String tag) {
        if (context == null) {
            return 0L;
        }
        // Counts rows whose tag equals the given one; rows stored without a tag never match an
        // equality test.
        return DatabaseUtils.queryNumEntries(buffer().database, "Submit_Requests", "tag=?", new String[]{tag});
    }

    /**
     * Number of buffered requests.
     */
    public static long pendingCount() {
        if (context == null) {
            return 0L;
        }
        return DatabaseUtils.queryNumEntries(buffer().database, "Submit_Requests");
    }

    /**
     * Number of buffered submissions (request type 1).
     */
    public static long getPendingSubmissionCount() {
        if (context == null) {
            return 0L;
        }
        return DatabaseUtils.queryNumEntries(buffer().database, "Submit_Requests", "request_type=?", new String[]{"1"});
    }

    /**
     * The buffered requests as "service:operation:transaction id", oldest first.
     *
     * @param all every request; false for the submissions (request type 1) only
     */
    public static java.util.Collection<String> getPendingData(boolean all) {
        List<String> pending = new ArrayList<String>();
        if (context == null) {
            return pending;
        }
        // Rows order by request time, then rowid, so requests made in the same millisecond keep
        // their insertion order.
        Cursor cursor = buffer().database.query("Submit_Requests", new String[]{"app_name", "operation", "transaction_id"},
                all ? null : "request_type=?", all ? null : new String[]{"1"}, null, null, "date_time_request, rowid");
        try {
            while (cursor.moveToNext()) {
                // Entries read "service:operation:transactionId"; a colon inside a part is not
                // escaped.
                pending.add(cursor.getString(0) + ":" + cursor.getString(1) + ":" + cursor.getString(2));
            }
        } finally {
            cursor.close();
        }
        return pending;
    }

    /**
     * Drops the buffered fetches; the submissions (request type 1) stay to be sent.
     */
    public static void clearBufferedFetches() {
        if (context == null) {
            return;
        }
        // Deletes every request type other than 1, not only fetches (2).
        buffer().database.delete("Submit_Requests", "request_type<>?", new String[]{"1"});
    }

    /**
     * Drops every buffered request.
     */
    public static void clearBuffer() {
        if (context == null) {
            return;
        }
        buffer().database.delete("Submit_Requests", null, null);
    }

    /**
     * Sends a buffered request, with the current session in its header.
     */
    public static ServiceRequest createServiceRequest(String transactionId, String service, String operation,
                                                      String serializedHeader, String serializedBody, int fileType,
                                                      String filePath, int requestType, boolean streamed,
                                                      boolean passThrough, boolean asynchronous) {
        RequestHeader header;
        try {
            // A stored header that can't be parsed is thrown to the flush as IllegalStateException
            // instead of being sent.
            header = new RequestHeader(serializedHeader);
        } catch (JSONException e) {
            throw new IllegalStateException("Invalid buffered header of " + transactionId, e);
        }
        M1xWebServiceUser user = webServiceUser;
        // Only for the same user (id compared case-insensitively) are the session key, end time,
        // token and password refreshed; a request buffered under another user keeps its stored
        // credentials.
        if (user != null && user.id.equalsIgnoreCase(header.userId)) {
            header.sessionKey = user.sessionKey;
            header.sessionEndDateTime = user.sessionEndDT;
            header.authenticationToken = user.authToken;
            header.password = user.password;
        }
        // Sent at once and recorded under its original id, so the flush's follow-up checks read
        // this attempt.
        return send(transactionId, service, operation, header, serializedBody, passThrough);
    }

    /**
     * True when the server took the request.
     */
    public static boolean isLocalRequest(String transactionId) {
        // True only after a recorded reply that did not fail; false for an unknown id.
        return hasResponse(transactionId) && !isFailed(transactionId);
    }

    /**
     * True when the request belongs to a service that is not one of the app's (such as the log),
     * which is tried once and not kept.
     */
    public static boolean isIgnoredApp(String transactionId) {
        Transaction transaction = transactions.get(transactionId);
        CommunicationHelper<?> h = helper;
        if (transaction == null || h == null) {
            return false;
        }
        // Names compare exactly, case included; an unknown transaction or a missing helper gives
        // false.
        return !Arrays.asList(h.appNames).contains(transaction.service);
    }

    /**
     * True when the filter lets the request go only through the buffer and its failure may not
     * stay there.
     */
    public static boolean isIgnoredRequest(String service, String operation, String transactionId) {
        // A request the filter allows directly is never ignored; otherwise the filter judges the
        // buffered request against its recorded error, or UNKNOWN_EXCEPTION when the transaction
        // has none.
        if (filter.allowsRequest(service, operation)) {
            return false;
        }
        ServiceException error = getError(transactionId);
        return !filter.allowsBufferedRequest(service, operation, error != null ? error : ServiceException.UNKNOWN_EXCEPTION);
    }

    /**
     * @return the error that keeps a buffered request in the buffer, null when there is none
     */
    public static ServiceException findHandler(String transactionId) {
        // Same result as getError: null for an unknown or successful transaction.
        return getError(transactionId);
    }

    /**
     * Hands the reply of a buffered request that left the buffer to the app's helper.
     */
    public static void submitRequest(String transactionId, String service, String operation, ServiceRequest request,
                                     int fileType, String filePath, boolean deleteAfterSend, int requestType) {
        CommunicationHelper<?> h = helper;
        // The helper only hears of requests that succeeded.
        if (h != null && isLocalRequest(transactionId)) {
            h.onDeferredResponse(transactionId, service, operation, request);
        }
        // Files go whenever deleteAfterSend is set, whether or not the request succeeded; filePath
        // may list several files joined by File.pathSeparator, so "a.jpg:b.jpg" on Android deletes
        // both.
        if (deleteAfterSend && filePath != null) {
            for (String path : filePath.split(File.pathSeparator)) {
                if (!new File(path).delete()) {
                    Log.w(LOG_TAG, "Could not delete " + path);
                }
            }
        }
    }

    // ------------------------------------------------------------------ documents

    /**
     * A document of the M1x file service (GET {@code <host>/M1xDocuments/DownloadDocument} with the
     * session and the document in the query).
     *
     * @return the document, null without a session or an id
     */
    public static M1xRemoteDocument getRemoteDocument(String resourceId, String remoteType) {
        M1xWebServiceUser user = webServiceUser;
        CommunicationHelper<?> h = helper;
        // Null without a session, helper or resource id; the URL comes from buildUrl, so a router
        // host for the documents service wins over the master host.
        if (user == null || h == null || resourceId == null || resourceId.isEmpty()) {
            return null;
        }
        return new M1xRemoteDocument(user, h, buildUrl("M1xDocuments", "DownloadDocument"), applicationName(),
                resourceId, remoteType);
    }

    // ------------------------------------------------------------------ server log

    /**
     * Sends a log entry to M1xLogging / SubmitLog {message, messageSource, messageType,
     * attachment} through the buffer; nothing is sent without a session.
     */
    public static void logEvent(String source, String level, String message, String attachment) {
        // With no session or before init the entry is dropped without a trace.
        if (webServiceUser == null || context == null) {
            return;
        }
        CommunicationHelper<?> h = helper;
        // The id prefix comes from the helper, or a random UUID without one; the "L" suffix makes
        // the log's id differ from a request using the bare prefix.
        String prefix = h != null ? h.createRequestId() : java.util.UUID.randomUUID().toString();
        // The header is built now, on the calling thread, with the session of this moment.
        RequestHeader header = createHeader(prefix + "L", true);
        // The shared executor is made on first use under its class lock.
        if (SerialExecutor.instance == null) {
            synchronized (SerialExecutor.class) {
                if (SerialExecutor.instance == null) {
                    SerialExecutor.instance = new SerialExecutor();
                }
            }
        }
        // The task gets the message, source, level, attachment, prefix and header; logEvent
        // returns once it is handed over.
        SerialExecutor.instance.execute(new LogSubmitTask(message, source, level, attachment, prefix, header));
    }

    /**
     * Same as logEvent, under another name.
     */
    public static void log(String source, String level, String message, String attachment) {
        logEvent(source, level, message, attachment);
    }

    /**
     * Sends an entry of the debug log: the tag is the message, the text (a stack trace) the
     * attachment.
     */
    public static void write(String source, String level, String tag, String message) {
        logEvent(source, level, tag, message);
    }
}
