/*
 * Alert dialog whose settings travel in its arguments bundle: createArguments writes them,
 * onCreate reads them back, and onCreateView builds the message view and the buttons. The fragment
 * hands itself to the button listener and the cancel callback as the AlertDialogState, so
 * receivers can read the alert type and whether it was inform-only. The message is also written to
 * saved state, so it survives recreation.
 */
package app.navigation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import app.login.TitledDialogFragment;
import com.belroren.mcommons.controller.datahandling.Preferences;

public class AlertDialogFragment extends TitledDialogFragment<AlertDialogState> implements AlertDialogState {
    public TextView messageView;
    public int alertType;
    public CharSequence message;
    public boolean informOnly;
    public boolean yesNo;
    public int yesLabelRes;
    public int noLabelRes;

    public AlertDialogFragment() {
    }

    /**
     * The keys written here must match those read in onCreate and onViewCreated; the message is
     * trimmed of whitespace before it is stored, and a cancelableArg of 1 later makes the dialog
     * non-cancelable.
     */
    public static Bundle createArguments(int alertType, int titleRes, CharSequence message,
                                         boolean informOnly, boolean yesNo, int yesLabelRes, int noLabelRes, int cancelableArg) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence("alertMessage", Preferences.trimWhitespace(message));
        arguments.putInt("alertType", alertType);
        arguments.putBoolean("informOnly", informOnly);
        arguments.putBoolean("yesNo", yesNo);
        arguments.putInt("yesLabelRes", yesLabelRes);
        arguments.putInt("noLabelRes", noLabelRes);
        arguments.putInt("titleRes", titleRes);
        arguments.putInt("cancelable_arg", cancelableArg);
        return arguments;
    }

    @Override
    public boolean isInformOnly() {
        return informOnly;
    }

    @Override
    public int getAlertType() {
        return alertType;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        alertType = arguments.getInt("alertType");
        informOnly = arguments.getBoolean("informOnly");
        yesNo = arguments.getBoolean("yesNo");
        yesLabelRes = arguments.getInt("yesLabelRes");
        noLabelRes = arguments.getInt("noLabelRes");
        // On recreation the message comes from the saved state written by onSaveInstanceState, not
        // from the arguments.
        if (savedInstanceState == null) {
            message = arguments.getCharSequence("alertMessage");
        } else {
            message = savedInstanceState.getCharSequence("alertMessage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.mcm_alert_dialog, container, false);
        messageView = (TextView) content.findViewById(ViewIds.alert_message);
        messageView.setText(message);
        // ScrollingMovementMethod lets a long message scroll inside the TextView.
        messageView.setMovementMethod(new ScrollingMovementMethod());


        Button ok = (Button) content.findViewById(ViewIds.dialog_ok);
        Button cancel = (Button) content.findViewById(ViewIds.dialog_cancel);
        // One listener serves both buttons and receives this fragment twice: once as the dialog
        // and once as the state it reports.
        TitledDialogFragment.ButtonListener buttonListener = new TitledDialogFragment.ButtonListener<>(this, this);
        ok.setOnClickListener(buttonListener);
        // Inform-only alerts show OK alone; the cancel button is hidden and gets no listener.
        if (informOnly) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            cancel.setOnClickListener(buttonListener);
        }
        // Custom labels apply only in yes/no mode, and both label resources must then be valid.
        if (yesNo) {
            ok.setText(getString(yesLabelRes));
            cancel.setText(getString(noLabelRes));
        }

        Dialog dialog = getDialog();
        // Defaults to cancelable; onViewCreated runs after this method and turns cancelling off
        // when cancelable_arg is 1.
        setCancelable(true);

        // getDialog can return null when the fragment is not being shown as a dialog.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }
        return content;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("alertMessage", message);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        int cancelable = arguments.getInt("cancelable_arg");

        // Any other value, including the 0 that a missing key yields, leaves the dialog
        // cancelable.
        if (cancelable == 1) {
            Dialog dialog = getDialog();
            dialog.setCanceledOnTouchOutside(false);
            setCancelable(false);
        }
    }
}
