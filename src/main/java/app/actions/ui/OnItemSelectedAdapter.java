/*
 * Base selection listener with an empty onNothingSelected, so subclasses only implement
 * onItemSelected.
 */
package app.actions.ui;

import android.widget.AdapterView;

public abstract class OnItemSelectedAdapter implements AdapterView.OnItemSelectedListener {
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
