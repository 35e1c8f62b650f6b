/*
 * Parses the watched text as an integer into the prospect's numberOfBeds1.
 */
package app.consent;

import com.braletix.mobile.msales.ui.prospects.AddEditProspectFragment;

import app.text.SimpleTextWatcher;
import kotlin.jvm.internal.Intrinsics;

public final class ProspectIntTextWatcherL extends SimpleTextWatcher {

    public final AddEditProspectFragment fragment;

    public ProspectIntTextWatcherL(AddEditProspectFragment aContext) {this.fragment = aContext;}

    @Override
    public void onTextUpdated(String s) {
        Intrinsics.checkNotNullParameter(s, "s");

        try {
            // "3" stores 3.
            fragment.getProspect().numberOfBeds1 = Integer.parseInt(s.toString());
        }
        catch (NumberFormatException exception) {
            // Empty or non-numeric text, for example "", stores 0 rather than keeping the previous
            // count.
            fragment.getProspect().numberOfBeds1 = 0;
        }
    }
}
