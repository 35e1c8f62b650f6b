package m1x.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Checks the stand-in M1x server over HTTP with the requests the app's client sends (plain JUnit, no
 * app code): the header is RequestHeader.toJson(), the pass-through body is
 * UpdateRequestHeader.compose(), dates are DateFormatter's, and the replies are read the way
 * ResponseHeader, webservice.header.ResponseHeader and CommunicationHelper.parseLogin read them.
 */
public class M1xServerTest {

    private M1xServer server;
    private final JSONObject header = new JSONObject();
    private int tx;

    /** DateFormatter.format / parse. */
    private static SimpleDateFormat m1xDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Before
    public void setUp() throws Exception {
        server = M1xServer.start(0, null);
        // RequestHeader.toJson() of a header without a user (DateFormatter.createHeader / callLogin)
        header.put("applicationName", "mSales").put("applicationVersion", "1.0").put("userId", "").put("password", "")
                .put("sessionKey", "").put("authenticationToken", "").put("domain", "DEMO").put("role", "")
                .put("clientDT", m1xDate().format(new Date())).put("sessionEndDT", "").put("logLevel", "PRODUCTION")
                .put("asynchronous", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject post(String url, JSONObject body) throws Exception {
        header.put("transactionId", "T" + (++tx));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("header", header).put("body", body).toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        JSONObject reply = new JSONObject(read(c.getInputStream()).toString(StandardCharsets.UTF_8.name()));
        JSONObject h = reply.getJSONObject("header");   // what ResponseHeader(JSONObject) requires
        h.getJSONArray("notifications");
        h.getBoolean("success");
        assertEquals("T" + tx, h.getString("transactionId"));
        assertNotNull(m1xDate().parse(h.getString("serverDT")));
        return reply;
    }

    private JSONObject call(String path, JSONObject body) throws Exception {
        return post(server.url() + "/" + path, body);
    }

    /** A pass-through call: the body is the COINS envelope of UpdateRequestHeader.compose(). */
    private JSONObject passThrough(String procedure, JSONObject params) throws Exception {
        JSONObject coins = new JSONObject().put("id", "T" + (tx + 1)).put("action", "UPDATE").put("entity", procedure)
                .put("from", "M1x").put("created", m1xDate().format(new Date())).put("testMsg", false)
                .put("user", header.getString("userId")).put("password", header.getString("password"))
                .put("AuthToken", header.getString("authenticationToken"))
                .put("body", params.length() > 0 ? new JSONArray().put(params) : new JSONArray());
        return call("M1xPassThrough/" + procedure, coins);
    }

    private static ByteArrayOutputStream read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream stream = in) {
            stream.transferTo(bytes);
        }
        return bytes;
    }

    private static boolean ok(JSONObject reply) throws Exception {
        return reply.getJSONObject("header").getBoolean("success");
    }

    private static JSONObject body(JSONObject reply) throws Exception {
        return reply.getJSONObject("body");
    }

    private static JSONObject exception(JSONObject reply) throws Exception {
        return reply.getJSONObject("header").getJSONObject("exception");
    }

    /** CommunicationHelper.login: the credentials in the header, body {userId, domain, deviceId}. */
    private JSONObject login(String user, String password) throws Exception {
        header.put("userId", user).put("password", password).put("sessionKey", "").put("authenticationToken", "");
        return call("M1xDomainService/Login", new JSONObject().put("userId", user).put("domain", "DEMO").put("deviceId", "dev-1"));
    }

    /** Logs in and puts the session in the header (RequestHeader of the user). */
    private JSONObject session(String user, String password) throws Exception {
        JSONObject reply = login(user, password);
        assertTrue(reply.toString(), ok(reply));
        JSONObject b = body(reply);
        header.put("sessionKey", b.getString("sessionKey")).put("sessionEndDT", b.getString("sessionEndDT"))
                .put("authenticationToken", b.getString("authenticationToken")).put("role", b.getString("role"));
        return b;
    }

    @Test
    public void loginRepliesWhatParseLoginReads() throws Exception {
        JSONObject bad = login("jsmith", "nope");
        assertFalse(ok(bad));
        assertEquals("M1x", exception(bad).getString("source"));   // ServiceException.isFromService: refused credentials
        assertEquals("Invalid user name or password.", exception(bad).getString("message"));
        exception(bad).getString("thrownAt");
        header.put("password", "");
        JSONObject refused = call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", ""));
        assertFalse(ok(refused));
        assertEquals(1003, exception(refused).getInt("exceptionCode"));

        JSONObject b = session("jsmith", "Password1!");
        assertEquals("jsmith", b.getString("userId"));
        assertEquals("John Smith", b.getString("name"));
        assertFalse(b.getString("sessionKey").isEmpty());
        assertEquals("", b.getString("authenticationToken"));
        assertEquals("SALES", b.getString("role"));
        assertTrue(m1xDate().parse(b.getString("sessionEndDT")).after(new Date()));   // M1xWebServiceUser.isExpired
        assertEquals(1, b.getInt("defaultKco"));
        JSONArray companies = b.getJSONArray("companies");
        assertEquals(2, companies.length());
        assertEquals(2, companies.getJSONObject(1).getInt("kco"));
        assertEquals("Braletix Homes South", companies.getJSONObject(1).getString("name"));
        JSONObject personnel = b.getJSONObject("personnelData");
        for (String k : new String[]{"pr_persno", "pr_name", "pr_tradelist", "swr_ptrade", "fmv_code", "stl_code", "swr_email"}) {
            personnel.getString(k);
        }
        assertEquals(1, personnel.getInt("kco"));
        JSONObject security = b.getJSONObject("securityDetails");   // SecurityDetails.fromJson
        assertEquals("SALES", security.getString("sur_primegroup"));
        assertEquals(5, security.getInt("su-security"));
        assertEquals(2, security.getJSONArray("su-group").length());
        assertFalse(b.getBoolean("passwordExpired"));
        assertFalse(b.getBoolean("passwordExpiryWarning"));
        assertEquals(90, b.getInt("daysBeforeExpiry"));
        assertTrue(b.getJSONObject("passwordRules").getBoolean("checkStrength"));
        assertEquals(8, b.getJSONObject("passwordRules").getInt("minLength"));

        header.put("password", "");   // the session alone
        assertTrue(ok(call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", ""))));
        assertEquals(2004, exception(call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 3).put("updatesSince", "")))
                .getInt("exceptionCode"));

        JSONObject expired = session("akhan", "Expired1!");   // logged in, but the app asks for a new password first
        assertTrue(expired.getBoolean("passwordExpired"));
        assertEquals(2, expired.getInt("defaultKco"));
        assertTrue(ok(call("M1xDomainService/SubmitNewPassword",
                new JSONObject().put("userId", "akhan").put("domain", "DEMO").put("newPassword", "Renewed#2025"))));

        header.put("domain", "OTHER");
        assertEquals(2002, exception(login("jsmith", "Password1!")).getInt("exceptionCode"));
    }

    @Test
    public void submittedActionComesBackInTheNextIncrementalFetch() throws Exception {
        session("jsmith", "Password1!");
        JSONObject first = call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", ""));
        assertEquals(2, body(first).getJSONArray("updatedActions").length());
        String since = first.getJSONObject("header").getString("serverDT");
        assertEquals(0, body(call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", since)))
                .getJSONArray("updatedActions").length());

        // Action.toJson()
        JSONObject action = new JSONObject().put("kco", 1).put("su-name", "jsmith").put("hsa_actuser", "jsmith")
                .put("hev_type", "VISITOR").put("hsa_key1", "5001").put("hsa_key2", "").put("hsa_key3", "")
                .put("hsa_acttype", "CALL").put("hsa_todo", false).put("hsa_subject", "Ring back").put("hsa_location", "")
                .put("hsa_actdt", "2025-07-01T09:30:00").put("hsa_desc", "").put("hsa_progress", "").put("hsa_reminder", false)
                .put("hsa_remdate", "").put("hsa_remtime", "").put("hsa_duedate", "2025-07-02").put("hsa_enddt", "")
                .put("hsa_status", "O").put("hsa_priority", "N").put("hsa_pcentcomp", 0.0).put("hsa_complete", false)
                .put("hsa_xref", "12").put("rsp_action", "I");
        JSONObject submitted = call("M1xDocuments/SubmitActivity", action);
        assertTrue(ok(submitted));
        long ref = body(submitted).getLong("hsa_ref");
        tx--;   // the same transaction again (the buffer flush sending it once more): not applied twice
        assertEquals(ref, body(call("M1xDocuments/SubmitActivity", action)).getLong("hsa_ref"));
        JSONArray updated = body(call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", since)))
                .getJSONArray("updatedActions");
        assertEquals(1, updated.length());
        JSONObject got = updated.getJSONObject(0);
        assertEquals(ref, got.getLong("hsa_ref"));
        assertEquals("2025-07-01", got.getString("hsa_actdate"));
        assertEquals("09:30", got.getString("hsa_acttimeDesc"));
        assertEquals("2025-07-02", got.getString("hsa_duedate"));
        assertEquals("0", got.getString("hsa_pcentcomp"));

        call("M1xDocuments/SubmitActivity", new JSONObject().put("kco", 1).put("hsa_ref", ref).put("rsp_action", "D"));
        JSONObject after = body(call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", since)));
        assertEquals(ref, after.getJSONArray("deletedActions").getJSONObject(0).getLong("hsa_ref"));
    }

    @Test
    public void submittedProspectNoteAndEventAreFetched() throws Exception {
        session("jsmith", "Password1!");
        String since = call("M1xHouseBuilding/FetchSiteProspects", new JSONObject("{kco:1,sites:[{job_num:'J1001',updatesSince:''}]}"))
                .getJSONObject("header").getString("serverDT");
        JSONObject prospect = new JSONObject("{kco:1,hre_ref:0,hvi_active:true,rsp_action:'I',externalRef:33,"
                + "personalDetails:[{hsp_first:true,hsp_maincont:true,ppp_fname:'Neil',ppp_sname:'New',ppp_pcode:'NH1 1ZZ',rsp_action:'I',externalRef:41,"
                + "hs_piwccat:[{hcc_cat:'EMAIL',dpc_consent:'Y',dpc_source:'SITE'}]}],"
                + "caption:[],event:[{vsi_jobph:'J1001',rsp_action:'I',hev_code:'ENQ',htr_date:'2025-07-01',htr_comment:'walk-in',externalRef:5}]}");
        long ref = body(call("M1xHouseBuilding/SubmitProspect", prospect)).getLong("hvi_ref");
        JSONArray site = body(call("M1xHouseBuilding/FetchSiteProspects", new JSONObject("{kco:1,sites:[{job_num:'J1001',updatesSince:'" + since + "'}]}")))
                .getJSONArray("updatedProspectDetails");
        assertEquals(1, site.length());
        assertEquals(ref, site.getJSONObject(0).getLong("hvi_ref"));
        JSONObject person = site.getJSONObject(0).getJSONArray("personalDetails").getJSONObject(0);
        assertEquals("Neil", person.getString("ppp_fname"));
        assertEquals("Y", person.getJSONArray("hs_piwccat").getJSONObject(0).getString("dpc_consent"));

        call("M1xHouseBuilding/SubmitProspectNote", new JSONObject().put("kco", 1).put("externalRef", 3).put("hsn_note", "note").put("hvi_ref", ref).put("rsp_action", "I"));
        JSONArray notes = body(call("M1xHouseBuilding/FetchProspectNotes", new JSONObject("{kco:1,prospect:[{hvi_ref:" + ref + ",updatesSince:''}]}")))
                .getJSONArray("updatedNotes");
        assertEquals("note", notes.getJSONObject(0).getString("hsn_note"));
        JSONArray events = body(call("M1xHouseBuilding/FetchEventHistory", new JSONObject("{kco:1,prospect:[{hev_type:'VISITOR',hvi_ref:" + ref + ",updatesSince:''}]}")))
                .getJSONArray("updatedEvents");
        assertEquals("Enquiry", events.getJSONObject(0).getString("hev_desc"));
        JSONArray found = body(call("M1xHouseBuilding/LookupProspect", new JSONObject("{kco:1,ppp_fname:'nei',ppp_sname:'new',ppp_pcode:'nh1'}")))
                .getJSONArray("prospects");
        assertEquals(1, found.length());
    }

    @Test
    public void newPasswordWorksAtLoginAndTheSignInTokenLogsIn() throws Exception {
        JSONObject b = session("mjones", "Secret123");
        assertTrue(b.getBoolean("passwordExpiryWarning"));
        assertEquals(5, b.getInt("daysBeforeExpiry"));
        JSONObject weak = call("M1xDomainService/SubmitNewPassword",
                new JSONObject().put("userId", "mjones").put("domain", "DEMO").put("newPassword", "short"));
        assertFalse(ok(weak));
        assertEquals(2005, exception(weak).getInt("exceptionCode"));
        assertTrue(ok(call("M1xDomainService/SubmitNewPassword",
                new JSONObject().put("userId", "mjones").put("domain", "DEMO").put("newPassword", "Better#Pass1"))));
        assertFalse(ok(login("mjones", "Secret123")));
        assertFalse(session("mjones", "Better#Pass1").getBoolean("passwordExpiryWarning"));

        // CommunicationHelper.loginWithEmail: no user or password, the token in the header, body {domain, deviceId}
        header.put("userId", "").put("password", "").put("sessionKey", "").put("authenticationToken", "azure:mary.jones@example.com");
        JSONObject email = call("M1xDomainService/LoginWithEmail", new JSONObject().put("domain", "DEMO").put("deviceId", "dev-1"));
        assertTrue(ok(email));
        assertEquals("mjones", body(email).getString("userId"));
        assertEquals("azure:mary.jones@example.com", body(email).getString("authenticationToken"));
        header.put("authenticationToken", "azure:nobody@example.com");
        assertEquals(2006, exception(call("M1xDomainService/LoginWithEmail", new JSONObject().put("domain", "DEMO").put("deviceId", "dev-1")))
                .getInt("exceptionCode"));
    }

    @Test
    public void mobileSetupAndTermCodesComeFromTheConfig() throws Exception {
        session("jsmith", "Password1!");
        JSONArray tables = new JSONArray();   // BaseApplication.getSyncTableNames(true)
        for (String t : new String[]{"AUTHENTICATEONSTART", "AUTHENTICATEAFTERIDLETIME", "SY/TERMCODE", "OAVERSION", "CHANGECOMPANY",
                "HS/VISMANEV", "HS/MPERFLD", "HS/MQAFLDS", "COLL/%HSHVIHOTLOI", "HS/SRCFORCE", "HS/DPCONCAT", "HS/LOISCORE"}) {
            tables.put(t);
        }
        JSONObject setup = call("M1xDomainService/FetchMobileSetup", new JSONObject().put("kco", 1).put("updatesSince", "").put("mcd_code", tables));
        assertTrue(ok(setup));
        JSONObject b = body(setup);
        assertEquals(12, b.getJSONArray("updatedDefinitions").length());
        assertEquals(0, b.getJSONArray("deletedDefinitions").length());
        assertEquals(0, b.getJSONArray("deletedValues").length());
        JSONArray values = b.getJSONArray("updatedValues");
        assertEquals(7, values.length());   // global (as company 1), company, job, this user's; 3 term codes
        boolean userValue = false;
        for (int i = 0; i < values.length(); i++) {
            JSONObject v = values.getJSONObject(i);
            assertEquals(1, v.getInt("kco"));
            v.getString("mcd_code");
            v.getString("mcv_rtype");
            userValue |= v.getString("mcv_rtype").equals("USER") && v.getString("mcv_value").equals("30");
        }
        assertTrue(userValue);
        String since = setup.getJSONObject("header").getString("serverDT");
        assertEquals(0, body(call("M1xDomainService/FetchMobileSetup", new JSONObject().put("kco", 1).put("updatesSince", since).put("mcd_code", tables)))
                .getJSONArray("updatedValues").length());

        JSONObject terms = body(call("M1xDomainService/FetchMobileSetup",
                new JSONObject().put("kco", 2).put("updatesSince", "").put("mcd_code", new JSONArray().put("SY/TERMCODE"))));
        assertEquals(1, terms.getJSONArray("updatedDefinitions").length());
        JSONArray codes = terms.getJSONArray("updatedValues");
        assertEquals(3, codes.length());
        assertEquals("PROSPECT", codes.getJSONObject(0).getString("mcv_key1"));
        assertEquals("Prospect", codes.getJSONObject(0).getString("mcv_value"));
        assertEquals(2, codes.getJSONObject(0).getInt("kco"));
    }

    @Test
    public void passThroughUsesTheCoinsEnvelope() throws Exception {
        session("jsmith", "Password1!");
        JSONObject reply = passThrough("HSJ001", new JSONObject().put("CID", 1).put("updateSince", ""));
        assertTrue(ok(reply));
        JSONObject coins = body(reply);   // webservice.header.ResponseHeader.parse
        assertEquals("T" + tx, coins.getString("id"));
        assertEquals("HSJ001", coins.getString("entity"));
        assertFalse("EXCEPTION".equalsIgnoreCase(coins.getString("action")));
        assertNotNull(m1xDate().parse(coins.getString("created")));
        coins.getString("from");
        coins.getString("version");
        JSONArray sites = coins.getJSONArray("body").getJSONObject(0).getJSONArray("vp_site");
        assertEquals(2, sites.length());
        assertEquals("Meadow View", sites.getJSONObject(0).getString("vsi_name"));

        JSONObject lookups = passThrough("mku023", new JSONObject());   // {} goes out as body []
        assertEquals(6, body(lookups).getJSONArray("body").getJSONObject(0).getJSONArray("activityLookupData").length());

        JSONObject unknown = passThrough("XYZ999", new JSONObject().put("a", 1));
        assertTrue(ok(unknown));
        assertEquals("EXCEPTION", body(unknown).getString("action"));
        assertTrue(body(unknown).getString("exceptionMessage").contains("XYZ999"));
        assertEquals(0, body(unknown).getJSONArray("body").length());

        header.put("sessionKey", "expired").put("password", "");
        JSONObject refused = passThrough("mku023", new JSONObject());
        assertFalse(ok(refused));
        assertEquals(1003, exception(refused).getInt("exceptionCode"));
        assertTrue(refused.isNull("body"));
    }

    @Test
    public void hostConfigPointsAtThisServer() throws Exception {
        JSONObject reply = call("M1xDomainService/FetchHostConfig", new JSONObject().put("domain", "DEMO"));
        assertTrue(ok(reply));
        JSONArray hosts = body(reply).getJSONArray("hosts");
        assertEquals(6, hosts.length());
        assertEquals("the MSAL configuration", "00000000-0000-0000-0000-000000000000",
                body(reply).getJSONObject("msalConfig").getString("client_id"));
        JSONObject domainService = hosts.getJSONObject(0);
        assertEquals("M1xDomainService", domainService.getString("serviceName"));
        // M1xWebServiceConnectionDetails.buildUrl: serviceAddress + ":" + servicePort + "/" + serviceName + "/" + operation
        String url = domainService.getString("serviceAddress") + ":" + domainService.getInt("servicePort") + "/"
                + domainService.getString("serviceName") + "/Login";
        header.put("userId", "jsmith").put("password", "Password1!");
        assertTrue(ok(post(url, new JSONObject().put("userId", "jsmith").put("domain", "DEMO").put("deviceId", "dev-1"))));
        header.put("domain", "OTHER");
        assertEquals(2002, exception(call("M1xDomainService/FetchHostConfig", new JSONObject().put("domain", "OTHER")))
                .getInt("exceptionCode"));
    }

    /** M1xRemoteDocument.buildDownloadUrl. */
    private HttpURLConnection download(String fileType, String fileName, String sessionId, String password, int startByte) throws Exception {
        StringBuilder q = new StringBuilder(server.url()).append("/M1xDocuments/DownloadDocument");
        String[][] params = {{"fileName", fileName}, {"sessionId", sessionId}, {"fileType", fileType}, {"startByte", String.valueOf(startByte)},
                {"sessionEndDt", header.getString("sessionEndDT")}, {"appName", "mSales"}, {"userId", "jsmith"}, {"password", password},
                {"authToken", ""}, {"transactionId", "T-1a2b"}, {"domain", "DEMO"}};
        for (int i = 0; i < params.length; i++) {
            q.append(i == 0 ? '?' : '&').append(params[i][0]).append('=').append(URLEncoder.encode(params[i][1], StandardCharsets.UTF_8.name()));
        }
        return (HttpURLConnection) new URL(q.toString()).openConnection();
    }

    @Test
    public void documentsAreDownloadedWithAGet() throws Exception {
        String key = session("jsmith", "Password1!").getString("sessionKey");
        HttpURLConnection c = download("UserImage", "jsmith", key, "", 0);
        assertEquals(200, c.getResponseCode());
        assertEquals("image/png", c.getContentType());
        byte[] png = read(c.getInputStream()).toByteArray();
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
        HttpURLConnection rest = download("UserImage", "jsmith", key, "", 4);
        assertEquals(png.length - 4, read(rest.getInputStream()).size());
        assertEquals(200, download("Document", "site-plan-J1001", "", "Password1!", 0).getResponseCode());
        assertEquals(401, download("UserImage", "jsmith", "nope", "", 0).getResponseCode());
        assertEquals(404, download("UserImage", "nobody", key, "", 0).getResponseCode());
    }

    @Test
    public void deviceActivityLogoutAndLog() throws Exception {
        session("jsmith", "Password1!");
        JSONObject activity = new JSONObject().put("userId", "jsmith").put("kco", 1).put("deviceId", "dev-1")
                .put("activity", "Login").put("activityDT", m1xDate().format(new Date()));
        assertTrue(ok(call("M1xDomainService/SubmitMobileUserActivity", activity)));
        tx--;   // the buffer flush sends it again
        assertTrue(ok(call("M1xDomainService/SubmitMobileUserActivity", activity)));
        assertEquals(1, server.deviceActivity().size());
        assertEquals("Login", server.deviceActivity().get(0).getString("activity"));
        assertTrue(ok(call("M1xSystemService/HealthCheck", new JSONObject().put("m1xConnectivityDetails", new JSONArray()))));

        String pending = new JSONObject().put("userId", "jsmith").put("pendingData", new JSONArray().put("M1xHouseBuilding:SubmitProspect:T9")).toString();
        assertTrue(ok(call("M1xDomainService/Logout", new JSONObject().put("domain", "DEMO").put("kco", 1).put("reason", 0)
                .put("payload", pending).put("message", "bye"))));
        assertEquals(pending, server.logouts().get(0).getString("payload"));
        JSONObject logout = activity.put("activity", "Logout");
        header.put("password", "");
        assertEquals(1003, exception(call("M1xDomainService/SubmitMobileUserActivity", logout)).getInt("exceptionCode"));
        header.put("password", "Password1!");   // a buffered request carries the user's credentials too
        assertTrue(ok(call("M1xDomainService/SubmitMobileUserActivity", logout)));
        assertEquals("Logout", server.deviceActivity().get(1).getString("activity"));

        assertTrue(ok(call("M1xLogging/SubmitLog", new JSONObject().put("message", "Data is pending in the local buffer")
                .put("messageSource", "M1xBufferFlushService").put("messageType", "WARN").put("attachment", ""))));
        assertEquals("WARN", server.logs().get(0).getString("messageType"));
    }
}
