package app.consent;

import com.braletix.mobile.msales.ui.prospects.AddEditProspectFragment;

import app.text.SimpleTextWatcher;
import g.c.b.d_2;

/**
 * Keeps numberOfBeds2 on the prospect in step with its text field as the user types.
 */
public final class ProspectIntTextWatcherM extends SimpleTextWatcher {

    public final AddEditProspectFragment fragment;

    public ProspectIntTextWatcherM(AddEditProspectFragment aContext) {this.fragment = aContext;}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        d_2.d(s, "s");

        try {
            fragment.getProspect().numberOfBeds2 = Integer.parseInt(s.toString());
        }
        catch (NumberFormatException exception) {
            // Empty, partial or oversized input stores 0 instead of leaving the previous value.
            fragment.getProspect().numberOfBeds2 = 0;
        }
    }
}
