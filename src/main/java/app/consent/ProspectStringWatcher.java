/*
 * Copies the watched field's text into the prospect's specialRequirements whenever it changes.
 */
package app.consent;

import com.braletix.mobile.msales.ui.prospects.AddEditProspectFragment;

import app.text.SimpleTextWatcher;
import kotlin.jvm.internal.Intrinsics;

public final class ProspectStringWatcher extends SimpleTextWatcher {

    public final AddEditProspectFragment fragment;

    public ProspectStringWatcher(AddEditProspectFragment aContext) {
        this.fragment = aContext;
    }

    @Override
    public void onTextUpdated(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        // The whole current text replaces the stored value each time, so clearing the field stores
        // "".
        fragment.getProspect().specialRequirements = s.toString();
    }
}
