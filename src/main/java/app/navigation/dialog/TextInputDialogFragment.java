/*
 * Concrete text-entry dialog that reports itself as the ValueProvider. createArguments writes the
 * keys that EditDialogFragment reads. OK copies the typed text into value and reports -1, cancel
 * reports -2 with value unchanged, and cancelling the dialog itself goes to onCancelled.
 */
package app.navigation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import app.resources.ViewIds;

public class TextInputDialogFragment extends EditDialogFragment<ValueProvider> implements ValueProvider {
    public static void notifyPositive(TextInputDialogFragment dialog, ValueProvider adapter, int what) {
        dialog.onButtonResult(adapter, what);
    }

    public static void notifyNegative(TextInputDialogFragment dialog, ValueProvider model, int what) {
        dialog.onButtonResult(model, what);
    }

    /**
     * code becomes editType, which selects the input type; a maxLength of 0 means no length limit.
     */
    public static Bundle createArguments(int code, String value, String hint, int maxLength) {
        Bundle args = new Bundle();
        args.putInt("editType", code);
        args.putString("value", value);
        args.putString("hint", hint);
        args.putInt("maxLength", maxLength);
        return args;
    }

    @Override
    public View.OnClickListener createClickListener() {
        return new TextInputClickListener();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled(this);
    }

    public class TextInputClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int clickedId = v.getId();
            if (clickedId == ViewIds.dialog_ok) {
                // value changes only on OK, so after cancel getValue still returns the initial
                // argument.
                value = editText.getText().toString();
                TextInputDialogFragment.notifyPositive(TextInputDialogFragment.this, TextInputDialogFragment.this, -1);
            } else if (clickedId == ViewIds.dialog_cancel) {
                TextInputDialogFragment.notifyNegative(TextInputDialogFragment.this, TextInputDialogFragment.this, -2);
            }
        }
    }
}
