/*
 * Text-entry dialog built on EditDialogFragment; subtype -4 turns it into a wide single-line field
 * with an extra scan button. The arguments supply the subtype and an extras bundle, which
 * getDialogArgs hands back to the host. OK copies the typed text into value before reporting
 * positive, Cancel reports negative and the scan button reports neutral. The listener comes from
 * createClickListener.
 */
package app.navigation.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import app.resources.StringResources;
import app.resources.ViewIds;

public class ScanDialog extends EditDialogFragment<DialogArgumentsProvider> implements DialogArgumentsProvider {
    public int dialogType;
    public int subType;
    public Bundle extras;

    public class Listener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (id == ViewIds.dialog_ok) {
                // Text is captured only on OK; cancel and scan leave value as it was.
                value = editText.getText().toString();
                onButtonResult(ScanDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (id == ViewIds.dialog_cancel) {
                onButtonResult(ScanDialog.this, DialogInterface.BUTTON_NEGATIVE);
            } else if (id == ViewIds.dialog_other) {
                onButtonResult(ScanDialog.this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }

    public ScanDialog() {
    }

    @Override
    public View.OnClickListener createClickListener() {
        return new Listener();
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void applyInputType(View dialog) {
        super.applyInputType(dialog);
        switch (subType) {
            // -4: scan input, a single text line
            case -4: {
                // Sets a minimum width of 1000 pixels on the dialog view.
                dialog.setMinimumWidth(1000);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setSingleLine(true);
                break;
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        dialogType = args.getInt("subType");
        // An absent subType becomes -1, which matches no case here, leaving the plain edit layout.
        subType = args.getInt("subType", -1);
        // May be null when no extras were passed; getDialogArgs returns it unchanged.
        extras = args.getBundle("extras");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        switch (subType) {
            // -4: scan input, shows the scan button
            case -4: {
                // Only subtype -4 makes the scan button visible and clickable; other subtypes keep
                // the layout's default for it.
                final Button dialogOther = (Button) view.findViewById(ViewIds.dialog_other);
                dialogOther.setText(StringResources.dialog_scan);
                dialogOther.setVisibility(View.VISIBLE);
                dialogOther.setOnClickListener(clickListener);
                break;
            }
        }
    }

    @Override
    public Bundle getDialogArgs() {
        return extras;
    }

    @Override
    public int getDialogType() {
        return dialogType;
    }
}
