/*
 * Multi-choice list dialog. The options and the preselected elements arrive as serializable
 * arguments and are rendered by a MultiChoiceAdapter, whose checkedItems collection is toggled on
 * each tap. After every tap, selectedOptions is rebuilt from checkedItems in IndexComparator
 * order, so getSelectedOptions reflects the live state. Cancelling, by button or through onCancel,
 * resets selectedOptions to the list passed in, while OK keeps the edits. The current selection is
 * saved across recreation.
 */
package app.navigation.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import app.comm.IndexComparator;
import app.comm.MultiChoiceAdapter;
import app.search.Named;

import com.belroren.mcommons.model.ListDialogElem;

import java.util.ArrayList;
import java.util.Collections;

public class MultiSelectDialog extends SubTypeDialog<MultiSelectView> implements MultiSelectView {
    public ArrayList<ListDialogElem> options;
    /**
     * Replaced rather than mutated on every tap and on cancel, so it may be the initialOptions
     * list itself or a freshly sorted copy.
     */
    public ArrayList<ListDialogElem> selectedOptions;
    /**
     * The preselected list from the arguments, kept as the rollback target for cancel.
     */
    public ArrayList<ListDialogElem> initialOptions;

    public class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (id == ViewIds.dialog_ok) {
                onButtonResult(MultiSelectDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (id == ViewIds.dialog_cancel) {
                // Rolling back before reporting means a listener that reads getSelectedOptions on
                // NEGATIVE sees the original choice.
                selectedOptions = initialOptions;
                onButtonResult(MultiSelectDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    public class SingleItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final MultiChoiceAdapter adapter = (MultiChoiceAdapter) parent.getAdapter();
            final Named item = (Named) adapter.getItem(position);
            // A null item skips the toggle, but the selection is still recomputed and the list
            // refreshed.
            if (item != null) {
                // Toggles membership, so tapping the same row twice returns it to its earlier
                // state.
                if (adapter.checkedItems.contains(item)) {
                    adapter.checkedItems.remove(item);
                } else {
                    adapter.checkedItems.add(item);
                }
            }
            setSelectedOptions(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    private void setSelectedOptions(MultiChoiceAdapter adapter) {
        // Copies checkedItems into a raw list and sorts it with an IndexComparator built over the
        // adapter, so the order of taps does not decide the order of the result.
        final ArrayList sorted = new ArrayList<>(adapter.checkedItems);
        Collections.sort(sorted, new IndexComparator(adapter));
        selectedOptions = sorted;
    }

    public MultiSelectDialog() {
    }

    @Override
    public ArrayList<ListDialogElem> getSelectedOptions() {
        return selectedOptions;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside touch discards the edits the same way the Cancel button does.
        selectedOptions = initialOptions;
        onCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        options = (ArrayList<ListDialogElem>) arguments.getSerializable("options");
        final ArrayList<ListDialogElem> selectedElems = (ArrayList<ListDialogElem>) arguments.getSerializable("selectedOptions");
        // initialOptions always comes from the arguments, even after recreation, so cancel rolls
        // back to the original list and not to saved edits.
        initialOptions = selectedElems;
        if (savedInstanceState == null) {
            selectedOptions = selectedElems;
        } else {
            // After recreation the saved edits take precedence over the preselection in the
            // arguments.
            selectedOptions = (ArrayList<ListDialogElem>) savedInstanceState.getSerializable("selectedOptions");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View dialog = inflater.inflate(R.layout.mcm_list_dialog, container, false);
        final ListView list = (ListView) dialog.findViewById(ViewIds.mcm_list_dialog_list);
        // The adapter is seeded with selectedOptions, so a restored selection shows as checked.
        final MultiChoiceAdapter adapter = new MultiChoiceAdapter(
            getContext(),
            R.layout.mcm_multi_selection_dialog_item,
            options,
            selectedOptions
        );
        list.setAdapter(adapter);

        final AdapterView.OnItemClickListener listener = new SingleItemClickListener();
        list.setOnItemClickListener(listener);

        final View dialogOk = dialog.findViewById(ViewIds.dialog_ok);
        final View dialogCancel = dialog.findViewById(ViewIds.dialog_cancel);

        final ButtonListener buttonListener = new ButtonListener();
        dialogOk.setOnClickListener(buttonListener);
        dialogCancel.setOnClickListener(buttonListener);

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current list, which is null if the arguments carried no selectedOptions.
        outState.putSerializable("selectedOptions", selectedOptions);
    }
}
