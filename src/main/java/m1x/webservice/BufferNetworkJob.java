package m1x.webservice;

import android.content.Context;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import support.util.ContentUtils;

import java.util.concurrent.TimeUnit;

/**
 * Job to check if M1x requests are pending or not
 */
public class BufferNetworkJob extends Job {

    /**
     * Sets a 15-minute (900000 ms) interval and the same flex, and requires a connected network.
     */
    public static void schedule(Context context) {
        e.f.a.a.f_2.d(context);
        JobRequest.b builder = new JobRequest.b("com.belroren.comms.M1xBufferNetworkJob");
        long interval = TimeUnit.MINUTES.toMillis( 15 );
        ContentUtils.checkInRange(interval, JobRequest.e(), Long.MAX_VALUE, "intervalMs");
        builder.g = interval;
        e.f.a.a.b.a();
        ContentUtils.checkInRange(interval, JobRequest.j, builder.g, "flexMs");
        builder.h = interval;
        builder.o = JobRequest.NetworkType.CONNECTED;
        builder.r = true;
        builder.a().h();
    }


    @Override
    public Result f(Job.b params) {
        // Queues a flush job only when requests are pending. The check itself always reports
        // SUCCESS.
        if (DateFormatter.pendingCount() > 0) {
            BufferConfig config = BufferConfig.getInstance();
            JobRequest.b builder = BufferFlushJob.buildRequest();
            // Passes the configured minimum and maximum retry intervals, 10000 and 30000 ms by
            // default.
            builder.b(config.flushMinRetryInterval, config.flushMaxRetryInterval );

            builder.a().h();
        }

        return Result.SUCCESS;
    }

}
