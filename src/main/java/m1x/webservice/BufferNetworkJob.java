/*
 * Schedules a periodic check, every 15 minutes while connected, that starts a one-off flush job
 * whenever buffered requests are waiting.
 */
package m1x.webservice;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import com.evernote.android.job.JobManager;

import app.support.ContentUtils;

import java.util.concurrent.TimeUnit;

/**
 * Job to check if M1x requests are pending or not
 */
public class BufferNetworkJob extends Job {

    public static void schedule(Context context) {
        // JobManager.create must run before any request is built or scheduled.
        JobManager.create(context);
        JobRequest.Builder builder = new JobRequest.Builder("com.belroren.comms.M1xBufferNetworkJob");
        long interval = TimeUnit.MINUTES.toMillis( 15 );
        ContentUtils.checkInRange(interval, JobRequest.MIN_INTERVAL, Long.MAX_VALUE, "intervalMs");
        ContentUtils.checkInRange(interval, JobRequest.MIN_FLEX, interval, "flexMs");
        // Flex equals interval, so the job may run at any point in each 15-minute period.
        // setUpdateCurrent replaces an existing request with the same tag rather than adding a
        // second one.
        builder.setPeriodic(interval, interval);
        builder.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
        builder.setRequirementsEnforced(true);
        builder.setUpdateCurrent(true);
        builder.build().schedule();
    }


    @Override
    public Result onRunJob(Job.Params params) {
        if (WebServiceHelper.pendingCount() > 0) {
            BufferConfig config = BufferConfig.getInstance();
            JobRequest.Builder builder = BufferFlushJob.buildRequest();
            // The flush job may run between 10 and 30 seconds after scheduling. The check itself
            // reports success whether or not a flush was scheduled.
            builder.setExecutionWindow(config.flushMinRetryInterval, config.flushMaxRetryInterval );

            builder.build().schedule();
        }

        return Result.SUCCESS;
    }

}
