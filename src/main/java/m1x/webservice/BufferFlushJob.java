package m1x.webservice;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.belroren.comms.M1xBufferFlushService;

import support.util.ContentUtils;

public class BufferFlushJob extends Job {
    @Override
    public Result f(Job.b params) {
        final Result result;

        // Succeeds once pending requests flush. Otherwise it reschedules until params.a.b_3
        // exceeds maxAttempts (13 by default), then fails.
        if (M1xBufferFlushService.flushPendingRequests(b())) {
            result = Result.SUCCESS;
        } else {
            BufferConfig config = BufferConfig.getInstance();
            if (params.a.b_3 > config.maxAttempts) {
                result = Result.FAILURE;
            } else {
                result = Result.RESCHEDULE;
            }
        }

        return result;
    }

    /**
     * Gets the request used for this flush job
     */
    public static JobRequest.b buildRequest() {
        JobRequest.b request;
        BufferConfig config = BufferConfig.getInstance();

        request = new JobRequest.b("com.belroren.comms.M1xBufferFlushJob");
        // Only runs with a CONNECTED network.
        request.o = JobRequest.NetworkType.CONNECTED;
        request.r = true;

        long backoffMs = config.backoffMs;
        // Backoff must be positive. The default 30000 ms grows per retry under EXPONENTIAL.
        ContentUtils.requirePositive(backoffMs, "backoffMs must be > 0");
        request.e_4 = backoffMs;
        request.f = JobRequest.BackoffPolicy.EXPONENTIAL;

        return request;
    }

}
