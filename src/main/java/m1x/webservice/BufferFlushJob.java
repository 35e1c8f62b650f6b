/*
 * Runs one attempt to send all buffered requests, and builds the job request that schedules it. A
 * failed attempt is retried with exponential backoff until the job's failure count passes
 * maxAttempts, and then it is given up.
 */
package m1x.webservice;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.belroren.comms.M1xBufferFlushService;

import app.support.ContentUtils;

public class BufferFlushJob extends Job {
    @Override
    public Result onRunJob(Job.Params params) {
        final Result result;

        if (M1xBufferFlushService.flushPendingRequests(getContext())) {
            result = Result.SUCCESS;
        } else {
            BufferConfig config = BufferConfig.getInstance();
            // With maxAttempts 13, a failure count of 13 still reschedules and 14 ends the job as
            // failed.
            if (params.getFailureCount() > config.maxAttempts) {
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
    public static JobRequest.Builder buildRequest() {
        JobRequest.Builder request;
        BufferConfig config = BufferConfig.getInstance();

        request = new JobRequest.Builder("com.belroren.comms.M1xBufferFlushJob");
        // Enforced requirements keep the job from running without a connected network.
        request.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        request.setRequirementsEnforced(true);

        long backoffMs = config.backoffMs;
        ContentUtils.requirePositive(backoffMs, "backoffMs must be > 0");
        request.setBackoffCriteria(backoffMs, JobRequest.BackoffPolicy.EXPONENTIAL);

        return request;
    }

}
