/*
 * Shows a searchable list of cursor rows and returns the chosen row as an item. onCreate reads the
 * factories and labels from the arguments and restores the search text, list side and selection.
 * onCreateView builds the views and the adapter. The loader with id 0 then delivers rows for the
 * current factory and search text. A text change or a side switch restarts that loader, and
 * onLoadFinished keeps the selection only if its item is still among the new rows. The OK button
 * is enabled only while an item is selected.
 */
package com.belroren.mcommons.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.text.SimpleTextWatcher;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;

import app.comm.CursorSelectAdapter;
import app.navigation.dialog.Chooser;
import app.navigation.dialog.SubTypeDialog;
import app.resources.ViewIds;

/**
 * Bottom-sheet list of cursor rows with a search field. The rows come from the loader of a
 * {@link Factory}, which also makes the adapter and turns the selected row into the chosen item.
 * Optional parts: an other-action button (reported as neutral) and, when a
 * {@link FactoryWithParameter} and both left and right labels are given, a two-way switch between
 * the plain factory (left) and the parameter factory (right).
 */
public class ListWithSearchDialog extends SubTypeDialog<Chooser> implements Chooser<Object>,
        CursorSelectAdapter.Callback, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Left-hand list, and the only list when no switch is shown.
     */
    public Factory<?, ?> factory;
    public FactoryWithParameter<?, ?, ?> factoryWithParameter;
    /** Whether the chosen item can be kept as a Parcelable across recreation. */
    public boolean itemsParcelable;
    public String otherActionLabel;
    public String leftLabel;
    public String rightLabel;
    /** True while the right-hand (parameter) list is shown. */
    public boolean parameterSelected;
    /**
     * The filter given to the loader; saved and restored across recreation.
     */
    public String searchText = "";

    public CursorSelectAdapter adapter;
    /**
     * The latest loaded rows; null after the loader is reset.
     */
    public Cursor cursor;
    /**
     * Row of selectedItem in cursor, or -1 when it is not there.
     */
    public int selectedPosition = -1;
    /**
     * Set through onSelectionChanged or the saved state. Cleared when the new rows no longer
     * contain it or when the list side changes.
     */
    public Object selectedItem;

    /**
     * list and okButton exist only after onCreateView; before that updateOkButton finds okButton
     * null and does nothing.
     */
    public RecyclerView list;
    public Button okButton;

    /**
     * Whether the items the factory makes are Parcelable (otherwise they are kept as Serializable).
     */
    public static boolean isFactoryParcelable(Factory<?, ?> factory) {
        // A null factory or item class counts as not Parcelable.
        return factory != null && factory.itemClass != null && Parcelable.class.isAssignableFrom(factory.itemClass);
    }

    public ListWithSearchDialog() {
    }

    @Override
    public Object getChoice() {
        return selectedItem;
    }

    @Override
    public boolean isSelectable() {
        return selectedItem != null;
    }

    /**
     * The factory of the list that is shown.
     */
    public Factory<?, ?> currentFactory() {
        // When the right side is chosen without a parameter factory, the plain factory is used.
        return parameterSelected && factoryWithParameter != null ? factoryWithParameter : factory;
    }

    /**
     * Called by the adapter when a row is selected (null when the selection is cleared).
     */
    public void onSelectionChanged(Object item) {
        selectedItem = item;
        updateOkButton();
    }

    public void updateOkButton() {
        if (okButton != null) {
            okButton.setEnabled(isSelectable());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog must be created with an arguments bundle carrying these keys.
        Bundle args = getArguments();
        factory = (Factory<?, ?>) args.getSerializable("selectionSearchableFactory");
        itemsParcelable = args.getBoolean("selectionSearchableFactoryIsParcelable");
        factoryWithParameter = (FactoryWithParameter<?, ?, ?>) args.getSerializable("selectionSearchableFactoryWithParameter");
        otherActionLabel = args.getString("otherActionLabel");
        leftLabel = args.getString("left_label_arg");
        rightLabel = args.getString("right_label_arg");

        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString("searchText", "");
            parameterSelected = savedInstanceState.getBoolean("parameterSelected");
            // The item is read with the same type it was saved with, as chosen by itemsParcelable.
            selectedItem = itemsParcelable
                    ? savedInstanceState.getParcelable("selectedItem")
                    : savedInstanceState.getSerializable("selectedItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        // Shown by TitledDialogFragment when there is a title.
        TextView title = new TextView(context);
        title.setId(ViewIds.mcm_dialog_title);
        title.setTextAppearance(context, android.R.style.TextAppearance_Large);
        title.setPadding(0, 0, 0, padding / 2);
        title.setVisibility(View.GONE);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The switch appears only when the parameter factory and both labels are present.
        if (factoryWithParameter != null && !TextUtils.isEmpty(leftLabel) && !TextUtils.isEmpty(rightLabel)) {
            RadioGroup switchGroup = new RadioGroup(context);
            switchGroup.setOrientation(RadioGroup.HORIZONTAL);
            RadioButton left = new RadioButton(context);
            left.setId(View.generateViewId());
            left.setText(leftLabel);
            RadioButton right = new RadioButton(context);
            right.setId(View.generateViewId());
            right.setText(rightLabel);
            switchGroup.addView(left);
            switchGroup.addView(right);
            // The initial check happens before the listener is attached, so showing the restored
            // side does not reload.
            switchGroup.check(parameterSelected ? right.getId() : left.getId());
            switchGroup.setOnCheckedChangeListener(new SwitchListener(right.getId()));
            root.addView(switchGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        EditText searchField = new EditText(context);
        searchField.setSingleLine(true);
        searchField.setHint(android.R.string.search_go);
        // The restored text is set before the watcher is added; the watcher also ignores text
        // equal to searchText.
        searchField.setText(searchText);
        searchField.addTextChangedListener(new SearchTextWatcher());
        root.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        // The list has a fixed height of 320 dp.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (320 * density)));
        // Needs list, so it must come after the list is created.
        setAdapter(context);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        ButtonListener listener = new ButtonListener();
        // The other-action button appears only when its label is non-empty.
        if (!TextUtils.isEmpty(otherActionLabel)) {
            buttons.addView(createButton(context, ViewIds.dialog_other, otherActionLabel, listener));
        }
        buttons.addView(createButton(context, ViewIds.dialog_cancel, context.getString(android.R.string.cancel), listener));
        okButton = createButton(context, ViewIds.dialog_ok, context.getString(android.R.string.ok), listener);
        buttons.addView(okButton);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // With a restored selection, OK starts enabled.
        updateOkButton();

        return root;
    }

    public Button createButton(Context context, int id, CharSequence text, View.OnClickListener listener) {
        Button button = new Button(context, null, android.R.attr.buttonBarButtonStyle);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Puts the adapter of the current factory on the list; its rows report selections back here.
     */
    public void setAdapter(Context context) {
        // The fresh adapter shows no rows until the next onLoadFinished swaps in a cursor.
        adapter = currentFactory().createAdapter(context);
        adapter.callback = this;
        list.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with id 0 after recreation instead of querying
        // again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("searchText", searchText);
        outState.putBoolean("parameterSelected", parameterSelected);
        // An item that is neither Parcelable nor Serializable is not saved, so it is gone after
        // recreation.
        if (itemsParcelable) {
            outState.putParcelable("selectedItem", (Parcelable) selectedItem);
        } else if (selectedItem instanceof Serializable) {
            outState.putSerializable("selectedItem", (Serializable) selectedItem);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back press or a touch outside is reported as a cancellation of this dialog.
        onCancelled(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The text is read only here, so a new search needs restartLoader.
        return currentFactory().createLoader(requireContext(), searchText);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursor = data;
        // The adapter gets the new rows before the selection is looked up in them.
        adapter.swapCursor(data);
        // The new rows keep the chosen item selected when it is still among them.
        selectedPosition = -1;
        // Walks every row and compares with equals. If the item is built from row 3,
        // selectedPosition becomes 3 and the adapter marks it. With no match the selection is
        // dropped and OK is disabled.
        if (selectedItem != null && data != null && data.moveToFirst()) {
            Factory<?, ?> rows = currentFactory();
            do {
                if (selectedItem.equals(rows.createItem(data))) {
                    selectedPosition = data.getPosition();
                    break;
                }
            } while (data.moveToNext());
        }
        if (selectedPosition == -1) {
            selectedItem = null;
        } else {
            adapter.setSelectedPosition(selectedPosition);
        }
        updateOkButton();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops references to rows the loader no longer provides.
        cursor = null;
        adapter.swapCursor(null);
    }

    public class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Ids other than the three buttons are ignored.
            int id = v.getId();
            if (id == ViewIds.dialog_ok) {
                onButtonResult(ListWithSearchDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (id == ViewIds.dialog_cancel) {
                onButtonResult(ListWithSearchDialog.this, DialogInterface.BUTTON_NEGATIVE);
            } else if (id == ViewIds.dialog_other) {
                onButtonResult(ListWithSearchDialog.this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
    }

    public class SearchTextWatcher extends SimpleTextWatcher {
        @Override
        public void onTextUpdated(String text) {
            // Reloads only on a real change, so an equal text runs no query.
            if (!text.equals(searchText)) {
                searchText = text;
                LoaderManager.getInstance(ListWithSearchDialog.this).restartLoader(0, null, ListWithSearchDialog.this);
            }
        }
    }

    public class SwitchListener implements RadioGroup.OnCheckedChangeListener {
        public final int rightId;

        public SwitchListener(int rightId) {
            this.rightId = rightId;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any checked id other than the right button's counts as the left side.
            boolean right = checkedId == rightId;
            if (right != parameterSelected) {
                parameterSelected = right;
                // Items of the other list differ, so the selection is cleared before the adapter
                // and rows are replaced.
                selectedItem = null;
                setAdapter(group.getContext());
                LoaderManager.getInstance(ListWithSearchDialog.this).restartLoader(0, null, ListWithSearchDialog.this);
            }
        }
    }

    /**
     * Makes the pieces of one searchable list: the cursor loader for a search text, the adapter
     * that shows the rows and the item for a row. Kept in the dialog arguments, so it must be
     * Serializable.
     *
     * @param <I>  the class of the items
     * @param <VH> the view holder of the adapter
     */
    public abstract static class Factory<I, VH extends CursorSelectAdapter.ViewHolder> implements Serializable {
        /**
         * Read by isFactoryParcelable to choose how the chosen item is saved.
         */
        public final Class<I> itemClass;

        public Factory(Class<I> itemClass) {
            this.itemClass = itemClass;
        }

        public abstract CursorSelectAdapter<VH> createAdapter(Context context);

        /**
         * Builds the item for the cursor's current row. onLoadFinished compares the result with
         * equals, so items need an equals that matches the same row.
         */
        public abstract Object createItem(Cursor cursor);

        public abstract Loader<Cursor> createLoader(Context context, String searchText);
    }

    /**
     * A factory whose rows depend on a parameter as well as on the search text; shown as the
     * right-hand choice of the dialog.
     *
     * @param <P> the parameter
     */
    public abstract static class FactoryWithParameter<I, VH extends CursorSelectAdapter.ViewHolder, P> extends Factory<I, VH> {
        /**
         * Fixed when the factory is built.
         */
        public final P parameter;

        public FactoryWithParameter(Class<I> itemClass, P parameter) {
            super(itemClass);
            this.parameter = parameter;
        }
    }
}
