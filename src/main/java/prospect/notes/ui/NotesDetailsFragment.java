/*
 * Shows the text of one prospect note, read from the fragment arguments, in a scrollable read-only
 * text view.
 */
package prospect.notes.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coinsglobal.msales.R;

import com.braletix.mobile.msales.ui.base.BaseFragment;
import app.data.action.ProspectNote;
import app.ui.ids.ViewIds;

import java.util.Objects;

/**
 * UI class for screen shown when user opts for viewing details of specific item of Notes list.
 */
public final class NotesDetailsFragment extends BaseFragment {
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
        View root = inflater.inflate(R.layout.notes_details_fragment, container, false);
        TextView notesTextView=root.findViewById(ViewIds.prospectNotesTextView);
        // With this movement method the TextView scrolls long notes within its own bounds instead
        // of needing a surrounding scroll container.
        notesTextView.setMovementMethod(new ScrollingMovementMethod());
        // The text is set on every view build, since the view offers no editing state to keep.
        notesTextView.setText(prospectNote.notes);
        return root;
    }
}
