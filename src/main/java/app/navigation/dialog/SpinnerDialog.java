/*
 * Shows a message above a spinner of items and reports the chosen position through
 * getSelectedItemPos. The message and item texts come from the "message" and "list" arguments. The
 * spinner listener writes each selection into selectedItemPos, which is also put into saved state
 * and read back on recreation. OK and Cancel share one TitledDialogFragment.ButtonListener built
 * with this dialog, while dialog cancellation reports through onCancelled.
 */
package app.navigation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.login.BaseApplication;
import app.login.TitledDialogFragment;
import com.coinsglobal.msales.R;
import app.resources.ViewIds;

public class SpinnerDialog extends SubTypeDialog<SpinnerDialogContract> implements SpinnerDialogContract {
    public String message;

    /**
     * Starts at 0, the first item, which is also what onNothingSelected falls back to.
     */
    public int selectedItemPos = 0;
    public CharSequence[] items;

    @Override
    public int getSelectedItemPos() {
        return selectedItemPos;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        message = args.getString("message");
        // items must be non-null for the ArrayAdapter below, which uses it as its backing array.
        items = args.getCharSequenceArray("list");

        if (savedInstanceState != null) {
            // Without saved state the default 0 stays in place.
            selectedItemPos = savedInstanceState.getInt("selectedItemPos");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.mcm_spinner_dialog, container, false);

        TextView txtMessage = (TextView) rootView.findViewById(ViewIds.spinner_message);
        Spinner spinner = (Spinner) rootView.findViewById(ViewIds.spinner_list);

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(
                BaseApplication.currentActivity,
                R.layout.mcm_simple_spinner_item,
                items
        );
        adapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);

        txtMessage.setText(message);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerItemSelectedListener());

        View btnOk = rootView.findViewById(ViewIds.dialog_ok);
        View btnCancel = rootView.findViewById(ViewIds.dialog_cancel);

        TitledDialogFragment.ButtonListener listener = new TitledDialogFragment.ButtonListener<>(this, this);
        btnOk.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedItemPos", selectedItemPos);
    }

    public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position is the zero-based index into items; for example, choosing the third entry
            // stores 2.
            selectedItemPos = position;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            selectedItemPos = 0;
        }
    }
}
