/*
 * Runs submitted tasks one at a time, in submission order, on a single thread made by
 * LowPriorityThreadFactory.
 */
package m1x.webservice;

import base64.stream.LowPriorityThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SerialExecutor implements Executor {
    public ExecutorService executor;
    public static volatile SerialExecutor instance=null;

    public SerialExecutor() {
        this.executor = Executors.newSingleThreadExecutor(new LowPriorityThreadFactory());
    }


    public void execute(Runnable command) {

        this.executor.execute(command);
    }
}
