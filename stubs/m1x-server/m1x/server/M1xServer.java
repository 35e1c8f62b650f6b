/*
 * STAND-IN M1x WEB SERVICE, for tests and local runs.
 *
 * The app talks to an "M1x" web service that cannot be had here. This small server answers every
 * request the app's client sends (m1x.webservice.WebServiceHelper, app.comm.data.CommunicationHelper,
 * app.cache.response.CommunicationHelper and the screens that call the service), from a JSON data
 * file loaded at start (m1x-data.json next to this file) and from what was submitted since (kept in
 * memory only). It is not the real service; the client is the reference for every shape below.
 *
 * Envelope (WebServiceHelper.post):
 *   request : POST <host>/<service>/<operation>, Content-Type application/json,
 *             {"header": <RequestHeader.toJson()>, "body": <the request body object>}
 *             (only the last two path segments count, so a masterHost with a path prefix works too)
 *   response: HTTP 200, {"header": {"success", "notifications": [], "transactionId" (of the request
 *             header), "serverDT", "m1xVersion", on failure "exception": {"exceptionCode", "message",
 *             "thrownAt", "source": "M1x"}}, "body": {...}}
 *   Dates are the client's form (WebServiceHelper.format): UTC "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'". serverDT
 *   is what the client sends back as updatesSince.
 *   Pass-through (M1xPassThrough/<procedure>): the request body is the pass-through envelope of
 *             UpdateRequestHeader.compose() {id, action "UPDATE", entity <procedure>, from, created,
 *             testMsg, user, password, AuthToken, body:[{parameters}] or []}; the reply body is the pass-through
 *             reply {id, action ("EXCEPTION" on failure), entity, from "COINS", created, version,
 *             exceptionMessage, body:[{result}]}, which the client reads at body[0]. A failure of the
 *             procedure is that exception under a header with success true; a failure of M1x itself
 *             (session, malformed envelope) is a header with success false and a null body.
 *   Documents: GET <host>/M1xDocuments/DownloadDocument?fileName&sessionId&fileType&startByte
 *             &sessionEndDt&appName&userId&password&authToken&transactionId&domain
 *             (M1xRemoteDocument.buildDownloadUrl) -> the raw bytes from startByte (the document's
 *             content type); 401 for bad credentials, 404 for an unknown document.
 *
 * Authentication: every operation except M1xDomainService Login, LoginWithEmail, FetchHostConfig,
 * M1xSystemService/HealthCheck and M1xLogging/SubmitLog needs, in the request header, a sessionKey
 * returned by a login (valid sessionHours, 18 h), or userId + password of a user of the data file, or
 * an authenticationToken. The sign-in stand-in's token for a user is "azure:" + the user's e-mail.
 * A kco in the body must be one of the user's companies. Refusals are M1x exceptions (source "M1x"):
 * 2001 wrong user or password, 2002 other domain, 1003 no valid session (recoverable: a buffered
 * request stays in the buffer), 2004 company not allowed, 2005 password rules, 2006 bad sign-in
 * token, 2400 bad request, 2404 unknown operation or record.
 *
 * Operations of app.comm.data.CommunicationHelper (request body -> reply body), all M1xDomainService:
 *   Login          header userId/password/domain; {userId, domain, deviceId} -> LOGIN
 *   LoginWithEmail header authenticationToken; {domain, deviceId} -> LOGIN
 *   LOGIN = {userId, name, sessionKey, authenticationToken, role, sessionEndDT, defaultKco,
 *            companies:[{kco, name}], personnelData:{kco, pr_persno, pr_name, pr_tradelist, swr_ptrade,
 *            fmv_code, stl_code, swr_email}, securityDetails:{sur_primegroup, su-security, su-group:[]},
 *            passwordExpired, passwordExpiryWarning, daysBeforeExpiry, passwordRules:{checkStrength, minLength}}
 *   SubmitNewPassword {userId, domain, newPassword} -> {}
 *   SubmitMobileUserActivity {userId, kco, deviceId, activity, activityDT} -> {} (through the buffer)
 *   Logout {domain, kco, reason, payload, message} -> {}; ends the header's session
 *   FetchMobileSetup {kco, updatesSince, mcd_code:[tables, % allowed]} -> {updatedDefinitions:[{mcd_code,
 *            mcd_datatype, mcd_default}], deletedDefinitions:[{mcd_code}], updatedValues:[{kco, mcd_code,
 *            mcv_key1, mcv_key2, mcv_key3, mcv_rtype (USER|JOB|CO|G), mcv_value}], deletedValues:[...]};
 *            the term codes are this with mcd_code ["SY/TERMCODE"]
 *   FetchHostConfig {domain} -> {hosts:[{serviceName, serviceAddress, servicePort}] (all this server),
 *            msalConfig:{...}} (posted to the masterHost)
 * and M1xLogging/SubmitLog {message, messageSource, messageType, attachment} -> {};
 * M1xSystemService/HealthCheck {m1xConnectivityDetails:[]} -> {m1xConnectivityDetails:[{serviceName, status}]}.
 * The operations of the sales helper and the screens (M1xHouseBuilding, FetchCOTable, FetchSyTable,
 * M1xDocuments/SubmitActivity, pass-through mku023 {} -> {activityLookupData} and HSJ001 {CID,
 * updateSince} -> {vp_site}) have the shapes their callers and ResponseDataSaver read. Submit* replies carry the server references ({hvi_ref,
 * persons:[{externalRef, ppp_intref}]}, {hsa_ref, hsa_xref}, {hsn_ref}, {htr_ref}); a Submit* sent
 * again with the same transactionId (the buffer flush, M1xBufferFlushService) is answered from memory
 * and not applied twice. rsp_action "D" deletes.
 *
 * Start: M1xServer.start(port (0 = free port), dataFile (null = stubs/m1x-server/m1x-data.json or
 * -Dm1x.data)), port(), url(), stop(); or main: mvn -q exec:java -Dexec.mainClass=m1x.server.M1xServer
 * -Dexec.classpathScope=test -Dexec.args="8080 [data file]" after mvn test-compile. The app reaches it
 * through its masterHost setting, e.g. http://127.0.0.1:8080.
 */
package m1x.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The stand-in M1x web service (see the comment at the top of this file). */
public final class M1xServer {

    public static final String DEFAULT_DATA = "stubs/m1x-server/m1x-data.json";

    private final HttpServer http;
    private final ExecutorService executor;
    private final M1xData data;
    private volatile boolean verbose;

    private M1xServer(HttpServer http, ExecutorService executor, M1xData data) {
        this.http = http;
        this.executor = executor;
        this.data = data;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the given data file (null = the default). */
    public static M1xServer start(int port, Object dataFile) throws Exception {
        Path path = dataFile == null ? defaultData() : Paths.get(dataFile.toString());
        M1xData data = new M1xData(path);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "m1x-stub");
            t.setDaemon(true);
            return t;
        });
        M1xServer server = new M1xServer(http, executor, data);
        http.createContext("/", server::handle);
        http.setExecutor(executor);
        http.start();
        return server;
    }

    public static M1xServer start(int port) throws Exception {
        return start(port, null);
    }

    private static Path defaultData() {
        String property = System.getProperty("m1x.data");
        if (property != null && !property.isEmpty()) return Paths.get(property);
        Path path = Paths.get(DEFAULT_DATA);
        if (!Files.exists(path)) path = Paths.get("m1x-data.json");
        return path;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The value for the app's masterHost setting. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Logs each call to stderr. */
    public M1xServer verbose(boolean on) {
        verbose = on;
        return this;
    }

    /** SubmitMobileUserActivity bodies received so far, oldest first (for tests). */
    public List<JSONObject> deviceActivity() {
        return data.deviceActivity();
    }

    /** Logout bodies received so far (for tests). */
    public List<JSONObject> logouts() {
        return data.logouts();
    }

    /** SubmitLog entries received so far (for tests). */
    public List<JSONObject> logs() {
        return data.logs();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        M1xServer server = start(port, args.length > 1 ? args[1] : null).verbose(true);
        System.out.println("Stand-in M1x server on " + server.url() + " (masterHost); Ctrl+C stops it");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if ("GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                download(exchange);
            } else if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                post(exchange);
            } else {
                send(exchange, 405, "text/plain", "POST (or GET for documents) only".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | JSONException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The last two segments of the path: service and operation. */
    private static String[] serviceAndOperation(HttpExchange exchange) {
        String[] segments = exchange.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        return new String[]{segments.length >= 2 ? segments[segments.length - 2] : "",
                segments.length >= 1 ? segments[segments.length - 1] : ""};
    }

    private void post(HttpExchange exchange) throws IOException, JSONException {
        String[] path = serviceAndOperation(exchange);
        M1xData.Call call = new M1xData.Call();
        call.service = path[0];
        call.operation = path[1];
        hostOf(exchange, call);
        boolean passThrough = call.service.equals("M1xPassThrough");
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject coins = null;
        Object result = null;
        M1xData.M1xError error = null;
        try {
            JSONObject request = new JSONObject(text);
            JSONObject header = request.optJSONObject("header");
            JSONObject body = request.optJSONObject("body");
            if (header == null || body == null) {
                throw new M1xData.M1xError(M1xData.E_BAD_REQUEST, "The request is {\"header\": {...}, \"body\": {...}}.");
            }
            call.header = header;
            call.transactionId = header.optString("transactionId", "");
            call.sessionKey = header.optString("sessionKey", "");
            if (passThrough) {
                JSONArray inner = body.optJSONArray("body");
                if (!body.has("entity") || inner == null) {
                    throw new M1xData.M1xError(M1xData.E_BAD_REQUEST,
                            "A pass-through body is the pass-through envelope {id, action, entity, ..., body:[{...}]}.");
                }
                coins = body;
                call.params = inner.length() > 0 ? inner.getJSONObject(0) : new JSONObject();
            } else {
                call.params = body;
            }
            result = data.dispatch(call);
        } catch (M1xData.M1xError e) {
            error = e;
        } catch (JSONException | RuntimeException e) {   // a missing or malformed field of the request
            error = new M1xData.M1xError(M1xData.E_BAD_REQUEST, "Bad request: " + e.getMessage());
        }
        if (call.serverDT == null) call.serverDT = M1xData.format(data.tick());
        boolean m1xFailed = error != null && !error.procedure;
        if (verbose) {
            System.err.println("M1x " + call.service + "/" + call.operation + " tx=" + call.transactionId + " "
                    + (error == null ? "OK" : (m1xFailed ? "FAILED " : "PROCEDURE EXCEPTION ") + error.code + " " + error.getMessage()));
        }
        JSONObject header = new JSONObject()
                .put("success", !m1xFailed)
                .put("notifications", new JSONArray())
                .put("transactionId", call.transactionId == null || call.transactionId.isEmpty()
                        ? UUID.randomUUID().toString() : call.transactionId)
                .put("serverDT", call.serverDT)
                .put("m1xVersion", data.version());
        if (m1xFailed) {
            header.put("exception", new JSONObject()
                    .put("exceptionCode", error.code)
                    .put("message", error.getMessage())
                    .put("thrownAt", call.serverDT)
                    .put("source", "M1x"));
        }
        Object body;
        if (passThrough) {
            body = coins == null || m1xFailed ? JSONObject.NULL : new JSONObject()
                    .put("id", coins.optString("id", call.transactionId))
                    .put("action", error == null ? coins.optString("action", "UPDATE") : "EXCEPTION")
                    .put("entity", coins.optString("entity", call.operation))
                    .put("from", "COINS")
                    .put("created", call.serverDT)
                    .put("version", data.version())
                    .put("exceptionMessage", error == null ? "" : error.getMessage())
                    .put("body", error == null ? new JSONArray().put(result) : new JSONArray());
        } else {
            body = result == null ? new JSONObject() : result;
        }
        byte[] out = new JSONObject().put("header", header).put("body", body).toString().getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", out);
    }

    /** The address and port the client used to reach this server (the Host header), for FetchHostConfig. */
    private void hostOf(HttpExchange exchange, M1xData.Call call) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        call.hostAddress = "http://" + http.getAddress().getHostString();
        call.hostPort = port();
        if (host == null || host.isEmpty()) return;
        int colon = host.lastIndexOf(':');
        if (colon > host.lastIndexOf(']')) {
            call.hostAddress = "http://" + host.substring(0, colon);
            call.hostPort = Integer.parseInt(host.substring(colon + 1));
        } else {
            call.hostAddress = "http://" + host;
            call.hostPort = 80;
        }
    }

    /** GET M1xDocuments/DownloadDocument with the query of M1xRemoteDocument.buildDownloadUrl. */
    private void download(HttpExchange exchange) throws IOException, JSONException {
        String[] path = serviceAndOperation(exchange);
        if (!Arrays.equals(path, new String[]{"M1xDocuments", "DownloadDocument"})) {
            send(exchange, 404, "text/plain",
                    "Stand-in M1x server: POST /<service>/<operation>, GET /M1xDocuments/DownloadDocument".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (!data.canDownload(q)) {
            send(exchange, 401, "text/plain", "Invalid session".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object[] doc = data.findDocument(q.get("fileType"), q.getOrDefault("fileName", ""));
        if (verbose) System.err.println("M1x GET document " + q.get("fileType") + "/" + q.get("fileName") + (doc == null ? " not found" : ""));
        if (doc == null) {
            send(exchange, 404, "text/plain", "Document not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] bytes = (byte[]) doc[0];
        int start = 0;
        try {
            start = Math.max(0, Math.min(bytes.length, Integer.parseInt(q.getOrDefault("startByte", "0"))));
        } catch (NumberFormatException ignored) {
            // no valid startByte: from the start
        }
        send(exchange, 200, (String) doc[1], Arrays.copyOfRange(bytes, start, bytes.length));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
