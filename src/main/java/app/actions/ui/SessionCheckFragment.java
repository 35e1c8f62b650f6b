package app.actions.ui;

import com.braletix.mobile.msales.MsalesApplication;
import com.belroren.mcommons.controller.datahandling.Session;

import app.cache.response.CommunicationHelper;
import app.comm.data.Response;
import app.login.BaseActivity;
import app.resources.StringResources;
import m1x.webservice.DateFormatter;

import g.c.b.d_2;

public class SessionCheckFragment extends BaseActivity<CommunicationHelper, MsalesApplication> {
    @Override
    public void onResume() {
        // Each time the screen resumes it checks the shared session and may show a blocking dialog
        // with request code -7.
        super.onResume();
        Session session = SessionHolder.session;
        boolean isInvalid = session != null && session.isInvalid();
        Session session2 = SessionHolder.session;
        boolean isExprd = session2 != null && session2.isExpired();

        // An invalid session is checked before an expired one. The invalid message appears only
        // while the holder reports the session is not active.
        if (isInvalid) {
            if (!SessionHolder.isActive())
                showDialog(this, -7, -1, getString(StringResources.session_not_valid), true);
        } else if (isExprd && (!DateFormatter.isSessionOk() || !SessionHolder.isActive()))
            showDialog(this, -7, -1, getString(StringResources.session_expired), true);
    }

    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Object data) {
        return false;
    }

    @Override
    public Response fetchFromComm(Object... objects) {
        d_2.d(objects, "objects");
        return null;
    }

    @Override
    public void submitToComm(Object... parameters) {
        d_2.d(parameters, "parameters");
    }
}
