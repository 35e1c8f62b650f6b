/*
 * Runs fragment requests on AsyncTask threads. FetchTask calls fetchFromComm, SaveTask calls
 * saveToComm and SubmitTask calls submitToComm on the given actions, each bracketed by
 * SessionExecutionManager.beginSession in onPreExecute and endSession in onPostExecute. Fetch
 * results go through handleResponse, which either hands the data to takeAction or shows a dialog
 * for the first exception and stores all the response's exceptions in resultHolder under the
 * request id. A later cached fetch reads that entry, runs the recovery call of the first exception
 * and removes the entry. pendingCount closes the shared progress dialog only when the last fetch
 * that opened it finishes.
 */
package app.login;

import android.content.Context;
import android.os.AsyncTask;

import app.resources.StringResources;
import app.comm.data.DataException;
import app.comm.data.Response;
import app.comm.data.ResultHolder;
import app.comm.data.ServiceCall;
import app.log.Logger;

import com.belroren.mcommons.activity.AuthenticationActivity;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background execution request management.
 * Runs fetch, save and submit requests through task classes.
 * Single instance class. Exceptions of fetch responses are stored by request id so a fetch can use them again.
 */
public class RequestManager
{
    //single instance
    public static RequestManager ourInstance;

    /**
     * Synchronized, so two threads calling this at the same time cannot each create an instance.
     */
    public static synchronized RequestManager getInstance()
    {
        if (ourInstance == null)
        {
            ourInstance = new RequestManager();
        }
        return ourInstance;
    }

    /**
     * Holds the exceptions of request responses by request id so they can be retrieved later.
     */
    public ResultHolder resultHolder;
    {
        // Instance initializer, so every RequestManager starts with an empty holder.
        resultHolder = new ResultHolder();
    }

    /**
     * Start fetch operation.
     * @param actions Fragment contract
     * @param cached Use the results stored for the request id
     * @param dialogMsg Dialog message to show in fetch task
     * @param params Request parameters. The first parameter must be request id.
     */
    public synchronized void startFetch(FragmentActions actions, Boolean cached, String dialogMsg, Object ... params)
    {
        // Each call starts a new task; the dialog message and the cached flag decide what that
        // task shows and where it reads its result.
        new FetchTask(actions, cached, dialogMsg, params).execute();
    }

    /**
     * Handle response: show a dialog for its first exception or pass its data to the actions.
     */
    public void handleResponse(FragmentActions actions, int requestId, Response response)
    {
        if (response != null)
        {
            List<DataException> exceptions = response.getExceptions();

            Object data = response.object;
            // The error path is taken only when exceptions exist and the data is null; a response
            // carrying both data and exceptions goes to takeAction.
            if (!exceptions.isEmpty() && data == null)
            {
                Context context = actions.getContext();

                //built message if through data exception
                DataException exception = exceptions.get(0);
                BaseApplication application = (BaseApplication) context.getApplicationContext();

                // Make sure application is visible
                // Session errors are not shown again while authentication is already needed
                if(application.visible)
                {
                    // Codes 11 and 12 are the ones shown as an invalid session below; they are
                    // shown only while the application does not already need authentication.
                    boolean authEx = exception.code == 11 || exception.code == 12;
                    if (!authEx || !application.needsAuthentication()) {
                        //Show dialog so user knows what happened
                        exception = exceptions.get(0);
                        int action = actions.resolveCode(requestId, exception);
                        String message;
                        switch (exception.code)
                        {
                            case 3:
                                message = context.getString(StringResources.e_communication);
                                break;
                            case 2:
                                message = context.getString(StringResources.e_parsing);
                                break;
                            // Code 1 picks the alternate authentication text when the current
                            // activity is an AuthenticationActivity.
                            case 1: {
                                boolean isLoginActivity = BaseApplication.currentActivity instanceof AuthenticationActivity;
                                message = context
                                        .getString(isLoginActivity ? StringResources.e_authentication_alt : StringResources.e_authentication);
                            }
                            break;
                            case 11:
                            case 12:
                                message = context.getString(StringResources.e_invalid_session);
                                break;
                            case 4:
                                message = context.getString(StringResources.e_cache_insertion);
                                break;
                            case 5:
                                message = context.getString(StringResources.e_not_in_cache);
                                break;
                            case 7:
                                message = context.getString(StringResources.e_server);
                                break;
                            case 8:
                                message = context.getString(StringResources.e_server_custom, exception.customMessage);
                                break;
                            // Code 0 shows the exception's custom message as it is.
                            case 0:
                                message = exception.customMessage;
                                break;
                            case 10:
                                message = context.getString(StringResources.e_fail_to_delete);
                                break;
                            case 6:
                                message = context.getString(StringResources.e_action_not_found);
                                break;
                            default:
                                message = context.getString(StringResources.e_unknown);
                        }
                        // The optional button appears only when the exception carries a recovery
                        // call. Its target picks the label: 1 for retry, 2 for retry insert, 3 for
                        // exit; any other target throws IllegalArgumentException on the main
                        // thread.
                        boolean hasOptional = exception.cause != null;
                        String optionalLabel = null;
                        if (exception.cause != null)
                        {
                            int optionLabelCode = exception.cause.target;
                            switch (optionLabelCode)
                            {
                                case 1:
                                    optionLabelCode = StringResources.action_retry;
                                    break;
                                case 2:
                                    optionLabelCode = StringResources.action_retry_insert;
                                    break;
                                case 3:
                                    optionLabelCode = StringResources.action_exit;
                                    break;
                                default:
                                    throw new IllegalArgumentException("Action code is not valid");
                            }
                            optionalLabel = context.getString(optionLabelCode);
                        }

                        /**
                         * Store the exceptions by request id so they can be used again.
                         */
                        synchronized (resultHolder)
                        {
                            // put replaces any earlier entry for the same request id.
                            resultHolder.results.put(requestId, exceptions);
                            Logger.prepare();
                        }
                        // The dialog is shown after the store is filled, so a cached retry started
                        // from the dialog finds the stored exceptions.
                        actions.showDialog(-3, requestId, message, hasOptional, optionalLabel, action);
                    }
                }
            }
            else
            {
                /**
                 * Send the response data to the Fragment.
                 * Failures with errors are delivered through dialog messages.
                 */
                actions.takeAction(-2, requestId, data);
            }
        }
        else
        {
            Logger.info("RequestsHandler", "Communication response is null");
        }
    }

    /**
     * Fetch task, from communication or from the stored results.
     */
    public final class FetchTask extends AsyncTask
    {
        /**
         * silent tasks skip the session bracketing and the busy check; requestId stays -1 until
         * params[0] is read.
         */
        public final FragmentActions actions;
        public final Boolean cached;
        public final String message;
        public final Object[] params;
        public final boolean silent;
        public Response response;
        public int requestId;

        public FetchTask(FragmentActions actions, Boolean cached, String message, Object[] params)
        {
            this.actions = actions;
            this.cached = cached;
            this.message = message;
            this.params = params;
            silent = false;
        }

        public FetchTask(FragmentActions actions, Boolean cached, String message, Object[] params, boolean silent){
            this.actions = actions;
            this.cached = cached;
            this.message = message;
            this.params = params;
            this.silent = silent;
        }

        @Override
        public Object doInBackground(Object[] parameters)
        {
            //build comm response
            requestId = -1;
            List<DataException> cachedResults;
            // cached is unboxed here, so a null Boolean throws; the cached path needs a non-null
            // request id in params[0].
            if (cached && params[0] != null)
            {
                requestId = (Integer) params[0];
                synchronized (resultHolder)
                {
                    Logger.prepare();
                    // A missing entry becomes an empty list, which leaves no recovery call and a
                    // null response.
                    cachedResults = resultHolder.results.get(requestId, null);
                    if (cachedResults == null)
                    {
                        cachedResults = Collections.emptyList();
                    }
                }
                //Run the action of the first stored exception, if it has one
                ServiceCall recoveryAction = cachedResults.isEmpty() ? null : cachedResults.get(0).cause;
                Response cacheResponse;
                if (recoveryAction != null)
                {
                    try
                    {
                        cacheResponse = (Response) recoveryAction.invoke();
                    }
                    catch (ClassCastException e)
                    {
                        Logger.error("RequestsHandler", e.getMessage(), e);
                        cacheResponse = null;
                    }
                }
                else
                {
                    cacheResponse = null;
                }
                synchronized (resultHolder)
                {
                    /**
                     * Clear the stored result so it is not reused for this request.
                     */
                    resultHolder.results.remove(requestId);
                    Logger.prepare();
                }
                response = cacheResponse;
            }
            else if (params[0] != null)
            {
                requestId = (Integer) params[0];
                response = actions.fetchFromComm(params);
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o)
        {
            FragmentActions target = actions;
            // After its own endSession, a non-silent task that still finds the manager busy drops
            // its response without calling handleResponse; it only undoes its pendingCount
            // increment.
            if (!silent) {
                SessionExecutionManager.endSession();
                if (SessionExecutionManager.isBusy()) {
                    if (message != null) {
                        pendingCount.decrementAndGet();
                    }
                    return;
                }
            }
            /**
             * If the actions are no longer active, use the handler found for them.
             */
            if (!target.isActive()) {
                target = target.findHandler();
            }
            if (message != null) {
                // With two message fetches running, the count is 2. The first to finish brings it
                // to 1 and keeps the dialog; the second brings it to 0 and dismisses it.
                if (pendingCount.decrementAndGet() == 0) {
                    target.dismissDialogByType(-2);
                }
            }
            RequestManager.this.handleResponse(target, requestId, response);
        }

        //Use this method to run last minute checks
        @Override
        public void onPreExecute() {
            // cancel before the task starts means doInBackground and onPostExecute never run, so
            // this task neither begins a session it would end nor touches pendingCount.
            if(!silent && SessionExecutionManager.isBusy()){
                Logger.prepare();
                this.cancel(false);
            }
            else {
                if(!silent) {
                    SessionExecutionManager.beginSession();
                }
                if (message != null) {
                    pendingCount.incrementAndGet();
                    // Dialog type -2 matches the dismissDialogByType(-2) call in onPostExecute.
                    actions.showDialog(-2, -1, message);
                }
            }
        }
    }

    /**
     * Static, so one count is shared by every fetch task of every manager.
     */
    public static final AtomicInteger pendingCount = new AtomicInteger();

    public static final class SaveTask extends AsyncTask
    {
        public final FragmentActions actions;
        public final Object[] params;
        public Response response;
        public int requestType;

        public SaveTask(FragmentActions actions, Object[] params)
        {
            this.actions = actions;
            this.params = params;
        }

        @Override
        public Object doInBackground(Object[] parameters)
        {
            //build comm response
            if (params == null || params.length == 0)
            {
                throw new IllegalArgumentException("save parameters can't be null, a request type (integer) is required");
            }
            if (params[0] == null)
            {
                return null;
            }
            requestType = (Integer) params[0];
            Response response = actions.saveToComm(params);
            this.response = response;
            return null;
        }

        @Override
        public void onPostExecute(Object o)
        {
            SessionExecutionManager.endSession();
            // The result is delivered only when no session is busy after this one ends.
            if (!SessionExecutionManager.isBusy())
            {
                FragmentActions target = actions;
                if (!target.isActive()) {
                    target = target.findHandler();
                }
                //return data
                Response finalResponse = response;
                if (finalResponse != null) {
                    // Only the object is passed on, so exceptions in a save response never reach a
                    // dialog.
                    target.takeAction(-2, requestType, finalResponse.object);
                }
            }
        }

        //Use this method to run last minute checks
        @Override
        public void onPreExecute()
        {
            SessionExecutionManager.beginSession();
        }

    }

    /**
     * Submit task; passes the given parameters to the actions' submit.
     */
    public static final class SubmitTask extends AsyncTask
    {


        @Override
        public void onPreExecute() {
            SessionExecutionManager.beginSession();
        }

        @Override
        public Object doInBackground(Object[] parameters)
        {
            // execute must receive the actions first and the Object[] of submit parameters second.
            FragmentActions actions = (FragmentActions) parameters[0];
            Object[] saveParams = (Object[]) parameters[1];
            if (saveParams != null)
            {
                actions.submitToComm(saveParams);
            }
            else
            {
                Logger.debug("RequestsHandler", "Submit parameters are empty");
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o)
        {
            // Ends the session that onPreExecute began.
            SessionExecutionManager.endSession();
        }
    }
}
