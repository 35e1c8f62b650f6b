/*
 * Holds one fixed set of timeouts, retry limits and buffer flush settings, built lazily by
 * getInstance and shared for the life of the process. The flush jobs read maxAttempts, backoffMs
 * and the flush retry window from it, and MediaTypes reads maxTimeoutMs.
 */
package m1x.webservice;

public final class BufferConfig {
    public final long requestTimeoutMs;
    public final long longTimeoutMs;
    public final long mediumTimeoutMs;
    public final long maxTimeoutMs;
    public final int maxRetries;
    public final int maxAttempts;
    public final long flushMaxRetryInterval;
    public final long flushMinRetryInterval;
    public final long backoffMs;
    public final boolean debugEnabled;
    public final int flushBatchSize;
    public final int maxRecords;
    /**
     * How the flush holds back requests after one stays in the buffer: 0 by tag only, 1 stop at
     * the first, 2 by app, 3 by app and operation.
     */
    public final int bufferMode = 0;
    /**
     * Number of flushes that leave requests behind before a warning is logged to the server.
     */
    public final int flushThreshold = 5;

    /**
     * volatile lets getInstance skip the lock once the instance is published, and keeps another
     * thread from seeing a half-built object.
     */
    public static volatile BufferConfig instance = null;

    public BufferConfig(long requestTimeoutMs, long longTimeoutMs, long mediumTimeoutMs, long maxTimeoutMs, boolean debugEnabled, int maxRetries, int maxAttempts, long flushMaxRetryInterval, long flushMinRetryInterval, long backoffMs, int flushBatchSize, int maxRecords) {
        this.requestTimeoutMs = requestTimeoutMs;
        this.longTimeoutMs = longTimeoutMs;
        this.mediumTimeoutMs = mediumTimeoutMs;
        this.maxTimeoutMs = maxTimeoutMs;
        this.debugEnabled = debugEnabled;
        this.maxRetries = maxRetries;
        this.maxAttempts = maxAttempts;
        this.flushMaxRetryInterval = flushMaxRetryInterval;
        this.flushMinRetryInterval = flushMinRetryInterval;
        this.backoffMs = backoffMs;
        this.flushBatchSize = flushBatchSize;
        this.maxRecords = maxRecords;
    }

    public static BufferConfig getInstance() {
        if (instance == null) {
            synchronized (BufferConfig.class) {
                if (instance == null) {
                    long retryInterval;
                    boolean debugEnabled = false;

                    // Flush retry interval
                    retryInterval = 30000;
                    // The upper bound of the flush window may not fall below 10000 ms, the lower
                    // bound passed to the constructor.
                    if (retryInterval < 10000) {
                        throw new IllegalArgumentException("'FlushMaxRetryInterval' needs to be greater than 'FlushMinRetryInterval'");
                    }

                    // Arguments in order: timeouts of 10 s, 90 s, 40 s and 120 s; debug off; 2
                    // retries; 13 attempts; a flush window of 30 s upper and 10 s lower; 30 s
                    // backoff; batch size 6; and 80 records.
                    instance = new BufferConfig(10000, 90000, 40000, 120000, debugEnabled, 2, 13, retryInterval, 10000, 30000, 6, 80);
                }
            }
        }
        return instance;
    }
}
