/*
 * Base for fragments that pass their data, dialog and communication requests on to the hosting
 * activity. The host is captured in onAttach and cleared in onDetach. While it is null, most
 * forwarding methods log through logNotAttached and return null, false or nothing, while
 * getContext and getCommHelper fall back to BaseApplication.currentActivity. onCreate registers
 * the fragment on the host as a weak-referenced listener and onDestroy removes it. The position
 * field survives recreation through the saved instance state.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.resources.StringResources;
import app.comm.data.CommunicationHelper;
import app.comm.data.ContextTask;
import app.comm.data.DataException;
import app.comm.data.Response;
import app.log.Logger;

import java.lang.ref.WeakReference;

public abstract class BaseFragment<T extends BaseActivity<?, ?>> extends Fragment implements FragmentActions {
    /**
     * Bundle key under which position is saved in onSaveInstanceState and read back in onCreate.
     */
    private static final String POSITION = "position";
    public int position;
    public String tag;
    public T host;

    /**
     * Set in onDestroy and cleared in onCreate; isActive reads it together with the fragment
     * manager's own state.
     */
    public boolean destroyed;

    @Override
    public final boolean isActive() {
        // True only while attached, not being removed and not destroyed; findHandler uses this to
        // step past a parent fragment that is going away.
        return !destroyed && !isRemoving() && isAdded();
    }

    @Override
    public void fetchData(boolean async, Object... params) {

        T activity = host;
        if(activity != null) {
            activity.showProgress(this, async, null, params);
        }
        else{
            logNotAttached("fetchData");
        }
    }

    @Override
    public void showDialog(int layout, int command, Object... extra){
       T parent = host;
       if (parent != null)
            parent.showDialog(this, layout, command, extra);
        else
            logNotAttached("showMCommonsDialog");
    }

    @Override
    public boolean handleAsyncData(Bundle savedInstanceState, int command, Response result) {
       T parent = host;
       if (parent != null)
            return parent.handleResult(this, savedInstanceState, command, result);
        else
            logNotAttached("handleAsyncData");
        return false;
    }

    @Override
    @Deprecated
    public void saveData(Object... params) {
       T parent = host;
       if (parent != null)
            parent.runAsyncTask(this, params);
        else
            logNotAttached("saveData");
    }

    @Override
    public Response fetchFromComm(Object... params) {

        FragmentActions parent = host;
        if (parent != null)
            return parent.fetchFromComm(params);
        else
            logNotAttached("fetchFromComm");

        return null;
    }

    @Override
    public BaseFragment<?> findChildFragment(String newFragment) {

            return (BaseFragment<?>) getChildFragmentManager().findFragmentByTag(newFragment);
    }

    /**
     * Unlike fetchData, this goes straight to the host's dialogManager. An async call passes the
     * loading message text and a sync call passes null. The params are handed on unchanged, and
     * LoginFragment puts its request code first among them.
     */
    public void fetchDataAsync(boolean async, Object... params) {

        T activity = host;

        if(activity != null) {
            String message = null;
            if (async)
                message = activity.getResources().getString(StringResources.loading_message);
            activity.dialogManager.startFetch(this, false, message, params);
        }
        else{
            logNotAttached("fetchData");
        }
    }

    public CommunicationHelper<?> getCommHelper() {

       T parent = host;
       if (parent != null)
            return parent.model;
        else
            logNotAttached("getCommHelper");

        // With no host, this returns the helper of the current activity's application instead of
        // null.
        return BaseApplication.currentActivity.application.communicationHelper;
    }

    public final void logNotAttached(String caller) {
        Logger.info("BaseFragment", "Fragment " + this + " not attached calling " + caller + "()");
    }

    public void setTitleRes(int title)
    {
       T parent = host;
       if (parent != null)
            parent.setTitle(title);
        else
            logNotAttached("setTitle");
    }

    @Override
    public Context getContext() {

       T parent = host;

       if (parent != null)
            return parent;
        else
            logNotAttached("getContext");

        // Returning the application context keeps callers from getting null while the fragment is
        // detached.
        return BaseApplication.currentActivity.getApplicationContext();
    }

    @Override
    public void updateCommData(ContextTask task) {

       T parent = host;
       if (parent != null)
            parent.updateCommData(task);
        else
            logNotAttached("saveData");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast is checked only against the erased bound BaseActivity. An activity of another
        // class throws here, while a BaseActivity of the wrong subtype fails later where T's own
        // members are used.
        host = (T) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Defaults to 0 when the key is missing from the bundle.
            position = savedInstanceState.getInt(POSITION, 0);
        }
        
        String tag = getTag();
        if (tag != null)
        {
            this.tag = tag;
        }
        else{
            // Without a tag, findHandler skips the lookup for a replacement instance and falls
            // back to the current activity.
            Logger.verbose("BaseFragment", "Fragment tag not available, your need to set the tag in the fragment transaction.", null);
        }

        // host is used directly here; the fragment lifecycle runs onAttach before onCreate, so it
        // is set by now.
        host.ensureListeners();
        // Weak references let the host keep the list without holding fragments in memory.
        host.listeners.add(new WeakReference<FragmentActions>(this));
        destroyed = false;
    }

    @Override
    public void onDestroy() {
        // Marked destroyed first so that isActive is already false while the listener is being
        // removed.
        destroyed = true;
        host.ensureListeners();
        WeakReference<FragmentActions> toRemove = null;
        // Only the first entry that points at this fragment is removed; entries whose referent was
        // collected stay in the list.
        for (WeakReference<FragmentActions> listener: host.listeners)
        {
            FragmentActions fragment = listener.get();
            if (fragment != null && fragment.equals(this))
            {
                toRemove = listener;
                break;
            }
        }

        // The removal happens after the loop so the list is not changed while it is being
        // iterated.
        if (toRemove != null)
            host.listeners.remove(toRemove);

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later calls take the not-attached branches instead of reaching the old
        // activity.
        host = null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Pairs with the read of POSITION in onCreate.
        savedInstanceState.putInt(POSITION, position);
    }

    @Override
    public int resolveCode(int requestCode, DataException result) {
        // default implementation
        return 0;
    }

    @Override
    public boolean consumeEvent(int requestCode, boolean async) {
        // default implementation: do not consume
        return false;
    }

    /**
     * Finds the receiver for an event meant for this fragment, looked up by its tag. With a parent
     * fragment, it first moves past an inactive parent through that parent's own findHandler, then
     * asks the result for the child with this tag, so a recreated instance is found. Without a
     * parent, the tag is looked up in the current activity's fragment manager. Any null result
     * falls back to the current activity.
     */
    @Override
    public final FragmentActions findHandler(){
        FragmentActions handler = null;

        if (this.tag != null){

            handler = (FragmentActions)getParentFragment();
            if (handler == null){
                handler = (BaseFragment<?>)BaseApplication.currentActivity.getSupportFragmentManager().findFragmentByTag(tag);
            }
            else{
                // The parent's findHandler can itself return the current activity, which is then
                // asked for the child fragment.
                if (!handler.isActive()){
                    // parent fragment was removed, ask its handler instead
                    handler = handler.findHandler();
                }
                // check for a new instance of the target fragment
                handler = handler.findChildFragment(this.tag);
            }
        }

        if (handler == null)
        {
            Logger.info("BaseFragment", "New fragment not present, event will be redirect to the current activity");
        }

        // The current activity is the last fallback.
        if (handler == null)
            handler = BaseApplication.currentActivity;

        return handler;
    }

    @Override
    public Response saveToComm(Object... params) {

        T activity = host;
        if(activity != null) {
            return activity.saveToComm(params);
        }
        else{
            logNotAttached("saveToComm");
        }
        return null;
    }

    @Override
    public final void takeAction(int type, int command, Object payload) {

        T activity = host;

        if(activity != null) {

            // The host's handleDialogResult runs first, then this fragment's onDialogResult, and
            // the host's onDialogResult runs only when neither has consumed the result.
            if (!activity.handleDialogResult(this, type, command, payload)) {

                if (!onDialogResult(type, command, payload)) {

                    host.onDialogResult(type, command, payload);
                }
            }
        }
        else{
            logNotAttached("takeActionMaster");
        }
    }

    @Override
    public void submitToComm(Object... params) {

        FragmentActions activity = host;
        if(activity != null) {
            activity.submitToComm(params);
        }
        else{
            logNotAttached("submitToComm");
        }
    }

    @Override
    public void dismissDialogByType(int id) {

       T activity = host;
       if(activity != null) {
           // The dialog is dismissed through the host's dialogController, keyed by the given id.
           activity.dialogController.onDialogAction(id);
        }
        else{
            logNotAttached("dismissMCommonsDialog");
        }
    }
}
