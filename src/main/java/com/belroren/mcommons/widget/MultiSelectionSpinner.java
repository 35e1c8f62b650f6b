/*
 * Shows a multi-choice dialog instead of a drop-down list and keeps the choices in two parallel
 * arrays, items and selection, guarded by one lock. The view's own one-entry adapter only ever
 * holds the display text: the selected items joined with ", ", or emptyText when none is selected.
 * performClick copies selection into backupSelection and opens the dialog on the live array, so
 * each checkbox click writes straight into selection. OK rebuilds the text and notifies the
 * listener, while the Cancel button or dismissing the dialog restores the copy. setItems must come
 * first, because every setSelection overload does nothing while items is null.
 */
package com.belroren.mcommons.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.coinsglobal.msales.R;
import app.resources.StringResources;
import app.log.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class MultiSelectionSpinner extends AppCompatSpinner
        implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener
{

    /**
     * selection[i] tells whether items[i] is chosen; setItemsArray keeps both arrays null or of
     * equal length.
     */
    public String[]    items = null;
    public boolean[]   selection = null;
    /**
     * Copy of selection taken when the dialog opens; Cancel and onCancel put it back and clear
     * this field.
     */
    public boolean[]   backupSelection = null;

    /**
     * Guards items, selection, backupSelection and the adapter text; it is reentrant, so
     * getDisplayText can lock again while a caller already holds it.
     */
    public final Object lock = new Object();

    public ArrayAdapter<String>            adapter;
    public OnSelectionListener     listener;

    public interface OnSelectionListener {
        public void onItemsSelected(MultiSelectionSpinner sp);
    }

    public MultiSelectionSpinner(Context context) {
        this(context,null);
    }

    /**
     * Text shown when nothing is selected; when null, the spinner shows an empty string instead.
     */
    public CharSequence    emptyText = null;

    public MultiSelectionSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.MultiSelectionSpinner,
                0, 0
        );
        try {
            emptyText = ta.getText(R.styleable.MultiSelectionSpinner_emptyText);
        } finally {
            ta.recycle();
        }

        // Passed to super.setAdapter directly, because this class's own setAdapter override
        // rejects adapters at runtime.
        adapter = new ArrayAdapter<>(
                context,
                R.layout.mcm_simple_spinner_item);
        adapter.setDropDownViewResource(R.layout.mcm_simple_spinner_item_dropdown);
        super.setAdapter(adapter);
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter)
    {
        // Outside the layout preview any call throws; in the preview the argument is ignored and a
        // fixed three-item sample is shown instead.
        if (!isInEditMode())
            throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");

        super.setAdapter(
                new ArrayAdapter<>(
                    getContext(),
                    android.R.layout.simple_list_item_1,
                    new String[]{"One", "Two", "three"}
                )
        );
    }

    public final String getDisplayText()
    {
        StringBuilder spinnerBuffer = new StringBuilder();

        // Set once an item has been appended, so ", " only goes between items and emptyText is
        // only used when nothing was appended. Example: items {"A","B","C"} with selection
        // {true,false,true} gives "A, C".
        boolean someUnselected = false;
        synchronized (lock) {
            if (items != null) {
                for (int i = 0; i < items.length; ++i) {
                    if (selection[i]) {
                        if (someUnselected) {
                            spinnerBuffer.append(", ");
                        }
                        spinnerBuffer.append(items[i]);
                        someUnselected = true;
                    }
                }
            }
        }

        if ( !someUnselected && emptyText != null ) {
            spinnerBuffer.append(emptyText);
        }

        return spinnerBuffer.toString();
    }

    /**
     * A new array resets every item to unselected. The adapter is emptied and no text is added, so
     * the spinner stays blank until a selection is applied or OK is pressed.
     */
    public final void setItemsArray(String[] items)
    {
        synchronized (lock) {
            this.items = items;
            if (items != null) {
                this.selection = new boolean[this.items.length];
                adapter.clear();
            } else {
                Logger.debug("MultiSelectionSpinner", "There are no items");
                this.selection = null;
                adapter.clear();
            }
        }
    }

    public void setItems(String[] items)
    {
        setItemsArray(items);
    }

    public void setItems(Collection<String> items)
    {
        // The collection is copied in its iteration order; null clears the items just as the array
        // overload does.
        setItemsArray(
                items != null ? items.toArray(new String[items.size()]) : null
        );
    }

    public void setSelection(String[] selection)
    {
        applySelectedStrings(selection);
    }

    /**
     * Replaces the whole selection. Matching uses equals against every item, so duplicate items
     * are all marked and strings that match no item are ignored. Example: items {"A","B","A"} and
     * selected {"A"} give {true,false,true}.
     */
    public final void applySelectedStrings(String[] selectedStrings)
    {
        synchronized (lock) {
            if (this.items != null) {
                Arrays.fill(this.selection, false);
                for (String cell : selectedStrings) {
                    for (int j = 0; j < this.items.length; ++j) {
                        if (this.items[j].equals(cell)) {
                            this.selection[j] = true;
                        }
                    }
                }

                // The text is rebuilt only here and in the other setters and on OK, never on
                // single checkbox clicks.
                adapter.clear();
                adapter.add( getDisplayText() );
            }
        }
    }

    public void setSelection(List<String> selection)
    {
        applySelectedStrings(
                selection != null ? selection.toArray(new String[selection.size()]) : null
        );
    }

    /**
     * Overrides Spinner's single-item selection to check exactly one item. All items are cleared
     * before the bounds check, so an invalid index leaves nothing selected and the old text in
     * place before it throws.
     */
    @Override
    public void setSelection(int index)
    {
        synchronized (lock) {
            if (this.items != null) {
                for (int i = 0; i < selection.length; i++) {
                    selection[i] = false;
                }
                if (index < 0 || index >= selection.length) {
                    throw new IllegalArgumentException("Index " + index + " is out of bounds.");
                } else {
                    selection[index] = true;
                }

                adapter.clear();
                adapter.add( getDisplayText() );
            }
        }
    }

    public void setSelection(int[] selectedIndices)
    {
        synchronized (lock) {
            if (this.items != null) {
                for (int i = 0; i < this.selection.length; i++) {
                    this.selection[i] = false;
                }
                // Repeated indices are harmless. An invalid index throws after the earlier valid
                // ones were already set, so the selection is partly applied and the text is not
                // refreshed.
                for (int index : selectedIndices) {
                    if (index < 0 || index >= this.selection.length) {
                        throw new IllegalArgumentException("Index " + index + " is out of bounds.");
                    } else {
                        this.selection[index] = true;
                    }
                }

                adapter.clear();
                adapter.add( getDisplayText() );
            }
        }
    }

    /**
     * Returns a new list in item order; it is empty when there are no items or nothing is
     * selected.
     */
    public List<String> getSelectedStrings()
    {
        List<String> selection = new LinkedList<String>();

        synchronized (lock) {
            if (items != null) {
                for (int i = 0; i < items.length; ++i) {
                    if (this.selection[i]) {
                        selection.add(items[i]);
                    }
                }
            }
        }

        return selection;
    }

    public List<Integer> getSelectedIndices()
    {
        List<Integer> selection = new LinkedList<>();

        synchronized (lock) {
            if (items != null) {
                for (int i = 0; i < items.length; ++i) {
                    if (this.selection[i]) {
                        selection.add(Integer.valueOf(i));
                    }
                }
            }
        }

        return selection;
    }

    /**
     * Same joining as getDisplayText, but with no emptyText fallback, so it returns an empty
     * string when nothing is selected.
     */
    public String getSelectedItemsAsString()
    {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;

        synchronized (lock) {
            if (items != null) {
                for (int i = 0; i < items.length; ++i) {
                    if (selection[i]) {
                        if (foundOne) {
                            sb.append(", ");
                        }
                        foundOne = true;

                        sb.append(items[i]);
                    }
                }
            }
        }

        return sb.toString();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // No text refresh is needed, because checkbox clicks never change the text.
        synchronized (lock) {
            // reset selection from when the dialog was opened
            selection = backupSelection;
            backupSelection = null;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) //call when item selection changes
    {
        synchronized (lock) {
            // The dialog was built on this same array, so after a restore both must stay in step.
            // A click throws when there are no items or when which lies past the end.
            if ((selection != null) && (which < selection.length)) {
                selection[which] = isChecked;
            } else {
                throw new IllegalArgumentException("Argument 'which' is out of bounds.");
            }
        }
    }

    @Override
    public boolean performClick()
    {
        synchronized (lock) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            // Returns false, leaving the click unhandled, when no items were set.
            if (items != null) {
                // need to make a copy to be able to restore old
                // selections in case of canceling selection
                backupSelection = selection.clone();

                // The live selection array supplies the initial checked states, and this view
                // receives each toggle.
                builder.setMultiChoiceItems(items, selection, this);

                // Both buttons report to onClick(DialogInterface, int) below.
                builder.setPositiveButton(StringResources.dialog_ok, this);
                builder.setNegativeButton(StringResources.dialog_cancel, this);
                builder.setOnCancelListener(this);
                builder.show();
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) //call when dialog button pressed
    {
        if (which == DialogInterface.BUTTON_POSITIVE) { // Ok
            synchronized (lock) {
                adapter.clear();
                adapter.add( getDisplayText() );
            }
            // Called after the lock is released, on the thread that delivered the button click.
            if (listener != null) {
                listener.onItemsSelected(this);
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) { // Cancel
            synchronized (lock) {
                selection = backupSelection;
                backupSelection = null;
            }
        }
    }

    /**
     * Holds one listener; a new call replaces the old one, and null stops notifications.
     */
    public void setMultiSelectionSpinnerListener(OnSelectionListener listener)
    {
        this.listener = listener;
    }
}
