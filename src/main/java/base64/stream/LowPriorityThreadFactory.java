/*
 * Thread factory whose threads run the given task at Thread.MIN_PRIORITY, so the scheduler may
 * favour other threads over them.
 */
package base64.stream;

import java.util.concurrent.ThreadFactory;

/**
 * Factory to create low priority thread.
 */
public class LowPriorityThreadFactory implements ThreadFactory {

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
