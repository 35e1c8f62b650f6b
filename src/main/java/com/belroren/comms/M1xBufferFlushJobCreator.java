/*
 * Maps the two buffer job tags to new BufferFlushJob or BufferNetworkJob instances when the job
 * library asks for a job. The nested receiver registers one such creator with the JobManager.
 */
package com.belroren.comms;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import m1x.webservice.BufferFlushJob;
import m1x.webservice.BufferNetworkJob;

/**
 * The M1xBufferFlushJobCreator instantiates the buffer jobs used by the M1x library.
 *
 */
public class M1xBufferFlushJobCreator implements JobCreator
{
    /**
     * The job library calls addJobCreator on this receiver, so the creator is registered without
     * any explicit setup call elsewhere.
     */
    public static class AddJobCreatorReceiver extends JobCreator.AddJobCreatorReceiver {
        @Override
        protected void addJobCreator(android.content.Context context, com.evernote.android.job.JobManager manager) {
            manager.addJobCreator(new M1xBufferFlushJobCreator());
        }
    }

    @Override
    public Job create(final String tag) {
        switch (tag) {

            // M1x buffer jobs
            case "com.belroren.comms.M1xBufferFlushJob":
                return new BufferFlushJob();
            case "com.belroren.comms.M1xBufferNetworkJob":
                return new BufferNetworkJob();

            default:
                // A null result tells the job manager that this creator does not handle the tag,
                // so other registered creators can be asked.
                return null;
        }
    }
}
