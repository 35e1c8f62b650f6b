/*
 * STAND-IN M1x WEB SERVICE, for tests and local runs.
 *
 * The app talks to an "M1x" web service that cannot be had here. This small server answers every
 * operation the app sends, from a JSON data file loaded at start (m1x-data.json next to this file)
 * and from what was submitted since start (kept in memory only). It is not the real service.
 *
 * The HTTP envelope is not fixed by the first commit (the class that did HTTP, DateFormatter, is
 * missing); it is defined here from m1x.webservice.model.message.RequestHeader / ResponseHeader /
 * ServiceRequest (see shared DECISIONS):
 *   request : POST <masterHost>/<service>/<operation>, Content-Type application/json,
 *             {"header": <RequestHeader.toJson()>, "body": <the request body object>}
 *             (header and body may also come as JSON strings; only the last two path segments count,
 *             so a masterHost with a path prefix works too)
 *   response: HTTP 200, {"header": {"success": true|false, "notifications": [], "transactionId": <from
 *             the request header>, "serverDT": "yyyy-MM-dd'T'HH:mm:ss.SSS", "m1xVersion": "...",
 *             on failure "exception": {"exceptionCode", "message", "thrownAt", "source": "M1x"}},
 *             "body": {...}}
 *   serverDT is the server's local time; it is what the app sends back as updatesSince.
 *   Pass-through (M1xPassThrough/<procedure>): same envelope, the body is the procedure's parameter
 *             object and the reply body its result object. If the body instead comes in the COINS
 *             pass-through form of webservice.header ({"id","action","entity",...,"body":[{params}]}),
 *             the reply body is in that form too ({"id","action":"UPDATE","entity","from":"M1x",
 *             "created","version","body":[{result}]}, action "EXCEPTION" + exceptionMessage on failure).
 *   Documents (M1xDocuments): POST M1xDocuments/FetchDocument {"fileType","fileName"} answers the raw
 *             bytes (application/octet-stream, or the document's type); GET on any path under
 *             /M1xDocuments with the query of M1xRemoteDocument.buildDownloadUrl (fileName, fileType,
 *             sessionId | userId+password | authToken) answers the bytes too.
 *
 * Authentication: every operation except Login, LoginWithEmail, HealthCheck, FetchHostConfig
 * (M1xSystemService) and M1xLogging/SubmitLog needs, in the request header, a sessionKey returned by
 * a login (valid sessionHours, 18 h), or userId + password of a user of the data file, or an
 * authenticationToken. The sign-in stand-in's token for a user is "azure:" + the user's e-mail.
 * A kco in the body must be one of the user's companies.
 *
 * Operations whose shapes come from the first commit's code: see §4.2 of
 * shared/gaps/data-cache-webservice.md. Operations of the missing base CommunicationHelper, whose
 * shapes are defined here (request body -> reply body):
 *   M1xSystemService/Login          {userId, password, domain, [kco]} -> LOGIN (below); wrong password:
 *                                   exception 2001 "Invalid user name or password."; other domain: 2002
 *   M1xSystemService/LoginWithEmail {domain, accessToken, [kco]} -> LOGIN; bad token: 2006
 *   M1xSystemService/Logout         {domain, kco, pendingData...} -> {loggedOut:true}; ends the header's session
 *   M1xSystemService/ChangePassword {newPassword} -> {passwordChanged:true}; rules broken: 2005 + message
 *   M1xSystemService/FetchHostConfig {domain} -> the MSAL configuration JSON (file content)
 *   M1xSystemService/HealthCheck    {m1xConnectivityDetails:[]} -> {m1xConnectivityDetails:[{serviceName,status}], serverDT}
 *   M1xDomainService/SubmitMobileUserActivity {activity:"Login"|"Logout", deviceId, ...} -> {activityRef}
 *   M1xDomainService/FetchMobileSetup {tables:[codes, % allowed], updatesSince, [kco]} ->
 *       {definitions:[{mcd_code, mcd_datatype, mcd_default}], values:[{kco, mcd_code, mcv_key1..3,
 *        mcv_rtype (G|CO|JOB|USER), mcv_value}], deletedDefinitions:[{mcd_code}], deletedValues:[...]}
 *       (rows of Config_Definitions / Config_Values; global rows come once per company of the user)
 *   M1xDomainService/FetchTermCodes {updatesSince} -> {termCodes:[{code, text}], deletedTermCodes:[{code}]}
 *   M1xLogging/SubmitLog            {message, messageSource, messageType, attachment} -> {}
 *   LOGIN = {userId, username, email, firstName, lastName, name, role, domain, sessionKey, authToken,
 *            sessionEndDT, kco, defaultKco, companies:[{kco, name}], personnelData:{kco, pr_persno,
 *            pr_name, pr_tradelist, swr_ptrade, fmv_code, stl_code, swr_email}, securityDetails:
 *            {sur_primegroup, su-security, su-group:[]}, passwordRules:{checkStrength, minLength},
 *            passwordExpiration:{passwordExpired, passwordExpiryWarning, daysBeforeExpiry}}
 *   Submit* replies carry the server references ({hvi_ref, persons:[{externalRef, ppp_intref}]},
 *   {hsa_ref, hsa_xref}, {hsn_ref}, {htr_ref}); a Submit* replayed with the same transactionId is
 *   answered from memory and not applied twice. rsp_action "D" deletes.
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
import java.util.HashMap;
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

    /** Device activity (Login/Logout) received so far, newest last (for tests). */
    public java.util.List<JSONObject> deviceActivity() {
        return data.deviceActivity();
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

    private void post(HttpExchange exchange) throws IOException, JSONException {
        String[] segments = exchange.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        M1xData.Call call = new M1xData.Call();
        call.service = segments.length >= 2 ? segments[segments.length - 2] : "";
        call.operation = segments.length >= 1 ? segments[segments.length - 1] : "";
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject coins = null;
        Object result;
        boolean success = true;
        M1xData.M1xError error = null;
        try {
            JSONObject request = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            if (request.has("header") || request.has("body")) {
                call.header = M1xData.parseObject(request.opt("header"));
                Object body = request.opt("body");
                call.params = M1xData.parseObject(body);
            } else {
                call.params = request;
            }
            if (call.params.has("entity") && call.params.optJSONArray("body") != null) {   // COINS pass-through form
                coins = call.params;
                JSONArray inner = coins.getJSONArray("body");
                call.params = inner.length() > 0 ? inner.getJSONObject(0) : new JSONObject();
            }
            call.transactionId = call.header.optString("transactionId", "");
            call.sessionKey = call.header.optString("sessionKey", "");
            result = data.dispatch(call);
        } catch (M1xData.M1xError e) {
            success = false;
            error = e;
            result = new JSONObject();
        } catch (JSONException | RuntimeException e) {   // a missing or malformed field of the request
            success = false;
            error = new M1xData.M1xError(M1xData.E_BAD_REQUEST, "Bad request: " + e);
            result = new JSONObject();
        }
        if (call.serverDT == null) call.serverDT = M1xData.format(data.tick());
        if (verbose) {
            System.err.println("M1x " + call.service + "/" + call.operation + " tx=" + call.transactionId + " "
                    + (success ? "OK" : "FAILED " + error.code + " " + error.getMessage()));
        }
        if (result instanceof Object[]) {   // a document
            Object[] doc = (Object[]) result;
            send(exchange, 200, (String) doc[1], (byte[]) doc[0]);
            return;
        }
        JSONObject header = new JSONObject()
                .put("success", success)
                .put("notifications", new JSONArray())
                .put("transactionId", call.transactionId == null || call.transactionId.isEmpty()
                        ? UUID.randomUUID().toString() : call.transactionId)
                .put("serverDT", call.serverDT)
                .put("m1xVersion", data.version());
        if (error != null) {
            header.put("exception", new JSONObject()
                    .put("exceptionCode", error.code)
                    .put("message", error.getMessage())
                    .put("thrownAt", call.service + "/" + call.operation + " " + call.serverDT)
                    .put("source", "M1x"));
        }
        Object body = result;
        if (coins != null) {
            JSONObject reply = new JSONObject()
                    .put("id", coins.opt("id") == null ? "" : coins.get("id"))
                    .put("action", success ? "UPDATE" : "EXCEPTION")
                    .put("entity", coins.optString("entity", call.operation))
                    .put("from", "M1x")
                    .put("created", call.serverDT)
                    .put("version", data.version())
                    .put("body", success ? new JSONArray().put(result) : new JSONArray());
            if (!success) reply.put("exceptionMessage", error.getMessage());
            body = reply;
        }
        byte[] out = new JSONObject().put("header", header).put("body", body).toString().getBytes(StandardCharsets.UTF_8);
        send(exchange, 200, "application/json; charset=utf-8", out);
    }

    /** GET of a document: the query of M1xRemoteDocument.buildDownloadUrl. */
    private void download(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (!exchange.getRequestURI().getPath().contains("M1xDocuments") && !q.containsKey("fileName")) {
            send(exchange, 404, "text/plain", "Stand-in M1x server: POST /<service>/<operation>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!data.canDownload(q.get("sessionId"), q.get("userId"), q.get("password"), q.get("authToken"))) {
            send(exchange, 401, "text/plain", "Invalid session".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object[] doc = data.findDocument(q.get("fileType"), q.getOrDefault("fileName", ""));
        if (doc == null) {
            send(exchange, 404, "text/plain", "Document not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, (String) doc[1], (byte[]) doc[0]);
        }
        if (verbose) System.err.println("M1x GET document " + q.get("fileType") + "/" + q.get("fileName") + (doc == null ? " not found" : ""));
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
