/*
 * Base for single-field text dialogs. onCreate reads editType, value, hint and maxLength from the
 * arguments. onViewCreated then finds the EditText, applies the input type and length limit, fills
 * in the hint and text, and posts a focus request. Finally it wires OK and cancel to the listener
 * a subclass supplies through createClickListener, so the subclass decides what each button
 * reports.
 */
package app.navigation.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import app.login.TitledDialogFragment;

public abstract class EditDialogFragment<T> extends TitledDialogFragment<T> {
    public int editType;
    public String value;
    public String hint;
    public int maxLength;
    public EditText editText;
    public View.OnClickListener clickListener;

    public EditDialogFragment() {
    }

    public int getCode() {
        return this.editType;
    }

    public String getValue() {
        return this.value;
    }

    @SuppressLint("SwitchIntDef")
    public void applyInputType(View dialogView) {
        // Code -3 gives number input, -1 decimal number input, and -2 multi-line input with a
        // wider dialog; any other code keeps the layout's own input type.
        switch (editType) {
            case -3:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case -2:
                dialogView.setMinimumWidth(1000);
                editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                editText.setSingleLine(false);
                editText.setSelectAllOnFocus(false);
                break;
            case -1:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            default:
                break;
        }
        // A maxLength of 0, which a missing key yields, sets no filter; setFilters replaces any
        // filters set on the field before.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
    }

    public void populateEditText() {
        if (editText != null) {
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
            if (!TextUtils.isEmpty(value)) {
                editText.setText(value);
                // Moves the cursor to the end of the prefilled text.
                editText.setSelection(editText.getText().length());
            }
            // Posting defers the focus and keyboard request until the view has been through its
            // current layout pass.
            editText.post(new FocusOnStartRunnable(editText));
        }
    }

    public abstract View.OnClickListener createClickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        editType = args.getInt("editType");
        value = args.getString("value");
        hint = args.getString("hint");
        maxLength = args.getInt("maxLength");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcm_edit_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = (EditText) view.findViewById(ViewIds.edit_text);
        applyInputType(view);
        populateEditText();
        View ok = view.findViewById(ViewIds.dialog_ok);
        View cancel = view.findViewById(ViewIds.dialog_cancel);
        // Created once per view creation, after editText is assigned, so the listener can read the
        // field.
        clickListener = createClickListener();
        ok.setOnClickListener(clickListener);
        cancel.setOnClickListener(clickListener);
    }

    public static final class FocusOnStartRunnable implements Runnable {
        public final EditText editText;

        public FocusOnStartRunnable(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void run() {
            Context context = this.editText.getContext();
            View view = this.editText;
            // The keyboard is requested only when focus was actually granted.
            if (view.requestFocus()) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                inputMethodManager.showSoftInput(view, 1);
            }
        }
    }
}
