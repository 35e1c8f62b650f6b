/*
 * Follows the device-activity submit queued at login as it waits in the buffer and is sent by the
 * flush job. When the server is down the request stays queued; once the server is back, the
 * network job and a second flush deliver it exactly once.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evernote.android.job.Job;

import java.net.URI;

import m1x.server.M1xServer;
import m1x.webservice.WebServiceHelper;

import org.junit.Test;

/** A deferred submit (the "Login" device activity) waits in Submit_Requests until the flush job sends it. */
public class BufferFlushTest extends AppTest {
    @Test
    public void theFlushJobSendsTheQueuedLoginActivity() throws Exception {
        loginToMain();
        // Exactly one request is pending after login; the pending list is printed if the assertion
        // fails.
        assertEquals(WebServiceHelper.getPendingData(true).toString(), 1, WebServiceHelper.getPendingData(true).size());
        assertTrue(WebServiceHelper.getPendingData(true).iterator().next().startsWith("M1xDomainService:SubmitMobileUserActivity:"));
        // The server has received nothing yet, so the submit was deferred rather than sent at
        // login.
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
        // With the server stopped the flush cannot deliver, so the request must still be pending.
        runJob(FLUSH);
        assertEquals(1, WebServiceHelper.pendingCount());

        server = M1xServer.start(port, null);
        // The network job is run before the second flush, and both must succeed.
        assertEquals(Job.Result.SUCCESS, runJob("com.belroren.comms.M1xBufferNetworkJob"));
        assertEquals(Job.Result.SUCCESS, runJob(FLUSH));
        assertEquals(0, WebServiceHelper.pendingCount());
        // Exactly one activity arrives, so the failed attempt left no duplicate.
        assertEquals(1, server.deviceActivity().size());
    }
}
