/*
 * A Runnable that hands its application to SessionExecutionManager.applyPendingClean, which
 * carries out the stored clean level.
 */
package app.login;

public final class CleanDataDeferredTask implements Runnable {
    public final BaseApplication application;

    public CleanDataDeferredTask(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        SessionExecutionManager.applyPendingClean(application);
    }
}
