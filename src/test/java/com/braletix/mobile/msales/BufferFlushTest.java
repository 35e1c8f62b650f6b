/*
 * Tests the queue of deferred requests in the Submit_Requests buffer. Logging in queues a "Login"
 * device activity, and the flush job sends it to the test server. A request that fails while the
 * server is down stays queued until the network job and another flush run. A version-9 buffer is
 * upgraded so that its queued submission is still pending.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evernote.android.job.Job;

import java.net.URI;
import java.util.Collections;

import m1x.server.M1xServer;
import m1x.webservice.BufferDatabase;
import m1x.webservice.WebServiceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A deferred submit (the "Login" device activity) waits in Submit_Requests until the flush job sends it. */
public class BufferFlushTest extends AppTest {
    @Test
    public void theFlushJobSendsTheQueuedLoginActivity() throws Exception {
        loginToMain();
        assertEquals(WebServiceHelper.getPendingData(true).toString(), 1, WebServiceHelper.getPendingData(true).size());
        assertTrue(WebServiceHelper.getPendingData(true).iterator().next().startsWith("M1xDomainService:SubmitMobileUserActivity:"));
        // The server has no device activity yet, so the Login submit was queued rather than sent.
        assertEquals(0, server.deviceActivity().size());

        assertEquals(Job.Result.SUCCESS, runJob(FLUSH));
        assertEquals(0, WebServiceHelper.pendingCount());
        assertEquals("Login", server.deviceActivity().get(0).getString("activity"));
        assertEquals("mjones", server.deviceActivity().get(0).getString("userId"));
    }

    @Test
    public void aRequestTheServerDidNotGetStaysUntilTheNetworkJobFlushesItAgain() throws Exception {
        loginToMain();
        int port = URI.create(server.url()).getPort();
        server.stop();
        // The flush runs while the server is stopped, so the queued request is kept.
        runJob(FLUSH);
        assertEquals(1, WebServiceHelper.pendingCount());

        // The server restarts on the same port, so the stored URL reaches it again.
        server = M1xServer.start(port, null);
        assertEquals(Job.Result.SUCCESS, runJob("com.belroren.comms.M1xBufferNetworkJob"));
        assertEquals(Job.Result.SUCCESS, runJob(FLUSH));
        assertEquals(0, WebServiceHelper.pendingCount());
        // Exactly one activity arrives, so the retried request was not sent twice.
        assertEquals(1, server.deviceActivity().size());
    }

    @Test
    public void aSubmissionQueuedBeforeAnUpdateStaysASubmission() throws Exception {
        // the buffer of schema version 9: submissions had request type 0, fetches type 1
        Context app = RuntimeEnvironment.getApplication();
        // Closing the database and clearing the singleton makes start() reopen the file written
        // below, not a cached handle.
        BufferDatabase.getInstance(app).close();
        BufferDatabase.instance = null;
        app.deleteDatabase("M1xLBuffer");
        SQLiteDatabase old = app.openOrCreateDatabase("M1xLBuffer", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE Submit_Requests(transaction_id TEXT PRIMARY KEY,app_name TEXT NULL,session_id TEXT NULL,operation TEXT NULL,"
                + "serialized_header TEXT NULL,serialized_body TEXT NULL,file_type INTEGER DEFAULT -1,file_path TEXT NULL,"
                + "request_type INTEGER DEFAULT 0,pass_through INTEGER DEFAULT 0,asynchronous INTEGER DEFAULT 0,date_time_request TEXT NULL)");
        old.execSQL("INSERT INTO Submit_Requests(transaction_id,app_name,operation,request_type) VALUES"
                + " ('t1','M1xHouseBuilding','SubmitEvent',0), ('t2','M1xHouseBuilding','FetchActions',1)");
        // Version 9 makes start() take the upgrade path on this table.
        old.setVersion(9);
        old.close();

        start();
        // Only t1 is pending after the upgrade: the type-0 submission is kept and the type-1 fetch
        // t2 is not listed.
        assertEquals(Collections.singletonList("M1xHouseBuilding:SubmitEvent:t1"), WebServiceHelper.getPendingData(false));
    }
}
