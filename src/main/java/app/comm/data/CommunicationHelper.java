/*
 * Sends the session and setup operations of M1xDomainService and turns each reply into a Response
 * of data plus a list of DataException. Every call builds a JSON body, gets a fresh transaction id
 * and sends through WebServiceHelper. It then looks up hasResponse, isFailed, getError and
 * getServerDT by that same id, so the id must be the one the call was sent with. Login parses the
 * reply into a user, stores it with setUser, and then, unless told to skip or the password has
 * expired, runs syncMobileSetup. That sync reads and writes per-user stamps in cacheHelper.
 * cacheHelper and user are shared state: both must be set before the password, activity and setup
 * calls, which read them directly.
 */
package app.comm.data;

import android.content.Context;

import com.belroren.comms.RequestQueue;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.UserPasswordExpirationInfo;
import com.belroren.mcommons.controller.datahandling.UserPasswordRules;
import com.belroren.mcommons.model.Company;
import com.belroren.mcommons.model.PersonnelData;
import com.belroren.mcommons.model.SecurityDetails;
import com.belroren.mcommons.model.User;

import app.log.Logger;
import app.login.BaseApplication;
import app.search.ConfigDefinition;
import app.search.ConfigEntry;
import app.support.ContentUtils;
import app.ui.feature.DefaultFeature;
import app.ui.feature.EmptyFeature;
import app.ui.feature.LocationFeature;
import m1x.webservice.WebServiceHelper;
import m1x.webservice.WebServiceApi;
import m1x.webservice.model.ServiceException;
import m1x.webservice.model.message.JsonBody;
import m1x.webservice.model.message.ServiceRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The generic M1x communication helper: session (login, password, device activity, logout),
 * mobile setup (configuration values and term codes) and the cache it works on. The app's helper
 * extends it with its own fetches and submits.
 *
 * <p>The operations it sends are all on M1xDomainService; their bodies are described at each
 * method.
 *
 * @param <T> the cache database of the app
 */
public abstract class CommunicationHelper<T extends DatabaseHelper> implements WebServiceApi, ServiceTarget {

    /**
     * Every operation here is sent to this service name, and it is also the log tag when building
     * a body fails.
     */
    public static final String DOMAIN_SERVICE = "M1xDomainService";

    public final String[] appNames;
    /**
     * Supplies the device id for logins and the table names for syncMobileSetup.
     */
    public final BaseApplication<?> context;
    public final String masterHost;
    /**
     * Not assigned by the constructor; it must be set before syncMobileSetup, refreshTermCodes or
     * saveConfig, which call it without a null check.
     */
    public T cacheHelper;
    /**
     * Null until setUser is called; the password, activity and setup calls check it, but
     * saveConfig does not.
     */
    public User user;
    /**
     * Starts with the location, default and empty features in that order; it is wrapped in an
     * ArrayList, so it can still be added to.
     */
    public final List<ConfigSource> handlers;
    public final RequestQueue requestQueue = new RequestQueue();
    public final DataStore dataStore;
    public final Client client = new Client();

    /**
     * masterHost is only stored here; fetchMasterHostConfig reads the master host from Preferences
     * instead.
     */
    public CommunicationHelper(String[] appNames, BaseApplication<?> app, String masterHost) {
        this.appNames = appNames;
        this.context = app;
        this.masterHost = masterHost;
        this.handlers = new ArrayList<ConfigSource>(
                Arrays.asList(new LocationFeature(), new DefaultFeature(), new EmptyFeature()));
        this.dataStore = new DataStore(app, this);
        // Called after every field is assigned, so the web-service layer is handed a helper whose
        // fields are already set.
        WebServiceHelper.init(app, this);
    }

    /**
     * A new unique transaction id.
     */
    public String createRequestId() {
        // Random each time, so replies and errors of concurrent calls stay apart when looked up by
        // id.
        return UUID.randomUUID().toString();
    }

    public void logResponseError(String service, String operation, String transactionId, String message) {
        // Message only; no throwable is passed, so there is no stack trace.
        Logger.error(service, "Error in the response of " + service + "/" + operation + " (" + transactionId + "): "
                + message, null);
    }

    public void setUser(User user) {
        this.user = user;
        // Keeps this helper's user and the one given to WebServiceHelper in step;
        // DataStore.saveUser also comes through here, so set the user this way rather than
        // assigning the field.
        WebServiceHelper.setUser(user);
    }

    /**
     * Called by the buffer flush when a deferred request was taken by the server; the app's helper
     * saves the reply or clears its pending flags.
     */
    public void onDeferredResponse(String transactionId, String service, String operation, ServiceRequest response) {
    }

    // ------------------------------------------------------------------ session

    /**
     * Login with user id and password. Body {userId, domain, deviceId}; the reply body is the
     * user (see {@link #parseLogin}).
     *
     * @return a Response holding a {@link UserPasswordState}, or the errors
     */
    public Response login(String userId, String password, String domain, Boolean skipSync, Boolean reloadConfig) {
        // The password form always sends an empty access token.
        return login("Login", userId, password, domain, "", context.getDeviceId(), skipSync, reloadConfig);
    }

    /**
     * Login with the access token of the sign-in service. Body {domain, deviceId}; the token goes
     * in the header (authenticationToken).
     */
    public Response loginWithEmail(String domain, Boolean skipSync, Boolean reloadConfig, String accessToken) {
        // No user id is known before the reply, so the body omits it and the header gets "" as the
        // user id; parseLogin then takes the id from the reply.
        return login("LoginWithEmail", null, "", domain, accessToken, context.getDeviceId(), skipSync, reloadConfig);
    }

    /**
     * The login both forms go through (and a stored {@link ServiceCall} replays): operation Login
     * (user id and password in the header) or LoginWithEmail (access token in the header). Body
     * {userId (when known), domain, deviceId}.
     */
    public Response login(String operation, String userId, String password, String domain, String accessToken,
                          String deviceId, Boolean skipSync, Boolean reloadConfig) {
        JSONObject body = new JSONObject();
        // A JSONException is only logged; the request is still sent with whatever was put so far.
        try {
            if (userId != null) {
                body.put("userId", userId);
            }
            body.put("domain", domain);
            body.put("deviceId", deviceId);
        } catch (JSONException e) {
            ContentUtils.logException(DOMAIN_SERVICE, operation, e);
        }
        String transactionId = createRequestId();
        // This call returns the reply, while the success or failure is read afterwards through the
        // transaction id.
        ServiceRequest response = WebServiceHelper.callLogin(transactionId, DOMAIN_SERVICE, operation,
                userId == null ? "" : userId, password, domain, accessToken, new JsonBody(body));
        return completeLogin(transactionId, operation, response, userId, password, domain, skipSync, reloadConfig);
    }

    private Response completeLogin(String transactionId, String operation, ServiceRequest response, String userId,
                                   String password, String domain, Boolean skipSync, Boolean reloadConfig) {
        List<DataException> exceptions = new ArrayList<DataException>();
        // The login counts as failed if there is no reply for the id, the reply is marked failed,
        // or it has no payload. payload is only read once the first two checks pass.
        if (!WebServiceHelper.hasResponse(transactionId) || WebServiceHelper.isFailed(transactionId)
                || response.payload == null) {
            ServiceException error = WebServiceHelper.getError(transactionId);
            // Only an error the service itself raised becomes code 1; every other failure,
            // including a null error, is passed on to addServiceError.
            if (error != null && error.isFromService()) {
                // the server refused the credentials
                exceptions.add(new DataException(1, (ServiceCall) null));
            } else {
                ContentUtils.addServiceError(exceptions, error);
            }
            // A failed login carries no data, so callers must check the data for null before using
            // a UserPasswordState.
            return new Response(null, exceptions);
        }
        UserPasswordState state;
        try {
            // Throws if a required field (sessionKey, sessionEndDT, a company kco, or userId on
            // the email form) is missing, which turns into a parse error with no data.
            state = parseLogin(new JSONObject(response.payload), userId, password, domain);
        } catch (JSONException e) {
            logResponseError(DOMAIN_SERVICE, operation, transactionId, String.valueOf(e.getMessage()));
            ContentUtils.addParseError(exceptions);
            return new Response(null, exceptions);
        }
        // The user is set before the sync because fetchMobileSetup reads user.domain, user.kco and
        // user.id.
        setUser(state.user);
        // A null skipSync counts as false, so the sync runs unless skipSync is TRUE or the
        // password has expired. Errors from the sync are added to the list, but the login state is
        // still returned as data.
        if (!Boolean.TRUE.equals(skipSync) && !state.passwordExpiration.passwordExpired) {
            exceptions.addAll(syncMobileSetup(false).exceptions);
        }
        return new Response(state, exceptions);
    }

    /**
     * Reply body of Login / LoginWithEmail: {userId, name, sessionKey, authenticationToken, role,
     * sessionEndDT, defaultKco, companies:[{kco, name}], personnelData:{kco, pr_persno, pr_name,
     * pr_tradelist, swr_ptrade, fmv_code, stl_code, swr_email}, securityDetails:{sur_primegroup,
     * su-security, su-group:[]}, passwordExpired, passwordExpiryWarning, daysBeforeExpiry,
     * passwordRules:{checkStrength, minLength}}.
     */
    public static UserPasswordState parseLogin(JSONObject json, String userId, String password, String domain)
            throws JSONException {
        // A caller-supplied id wins; the reply's userId is required only when the caller passed
        // null.
        String id = userId != null ? userId : json.getString("userId");
        List<Company> companies = new ArrayList<Company>();
        // Without a companies array the list stays empty.
        JSONArray companiesJson = json.optJSONArray("companies");
        if (companiesJson != null) {
            for (int i = 0; i < companiesJson.length(); i++) {
                JSONObject company = companiesJson.getJSONObject(i);
                companies.add(new Company(company.getInt("kco"), company.optString("name")));
            }
        }
        // With no defaultKco and companies [{kco:5},{kco:7}] the default is 5; with no companies
        // at all it is 0.
        int defaultKco = json.optInt("defaultKco", companies.isEmpty() ? 0 : companies.get(0).kco);
        PersonnelData personnelData = PersonnelData.EMPTY;
        JSONObject personnel = json.optJSONObject("personnelData");
        if (personnel != null) {
            // The personnel kco falls back to the default company, and missing text fields become
            // "".
            personnelData = new PersonnelData(personnel.optInt("kco", defaultKco), personnel.optString("pr_persno"),
                    personnel.optString("pr_name"), personnel.optString("pr_tradelist"),
                    personnel.optString("swr_ptrade"), personnel.optString("fmv_code"),
                    personnel.optString("stl_code"), personnel.optString("swr_email"));
        }
        JSONObject security = json.optJSONObject("securityDetails");
        SecurityDetails securityDetails = security != null ? SecurityDetails.fromJson(security) : SecurityDetails.EMPTY;
        // Starts with id -1; sessionKey and sessionEndDT are required and throw if absent.
        User user = new User(-1, id, password, domain, json.getString("sessionKey"),
                json.optString("authenticationToken"), json.getString("sessionEndDT"), companies, defaultKco,
                personnelData, securityDetails);
        user.name = json.optString("name");
        JSONObject rules = json.optJSONObject("passwordRules");
        // Without a rules object the no-argument UserPasswordRules is used.
        user.userPasswordRules = rules != null
                ? new UserPasswordRules(rules.optBoolean("checkStrength"), rules.optInt("minLength"))
                : new UserPasswordRules();
        // Expiry data is read only when passwordExpired is present; then a missing
        // daysBeforeExpiry becomes Integer.MAX_VALUE and missing flags become false.
        UserPasswordExpirationInfo expiration = json.has("passwordExpired")
                ? new UserPasswordExpirationInfo(json.optBoolean("passwordExpired"),
                json.optBoolean("passwordExpiryWarning"), json.optInt("daysBeforeExpiry", Integer.MAX_VALUE))
                : new UserPasswordExpirationInfo();
        return new UserPasswordState(user, expiration);
    }

    /**
     * Changes the password of the user. Body {userId, domain, newPassword}.
     *
     * @return Response with Boolean.TRUE when the server took it, else no data and the error
     */
    public Response submitNewPassword(String newPassword) {
        List<DataException> exceptions = new ArrayList<DataException>();
        // Without a user nothing is sent: the result is code 11 and no data.
        if (user == null) {
            ContentUtils.logMessage("CommunicationHelper", "User was not initialized when run SubmitNewPassword");
            exceptions.add(new DataException(11, (ServiceCall) null));
            return new Response(null, exceptions);
        }
        JSONObject body = new JSONObject();
        try {
            body.put("userId", user.id);
            body.put("domain", user.domain);
            body.put("newPassword", newPassword);
        } catch (JSONException e) {
            ContentUtils.logException(DOMAIN_SERVICE, "SubmitNewPassword", e);
        }
        String transactionId = createRequestId();
        WebServiceHelper.callM1xWebService(transactionId, DOMAIN_SERVICE, "SubmitNewPassword", new JsonBody(body), 1, false);
        // Unlike login, success needs only a reply that is not failed; the payload is not
        // inspected.
        if (WebServiceHelper.hasResponse(transactionId) && !WebServiceHelper.isFailed(transactionId)) {
            return new Response(Boolean.TRUE, exceptions);
        }
        ContentUtils.addServiceError(exceptions, WebServiceHelper.getError(transactionId));
        return new Response(null, exceptions);
    }

    /**
     * Queues a device activity ("Login", "Logout") for the server:
     * SubmitMobileUserActivity {userId, kco, deviceId, activity, activityDT}, sent through the
     * buffer.
     */
    public void registerDeviceActivity(String activity, String deviceId) {
        // With no user the activity is dropped silently, with no error and no log.
        if (user == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("userId", user.id);
            body.put("kco", user.kco);
            // A null device id is sent as "".
            body.put("deviceId", deviceId == null ? "" : deviceId);
            body.put("activity", activity);
            // The time is taken when the activity is queued, not when the buffer later sends it.
            body.put("activityDT", WebServiceHelper.format(new java.util.Date()));
        } catch (JSONException e) {
            ContentUtils.logException(DOMAIN_SERVICE, "SubmitMobileUserActivity", e);
            // On a body error nothing is queued, unlike login, which still sends.
            return;
        }
        // Neither the reply nor the transaction id is kept, so the outcome is never checked here.
        WebServiceHelper.callM1xWebService(createRequestId(), DOMAIN_SERVICE, "SubmitMobileUserActivity",
                new JsonBody(body), 1, true);
    }

    /**
     * The pending data of the user as the payload of a logout: {userId, pendingData:[...]}.
     */
    public String serialize(String userId, Collection<?> pendingData) {
        // With userId "u1" and pending [3, "a"] the result is
        // {"userId":"u1","pendingData":["3","a"]}; a null collection gives an empty array.
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            JSONArray items = new JSONArray();
            if (pendingData != null) {
                for (Object item : pendingData) {
                    // Items are stored by String.valueOf, so a null item becomes the text "null"
                    // and objects lose their structure.
                    items.put(String.valueOf(item));
                }
            }
            json.put("pendingData", items);
        } catch (JSONException e) {
            ContentUtils.logException(DOMAIN_SERVICE, "Logout", e);
        }
        return json.toString();
    }

    // ------------------------------------------------------------------ mobile setup

    /**
     * Fetches the configuration of the application's sync tables into Config_Definitions and
     * Config_Values: FetchMobileSetup {kco, updatesSince, mcd_code:[tables]} ->
     * {updatedDefinitions:[{mcd_code, mcd_datatype, mcd_default}], deletedDefinitions:[{mcd_code}],
     * updatedValues:[{kco, mcd_code, mcv_key1, mcv_key2, mcv_key3, mcv_rtype, mcv_value}],
     * deletedValues:[{kco, mcd_code, mcv_key1, mcv_rtype}]}.
     *
     * @param throttled the reduced set of tables of a periodic update
     */
    public Response syncMobileSetup(boolean throttled) {
        // The "MobileSetup" marker keeps this fetch's last-update stamp apart from the term-code
        // one.
        return fetchMobileSetup(context.getSyncTableNames(throttled), "MobileSetup");
    }

    /**
     * Fetches the term codes (configuration table SY/TERMCODE) the same way.
     */
    public Response refreshTermCodes(boolean throttled) {
        // Sends only SY/TERMCODE and uses the "TermCodes" marker, so its stamp advances on its
        // own.
        return fetchMobileSetup(Collections.singletonList("SY/TERMCODE"), "TermCodes");
    }

    private Response fetchMobileSetup(Collection<String> tables, String marker) {
        List<DataException> exceptions = new ArrayList<DataException>();
        if (user == null) {
            ContentUtils.logMessage("CommunicationHelper", "User was not initialized when run fetch for FetchMobileSetup");
            // Without a user the result is FALSE with an empty error list, the same data as a
            // fetch that found no updates.
            return new Response(Boolean.FALSE, exceptions);
        }
        // Called before the stamp is read, so the cache tables can be used on the first fetch.
        cacheHelper.ensureInitialized();
        // The stamp is kept per domain, company, marker and user, so switching company fetches
        // against that company's own stamp.
        String lastUpdate = cacheHelper.getLastUpdate(user.domain, user.kco, marker, user.id);
        JSONObject body = new JSONObject();
        try {
            body.put("kco", user.kco);
            body.put("updatesSince", lastUpdate);
            body.put("mcd_code", new JSONArray(tables));
        } catch (JSONException e) {
            ContentUtils.logException(DOMAIN_SERVICE, "FetchMobileSetup", e);
        }
        String transactionId = createRequestId();
        ServiceRequest response = WebServiceHelper.callM1xWebService(transactionId, DOMAIN_SERVICE, "FetchMobileSetup",
                new JsonBody(body), 2, false);
        // Any failure leaves the stamp unchanged, so the next call asks again from the same point.
        if (!WebServiceHelper.hasResponse(transactionId) || WebServiceHelper.isFailed(transactionId) || response.payload == null) {
            ContentUtils.addServiceError(exceptions, WebServiceHelper.getError(transactionId));
            return new Response(Boolean.FALSE, exceptions);
        }
        int rows;
        try {
            JSONObject json = new JSONObject(response.payload);
            // Updates are written (mode 0) before deletions (mode 1) and their row counts are
            // added: 3 updated plus 2 deleted gives 5, and so TRUE. The cast needs countMatches to
            // give an Integer.
            rows = (Integer) saveConfig(definitions(json.optJSONArray("updatedDefinitions")),
                    entries(json.optJSONArray("updatedValues")), 0).object;
            rows += (Integer) saveConfig(definitions(json.optJSONArray("deletedDefinitions")),
                    entries(json.optJSONArray("deletedValues")), 1).object;
            // The new stamp is the server's time for this reply, not the device clock, and it is
            // saved only after both writes. If parsing fails after the first write, those rows
            // stay but the stamp does not move, so the same changes come again next time.
            cacheHelper.saveLastUpdate(user.domain, user.kco, marker, user.id, WebServiceHelper.getServerDT(transactionId));
        } catch (JSONException e) {
            logResponseError(DOMAIN_SERVICE, "FetchMobileSetup", transactionId, String.valueOf(e.getMessage()));
            ContentUtils.addParseError(exceptions);
            return new Response(Boolean.FALSE, exceptions);
        }
        // TRUE only when the setup reported updates (the update service notifies of them)
        return new Response(Boolean.valueOf(rows > 0), exceptions);
    }

    /**
     * Writes configuration definitions and values of the user's domain to the config tables.
     *
     * @param mode 0 stores (updated), 1 removes (deleted)
     * @return Response with the number of rows written
     */
    public Response saveConfig(List<ConfigDefinition> definitions, ArrayList<ConfigEntry> values, Integer mode) {
        // Reads user.domain with no null check, so a user must already be set.
        return new Response(cacheHelper.countMatches(definitions, values, user.domain, mode));
    }

    /**
     * A missing array gives an empty list; mcd_code is required in every item, and the other
     * fields default to "".
     */
    private static List<ConfigDefinition> definitions(JSONArray array) throws JSONException {
        List<ConfigDefinition> result = new ArrayList<ConfigDefinition>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                result.add(new ConfigDefinition(item.getString("mcd_code"), item.optString("mcd_datatype"),
                        item.optString("mcd_default")));
            }
        }
        return result;
    }

    /**
     * mcd_code and mcv_rtype are required; a missing kco becomes 0 and missing keys or values
     * become "". Deleted values carry only kco, mcd_code, mcv_key1 and mcv_rtype, so the other
     * fields come out as "".
     */
    private static ArrayList<ConfigEntry> entries(JSONArray array) throws JSONException {
        ArrayList<ConfigEntry> result = new ArrayList<ConfigEntry>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                result.add(new ConfigEntry(item.optInt("kco"), item.getString("mcd_code"), item.optString("mcv_key1"),
                        item.optString("mcv_key2"), item.optString("mcv_key3"), item.getString("mcv_rtype"),
                        item.optString("mcv_value")));
            }
        }
        return result;
    }

    // ------------------------------------------------------------------ host configuration

    /**
     * Asks the master host for the host configuration of the domain: FetchHostConfig {domain} ->
     * {hosts:[{serviceName, serviceAddress, servicePort}], msalConfig:{...}}. The hosts are put in
     * the service router.
     *
     * @return the reply body, null when the master host did not answer
     */
    public static JSONObject fetchMasterHostConfig(Context context) {
        // Host and domain both come from Preferences, not from this helper's fields, which is why
        // the method can be static.
        return WebServiceHelper.fetchHostConfig(Preferences.getMasterHost(context), Preferences.getDomain(context));
    }

    /**
     * Writes the sign-in configuration of the host configuration to msal_auth_config.json.
     *
     * @return the file, null when there is no configuration
     */
    public static File getHostConfig(DataStore dataStore) {
        JSONObject config = fetchMasterHostConfig(dataStore.context);
        // A master host that did not answer and a reply without msalConfig both end in null.
        JSONObject msalConfig = config == null ? null : config.optJSONObject("msalConfig");
        if (msalConfig == null) {
            return null;
        }
        // The file is in the app's private files directory and is overwritten on each call.
        File file = dataStore.context.getFileStreamPath("msal_auth_config.json");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(msalConfig.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.error("CommunicationHelper", "Error writing the host configuration", e);
            // A write error is logged and gives null, the same result as having no configuration.
            return null;
        }
        return file;
    }

    /**
     * Where the helper keeps the user between logins.
     */
    public static final class DataStore {
        /**
         * The context whose files directory getHostConfig writes to.
         */
        public final Context context;
        public final CommunicationHelper<?> helper;

        DataStore(Context context, CommunicationHelper<?> helper) {
            this.context = context;
            this.helper = helper;
        }

        public void saveUser(User user) {
            // Goes through setUser, so the web-service layer gets the same user.
            helper.setUser(user);
        }
    }

    /**
     * Session calls that are not tied to the current user.
     */
    public final class Client {
        /**
         * Logs out of a company: Logout {domain, kco, reason, payload, message}.
         */
        public void logout(String domain, int kco, int reason, String payload, String message) {
            // The domain and company are passed in rather than read from user, so this works after
            // the user is cleared.
            JSONObject body = new JSONObject();
            try {
                body.put("domain", domain);
                body.put("kco", kco);
                body.put("reason", reason);
                body.put("payload", payload);
                body.put("message", message);
            } catch (JSONException e) {
                ContentUtils.logException(DOMAIN_SERVICE, "Logout", e);
                // On a body error nothing is sent.
                return;
            }
            // The reply is not checked, so a failed logout goes unreported to the caller.
            WebServiceHelper.callM1xWebService(createRequestId(), DOMAIN_SERVICE, "Logout", new JsonBody(body), 1, false);
        }
    }
}
