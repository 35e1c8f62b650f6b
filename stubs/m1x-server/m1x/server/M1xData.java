package m1x.server;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state and the operations of the stand-in M1x server (see {@link M1xServer} for what it is and
 * for the envelope). Everything is computed from the data file loaded at start and from what was
 * submitted since; nothing is written back to the file.
 *
 * <p>Every record carries the server-side keys {@code _changed} and {@code _created} (a tick of
 * {@link #tick()}, milliseconds) and may carry {@code _deleted}. A fetch with an empty
 * {@code updatesSince} returns every live record; a fetch with a time (a serverDT handed out
 * before) returns the records changed after it, and the deleted ones in its "deleted" list. Keys
 * starting with '_' never leave the server.
 */
final class M1xData {

    /**
     * An error. An M1x error goes back in the response header (success false, exception{...},
     * source "M1x"); an error of a pass-through procedure ({@link #procedure}) goes back as the
     * pass-through reply (action "EXCEPTION", exceptionMessage) under a header with success true.
     */
    static final class M1xError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final boolean procedure;

        M1xError(int code, String message) {
            this(code, message, false);
        }

        M1xError(int code, String message, boolean procedure) {
            super(message);
            this.code = code;
            this.procedure = procedure;
        }
    }

    // exception codes of this stand-in (source "M1x"); 1003 is "recoverable" for the app's client
    // (a buffered request that gets it stays in the buffer)
    static final int E_LOGIN = 2001, E_DOMAIN = 2002, E_SESSION = 1003, E_COMPANY = 2004,
            E_PASSWORD_RULES = 2005, E_TOKEN = 2006, E_BAD_REQUEST = 2400, E_NOT_FOUND = 2404;

    /** One call, filled by the transport. */
    static final class Call {
        String service, operation, transactionId;
        JSONObject header = new JSONObject();
        JSONObject params = new JSONObject();   // the body (for a pass-through: body[0] of the pass-through envelope)
        JSONObject user;          // set by authenticate
        String sessionKey;        // the key the call came with (if any)
        String serverDT;          // set at the start of dispatch; becomes the client's next updatesSince
        String hostAddress;       // "http://<host>" as the client reached this server (FetchHostConfig)
        int hostPort;
    }

    /** Operations that need no session: the logins, the host configuration, the health check, the log. */
    private static final List<String> OPEN_OPERATIONS = Arrays.asList(
            "M1xDomainService/Login", "M1xDomainService/LoginWithEmail", "M1xDomainService/FetchHostConfig",
            "M1xSystemService/HealthCheck", "M1xLogging/SubmitLog");

    private final JSONObject data;
    private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    private final Map<String, Long> nextRefs = new HashMap<>();
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private final Map<String, Object> doneSubmits = new HashMap<>();
    private final List<JSONObject> deviceActivity = new ArrayList<>();
    private final List<JSONObject> logouts = new ArrayList<>();
    private final List<JSONObject> logs = new ArrayList<>();
    private final String domain;
    private long lastTick;

    M1xData(Path dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        domain = data.optString("domain", "");
        long start = tick();
        for (String name : new String[]{"companies", "users", "developments", "houseTypes", "plots", "locations",
                "coTable", "syTable", "activityLookups", "captions", "eventRules", "defaultValues",
                "consentCategories", "leadStatus", "prospects", "myProspects", "actions", "events", "notes",
                "captionData", "documents"}) {
            tables.put(name, load(data.optJSONArray(name), start));
        }
        JSONObject config = data.optJSONObject("config");
        tables.put("configDefinitions", load(config == null ? null : config.optJSONArray("definitions"), start));
        tables.put("configValues", load(config == null ? null : config.optJSONArray("values"), start));
        initRef("prospects", "hvi_ref");
        initRef("actions", "hsa_ref");
        initRef("events", "htr_ref");
        initRef("notes", "hsn_ref");
        long person = 0;
        for (JSONObject p : t("prospects")) {
            JSONArray persons = p.optJSONArray("personalDetails");
            for (int i = 0; persons != null && i < persons.length(); i++) {
                person = Math.max(person, persons.getJSONObject(i).optLong("ppp_intref"));
            }
        }
        nextRefs.put("person", person + 1);
    }

    private static List<JSONObject> load(JSONArray array, long start) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject r = array.getJSONObject(i);
            if (!r.has("_changed")) r.put("_changed", start);
            if (!r.has("_created")) r.put("_created", r.getLong("_changed"));
            list.add(r);
        }
        return list;
    }

    private void initRef(String table, String key) throws JSONException {
        long max = 0;
        for (JSONObject r : t(table)) max = Math.max(max, r.optLong(key));
        nextRefs.put(table, max + 1);
    }

    private long nextRef(String name) {
        long ref = nextRefs.get(name);
        nextRefs.put(name, ref + 1);
        return ref;
    }

    private List<JSONObject> t(String name) {
        return tables.get(name);
    }

    // ------------------------------------------------------------------ time

    /** The client's form of a date and time (m1x.webservice.WebServiceHelper.format / parse): UTC. */
    private static final DateTimeFormatter DT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).withZone(ZoneOffset.UTC);

    /** A strictly increasing clock: every change is later than every serverDT handed out before. */
    synchronized long tick() {
        long now = System.currentTimeMillis();
        lastTick = Math.max(now, lastTick + 1);
        return lastTick;
    }

    static String format(long millis) {
        return DT.format(Instant.ofEpochMilli(millis));
    }

    /** updatesSince / updateSince: a serverDT of this server; empty (first fetch) or unreadable means "everything" (-1). */
    static long parseSince(String text) {
        if (text == null || text.trim().isEmpty()) return -1;
        try {
            return Instant.from(DT.parse(text.trim())).toEpochMilli();
        } catch (DateTimeException e) {
            return -1;
        }
    }

    private static String since(JSONObject o) throws JSONException {
        return o.has("updatesSince") ? o.optString("updatesSince") : o.optString("updateSince");
    }

    private void touch(JSONObject r) throws JSONException {
        r.put("_changed", tick());
    }

    private JSONObject created(JSONObject r) throws JSONException {
        long now = tick();
        r.put("_changed", now);
        r.put("_created", now);
        return r;
    }

    private static boolean deleted(JSONObject r) {
        return r.optBoolean("_deleted");
    }

    private static boolean changed(JSONObject r, long since) throws JSONException {
        return r.optLong("_changed") > since;
    }

    /** Live records for a full fetch, live records changed after since otherwise. */
    private static boolean updated(JSONObject r, long since) throws JSONException {
        return !deleted(r) && (since < 0 || changed(r, since));
    }

    /** Deleted records reported only to an incremental fetch. */
    private static boolean removed(JSONObject r, long since) throws JSONException {
        return deleted(r) && since >= 0 && changed(r, since);
    }

    /** A copy without the server-side keys. */
    private static JSONObject pub(JSONObject r) throws JSONException {
        JSONObject o = new JSONObject();
        for (Iterator<String> it = r.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.startsWith("_")) o.put(k, r.get(k));
        }
        return o;
    }

    private static JSONObject pick(JSONObject r, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, r.opt(k) == null ? "" : r.get(k));
        return o;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** "2025-06-02T10:00:00" / "2025-06-02" / "02/06/2025" to "2025-06-02"; "" stays "". */
    static String datePart(String s) {
        if (s == null) return "";
        s = s.trim();
        if (s.isEmpty()) return "";
        if (s.matches("\\d\\d/\\d\\d/\\d{4}.*")) return s.substring(6, 10) + "-" + s.substring(3, 5) + "-" + s.substring(0, 2);
        int t = s.indexOf('T');
        if (t < 0) t = s.indexOf(' ');
        return t > 0 ? s.substring(0, t) : s;
    }

    /** "2025-06-02T10:00:00" to "10:00"; no time part gives "". */
    static String timePart(String s) {
        if (s == null) return "";
        int t = s.indexOf('T');
        if (t < 0) t = s.indexOf(' ');
        if (t < 0 || s.length() < t + 6) return "";
        return s.substring(t + 1, t + 6);
    }

    private static String number(Object n) {
        if (n == null) return "0";
        String s = String.valueOf(n);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }


    // ------------------------------------------------------------------ users, sessions

    private JSONObject findUser(String userId) throws JSONException {
        for (JSONObject u : t("users")) if (u.getString("userId").equalsIgnoreCase(userId)) return u;
        return null;
    }

    private JSONObject findUserByEmail(String email) throws JSONException {
        for (JSONObject u : t("users")) if (u.optString("email").equalsIgnoreCase(email)) return u;
        return null;
    }

    private boolean hasCompany(JSONObject user, int kco) throws JSONException {
        JSONArray c = user.getJSONArray("companies");
        for (int i = 0; i < c.length(); i++) if (c.getInt(i) == kco) return true;
        return false;
    }

    private void checkDomain(String requested) {
        if (requested != null && !requested.isEmpty() && !domain.isEmpty() && !domain.equalsIgnoreCase(requested)) {
            throw new M1xError(E_DOMAIN, "Unknown domain '" + requested + "'.");
        }
    }

    /**
     * The user of a call, from the request header: a live session key, or userId + password, or
     * the sign-in token (authenticationToken). The client sends all of them (RequestHeader of the
     * user); a buffered request replayed after a logout still gets through on the credentials.
     */
    private JSONObject authenticate(JSONObject header, String sessionKey) throws JSONException {
        if (sessionKey != null && !sessionKey.isEmpty()) {
            JSONObject s = sessions.get(sessionKey);
            if (s != null && s.getLong("end") > System.currentTimeMillis()) return findUser(s.getString("userId"));
        }
        String userId = header.optString("userId");
        String password = header.optString("password");
        if (!userId.isEmpty() && !password.isEmpty()) {
            JSONObject u = findUser(userId);
            if (u != null && u.getString("password").equals(password)) return u;
        }
        String token = header.optString("authenticationToken");
        if (!token.isEmpty()) {
            JSONObject u = userOfToken(token);
            if (u != null) return u;
        }
        throw new M1xError(E_SESSION, "The session is not valid or has expired. Please log in again.");
    }

    /** The stand-in sign-in service issues the access token "azure:" + the user's e-mail address. */
    private JSONObject userOfToken(String token) throws JSONException {
        String t = token.startsWith("Bearer ") ? token.substring(7) : token;
        return t.startsWith("azure:") ? findUserByEmail(t.substring(6)) : null;
    }

    /** The company of the call (body kco, or CID for HSJ001); it must be one of the user's. */
    private int kco(Call c) throws JSONException {
        int kco = c.params.has("kco") ? c.params.optInt("kco", -1) : c.params.optInt("CID", -1);
        if (kco < 0) throw new M1xError(E_BAD_REQUEST, "kco is required.");
        if (!hasCompany(c.user, kco)) {
            throw new M1xError(E_COMPANY, "User " + c.user.getString("userId") + " has no access to company " + kco + ".");
        }
        return kco;
    }

    /** Opens a session: the reply body of Login / LoginWithEmail (CommunicationHelper.parseLogin). */
    private JSONObject login(JSONObject u, String authToken, String deviceId) throws JSONException {
        String key = UUID.randomUUID().toString();
        long end = System.currentTimeMillis() + data.optLong("sessionHours", 18) * 3600_000L;
        sessions.put(key, new JSONObject().put("userId", u.getString("userId")).put("deviceId", deviceId).put("end", end));
        JSONArray ids = u.getJSONArray("companies");
        JSONArray companies = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            for (JSONObject c : t("companies")) {
                if (c.getInt("kco") == ids.getInt(i)) companies.put(pick(c, "kco", "name"));
            }
        }
        int days = u.optInt("daysBeforeExpiry", 365);
        return new JSONObject()
                .put("userId", u.getString("userId"))
                .put("name", (u.optString("firstName") + " " + u.optString("lastName")).trim())
                .put("sessionKey", key)
                .put("authenticationToken", authToken)
                .put("role", u.optString("role"))
                .put("sessionEndDT", format(end))
                .put("defaultKco", u.optInt("defaultKco", ids.getInt(0)))
                .put("companies", companies)
                .put("personnelData", u.optJSONObject("personnelData") == null ? new JSONObject() : u.getJSONObject("personnelData"))
                .put("securityDetails", u.optJSONObject("securityDetails") == null ? new JSONObject() : u.getJSONObject("securityDetails"))
                .put("passwordExpired", days <= 0)
                .put("passwordExpiryWarning", days > 0 && days <= data.optInt("passwordWarningDays", 14))
                .put("daysBeforeExpiry", days)
                .put("passwordRules", data.optJSONObject("passwordRules") == null ? new JSONObject() : data.getJSONObject("passwordRules"));
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Object dispatch(Call c) throws JSONException {
        c.serverDT = format(tick());
        String name = c.service + "/" + c.operation;
        if (!OPEN_OPERATIONS.contains(name)) c.user = authenticate(c.header, c.sessionKey);
        boolean submit = c.operation.startsWith("Submit") && c.transactionId != null && !c.transactionId.isEmpty();
        if (submit && doneSubmits.containsKey(name + "/" + c.transactionId)) {
            return doneSubmits.get(name + "/" + c.transactionId);   // a buffered request sent again
        }
        Object result;
        if (c.service.equals("M1xPassThrough")) {
            try {
                result = procedure(c);
            } catch (M1xError e) {
                throw new M1xError(e.code, e.getMessage(), true);
            } catch (JSONException | RuntimeException e) {
                throw new M1xError(E_BAD_REQUEST, "Bad parameters of " + c.operation + ": " + e.getMessage(), true);
            }
        } else {
            result = run(c, name);
        }
        if (submit) doneSubmits.put(name + "/" + c.transactionId, result);
        return result;
    }

    /** The procedures of M1xPassThrough: parameters body[0] of the request, result body[0] of the reply. */
    private JSONObject procedure(Call c) throws JSONException {
        switch (c.operation) {
            case "mku023": {   // {} -> activity statuses and priorities
                JSONArray a = new JSONArray();
                for (JSONObject r : t("activityLookups")) if (!deleted(r)) a.put(pick(r, "type", "code", "desc"));
                return new JSONObject().put("activityLookupData", a);
            }
            case "HSJ001":     // {CID, updateSince} -> the user's developments
                return developments(c);
            default:
                throw new M1xError(E_NOT_FOUND, "Unknown procedure " + c.operation + ".");
        }
    }

    private Object run(Call c, String name) throws JSONException {
        JSONObject p = c.params;
        switch (name) {
            // ---- session and set-up: app.comm.data.CommunicationHelper, m1x.webservice.WebServiceHelper
            case "M1xDomainService/Login": {
                // the credentials come in the header (WebServiceHelper.callLogin); body {userId, domain, deviceId}
                checkDomain(c.header.optString("domain", p.optString("domain")));
                String userId = c.header.optString("userId", "");
                JSONObject u = findUser(userId.isEmpty() ? p.optString("userId") : userId);
                if (u == null || !u.getString("password").equals(c.header.optString("password"))) {
                    throw new M1xError(E_LOGIN, "Invalid user name or password.");
                }
                return login(u, "", p.optString("deviceId"));
            }
            case "M1xDomainService/LoginWithEmail": {
                // the sign-in token comes in the header (authenticationToken); body {domain, deviceId}
                checkDomain(c.header.optString("domain", p.optString("domain")));
                String token = c.header.optString("authenticationToken");
                JSONObject u = userOfToken(token);
                if (u == null) throw new M1xError(E_TOKEN, "The sign-in token is not valid for this domain.");
                return login(u, token, p.optString("deviceId"));
            }
            case "M1xDomainService/Logout": {
                // {domain, kco, reason, payload, message}; ends the session of the header
                checkDomain(p.optString("domain"));
                logouts.add(new JSONObject().put("userId", c.user.getString("userId")).put("kco", kco(c))
                        .put("reason", p.optInt("reason")).put("payload", p.optString("payload"))
                        .put("message", p.optString("message")).put("serverDT", c.serverDT));
                if (c.sessionKey != null) sessions.remove(c.sessionKey);
                return new JSONObject();
            }
            case "M1xDomainService/SubmitNewPassword":
                return submitNewPassword(c);
            case "M1xDomainService/SubmitMobileUserActivity": {
                // {userId, kco, deviceId, activity, activityDT} (through the buffer)
                kco(c);
                JSONObject a = new JSONObject(p.toString()).put("userId", c.user.getString("userId")).put("serverDT", c.serverDT);
                deviceActivity.add(a);
                return new JSONObject();
            }
            case "M1xDomainService/FetchMobileSetup":
                return mobileSetup(c);
            case "M1xDomainService/FetchHostConfig":
                return hostConfig(c);
            case "M1xSystemService/HealthCheck": {
                JSONArray details = new JSONArray();
                for (String s : services()) details.put(new JSONObject().put("serviceName", s).put("status", "OK"));
                return new JSONObject().put("m1xConnectivityDetails", details);
            }
            case "M1xLogging/SubmitLog":
                // {message, messageSource, messageType, attachment}
                logs.add(new JSONObject().put("userId", c.header.optString("userId")).put("message", p.optString("message"))
                        .put("messageSource", p.optString("messageSource")).put("messageType", p.optString("messageType"))
                        .put("attachment", p.optString("attachment")).put("serverDT", c.serverDT));
                return new JSONObject();

            // ---- M1xDomainService
            case "M1xDomainService/FetchCOTable":
                return coTable(c);
            case "M1xDomainService/FetchSyTable":
                return syTable(c);

            // ---- M1xHouseBuilding
            case "M1xHouseBuilding/FetchActions":
                return actions(c, false);
            case "M1xHouseBuilding/FetchProspectActions":
                return actions(c, true);
            case "M1xHouseBuilding/FetchEventHistory":
                return eventHistory(c);
            case "M1xHouseBuilding/FetchDefaultValues":
                return defaultValues(c);
            case "M1xHouseBuilding/FetchDesiredLocations":
                return simple(c, "locations", "updatedLocations", "deletedLocations",
                        new String[]{"kco", "jcl_loc", "jcl_desc"}, new String[]{"kco", "jcl_loc", "jcl_desc"});
            case "M1xHouseBuilding/FetchLeadStatusCodes":
                return simple(c, "leadStatus", "updatedLeadStatusCodes", "deletedLeadStatusCodes",
                        new String[]{"kco", "hls_status", "hls_desc", "hls_seq", "hls_retired"},
                        new String[]{"kco", "hls_status", "hls_desc", "hls_seq", "hls_retired"});
            case "M1xHouseBuilding/FetchHouseTypes":
                return byDevelopment(c, "houseTypes", "job_numList");
            case "M1xHouseBuilding/FetchPlotsByDevelopment":
                return byDevelopment(c, "plots", "listOfDevelopments");
            case "M1xHouseBuilding/FetchConsentCategories": {
                long since = parseSince(since(p));
                JSONArray up = new JSONArray(), gone = new JSONArray();
                for (JSONObject r : t("consentCategories")) {
                    if (updated(r, since)) up.put(pick(r, "hcc_cat", "hcc_mapping", "hcc_desc"));
                    else if (removed(r, since)) gone.put(pick(r, "hcc_cat"));
                }
                return new JSONObject().put("updatedConsentCategories", up).put("deletedConsentCategories", gone);
            }
            case "M1xHouseBuilding/FetchCaptions":
                return captions(c);
            case "M1xHouseBuilding/FetchEventSetup":
                return eventSetup(c);
            case "M1xHouseBuilding/FetchSiteProspects":
                return siteProspects(c);
            case "M1xHouseBuilding/FetchMyProspects":
                return myProspects(c);
            case "M1xHouseBuilding/FetchProspectNotes":
                return notes(c);
            case "M1xHouseBuilding/FetchProspectCaptionData":
                return captionData(c);
            case "M1xHouseBuilding/LookupProspect":
                return lookup(c);
            case "M1xHouseBuilding/SubmitProspect":
                return submitProspect(c);
            case "M1xHouseBuilding/SubmitProspectNote":
                return submitNote(c);
            case "M1xHouseBuilding/SubmitEvent": {
                int kco = kco(c);
                JSONObject e = addEvent(c, kco, Long.parseLong(p.get("htr_key1").toString()), p.optString("job_num"), p);
                return new JSONObject().put("htr_ref", e.getLong("htr_ref")).put("externalRef", p.opt("externalRef"));
            }
            case "M1xHouseBuilding/SubmitCaptions": {
                int kco = kco(c);
                long ref = Long.parseLong(p.get("syd_key1").toString());
                setCaptions(kco, ref, p.getLong("scp_code"), p.optJSONArray("captionData"));
                return new JSONObject().put("hvi_ref", ref).put("scp_code", p.getLong("scp_code"));
            }
            case "M1xHouseBuilding/SubmitMyProspect":
                return submitMyProspect(c);
            case "M1xDocuments/SubmitActivity":
                return submitAction(c);
            default:
                throw new M1xError(E_NOT_FOUND, "Unknown operation " + name + ".");
        }
    }

    // ------------------------------------------------------------------ session / set-up operations

    /** SubmitNewPassword {userId, domain, newPassword}: the user of the header changes their own password. */
    private JSONObject submitNewPassword(Call c) throws JSONException {
        String userId = c.params.optString("userId");
        if (!userId.isEmpty() && !userId.equalsIgnoreCase(c.user.getString("userId"))) {
            throw new M1xError(E_BAD_REQUEST, "The password of another user cannot be changed.");
        }
        checkDomain(c.params.optString("domain"));
        String newPassword = c.params.getString("newPassword");
        JSONObject rules = data.optJSONObject("passwordRules");
        int min = Math.max(rules == null ? 0 : rules.optInt("minLength"), 1);
        List<String> broken = new ArrayList<>();
        if (newPassword.length() < min) broken.add("at least " + min + " characters");
        if (rules != null && rules.optBoolean("checkStrength")) {
            if (!newPassword.matches(".*[a-z].*")) broken.add("a lower-case letter");
            if (!newPassword.matches(".*[A-Z].*")) broken.add("an upper-case letter");
            if (!newPassword.matches(".*[0-9].*")) broken.add("a digit");
            if (!newPassword.matches(".*[^A-Za-z0-9].*")) broken.add("a special character");
        }
        if (newPassword.equals(c.user.getString("password"))) broken.add("a value other than the current password");
        if (!broken.isEmpty()) {
            throw new M1xError(E_PASSWORD_RULES, "The new password must have " + String.join(", ", broken) + ".");
        }
        c.user.put("password", newPassword).put("daysBeforeExpiry", data.optInt("passwordDays", 90));
        return new JSONObject();
    }

    /** SQL LIKE with % and _, ignoring case. */
    private static boolean like(String pattern, String value) {
        StringBuilder regex = new StringBuilder();
        for (char ch : pattern.toUpperCase(Locale.ROOT).toCharArray()) {
            regex.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        }
        return value.toUpperCase(Locale.ROOT).matches(regex.toString());
    }

    /** An absent or empty list of mcd_code patterns asks for every table. */
    private static boolean wanted(JSONArray patterns, String code) throws JSONException {
        if (patterns == null || patterns.length() == 0) return true;
        for (int i = 0; i < patterns.length(); i++) if (like(patterns.getString(i), code)) return true;
        return false;
    }

    /**
     * FetchMobileSetup {kco, updatesSince, mcd_code:[tables, % allowed]} -> {updatedDefinitions,
     * deletedDefinitions, updatedValues, deletedValues} from the data file's config (the term codes
     * are the values of SY/TERMCODE: mcv_key1 the code, mcv_value the text). Values of the company
     * and global ones (kco 0, sent with the company asked for); USER values of this user only.
     */
    private JSONObject mobileSetup(Call c) throws JSONException {
        JSONObject p = c.params;
        int kco = kco(c);
        long since = parseSince(since(p));
        JSONArray codes = p.optJSONArray("mcd_code");
        JSONArray defs = new JSONArray(), values = new JSONArray(), goneDefs = new JSONArray(), goneValues = new JSONArray();
        for (JSONObject r : t("configDefinitions")) {
            if (!wanted(codes, r.getString("mcd_code"))) continue;
            if (updated(r, since)) defs.put(pick(r, "mcd_code", "mcd_datatype", "mcd_default"));
            else if (removed(r, since)) goneDefs.put(pick(r, "mcd_code"));
        }
        for (JSONObject r : t("configValues")) {
            if (!wanted(codes, r.getString("mcd_code"))) continue;
            if (r.optInt("kco") != 0 && r.optInt("kco") != kco) continue;
            if ("USER".equalsIgnoreCase(r.optString("mcv_rtype")) && !r.optString("mcv_key1").equalsIgnoreCase(c.user.getString("userId"))) continue;
            JSONObject v = pick(r, "mcd_code", "mcv_key1", "mcv_key2", "mcv_key3", "mcv_rtype", "mcv_value").put("kco", kco);
            if (updated(r, since)) values.put(v);
            else if (removed(r, since)) goneValues.put(v);
        }
        return new JSONObject().put("updatedDefinitions", defs).put("deletedDefinitions", goneDefs)
                .put("updatedValues", values).put("deletedValues", goneValues);
    }

    /** The services of the host configuration (data file hostConfig.services). */
    private List<String> services() throws JSONException {
        List<String> list = new ArrayList<>();
        JSONObject config = data.optJSONObject("hostConfig");
        JSONArray services = config == null ? null : config.optJSONArray("services");
        for (int i = 0; services != null && i < services.length(); i++) list.add(services.getString(i));
        return list;
    }

    /**
     * FetchHostConfig {domain} -> {hosts:[{serviceName, serviceAddress, servicePort}], msalConfig}:
     * every service of the data file is served by this server, at the address the client used.
     */
    private JSONObject hostConfig(Call c) throws JSONException {
        checkDomain(c.params.optString("domain", c.header.optString("domain")));
        JSONArray hosts = new JSONArray();
        for (String s : services()) {
            hosts.put(new JSONObject().put("serviceName", s).put("serviceAddress", c.hostAddress).put("servicePort", c.hostPort));
        }
        JSONObject config = data.optJSONObject("hostConfig");
        JSONObject msal = config == null ? null : config.optJSONObject("msalConfig");
        return new JSONObject().put("hosts", hosts).put("msalConfig", msal == null ? new JSONObject() : msal);
    }

    // ------------------------------------------------------------------ reference data

    private JSONObject coTable(Call c) throws JSONException {
        int kco = kco(c);
        long since = parseSince(since(c.params));
        JSONArray types = c.params.optJSONArray("cta_rtype");
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (JSONObject r : t("coTable")) {
            if (r.has("kco") && r.getInt("kco") != kco) continue;
            if (!contains(types, r.getString("cta_rtype"))) continue;
            if (updated(r, since)) up.put(pick(r, "cta_rtype", "cta_code", "cta_desc", "cta_cha__1"));
            else if (removed(r, since)) gone.put(pick(r, "cta_rtype", "cta_code"));
        }
        return new JSONObject().put("updated", up).put("deleted", gone);
    }

    private static boolean inList(JSONArray list, String value) throws JSONException {
        for (int i = 0; list != null && i < list.length(); i++) if (list.optString(i).equalsIgnoreCase(value)) return true;
        return false;
    }

    /** An absent or empty filter list lets everything through. */
    private static boolean contains(JSONArray list, String value) throws JSONException {
        if (list == null || list.length() == 0) return true;
        for (int i = 0; i < list.length(); i++) if (list.optString(i).equalsIgnoreCase(value)) return true;
        return false;
    }

    private JSONObject syTable(Call c) throws JSONException {
        long since = parseSince(since(c.params));
        JSONArray types = c.params.optJSONArray("sta_rtype");
        JSONArray fresh = new JSONArray(), up = new JSONArray(), gone = new JSONArray();
        for (JSONObject r : t("syTable")) {
            if (!contains(types, r.getString("sta_rtype"))) continue;
            JSONObject o = pick(r, "sta_rtype", "sta_code", "sta_desc");
            if (updated(r, since)) (since < 0 || r.optLong("_created") > since ? fresh : up).put(o);
            else if (removed(r, since)) gone.put(o);
        }
        return new JSONObject().put("newSyTable", fresh).put("updatedSyTable", up).put("deletedSyTable", gone);
    }

    private boolean seesDevelopment(JSONObject user, JSONObject dev) throws JSONException {
        JSONArray users = dev.optJSONArray("_users");
        return users == null || inList(users, user.getString("userId"));
    }

    private JSONObject developments(Call c) throws JSONException {
        int kco = kco(c);
        long since = parseSince(since(c.params));
        JSONArray sites = new JSONArray();
        for (JSONObject d : t("developments")) {
            if (d.getInt("kco") == kco && seesDevelopment(c.user, d) && updated(d, since)) {
                sites.put(pick(d, "job_num", "vsi_name", "vsi_add__1", "vsi_add__2", "vsi_add__3", "vsi_add__4", "vsi_pcode"));
            }
        }
        return new JSONObject().put("vp_site", sites);
    }

    private JSONObject simple(Call c, String table, String upKey, String goneKey, String[] fields, String[] goneFields) throws JSONException {
        int kco = kco(c);
        long since = parseSince(since(c.params));
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (JSONObject r : t(table)) {
            if (r.getInt("kco") != kco) continue;
            if (updated(r, since)) up.put(pick(r, fields));
            else if (removed(r, since)) gone.put(pick(r, goneFields));
        }
        return new JSONObject().put(upKey, up).put(goneKey, gone);
    }

    private JSONObject defaultValues(Call c) throws JSONException {
        int kco = kco(c);
        long since = parseSince(since(c.params));
        JSONArray tablesWanted = c.params.optJSONArray("sdf_table");
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (JSONObject r : t("defaultValues")) {
            String owner = r.optString("su-userid");
            if (r.getInt("kco") != kco || !(owner.isEmpty() || owner.equalsIgnoreCase(c.user.getString("userId")))) continue;
            if (!contains(tablesWanted, r.getString("sdf_table"))) continue;
            JSONObject o = pick(r, "kco", "su-userid", "sdf_table", "sdf_field", "sdf_default");
            if (updated(r, since)) up.put(o);
            else if (removed(r, since)) gone.put(o);
        }
        return new JSONObject().put("updatedValues", up).put("deletedValues", gone);
    }

    /** House types ({updated,deleted}HouseTypes) and plots ({new,updated,deleted}), each job with its own updatesSince. */
    private JSONObject byDevelopment(Call c, String table, String listKey) throws JSONException {
        int kco = kco(c);
        boolean plots = table.equals("plots");
        JSONArray jobs = c.params.optJSONArray(listKey);
        JSONArray fresh = new JSONArray(), up = new JSONArray(), gone = new JSONArray();
        for (int i = 0; jobs != null && i < jobs.length(); i++) {
            JSONObject job = jobs.getJSONObject(i);
            String jobNum = job.optString("job_num");
            long since = parseSince(since(job));
            for (JSONObject r : t(table)) {
                if (r.getInt("kco") != kco || !r.getString("job_num").equals(jobNum)) continue;
                JSONObject o = plots
                        ? pick(r, "kco", "job_num", "jph_phase", "vwb_code", "RO_vud_name", "RO_vwb_salesstatusDesc",
                        "vwb_add__1", "vwb_add__2", "vwb_add__3", "vwb_add__4", "vwb_pcode")
                        : pick(r, "kco", "job_num", "jph_phase", "vud_code", "vud_name");
                if (updated(r, since)) {
                    (plots && (since < 0 || r.optLong("_created") > since) ? fresh : up).put(o);
                } else if (removed(r, since)) {
                    gone.put(plots ? pick(r, "kco", "job_num", "jph_phase", "vwb_code") : o);
                }
            }
        }
        return plots ? new JSONObject().put("new", fresh).put("updated", up).put("deleted", gone)
                : new JSONObject().put("updatedHouseTypes", up).put("deletedHouseTypes", gone);
    }

    private JSONObject captions(Call c) throws JSONException {
        int kco = kco(c);
        long since = parseSince(since(c.params));
        String type = c.params.optString("scp_type", "VISITOR");
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (JSONObject r : t("captions")) {
            if (r.getInt("kco") != kco || !r.optString("scp_type", "VISITOR").equalsIgnoreCase(type)) continue;
            if (updated(r, since)) {
                JSONObject o = new JSONObject().put("kco", kco).put("scp_code", r.getLong("scp_code")).put("scp_desc", r.optString("scp_desc"));
                JSONArray items = r.optJSONArray("items");
                for (int i = 1; i <= 10; i++) {
                    JSONObject item = items != null && i <= items.length() ? items.getJSONObject(i - 1) : null;
                    o.put("scp_item_label__" + i, item == null ? "" : item.optString("label"));
                    o.put("scp_item_type__" + i, item == null ? "Char" : item.optString("type", "Char"));
                    o.put("scp_retired__" + i, item == null || item.optBoolean("retired"));
                    o.put("scp_values__" + i, item == null ? "" : item.optString("values"));
                }
                up.put(o);
            } else if (removed(r, since)) {
                gone.put(new JSONObject().put("scp_code", String.valueOf(r.getLong("scp_code"))));
            }
        }
        return new JSONObject().put("updatedCaptions", up).put("deletedCaptions", gone);
    }

    private JSONObject eventSetup(Call c) throws JSONException {
        int kco = kco(c);
        long since = parseSince(since(c.params));
        String type = c.params.optString("hev_type", "VISITOR");
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (JSONObject r : t("eventRules")) {
            if (r.getInt("kco") != kco || !r.optString("hev_type", "VISITOR").equalsIgnoreCase(type)) continue;
            if (updated(r, since)) {
                up.put(pick(r, "kco", "hev_syscode", "hev_code", "hev_caption", "hev_days", "hev_desc", "hev_duplicate",
                        "hev_fwddays", "hev_fwdstop", "hev_onesite", "hev_previous", "hev_restrict", "hev_stopevent"));
            } else if (removed(r, since)) {
                gone.put(pick(r, "hev_code"));
            }
        }
        return new JSONObject().put("updatedEventRules", up).put("deletedEventRules", gone);
    }

    // ------------------------------------------------------------------ actions

    private JSONObject actionOut(JSONObject r) throws JSONException {
        return pick(r, "kco", "hsa_ref", "hev_type", "hsa_key1", "hsa_key2", "hsa_key3", "hsa_todo", "hsa_acttype",
                "hsa_subject", "hsa_location", "hsa_acttimeDesc", "hsa_endtimeDesc", "hsa_allday", "hsa_private", "hsa_desc",
                "hsa_progress", "hsa_reminder", "hsa_remdate", "hsa_remtime", "hsa_duedate", "hsa_actdate", "hsa_enddate",
                "hsa_status", "hsa_priority", "hsa_pcentcomp", "hsa_complete", "hsa_actuser");
    }

    /** FetchActions: the user's actions; FetchProspectActions: the actions of one prospect (hev_type + hsa_key1). */
    private JSONObject actions(Call c, boolean ofProspect) throws JSONException {
        int kco = kco(c);
        long since = parseSince(since(c.params));
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (JSONObject r : t("actions")) {
            if (r.getInt("kco") != kco) continue;
            boolean mine = ofProspect
                    ? r.optString("hev_type").equalsIgnoreCase(c.params.optString("hev_type", "VISITOR"))
                    && r.optString("hsa_key1").equals(c.params.optString("hsa_key1"))
                    : r.optString("hsa_actuser").equalsIgnoreCase(c.user.getString("userId"));
            if (!mine) continue;
            if (updated(r, since)) up.put(actionOut(r));
            else if (removed(r, since)) gone.put(new JSONObject().put("kco", kco).put("hsa_ref", r.getLong("hsa_ref")));
        }
        return new JSONObject().put("updatedActions", up).put("deletedActions", gone);
    }

    private JSONObject submitAction(Call c) throws JSONException {
        JSONObject p = c.params;
        int kco = kco(c);
        String action = p.optString("rsp_action", p.has("hsa_ref") ? "U" : "I").toUpperCase(Locale.ROOT);
        JSONObject r = null;
        if (p.has("hsa_ref")) {
            for (JSONObject a : t("actions")) if (a.getInt("kco") == kco && a.getLong("hsa_ref") == p.getLong("hsa_ref")) r = a;
        }
        if (action.equals("D")) {
            if (r == null) throw new M1xError(E_NOT_FOUND, "Action " + p.opt("hsa_ref") + " not found.");
            r.put("_deleted", true);
            touch(r);
            return new JSONObject().put("hsa_ref", r.getLong("hsa_ref"));
        }
        if (r == null) {
            long ref = p.has("hsa_ref") ? p.getLong("hsa_ref") : nextRef("actions");
            r = created(new JSONObject().put("kco", kco).put("hsa_ref", ref).put("hsa_allday", false).put("hsa_private", false)
                    .put("hsa_actdate", today()).put("hsa_acttimeDesc", "").put("hsa_enddate", "").put("hsa_endtimeDesc", ""));
            t("actions").add(r);
        }
        for (String k : new String[]{"hev_type", "hsa_key1", "hsa_key2", "hsa_key3", "hsa_acttype", "hsa_subject", "hsa_location",
                "hsa_desc", "hsa_progress", "hsa_remtime", "hsa_status", "hsa_priority"}) {
            if (p.has(k)) r.put(k, p.get(k).toString());
            else if (!r.has(k)) r.put(k, "");
        }
        for (String k : new String[]{"hsa_todo", "hsa_reminder", "hsa_complete", "hsa_allday", "hsa_private"}) {
            if (p.has(k)) r.put(k, p.optBoolean(k));
            else if (!r.has(k)) r.put(k, false);
        }
        if (p.has("hsa_remdate")) r.put("hsa_remdate", datePart(p.optString("hsa_remdate")));
        if (p.has("hsa_duedate")) r.put("hsa_duedate", datePart(p.optString("hsa_duedate")));
        if (!p.optString("hsa_actdt").isEmpty()) {
            r.put("hsa_actdate", datePart(p.getString("hsa_actdt"))).put("hsa_acttimeDesc", timePart(p.getString("hsa_actdt")));
        }
        if (p.has("hsa_enddt")) {
            r.put("hsa_enddate", datePart(p.optString("hsa_enddt"))).put("hsa_endtimeDesc", timePart(p.optString("hsa_enddt")));
        }
        for (String k : new String[]{"hsa_remdate", "hsa_duedate"}) if (!r.has(k)) r.put(k, "");
        r.put("hsa_pcentcomp", number(p.has("hsa_pcentcomp") ? p.get("hsa_pcentcomp") : r.opt("hsa_pcentcomp")));
        String owner = p.optString("hsa_actuser", p.optString("su-name"));
        r.put("hsa_actuser", owner.isEmpty() ? r.optString("hsa_actuser", c.user.getString("userId")) : owner);
        r.put("_xref", p.optString("hsa_xref"));
        r.remove("_deleted");
        touch(r);
        return new JSONObject().put("hsa_ref", r.getLong("hsa_ref")).put("hsa_xref", p.optString("hsa_xref"));
    }

    // ------------------------------------------------------------------ events

    private JSONObject findDevelopment(int kco, String jobNum) throws JSONException {
        for (JSONObject d : t("developments")) if (d.getInt("kco") == kco && d.getString("job_num").equals(jobNum)) return d;
        return null;
    }

    private JSONObject findRule(int kco, String code) throws JSONException {
        for (JSONObject r : t("eventRules")) if (r.getInt("kco") == kco && r.getString("hev_code").equalsIgnoreCase(code)) return r;
        return null;
    }

    private JSONObject findProspect(int kco, long ref) throws JSONException {
        for (JSONObject p : t("prospects")) if (p.getInt("kco") == kco && p.getLong("hvi_ref") == ref) return p;
        return null;
    }

    private String houseName(int kco, String job, String code) throws JSONException {
        for (JSONObject h : t("houseTypes")) {
            if (h.getInt("kco") == kco && h.getString("vud_code").equals(code) && (h.getString("job_num").equals(job) || h.getString("job_num").isEmpty())) {
                return h.optString("vud_name");
            }
        }
        return code;
    }

    private JSONObject eventOut(JSONObject e) throws JSONException {
        int kco = e.getInt("kco");
        String job = e.optString("htr_char__1");
        JSONObject dev = findDevelopment(kco, job);
        List<String> houses = new ArrayList<>(), plots = new ArrayList<>();
        for (String k : new String[]{"htr_reqHouse__1", "htr_reqHouse__2"}) {
            if (!e.optString(k).isEmpty()) houses.add(houseName(kco, job, e.getString(k)));
        }
        for (String k : new String[]{"htr_reqPlots__1", "htr_reqPlots__2"}) if (!e.optString(k).isEmpty()) plots.add("Plot " + e.getString(k));
        JSONObject rule = findRule(kco, e.optString("hev_code"));
        String desc = e.optString("hev_desc").isEmpty() && rule != null ? rule.optString("hev_desc") : e.optString("hev_desc");
        return pick(e, "kco", "htr_ref", "htr_key1", "hev_code", "htr_date", "htr_comment", "htr_char__1",
                "htr_reqHouse__1", "htr_reqHouse__2", "htr_reqPlots__1", "htr_reqPlots__2")
                .put("hev_desc", desc)
                .put("RO_reqDevName", dev == null ? "" : dev.optString("vsi_name"))
                .put("RO_reqHouseDesc", String.join(", ", houses))
                .put("RO_reqPlotDesc", String.join(", ", plots));
    }

    private JSONObject eventHistory(Call c) throws JSONException {
        int kco = kco(c);
        JSONArray list = c.params.optJSONArray("prospect");
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            long ref = item.optLong("hvi_ref", -1);
            long since = parseSince(since(item));
            for (JSONObject e : t("events")) {
                if (e.getInt("kco") != kco || e.getLong("htr_key1") != ref) continue;
                if (updated(e, since)) up.put(eventOut(e));
                else if (removed(e, since)) gone.put(new JSONObject().put("kco", kco).put("htr_ref", e.getLong("htr_ref")));
            }
        }
        return new JSONObject().put("updatedEvents", up).put("deletedEvents", gone);
    }

    /** Stores an event (SubmitEvent or the event[] of SubmitProspect) and applies its rule to the prospect. */
    private JSONObject addEvent(Call c, int kco, long prospectRef, String jobNum, JSONObject p) throws JSONException {
        JSONObject prospect = findProspect(kco, prospectRef);
        if (prospect == null) throw new M1xError(E_NOT_FOUND, "Prospect " + prospectRef + " not found.");
        String job = jobNum == null || jobNum.isEmpty() ? p.optString("vsi_jobph", p.optString("job_num")) : jobNum;
        String code = p.optString("hev_code");
        JSONObject rule = findRule(kco, code);
        JSONObject e = created(new JSONObject()
                .put("kco", kco).put("htr_ref", nextRef("events")).put("htr_key1", prospectRef)
                .put("hev_code", code).put("hev_desc", rule == null ? code : rule.optString("hev_desc"))
                .put("htr_date", p.optString("htr_date").isEmpty() ? today() : datePart(p.optString("htr_date")))
                .put("htr_comment", p.optString("htr_comment")).put("htr_char__1", job)
                .put("htr_reqHouse__1", p.optString("htr_reqHouse__1")).put("htr_reqHouse__2", p.optString("htr_reqHouse__2"))
                .put("htr_reqPlots__1", p.optString("htr_reqPlots__1")).put("htr_reqPlots__2", p.optString("htr_reqPlots__2"))
                .put("htr_sourceEnq", p.optString("htr_sourceEnq")).put("htr_log__1", p.opt("htr_log__1") == null ? false : p.get("htr_log__1"))
                .put("_externalRef", p.opt("externalRef") == null ? "" : p.get("externalRef").toString())
                .put("_user", c.user.getString("userId")));
        t("events").add(e);
        String sys = rule == null ? "" : rule.optString("hev_syscode").toUpperCase(Locale.ROOT);
        if ((sys.equals("ENQUIRY") || sys.equals("VISIT") || sys.equals("LETENQ")) && !job.isEmpty()) link(prospect, job);
        if (sys.equals("CLOSE")) prospect.put("hvi_active", false);
        if (sys.equals("REOPEN")) prospect.put("hvi_active", true);
        prospect.put("RO_hvi_eventDesc", e.getString("hev_desc"));
        touch(prospect);
        return e;
    }

    // ------------------------------------------------------------------ prospects

    private static void link(JSONObject prospect, String job) throws JSONException {
        JSONArray sites = prospect.optJSONArray("_sites");
        if (sites == null) prospect.put("_sites", sites = new JSONArray());
        if (!inList(sites, job)) sites.put(job);
    }

    private static final String[] PERSON_KEYS = {"ppp_intref", "hsp_first", "hsp_maincont", "ppp_title", "ppp_fname", "ppp_sname",
            "ppp_add__1", "ppp_add__2", "ppp_add__3", "ppp_add__4", "ppp_pcode", "ppp_email", "ppp_mphone", "ppp_hphone",
            "ppp_wphone", "ppp_conmeth", "ppp_nomail", "ppp_noemail", "ppp_nosms", "hs_piwccat"};

    private JSONObject prospectOut(JSONObject r, String job) throws JSONException {
        int kco = r.getInt("kco");
        JSONObject o = pub(r);
        o.remove("personalDetails");
        List<String> names = new ArrayList<>();
        JSONArray sites = r.optJSONArray("_sites");
        for (int i = 0; sites != null && i < sites.length(); i++) {
            JSONObject d = findDevelopment(kco, sites.getString(i));
            if (d != null) names.add(d.optString("vsi_name"));
        }
        o.put("job_num", job).put("RO_hvi_reqDevDesc", String.join(", ", names));
        if (!o.has("RO_hvi_propertyDesc")) {
            String desc = "";
            for (JSONObject plot : t("plots")) {
                if (plot.getInt("kco") == kco && plot.getString("vwb_code").equals(r.optString("hvi_pxplot"))) desc = plot.optString("RO_vud_name");
            }
            o.put("RO_hvi_propertyDesc", desc);
        }
        JSONArray persons = new JSONArray();
        JSONArray list = r.optJSONArray("personalDetails");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject person = pick(list.getJSONObject(i), PERSON_KEYS);
            if (!(person.get("hs_piwccat") instanceof JSONArray)) person.put("hs_piwccat", new JSONArray());
            persons.put(person);
        }
        return o.put("personalDetails", persons);
    }

    private JSONObject siteProspects(Call c) throws JSONException {
        int kco = kco(c);
        JSONArray sites = c.params.optJSONArray("sites");
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (int i = 0; sites != null && i < sites.length(); i++) {
            String job = sites.getJSONObject(i).optString("job_num");
            long since = parseSince(since(sites.getJSONObject(i)));
            for (JSONObject r : t("prospects")) {
                if (r.getInt("kco") != kco || !inList(r.optJSONArray("_sites"), job)) continue;
                if (updated(r, since)) up.put(prospectOut(r, job));
                else if (removed(r, since)) gone.put(new JSONObject().put("job_num", job).put("hvi_ref", r.getLong("hvi_ref")));
            }
        }
        return new JSONObject().put("updatedProspectDetails", up).put("deletedProspectDetails", gone);
    }

    private JSONObject lookup(Call c) throws JSONException {
        int kco = kco(c);
        String first = c.params.optString("ppp_fname").trim().toLowerCase(Locale.ROOT);
        String last = c.params.optString("ppp_sname").trim().toLowerCase(Locale.ROOT);
        String code = c.params.optString("ppp_pcode").replace(" ", "").toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        for (JSONObject r : t("prospects")) {
            if (r.getInt("kco") != kco || deleted(r)) continue;
            JSONArray persons = r.optJSONArray("personalDetails");
            boolean match = false;
            for (int i = 0; persons != null && i < persons.length() && !match; i++) {
                JSONObject p = persons.getJSONObject(i);
                match = p.optString("ppp_fname").toLowerCase(Locale.ROOT).contains(first)
                        && p.optString("ppp_sname").toLowerCase(Locale.ROOT).contains(last)
                        && p.optString("ppp_pcode").replace(" ", "").toLowerCase(Locale.ROOT).contains(code);
            }
            JSONArray sites = r.optJSONArray("_sites");
            if (match) found.put(prospectOut(r, sites == null || sites.length() == 0 ? "" : sites.getString(0)));
        }
        return new JSONObject().put("prospects", found);
    }

    private JSONObject submitProspect(Call c) throws JSONException {
        JSONObject p = c.params;
        int kco = kco(c);
        String action = p.optString("rsp_action", p.has("hvi_ref") ? "U" : "I").toUpperCase(Locale.ROOT);
        JSONObject r = p.has("hvi_ref") ? findProspect(kco, p.getLong("hvi_ref")) : null;
        if (action.equals("D")) {
            if (r == null) throw new M1xError(E_NOT_FOUND, "Prospect " + p.opt("hvi_ref") + " not found.");
            r.put("_deleted", true);
            touch(r);
            return new JSONObject().put("hvi_ref", r.getLong("hvi_ref"));
        }
        if (r == null) {
            long ref = p.has("hvi_ref") ? p.getLong("hvi_ref") : nextRef("prospects");
            r = created(new JSONObject().put("kco", kco).put("hvi_ref", ref).put("hvi_active", true)
                    .put("hvi_advisor", c.user.getString("userId")).put("hvi_manager", c.user.getString("userId"))
                    .put("_sites", new JSONArray()).put("personalDetails", new JSONArray()));
            t("prospects").add(r);
        }
        for (Iterator<String> it = p.keys(); it.hasNext(); ) {
            String k = it.next();
            if (k.startsWith("hvi_") || k.startsWith("hre_") || k.startsWith("hls_") || k.startsWith("RO_")) {
                if (!k.equals("hvi_ref")) r.put(k, p.get(k));
            }
        }
        if (r.optString("hvi_advisor").isEmpty()) r.put("hvi_advisor", c.user.getString("userId"));
        if (!p.optString("job_num").isEmpty()) link(r, p.getString("job_num"));
        r.put("_externalRef", p.opt("externalRef") == null ? "" : p.get("externalRef").toString());
        // persons: the list sent replaces the stored one; new persons get a ppp_intref
        JSONArray sent = p.optJSONArray("personalDetails");
        JSONArray personRefs = new JSONArray();
        if (sent != null && sent.length() > 0) {
            JSONArray old = r.optJSONArray("personalDetails");
            JSONArray persons = new JSONArray();
            for (int i = 0; i < sent.length(); i++) {
                JSONObject s = sent.getJSONObject(i);
                JSONObject person = null;
                for (int j = 0; old != null && j < old.length() && s.has("ppp_intref"); j++) {
                    if (old.getJSONObject(j).optLong("ppp_intref") == s.getLong("ppp_intref")) person = old.getJSONObject(j);
                }
                if (person == null) person = new JSONObject().put("ppp_intref", s.has("ppp_intref") ? s.getLong("ppp_intref") : nextRef("person"));
                for (String k : PERSON_KEYS) if (!k.equals("ppp_intref") && s.has(k)) person.put(k, s.get(k));
                if (s.has("dph_notes")) person.put("dph_notes", s.get("dph_notes"));
                persons.put(person);
                personRefs.put(new JSONObject().put("externalRef", s.opt("externalRef") == null ? "" : s.get("externalRef"))
                        .put("ppp_intref", person.getLong("ppp_intref")));
            }
            r.put("personalDetails", persons);
        }
        r.remove("_deleted");
        touch(r);
        long ref = r.getLong("hvi_ref");
        JSONArray captions = p.optJSONArray("caption");
        for (int i = 0; captions != null && i < captions.length(); i++) {
            JSONObject cap = captions.getJSONObject(i);
            setCaptions(kco, ref, cap.getLong("scp_code"), cap.optJSONArray("captionData"));
        }
        JSONArray events = p.optJSONArray("event");
        JSONArray eventRefs = new JSONArray();
        for (int i = 0; events != null && i < events.length(); i++) {
            JSONObject s = events.getJSONObject(i);
            eventRefs.put(new JSONObject().put("externalRef", s.opt("externalRef") == null ? "" : s.get("externalRef"))
                    .put("htr_ref", addEvent(c, kco, ref, "", s).getLong("htr_ref")));
        }
        return new JSONObject().put("hvi_ref", ref).put("externalRef", p.opt("externalRef") == null ? "" : p.get("externalRef"))
                .put("persons", personRefs).put("events", eventRefs);
    }

    private JSONObject myProspects(Call c) throws JSONException {
        int kco = kco(c);
        JSONArray refs = new JSONArray();
        Set<Long> seen = new LinkedHashSet<>();
        for (JSONObject m : t("myProspects")) {
            if (m.getInt("kco") != kco || deleted(m) || !m.getString("userId").equalsIgnoreCase(c.user.getString("userId"))) continue;
            JSONObject prospect = findProspect(kco, m.getLong("hvi_ref"));
            JSONArray persons = prospect == null || deleted(prospect) ? null : prospect.optJSONArray("personalDetails");
            for (int i = 0; persons != null && i < persons.length(); i++) {
                if (seen.add(persons.getJSONObject(i).getLong("ppp_intref"))) {
                    refs.put(new JSONObject().put("ppp_intref", persons.getJSONObject(i).getLong("ppp_intref")));
                }
            }
        }
        return new JSONObject().put("myProspects", refs);
    }

    private JSONObject submitMyProspect(Call c) throws JSONException {
        int kco = kco(c);
        long ref = Long.parseLong(c.params.get("hvi_ref").toString());
        boolean add = !"REMOVE".equalsIgnoreCase(c.params.optString("action", "ADD"));
        JSONObject entry = null;
        for (JSONObject m : t("myProspects")) {
            if (m.getInt("kco") == kco && m.getLong("hvi_ref") == ref && m.getString("userId").equalsIgnoreCase(c.user.getString("userId"))) entry = m;
        }
        if (entry == null && add) {
            t("myProspects").add(created(new JSONObject().put("kco", kco).put("userId", c.user.getString("userId")).put("hvi_ref", ref)));
        } else if (entry != null) {
            if (add) entry.remove("_deleted");
            else entry.put("_deleted", true);
            touch(entry);
        }
        return new JSONObject().put("hvi_ref", ref).put("action", add ? "ADD" : "REMOVE");
    }

    // ------------------------------------------------------------------ notes

    private JSONObject notes(Call c) throws JSONException {
        int kco = kco(c);
        JSONArray list = c.params.optJSONArray("prospect");
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            long ref = list.getJSONObject(i).optLong("hvi_ref", -1);
            long since = parseSince(since(list.getJSONObject(i)));
            for (JSONObject n : t("notes")) {
                if (n.getInt("kco") != kco || n.getLong("hvi_ref") != ref) continue;
                if (updated(n, since)) up.put(pick(n, "kco", "hsn_sysuser", "hsn_revby", "hsn_ref", "hvi_ref", "hsn_sysdate", "hsn_note"));
                else if (removed(n, since)) gone.put(pick(n, "kco", "hsn_ref", "hvi_ref"));
            }
        }
        return new JSONObject().put("updatedNotes", up).put("deletedNotes", gone);
    }

    private JSONObject submitNote(Call c) throws JSONException {
        JSONObject p = c.params;
        int kco = kco(c);
        String user = c.user.getString("userId");
        String action = p.optString("rsp_action", p.has("hsn_ref") ? "U" : "I").toUpperCase(Locale.ROOT);
        JSONObject r = null;
        if (p.has("hsn_ref")) for (JSONObject n : t("notes")) if (n.getInt("kco") == kco && n.getLong("hsn_ref") == p.getLong("hsn_ref")) r = n;
        if (action.equals("D")) {
            if (r == null) throw new M1xError(E_NOT_FOUND, "Note " + p.opt("hsn_ref") + " not found.");
            r.put("_deleted", true);
            touch(r);
            return new JSONObject().put("hsn_ref", r.getLong("hsn_ref"));
        }
        if (r == null) {
            long prospectRef = Long.parseLong(p.get("hvi_ref").toString());
            if (findProspect(kco, prospectRef) == null) throw new M1xError(E_NOT_FOUND, "Prospect " + prospectRef + " not found.");
            r = created(new JSONObject().put("kco", kco).put("hsn_ref", p.has("hsn_ref") ? p.getLong("hsn_ref") : nextRef("notes"))
                    .put("hvi_ref", prospectRef).put("hsn_sysuser", user).put("hsn_sysdate", today()));
            t("notes").add(r);
        }
        r.put("hsn_note", p.optString("hsn_note")).put("hsn_revby", user)
                .put("_externalRef", p.opt("externalRef") == null ? "" : p.get("externalRef").toString());
        r.remove("_deleted");
        touch(r);
        return new JSONObject().put("hsn_ref", r.getLong("hsn_ref")).put("externalRef", p.opt("externalRef") == null ? "" : p.get("externalRef"));
    }

    // ------------------------------------------------------------------ caption data

    private void setCaptions(int kco, long ref, long code, JSONArray values) throws JSONException {
        JSONObject r = null;
        for (JSONObject d : t("captionData")) {
            if (d.getInt("kco") == kco && d.getLong("hvi_ref") == ref && d.getLong("scp_code") == code) r = d;
        }
        if (r == null) {
            r = created(new JSONObject().put("kco", kco).put("hvi_ref", ref).put("scp_code", code).put("values", new JSONArray()));
            t("captionData").add(r);
        }
        JSONArray stored = r.getJSONArray("values");
        for (int i = 0; values != null && i < values.length(); i++) {
            JSONObject v = values.getJSONObject(i);
            int index = v.getInt("syd_index");
            if (index < 1 || index > 10) continue;
            while (stored.length() < index) stored.put("");
            stored.put(index - 1, v.opt("syd_value") == null ? "" : v.get("syd_value").toString());
        }
        r.remove("_deleted");
        touch(r);
    }

    private JSONObject captionData(Call c) throws JSONException {
        int kco = kco(c);
        long ref = c.params.optLong("hvi_ref", -1);
        long since = parseSince(since(c.params));
        JSONArray up = new JSONArray(), gone = new JSONArray();
        for (JSONObject r : t("captionData")) {
            if (r.getInt("kco") != kco || r.getLong("hvi_ref") != ref) continue;
            if (updated(r, since)) {
                JSONObject o = new JSONObject().put("scp_code", r.getLong("scp_code"));
                JSONArray v = r.getJSONArray("values");
                for (int i = 1; i <= 10; i++) o.put("syd_value__" + i, i <= v.length() ? v.get(i - 1).toString() : "");
                up.put(o);
            } else if (removed(r, since)) {
                gone.put(new JSONObject().put("scp_code", r.getLong("scp_code")));
            }
        }
        return new JSONObject().put("updatedCaptionData", up).put("deletedCaptionData", gone);
    }


    // ------------------------------------------------------------------ documents

    /** The bytes and content type of a document of the data file (GET M1xDocuments/DownloadDocument). */
    synchronized Object[] findDocument(String fileType, String fileName) throws JSONException {
        for (JSONObject d : t("documents")) {
            if (!deleted(d) && d.getString("fileName").equalsIgnoreCase(fileName)
                    && (fileType == null || fileType.isEmpty() || d.getString("fileType").equalsIgnoreCase(fileType))) {
                return new Object[]{Base64.getDecoder().decode(d.getString("base64")), d.optString("contentType", "application/octet-stream")};
            }
        }
        return null;
    }

    /** Checks the credentials of a download URL (sessionId, or userId + password, or authToken) and its domain. */
    synchronized boolean canDownload(Map<String, String> q) {
        try {
            checkDomain(q.get("domain"));
            authenticate(new JSONObject().put("userId", q.getOrDefault("userId", "")).put("password", q.getOrDefault("password", ""))
                    .put("authenticationToken", q.getOrDefault("authToken", "")), q.get("sessionId"));
            return true;
        } catch (M1xError | JSONException e) {
            return false;
        }
    }

    /** Device activity (SubmitMobileUserActivity), logouts and log entries received so far, oldest first. */
    synchronized List<JSONObject> deviceActivity() {
        return new ArrayList<>(deviceActivity);
    }

    synchronized List<JSONObject> logouts() {
        return new ArrayList<>(logouts);
    }

    synchronized List<JSONObject> logs() {
        return new ArrayList<>(logs);
    }

    String version() {
        return data.optString("serverVersion", "stub");
    }
}
