/*
 * A Runnable that runs SessionExecutionManager.applyPendingClean for its application, applying
 * whatever clean level is stored as pending.
 */
package app.login;

public final class CleanDataRetryTask implements Runnable {
    public final BaseApplication application;

    public CleanDataRetryTask(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        SessionExecutionManager.applyPendingClean(application);
    }
}
