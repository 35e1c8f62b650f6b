/*
 * Shows an error message in a dialog that cannot be cancelled, with an OK button and an optional
 * second action button. onCreate copies the message, action flag, action label and OK-button mode
 * from the fragment arguments into public fields. onCreateView then builds the layout from those
 * fields, so the arguments must be set before the fragment is created. Clicks from both buttons go
 * through one Listener into onButtonResult.
 */
package app.navigation.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.coinsglobal.msales.R;
import app.resources.StringResources;
import app.resources.ViewIds;

public class ExceptionDialog extends SubTypeDialog<ExceptionDialogView> implements ExceptionDialogView {
    public String exceptionMessage;
    public boolean hasAction;
    /**
     * Read by getOkTypeAction for the host; the value 2 also swaps the OK label to the logout
     * string.
     */
    public int okTypeAction;
    public String actionName;

    public class Listener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            // The action button reports positive, the OK button neutral
            if (id == ViewIds.dialog_other) {
                onButtonResult(ExceptionDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (id == ViewIds.dialog_ok) {
                onButtonResult(ExceptionDialog.this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }

    public ExceptionDialog() {
    }

    @Override
    public int getOkTypeAction() {
        return okTypeAction;
    }

    /**
     * Routes a cancel to the onCancelled hook with this dialog as the source.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Missing keys fall back to Bundle defaults (null strings, false and 0), so an absent
        // okTypeAction of 0 keeps the layout's OK label.
        this.exceptionMessage = args.getString("exceptionMessage");
        this.hasAction = args.getBoolean("hasAction");
        this.actionName = args.getString("actionName");
        this.okTypeAction = args.getInt("okTypeAction");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View dialog = inflater.inflate(R.layout.mcm_exception_dialog, container, false);

        final TextView textView = (TextView) dialog.findViewById(ViewIds.exception_message);
        textView.setText(exceptionMessage);

        final Button dialogOk = (Button) dialog.findViewById(ViewIds.dialog_ok);
        final Button dialogOther = (Button) dialog.findViewById(ViewIds.dialog_other);

        final Listener exceptionDialogListener = new Listener();
        dialogOk.setOnClickListener(exceptionDialogListener);

        if (okTypeAction == 2) {
            dialogOk.setText(StringResources.mcm_logout);
        }
        // When false the second button is set to GONE, so it takes no space and gets no listener.
        if (hasAction) {
            dialogOther.setVisibility(View.VISIBLE);
            // A null or empty actionName keeps the label the layout already gives the button.
            if (!TextUtils.isEmpty(actionName)) {
                dialogOther.setText(actionName);
            }
            dialogOther.setOnClickListener(exceptionDialogListener);
        } else {
            dialogOther.setVisibility(View.GONE);
        }

        final Dialog androidDialog = getDialog();
        // Both the fragment and its underlying Dialog are made non-cancelable, so back presses and
        // outside touches do not dismiss it; getDialog can return null, hence the checks.
        setCancelable(false);
        if (androidDialog != null) {
            androidDialog.setCancelable(false);
        }
        if (androidDialog != null) {
            androidDialog.setCanceledOnTouchOutside(false);
        }

        return dialog;
    }
}
