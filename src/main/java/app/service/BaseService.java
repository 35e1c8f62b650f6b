/*
 * Runs fetchUpdates on the worker thread of an IntentService for each start. Subclasses supply
 * only the fetch itself.
 */
package app.service;

import android.app.IntentService;
import android.content.Intent;

import app.log.Logger;

/**
 * A background service that fetches the updates on its own worker thread each time it is started
 * (by the alarm or on reconnection); starts are handled one at a time and the service stops when
 * there is nothing left to do.
 */
public abstract class BaseService extends IntentService {

    public BaseService() {
        // The name is given to the worker thread.
        super("BaseService");
        // A start lost with the process is not redelivered; the next alarm starts it again.
        setIntentRedelivery(false);
    }

    /**
     * Fetches the updates; runs on the worker thread.
     */
    public abstract void fetchUpdates();

    @Override
    public void onHandleIntent(Intent intent) {
        // Any exception is caught and logged, so one failed fetch leaves the service running and
        // the next start tries again.
        try {
            fetchUpdates();
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "Error fetching updates", e);
        }
    }
}
