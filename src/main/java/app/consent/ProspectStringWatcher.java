package app.consent;

import com.braletix.mobile.msales.ui.prospects.AddEditProspectFragment;

import app.text.SimpleTextWatcher;
import g.c.b.d_2;

/**
 * Copies the special-requirements text into the prospect on each change.
 */
public final class ProspectStringWatcher extends SimpleTextWatcher {

    public final AddEditProspectFragment fragment;

    public ProspectStringWatcher(AddEditProspectFragment aContext) {
        this.fragment = aContext;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        d_2.d(s, "s");
        fragment.getProspect().specialRequirements = s.toString();
    }
}
