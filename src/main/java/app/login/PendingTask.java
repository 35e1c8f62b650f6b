/*
 * Holds the flags and timing that decide when a deferred task runs, while execute supplies the
 * work to do in the given activity.
 */
package app.login;

/**
 * A task the application holds for its screens. BaseActivity.runPendingTask runs it when a screen
 * resumes: once when it is pending and ready, or each time its interval has passed when periodic.
 */
public abstract class PendingTask {
    public boolean skipNext;
    public boolean pending;
    public boolean ready;
    public boolean periodic;
    public long lastRunTime;
    public long interval;

    public abstract void execute(BaseActivity<?, ?> activity);
}
