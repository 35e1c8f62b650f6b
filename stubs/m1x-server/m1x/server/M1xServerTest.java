package m1x.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Checks the stand-in M1x server over HTTP (plain JUnit, no app code). */
public class M1xServerTest {

    private M1xServer server;
    private final JSONObject header = new JSONObject();
    private int tx;

    @Before
    public void setUp() throws Exception {
        server = M1xServer.start(0, null);
        header.put("applicationName", "mSales").put("userId", "").put("password", "").put("sessionKey", "")
                .put("authenticationToken", "").put("domain", "DEMO");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject call(String path, JSONObject body) throws Exception {
        header.put("transactionId", "T" + (++tx));
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(new JSONObject().put("header", header).put("body", body).toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString(StandardCharsets.UTF_8.name()));
    }

    private static boolean ok(JSONObject reply) throws Exception {
        return reply.getJSONObject("header").getBoolean("success");
    }

    private void login(String user, String password) throws Exception {
        JSONObject reply = call("M1xSystemService/Login", new JSONObject().put("userId", user).put("password", password).put("domain", "DEMO"));
        assertTrue(reply.toString(), ok(reply));
        header.put("sessionKey", reply.getJSONObject("body").getString("sessionKey")).put("userId", user);
    }

    @Test
    public void loginChecksThePassword() throws Exception {
        JSONObject bad = call("M1xSystemService/Login", new JSONObject().put("userId", "jsmith").put("password", "nope").put("domain", "DEMO"));
        assertFalse(ok(bad));
        assertEquals("Invalid user name or password.", bad.getJSONObject("header").getJSONObject("exception").getString("message"));
        assertFalse(ok(call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", ""))));

        login("jsmith", "Password1!");
        JSONObject body = call("M1xSystemService/Login", new JSONObject().put("userId", "jsmith").put("password", "Password1!")).getJSONObject("body");
        assertEquals(2, body.getJSONArray("companies").length());
        assertTrue(ok(call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", ""))));
    }

    @Test
    public void submittedActionComesBackInTheNextIncrementalFetch() throws Exception {
        login("jsmith", "Password1!");
        JSONObject first = call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", ""));
        assertEquals(2, first.getJSONObject("body").getJSONArray("updatedActions").length());
        String since = first.getJSONObject("header").getString("serverDT");
        assertEquals(0, call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", since))
                .getJSONObject("body").getJSONArray("updatedActions").length());

        JSONObject action = new JSONObject().put("kco", 1).put("su-name", "jsmith").put("hsa_actuser", "jsmith")
                .put("hev_type", "VISITOR").put("hsa_key1", "5001").put("hsa_key2", "").put("hsa_key3", "")
                .put("hsa_acttype", "CALL").put("hsa_todo", false).put("hsa_subject", "Ring back").put("hsa_location", "")
                .put("hsa_actdt", "2025-07-01T09:30:00").put("hsa_enddt", "").put("hsa_status", "O").put("hsa_priority", "N")
                .put("hsa_pcentcomp", 0.0).put("hsa_complete", false).put("hsa_xref", "12").put("rsp_action", "I");
        JSONObject submitted = call("M1xDocuments/SubmitActivity", action);
        assertTrue(ok(submitted));
        long ref = submitted.getJSONObject("body").getLong("hsa_ref");
        tx--;   // the same transaction again (a replayed deferred request): not applied twice
        assertEquals(ref, call("M1xDocuments/SubmitActivity", action).getJSONObject("body").getLong("hsa_ref"));
        JSONArray updated = call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", since))
                .getJSONObject("body").getJSONArray("updatedActions");
        assertEquals(1, updated.length());
        JSONObject got = updated.getJSONObject(0);
        assertEquals(ref, got.getLong("hsa_ref"));
        assertEquals("2025-07-01", got.getString("hsa_actdate"));
        assertEquals("09:30", got.getString("hsa_acttimeDesc"));
        assertEquals("0", got.getString("hsa_pcentcomp"));

        call("M1xDocuments/SubmitActivity", new JSONObject().put("kco", 1).put("hsa_ref", ref).put("rsp_action", "D"));
        JSONObject after = call("M1xHouseBuilding/FetchActions", new JSONObject().put("kco", 1).put("updatesSince", since)).getJSONObject("body");
        assertEquals(ref, after.getJSONArray("deletedActions").getJSONObject(0).getLong("hsa_ref"));
    }

    @Test
    public void submittedProspectNoteAndEventAreFetched() throws Exception {
        login("jsmith", "Password1!");
        String since = call("M1xHouseBuilding/FetchSiteProspects", new JSONObject("{kco:1,sites:[{job_num:'J1001',updatesSince:''}]}"))
                .getJSONObject("header").getString("serverDT");
        JSONObject prospect = new JSONObject("{kco:1,hre_ref:0,hvi_active:true,rsp_action:'I',externalRef:33,"
                + "personalDetails:[{hsp_first:true,hsp_maincont:true,ppp_fname:'Neil',ppp_sname:'New',ppp_pcode:'NH1 1ZZ',rsp_action:'I',externalRef:41,hs_piwccat:[]}],"
                + "caption:[],event:[{vsi_jobph:'J1001',rsp_action:'I',hev_code:'ENQ',htr_date:'2025-07-01',htr_comment:'walk-in',externalRef:5}]}");
        long ref = call("M1xHouseBuilding/SubmitProspect", prospect).getJSONObject("body").getLong("hvi_ref");
        JSONArray site = call("M1xHouseBuilding/FetchSiteProspects", new JSONObject("{kco:1,sites:[{job_num:'J1001',updatesSince:'" + since + "'}]}"))
                .getJSONObject("body").getJSONArray("updatedProspectDetails");
        assertEquals(1, site.length());
        assertEquals(ref, site.getJSONObject(0).getLong("hvi_ref"));
        assertEquals("Neil", site.getJSONObject(0).getJSONArray("personalDetails").getJSONObject(0).getString("ppp_fname"));

        call("M1xHouseBuilding/SubmitProspectNote", new JSONObject().put("kco", 1).put("externalRef", 3).put("hsn_note", "note").put("hvi_ref", ref).put("rsp_action", "I"));
        JSONArray notes = call("M1xHouseBuilding/FetchProspectNotes", new JSONObject("{kco:1,prospect:[{hvi_ref:" + ref + ",updatesSince:''}]}"))
                .getJSONObject("body").getJSONArray("updatedNotes");
        assertEquals("note", notes.getJSONObject(0).getString("hsn_note"));
        JSONArray events = call("M1xHouseBuilding/FetchEventHistory", new JSONObject("{kco:1,prospect:[{hev_type:'VISITOR',hvi_ref:" + ref + ",updatesSince:''}]}"))
                .getJSONObject("body").getJSONArray("updatedEvents");
        assertEquals("Enquiry", events.getJSONObject(0).getString("hev_desc"));
        JSONArray found = call("M1xHouseBuilding/LookupProspect", new JSONObject("{kco:1,ppp_fname:'nei',ppp_sname:'new',ppp_pcode:'nh1'}"))
                .getJSONObject("body").getJSONArray("prospects");
        assertEquals(1, found.length());
    }

    @Test
    public void newPasswordWorksAtLogin() throws Exception {
        login("mjones", "Secret123");
        assertFalse(ok(call("M1xSystemService/ChangePassword", new JSONObject().put("newPassword", "short"))));
        assertTrue(ok(call("M1xSystemService/ChangePassword", new JSONObject().put("newPassword", "Better#Pass1"))));
        header.put("sessionKey", "");
        assertFalse(ok(call("M1xSystemService/Login", new JSONObject().put("userId", "mjones").put("password", "Secret123"))));
        login("mjones", "Better#Pass1");
        JSONObject email = call("M1xSystemService/LoginWithEmail", new JSONObject().put("domain", "DEMO").put("accessToken", "azure:mary.jones@example.com"));
        assertTrue(ok(email));
    }
}
