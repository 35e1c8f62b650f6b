package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;

import java.net.URI;

import m1x.server.M1xServer;
import m1x.webservice.DateFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J17: a deferred submit (the "Login" device activity) waits in Submit_Requests until the flush job sends it. */
public class BufferFlushTest extends AppTest {
    private static final String FLUSH = "com.belroren.comms.M1xBufferFlushJob";

    @Test
    public void theFlushJobSendsTheQueuedLoginActivity() throws Exception {
        loginToMain();
        assertEquals(DateFormatter.getPendingData(true).toString(), 1, DateFormatter.getPendingData(true).size());
        assertTrue(DateFormatter.getPendingData(true).iterator().next().startsWith("M1xDomainService:SubmitMobileUserActivity:"));
        assertEquals(0, server.deviceActivity().size());

        assertEquals(Job.Result.SUCCESS, run(FLUSH));
        assertEquals(0, DateFormatter.pendingCount());
        assertEquals("Login", server.deviceActivity().get(0).getString("activity"));
        assertEquals("mjones", server.deviceActivity().get(0).getString("userId"));
    }

    @Test
    public void aRequestTheServerDidNotGetStaysUntilTheNetworkJobFlushesItAgain() throws Exception {
        loginToMain();
        int port = URI.create(server.url()).getPort();
        server.stop();
        run(FLUSH);
        assertEquals(1, DateFormatter.pendingCount());

        server = M1xServer.start(port, null);
        assertEquals(Job.Result.SUCCESS, run("com.belroren.comms.M1xBufferNetworkJob"));
        assertEquals(Job.Result.SUCCESS, run(FLUSH));
        assertEquals(0, DateFormatter.pendingCount());
        assertEquals(1, server.deviceActivity().size());
    }

    /** Runs the scheduled job of the tag as android-job runs it. */
    private static Job.Result run(String tag) {
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(tag).iterator().next();
        return new JobProxy.Common(RuntimeEnvironment.getApplication(), new JobCat(tag), request.getJobId())
                .executeJobRequest(request, null);
    }
}
