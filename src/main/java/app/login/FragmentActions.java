/*
 * Contract that BaseFragment and its host activity both fulfil, so a fragment can forward a
 * request to its host through the same method. findHandler and takeAction let dialog events pass
 * between fragments and the current activity.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;

import app.comm.data.ContextTask;
import app.comm.data.DataException;
import app.comm.data.Response;

public interface FragmentActions {
    void fetchData(boolean async, Object... params);

    /**
     * Returns true when the result was consumed; BaseFragment.takeAction passes it on to the host
     * only when this returns false.
     */
    boolean onDialogResult(int type, int requestCode, Object extra);

    void showDialog(int layout, int command, Object... extra);

    Response fetchFromComm(Object... params);

    boolean handleAsyncData(Bundle extra, int result, Response data);

    BaseFragment<?> findChildFragment(String newFragment);

    Context getContext();

    boolean isActive();

    int resolveCode(int requestCode, DataException result);

    boolean consumeEvent(int requestCode, boolean async);

    Response saveToComm(Object... params);

    @Deprecated
    void saveData(Object... params);

    FragmentActions findHandler();

    void takeAction(int type, int command, Object payload);

    void submitToComm(Object... params);

    void dismissDialogByType(int id);

    void updateCommData(ContextTask task);
}
