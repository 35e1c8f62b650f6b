/*
 * Presents a list of options with one checked entry and reports the user's pick through
 * getSelectedOption. The option list and the initially selected option come from the "options" and
 * "selectedOption" arguments. selectedOption then follows the user's taps and is kept across
 * recreation in saved state. Row taps update both the field and the adapter's marked item, and OK
 * reports a positive result with the current choice. The Cancel button and dialog cancellation
 * both first reset the choice to the initial option.
 */
package app.navigation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.comm.SingleChoiceAdapter;
import com.coinsglobal.msales.R;
import app.resources.ViewIds;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.ListDialogElem;

import java.util.ArrayList;

public class SingleChoiceListDialog extends SubTypeDialog<ListDialogContract> implements ListDialogContract {
    public ArrayList<ListDialogElem> options;

    public ListDialogElem initialOption;
    public ListDialogElem selectedOption;

    @Override
    public ListDialogElem getSelectedOption() {
        return selectedOption;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reset before onCancelled so a caller reading getSelectedOption sees the unchanged
        // initial value.
        selectedOption = initialOption;
        onCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Unchecked cast: the argument must hold an ArrayList of ListDialogElem.
        options = (ArrayList<ListDialogElem>) args.getSerializable("options");
        initialOption = (ListDialogElem) args.getSerializable("selectedOption");

        if (savedInstanceState == null) {
            // Only a fresh start takes the initial option; a recreated dialog keeps the user's
            // unconfirmed pick.
            selectedOption = initialOption;
        } else {
            selectedOption = (ListDialogElem) savedInstanceState.getSerializable("selectedOption");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.mcm_list_dialog, container, false);
        ListView optionsList = (ListView) rootView.findViewById(ViewIds.mcm_list_dialog_list);

        // The adapter receives selectedOption so the checked row matches a restored choice.
        SingleChoiceAdapter adapter = new SingleChoiceAdapter(
            getContext(),
            R.layout.mcm_single_selection_dialog_item,
            options,
            selectedOption
        );
        optionsList.setAdapter(adapter);

        optionsList.setOnItemClickListener(new ListItemClickListener());

        View btnOk = rootView.findViewById(ViewIds.dialog_ok);
        View btnCancel = rootView.findViewById(ViewIds.dialog_cancel);

        ListButtonClickListener listener = new ListButtonClickListener();
        btnOk.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectedOption", selectedOption);
    }

    public class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SingleChoiceAdapter adapter = (SingleChoiceAdapter) parent.getAdapter();
            ListDialogElem newValueView = adapter.getItem(position);

            // Tapping the row that is already selected does nothing; otherwise the field and
            // adapter.selectedItem both move to the new row and the list redraws to show the new
            // check.
            if (!Preferences.objectsEqual(selectedOption, newValueView)) {
                selectedOption = newValueView;
                ListDialogElem selectedItem = adapter.getItem(position);
                if (selectedItem != null) {
                    adapter.selectedItem = selectedItem;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class ListButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == ViewIds.dialog_ok) {
                onButtonResult(SingleChoiceListDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (viewId == ViewIds.dialog_cancel) {
                // Reverting here makes Cancel behave like onCancel: the caller sees initialOption,
                // not the last tapped row.
                selectedOption = initialOption;
                onButtonResult(SingleChoiceListDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }
}
