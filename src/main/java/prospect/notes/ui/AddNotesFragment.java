/*
 * Shows an editable screen for one prospect note passed in the arguments, filling the text field
 * with the note's text when the view is first built.
 */
package prospect.notes.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.coinsglobal.msales.R;

import com.braletix.mobile.msales.ui.base.BaseFragment;
import app.data.action.ProspectNote;
import app.ui.ids.ViewIds;

import java.util.Objects;

public final class AddNotesFragment extends BaseFragment {
    public ProspectNote prospectNote;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = requireArguments();
        // Fails at creation if the argument is absent, so onCreateView can use prospectNote
        // without checking for null.
        prospectNote = Objects.requireNonNull(bundle.getParcelable("prospect_note_key"));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_notes, container, false);
        // the restored state already holds the edited text
        if (savedInstanceState == null) {
            // The field keeps its text across rotation through restored view state, so only a
            // first build writes the stored note.
            EditText notes = root.findViewById(ViewIds.prospectNotesEditText);
            notes.setText(prospectNote.notes);
        }
        return root;
    }
}
