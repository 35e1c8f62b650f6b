/*
 * A Runnable that calls SessionExecutionManager.applyPendingClean with its application to carry
 * out the pending clean.
 */
package app.login;

public final class CleanDataTask implements Runnable {
    public final BaseApplication application;

    public CleanDataTask(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        SessionExecutionManager.applyPendingClean(application);
    }
}
