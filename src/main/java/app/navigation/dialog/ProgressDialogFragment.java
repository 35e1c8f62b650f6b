/*
 * Wraps a platform ProgressDialog with an indeterminate spinner; its message and cancelability
 * come from the fragment arguments, and cancellation is reported through onCancelled.
 */
package app.navigation.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

public class ProgressDialogFragment extends SubTypeDialog<SubTypeProvider> implements SubTypeProvider {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        final Bundle args = getArguments();
        dialog.setMessage(args.getString("message"));
        dialog.setIndeterminate(true);
        // An absent "cancelable" reads as false, leaving the spinner up until it is dismissed in
        // code; when true, back presses and outside touches both cancel it.
        final boolean cancelable = args.getBoolean("cancelable");
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled(this);
    }
}
