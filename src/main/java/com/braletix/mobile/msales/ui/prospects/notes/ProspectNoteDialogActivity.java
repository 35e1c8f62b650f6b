/*
 * Picks one of two fragments from the launch intent: a note extra means read-only detail, and its
 * absence means a blank note built for the signed-in user and the prospect. Either way the note
 * reaches the fragment under the same key as the extra. The save item appears only in the writing
 * case. On save, the text typed in the fragment's edit field is copied into the fragment's own
 * note object before the request is queued and the screen closes.
 */
package com.braletix.mobile.msales.ui.prospects.notes;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.belroren.mcommons.model.User;
import com.coinsglobal.msales.R;

import org.threeten.bp.LocalDate;

import app.actions.ui.SessionCheckFragment;
import app.cache.response.ProspectNoteSaveRequest;
import app.data.action.ProspectNote;
import app.ui.ids.ViewIds;
import prospect.notes.ui.AddNotesFragment;
import prospect.notes.ui.NotesDetailsFragment;

/**
 * Shows one prospect note. Started with a note ("prospect_note_key", from the notes list) it shows
 * the note read-only in NotesDetailsFragment; started for a prospect ("prospect_id_key" and
 * "prospect_reference_key", AppHelpers.addNoteIntent) it lets the user write a new note in AddNotesFragment and
 * saves it with ProspectNoteSaveRequest, which also queues SubmitProspectNote.
 */
public final class ProspectNoteDialogActivity extends SessionCheckFragment {

    /**
     * Used both as the intent extra and as the fragment argument, so the fragments read the note
     * under the name callers use.
     */
    private static final String PROSPECT_NOTE_KEY = "prospect_note_key";
    private static final String PROSPECT_ID_KEY = "prospect_id_key";
    private static final String PROSPECT_REFERENCE_KEY = "prospect_reference_key";
    /**
     * The tags let the menu handler find the writing fragment again, also after recreation.
     */
    private static final String ADD_NOTES_TAG = "AddNotesFragment";
    private static final String NOTES_DETAILS_TAG = "NotesDetailsFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.fragment_container);
        setTitle(R.string.notes);
        // The fragment manager restores the shown fragment after recreation.
        if (savedInstanceState == null) {
            ProspectNote prospectNote = getIntent().getParcelableExtra(PROSPECT_NOTE_KEY);
            Fragment fragment;
            String tag;
            if (prospectNote != null) {
                fragment = new NotesDetailsFragment();
                tag = NOTES_DETAILS_TAG;
            } else {
                // Missing id or reference extras leave -1 in the new note, the same mark as its
                // missing note id.
                prospectNote = createNote(getIntent());
                fragment = new AddNotesFragment();
                tag = ADD_NOTES_TAG;
            }
            Bundle arguments = new Bundle();
            arguments.putParcelable(PROSPECT_NOTE_KEY, prospectNote);
            fragment.setArguments(arguments);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, tag)
                    .commit();
        }
    }

    /**
     * A new note of the signed-in user for the prospect of the intent, dated today; it has no id
     * and no server reference yet (-1).
     */
    private ProspectNote createNote(Intent intent) {
        User user = application.getCurrentUser();
        // The user's kco, display name and id fill the author fields; the note text starts empty
        // and the two trailing flags false.
        return new ProspectNote(-1L, user.kco, user.getDisplayName(), user.id, -1L,
                intent.getLongExtra(PROSPECT_ID_KEY, -1L),
                intent.getLongExtra(PROSPECT_REFERENCE_KEY, -1L),
                LocalDate.now().toEpochDay(), "", false, false);
    }

    private AddNotesFragment findAddNotesFragment() {
        return (AddNotesFragment) getSupportFragmentManager().findFragmentByTag(ADD_NOTES_TAG);
    }

    /**
     * Only a note being written has the save item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean result = super.onCreateOptionsMenu(menu);
        // Checked on the intent, not on the shown fragment, so the item matches the mode chosen in
        // onCreate even before the fragment is attached.
        if (getIntent().getParcelableExtra(PROSPECT_NOTE_KEY) == null) {
            getMenuInflater().inflate(R.menu.save_menu, menu);
            // True makes the menu shown whatever the base returned.
            return true;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AddNotesFragment addNotesFragment = findAddNotesFragment();
        // In detail mode no fragment has the writing tag, so the save branch can't act there and
        // the base handles the item.
        if (item.getItemId() == R.id.menu_save && addNotesFragment != null) {
            EditText notes = addNotesFragment.requireView().findViewById(ViewIds.prospectNotesEditText);
            // The fragment's own note object is changed in place, so the request carries the
            // fields createNote set plus the typed text.
            ProspectNote prospectNote = addNotesFragment.prospectNote;
            prospectNote.notes = notes.getText().toString();
            // Saved and queued in the background; the screen closes without waiting for it.
            updateCommData(new ProspectNoteSaveRequest(prospectNote));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
