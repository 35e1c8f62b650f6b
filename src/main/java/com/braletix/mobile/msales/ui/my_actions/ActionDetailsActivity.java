/*
 * Hosts the screens for one action and, when they exist, its prospect and contact, switching
 * between them with a bottom navigation bar whose tabs replace the single fragment container. The
 * action, its type, status and priority live in fields that seed the details fragment. The edit
 * fragment replaces these fields when it reports a save, and they are written to the saved state
 * and read back on recreation. Prospect and person are always read from the launching intent. Edit
 * mode swaps in the edit fragment and hides the bar. A back press or a save leaves edit mode,
 * asking for confirmation first when unsaved changes exist.
 */
package com.braletix.mobile.msales.ui.my_actions;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.coinsglobal.msales.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Objects;

import app.ui.ids.ViewIds;
import app.data.action.Action;
import app.data.action.ActionType;
import app.data.action.Person;
import app.data.action.Priority;
import app.data.action.Prospect;
import app.data.action.Status;
import app.actions.ui.ActionEditFragment;
import app.actions.ui.SessionCheckFragment;
import app.actions.ui.AddEditActionFragment;
import app.prospect.ActionDetailsFragment;
import app.prospect.ContactDetailsFragment;
import app.prospect.ProspectDetailsFragment;

public final class ActionDetailsActivity extends SessionCheckFragment
        implements ActionDetailsFragment.OnActionEditListener, ActionEditFragment.ActionEditListener {

    public Prospect prospect;
    public Person person;

    public Action action;
    public ActionType actionType;
    public Status status;
    public Priority priority;

    public boolean editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the intent on every creation, including recreation, because
        // onSaveInstanceState does not store them; either may be null.
        prospect = getIntent().getParcelableExtra("prospect_key");
        person = getIntent().getParcelableExtra("person_key");
        setContentWithToolbar(R.layout.action_details_activity);
        BottomNavigationView bottomNavigationView = findViewById(ViewIds.bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(menuItem -> {
            Fragment fragment;
            int itemId = menuItem.getItemId();
            // Fragments are looked up by tag first, so an instance the fragment manager already
            // holds is reused instead of being rebuilt with fresh arguments.
            if (itemId == R.id.menu_prospect) {
                fragment = getSupportFragmentManager().findFragmentByTag("ProspectDetailsFragment");
                if (fragment == null) {
                    // The prospect tab is disabled further down when prospect is null, so this
                    // check fails fast only if that tab is reached anyway.
                    Objects.requireNonNull(prospect);
                    fragment = new ProspectDetailsFragment();
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("prospect_key", prospect);
                    fragment.setArguments(arguments);
                }
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "ProspectDetailsFragment")
                        .commit();
            } else if (itemId == R.id.menu_contact) {
                fragment = getSupportFragmentManager().findFragmentByTag("ContactDetailsFragment");
                if (fragment == null) {
                    Objects.requireNonNull(person);
                    fragment = new ContactDetailsFragment();
                    Bundle arguments = new Bundle();
                    arguments.putParcelable("person_key", person);
                    fragment.setArguments(arguments);
                }
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragmentContainer, fragment, "ContactDetailsFragment")
                        .commit();
            } else if (itemId == R.id.menu_action) {
                showActionDetails();
            }
            return true;
        });
        // Tabs without data are disabled, which keeps the requireNonNull checks in the listener
        // from firing.
        bottomNavigationView.getMenu().findItem(R.id.menu_prospect).setEnabled(prospect != null);
        bottomNavigationView.getMenu().findItem(R.id.menu_contact).setEnabled(person != null);

        // On first creation the data comes from the intent and the details fragment is added. On
        // recreation the fragment manager restores whichever fragment was showing, so only the
        // fields and edit mode are reloaded.
        if (savedInstanceState == null) {
            action = Objects.requireNonNull(getIntent().<Action>getParcelableExtra("action_key"));
            actionType = Objects.requireNonNull(getIntent().<ActionType>getParcelableExtra("action_type_key"));
            status = getIntent().getParcelableExtra("status_key");
            priority = getIntent().getParcelableExtra("priority_key");
            showActionDetails();
        } else {
            action = Objects.requireNonNull(savedInstanceState.<Action>getParcelable("action_key"));
            actionType = Objects.requireNonNull(savedInstanceState.<ActionType>getParcelable("action_type_key"));
            status = savedInstanceState.getParcelable("status_key");
            priority = savedInstanceState.getParcelable("priority_key");
            editMode = savedInstanceState.getBoolean("edit_mode_key");
        }
        updateNavigationVisibility();
        MenuItem actionItem = bottomNavigationView.getMenu().findItem(R.id.menu_action);
        // isTodo picks the action tab's label and icon: task with a checklist icon, otherwise
        // appointment with a clock icon.
        if (action.isTodo) {
            actionItem.setTitle(R.string.task);
            actionItem.setIcon(getResources().getDrawable(R.drawable.ic_material_playlist_add_check));
        } else {
            actionItem.setTitle(R.string.appointment);
            actionItem.setIcon(getResources().getDrawable(R.drawable.ic_material_access_time));
        }
    }

    public final void updateNavigationVisibility() {
        // && binds tighter than ||, so the bar hides when both prospect and person are null, or
        // whenever edit mode is on. For example, with a prospect present but editMode true, the
        // bar is still hidden.
        if (prospect == null && person == null || editMode) {
            ((BottomNavigationView) findViewById(ViewIds.bottomNavigationView)).setVisibility(View.GONE);
        } else {
            ((BottomNavigationView) findViewById(ViewIds.bottomNavigationView)).setVisibility(View.VISIBLE);
        }
    }

    public final void showActionDetails() {
        // An existing fragment with this tag is reused with the arguments it already has; the
        // current fields are packed only when a new one is built.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ActionDetailsFragment");
        if (fragment == null) {
            fragment = new ActionDetailsFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("action_key", action);
            arguments.putParcelable("action_type_key", actionType);
            arguments.putParcelable("priority_key", priority);
            arguments.putParcelable("status_key", status);
            fragment.setArguments(arguments);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, "ActionDetailsFragment")
                .commit();
    }

    @Override
    public void onEditAction(Action action) {
        // Set before swapping fragments so that back presses and saved state treat the screen as
        // editing.
        editMode = true;
        ((BottomNavigationView) findViewById(ViewIds.bottomNavigationView)).setVisibility(View.GONE);
        Fragment fragment = (ActionEditFragment) getSupportFragmentManager()
                .findFragmentByTag("AddEditActionFragment");
        if (fragment == null) {
            fragment = new AddEditActionFragment();
            Bundle arguments = new Bundle();
            // The edit fragment is seeded from the action field.
            arguments.putParcelable("action_key", this.action);
            fragment.setArguments(arguments);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment, "AddEditActionFragment")
                .commit();
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            ActionEditFragment f = (ActionEditFragment) getSupportFragmentManager()
                    .findFragmentByTag("AddEditActionFragment");
            // Unsaved changes need confirmation through a dialog with request code -7 before
            // leaving. Without changes, the details screen returns directly.
            if (f.hasChanges()) {
                showDialog(this, -7, 1, getString(R.string.cancel_confirmation_message), Boolean.FALSE);
            } else {
                exitEditMode();
            }
        } else {
            // Outside edit mode, back falls through to the default handling.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Object data) {
        // Result of the cancel confirmation shown from onBackPressed
        if (requestCode == -7 && resultCode == 1) {
            // Only an "OK" answer leaves edit mode; any other answer keeps the edit fragment. True
            // is still returned because this dialog's result was handled here.
            if ("OK".equals(data)) {
                exitEditMode();
            }
            return true;
        }
        // Other request and result codes are reported as unhandled.
        return false;
    }

    @Override
    public void onActionSaved(Action action, ActionType actionType, Status status, Priority priority) {
        // Fields are updated before exitEditMode so that any details fragment it creates carries
        // the saved values.
        this.actionType = actionType;
        this.status = status;
        this.priority = priority;
        this.action = action;

        exitEditMode();
    }

    public final void exitEditMode() {
        // Clearing the flag first lets updateNavigationVisibility show the bar again when a
        // prospect or person exists.
        editMode = false;
        updateNavigationVisibility();
        showActionDetails();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores exactly the keys onCreate reads back on recreation; prospect and person are left
        // out because they come from the intent.
        outState.putBoolean("edit_mode_key", editMode);
        outState.putParcelable("action_key", this.action);
        outState.putParcelable("action_type_key", this.actionType);
        outState.putParcelable("status_key", status);
        outState.putParcelable("priority_key", priority);
    }
}
