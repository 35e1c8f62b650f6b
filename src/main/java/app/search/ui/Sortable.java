package app.search.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.login.TitledDialogFragment;
import com.coinsglobal.msales.R;
import app.resources.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Bottom-sheet list dialog that holds a preselected subset of items and reports it to its parent
 * fragment on OK.
 */
public abstract class Sortable<T extends Sortable.SelectableItem> extends TitledDialogFragment {

    private static final String SELECT_LIST_DIALOG_ID_ARG = "SELECT_LIST_DIALOG_ID_ARG";
    private ArrayList<T> selectedItems;
    private SelectionListener<T> listener;
    private int dialogId;

    private Button okButton;

    private String[] items;
    private String[] itemLabels;

    public interface SelectableItem extends Parcelable {
        String getKey();
    }

    public interface SelectionListener<T> {
        /**
         * Callback method, invoked when the OK button of the dialog was pressed by the user.
         *
         * @param dialogId      the ID of the dialog
         * @param selectedItems the selected items
         */
        void onItemsSelected(int dialogId, List<T> selectedItems);
    }

    /**
     * Creates arguments bundle with given parameters to set on this fragment.
     *
     * @param dialogId      dialogId to specify returned dialog ID.
     * @param title         Resource of the title to be displayed on the header.
     * @param items         A list of strings which will be used to generate the dialog lists.
     * @param itemLabels    A list of labels which will be used to generate the dialog lists.
     * @param selectedItems Items to be shown as selected previously.
     * @return Fragment arguments bundle
     */
    public static <T extends SelectableItem> Bundle createArguments(int dialogId, int title, String[] items, String[] itemLabels, List<T> selectedItems) {
        // Only preselected items whose key appears in items are kept; the rest are dropped
        // silently.
        List<String> singleChoicePreselectionList = Arrays.asList(items);
        ArrayList<T> singleChoiceSelectedItems = new ArrayList<>();
        for (T item : selectedItems) {
            // Keys are compared by equals against the item strings, so they must match exactly.
            int indexOf = singleChoicePreselectionList.indexOf(item.getKey());
            if (indexOf > -1) {
                singleChoiceSelectedItems.add(item);
            }
        }
        Bundle args = new Bundle();
        args.putInt("titleRes", title);
        args.putStringArray("items", items);
        args.putStringArray("items_labels", itemLabels);
        args.putParcelableArrayList("selected_items", singleChoiceSelectedItems);
        args.putInt(SELECT_LIST_DIALOG_ID_ARG, dialogId);
        return args;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Fragment fragment = getParentFragment();
        // The listener is reset on every dialog creation, so a recreated dialog picks up the
        // current parent.
        listener = null;

        // The result goes only to a parent fragment that implements SelectionListener; otherwise
        // OK just closes the dialog.
        if (fragment != null && fragment instanceof SelectionListener) {
            listener = (SelectionListener<T>) fragment;
        }

        return new BottomSheetDialog(getContext(), getTheme());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        items = args.getStringArray("items");
        itemLabels = args.getStringArray("items_labels");
        dialogId = args.getInt(SELECT_LIST_DIALOG_ID_ARG);

        // A restored instance takes its selection from saved state rather than the original
        // arguments, keeping what was selected before recreation.
        if (savedInstanceState == null) {
            this.selectedItems = args.getParcelableArrayList("selected_items");
        } else {
            this.selectedItems = savedInstanceState.getParcelableArrayList("selected_items");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.mcm_list_dialog, container, false);
        ListView lv = (ListView) rootView.findViewById(ViewIds.mcm_list_dialog_list);
        lv.setAdapter(createAdapter());
        // Choice mode is off, so the list keeps no checked state of its own and subclass adapters
        // must handle selection.
        lv.setChoiceMode(ListView.CHOICE_MODE_NONE);

        okButton = (Button) rootView.findViewById(ViewIds.dialog_ok);
        Button cancelButton = (Button) rootView.findViewById(ViewIds.dialog_cancel);

        ButtonClickListener buttonClickListener = new ButtonClickListener();

        okButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);

        return rootView;
    }

    /**
     * Implement to provide your own implementation of ArrayAdapter
     *
     */
    public abstract ArrayAdapter<String> createAdapter();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This key matches the one read in onCreate for restoring.
        outState.putParcelableArrayList("selected_items", selectedItems);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == ViewIds.dialog_ok) {
                if (listener != null) {
                    // The list is passed itself, not a copy.
                    listener.onItemsSelected(dialogId, selectedItems);
                }

                dismiss();

            } else if (i == ViewIds.dialog_cancel) {
                dismiss();
            }
        }
    }

}
