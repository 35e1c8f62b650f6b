/*
 * Activity that checks the application's session on every resume and shows a session dialog when
 * it is invalid or expired. No dialog appears while the idle re-authentication timer is active.
 * Its communication hooks are empty: fetchFromComm returns null, submitToComm does nothing, and
 * dialog results are reported as unhandled.
 */
package app.actions.ui;

import com.braletix.mobile.msales.MsalesApplication;
import com.belroren.mcommons.controller.datahandling.Session;

import app.cache.response.CommunicationHelper;
import app.comm.data.Response;
import app.login.BaseActivity;
import app.login.BaseFragment;
import app.login.IdleAuthTimer;
import app.resources.StringResources;
import m1x.webservice.WebServiceHelper;

import kotlin.jvm.internal.Intrinsics;

public class SessionCheckFragment extends BaseActivity<CommunicationHelper, MsalesApplication> {
    @Override
    public void onResume() {
        super.onResume();
        // When application or its session is null, both flags end up false and no dialog is shown.
        Session session = application != null ? application.session : null;
        boolean isInvalid = session != null && session.isInvalid();
        Session session2 = session;
        boolean isExprd = session2 != null && session2.isExpired();

        // Invalidity is checked before expiry, so an invalid session never gets the expired
        // message. For an expired session the dialog shows when the web service reports the
        // session not ok or no timer is active. For example, expired with the timer active and the
        // service ok shows nothing.
        if (isInvalid) {
            if (!isSessionTimerActive())
                showDialog(this, -7, -1, getString(StringResources.session_not_valid), true);
        } else if (isExprd && (!WebServiceHelper.isSessionOk() || !isSessionTimerActive()))
            showDialog(this, -7, -1, getString(StringResources.session_expired), true);
    }

    private boolean isSessionTimerActive() {
        // The idle timer is active while the re-authentication for this session is under way.
        IdleAuthTimer timer = application != null ? application.sessionTimer : null;
        // Returns false when the application or its timer is missing, which lets the dialogs above
        // show.
        return timer != null && timer.active;
    }

    @Override
    public BaseFragment<?> findChildFragment(String newFragment) {
        // Yields null when no fragment carries the tag. The cast throws ClassCastException if the
        // tagged fragment is not a BaseFragment.
        return (BaseFragment<?>) getSupportFragmentManager().findFragmentByTag(newFragment);
    }

    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Object data) {
        return false;
    }

    @Override
    public Response fetchFromComm(Object... objects) {
        Intrinsics.checkNotNullParameter(objects, "objects");
        return null;
    }

    @Override
    public void submitToComm(Object... parameters) {
        Intrinsics.checkNotNullParameter(parameters, "parameters");
    }
}
