package app.actions.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.coinsglobal.msales.R;

import d.g.h_2;

import app.data.action.Action;
import app.data.action.ActionType;
import app.data.action.Priority2;
import app.data.action.Status;

import g.c.b.d_2;

public final class AddEditActionFragment extends ActionEditFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Action argAction = this.argAction;
        // With no action argument, the screen is adding something new. isTask decides whether the
        // title reads task or appointment.
        if (argAction == null) {
            if (this.isTask) {
                setTitleRes(R.string.add_task);
            } else {
                setTitleRes(R.string.add_appointment);
            }
        } else {
            d_2.b(argAction);
            // When editing, the title follows the action's own isTodo flag instead of isTask.
            if (argAction.isTodo) {
                setTitleRes(R.string.edit_task);
            } else {
                setTitleRes(R.string.edit_appointment);
            }
        }

        // Needed so the save menu from onCreateOptionsMenu appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        d_2.d(menu, "menu");
        d_2.d(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.save_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        d_2.d(item, "item");
        if (item.getItemId() == R.id.menu_save) {
            // The action is saved and reported only if validation passes. When it fails nothing is
            // saved, and the method still returns false.
            if (validateAction()) {
                ActionEditFragment.ProspectDetailFragment2 listener;
                saveAction();
                // The listener is optional, so the action can be saved even when no one is told
                // about it.
                if ((listener = this.listener) != null) {
                    Action action = this.action;
                    if (action == null) {
                        d_2.g("action");
                        throw null;
                    }
                    // The action type must be present in the map, which the following check
                    // enforces. Status and priority may be null when they are not in their maps.
                    Object actionTypeObject = this.actionTypes.get(action.actionType);
                    d_2.b(actionTypeObject);
                    ActionType actionType = (ActionType) actionTypeObject;
                    h_2 statusMap = this.statuses;
                    Action action1 = this.action;
                    if (action1 == null) {
                        d_2.g("action");
                        throw null;
                    }
                    Status status = (Status) statusMap.get(action1.status);
                    h_2 priorityMap = this.priorities;
                    Action action2 = this.action;
                    if (action2 == null) {
                        d_2.g("action");
                        throw null;
                    }
                    listener.onActionSaved(action, actionType, status, (Priority2) priorityMap.get(action2.priority));
                }
            }

            // Returns false even after handling the save item.
            return false;
        } else {
            return false;
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.add_edit_action_fragment;
    }
}
