/*
 * Single-choice list dialog. The options list arrives as a serializable argument and is shown
 * through a ListDialogAdapter, and a tap marks the tapped item's subtitle as the selected code.
 * The code lives both in selectedCode and in adapter.selectedLabel, and both change together so
 * the highlighted row matches getSelectedCode. It survives recreation through onSaveInstanceState
 * and onCreate, while OK and Cancel go through the shared TitledDialogFragment.ButtonListener.
 */
package app.navigation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import app.comm.ListDialogAdapter;
import app.login.TitledDialogFragment;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.ListDialogElem;

import java.util.ArrayList;

public class ListDialog extends SubTypeDialog<ListDialogView> implements ListDialogView {
    /**
     * Null until the user taps a row or saved state restores one, so hasSelection is false on
     * first show.
     */
    public String selectedCode;
    public ArrayList<ListDialogElem> options;
    public ListDialogAdapter adapter;

    public class SingleItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            final ListDialogAdapter listAdapter = (ListDialogAdapter) adapterView.getAdapter();
            ListDialogElem item = listAdapter.getItem(position);
            // The row's subtitle serves as its code; tapping an item whose subtitle is "A1" sets
            // selectedCode to "A1".
            final String code = item.getSubtitle();
            // Comparison goes through Preferences.objectsEqual; a re-tap on the current code skips the
            // redraw.
            if (!Preferences.objectsEqual(selectedCode, code)) {
                selectedCode = code;
                adapter.selectedLabel = code;
                // Invalidating makes the list redraw its rows against the new selectedLabel,
                // moving the highlight.
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    public ListDialog() {
    }

    @Override
    public boolean hasSelection() {
        return selectedCode != null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        // Unchecked cast; if the arguments lack "options", null reaches the adapter.
        options = (ArrayList<ListDialogElem>) arguments.getSerializable("options");
        if (savedInstanceState != null) {
            // Only restored state sets a code, because the arguments carry none, so a fresh dialog
            // starts with no selection.
            selectedCode = savedInstanceState.getString("selectedElemCode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View dialog = inflater.inflate(R.layout.mcm_list_dialog, container, false);
        final ListView list = (ListView) dialog.findViewById(ViewIds.mcm_list_dialog_list);
        // The adapter is rebuilt on every view creation and seeded with the current selectedCode,
        // which keeps the highlight after recreation.
        adapter = new ListDialogAdapter(
            getContext(),
            R.layout.mcm_list_dialog_item,
            ViewIds.list_dialog_code,
            ViewIds.list_dialog_desc,
            options,
            selectedCode
        );
        list.setAdapter(adapter);

        final AdapterView.OnItemClickListener listener = new SingleItemClickListener();
        list.setOnItemClickListener(listener);

        final Button dialogOk = (Button) dialog.findViewById(ViewIds.dialog_ok);
        final Button dialogCancel = (Button) dialog.findViewById(ViewIds.dialog_cancel);

        // One listener serves both buttons, with this dialog passed as both arguments.
        final TitledDialogFragment.ButtonListener buttonListener = new TitledDialogFragment.ButtonListener<>(this, this);
        dialogOk.setOnClickListener(buttonListener);
        dialogCancel.setOnClickListener(buttonListener);

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the refresh to the view's message queue; adapter is already set because
        // onCreateView runs before onResume.
        getView().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when nothing is selected, which restores as no selection.
        outState.putString("selectedElemCode", selectedCode);
    }

    @Override
    public String getSelectedCode() {
        return selectedCode;
    }
}
