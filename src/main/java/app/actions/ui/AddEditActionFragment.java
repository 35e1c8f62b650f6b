/*
 * Screen for adding or editing an action or task. The title comes from whether an action argument
 * was supplied and whether it is a task. A save menu item runs validation and then saves. The
 * listener then receives the saved action with its type, status and priority, each looked up by
 * code in the maps inherited from ActionEditFragment. The layout is supplied to the base class
 * through getLayoutId.
 */
package app.actions.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.coinsglobal.msales.R;

import androidx.collection.SimpleArrayMap;

import app.data.action.Action;
import app.data.action.ActionType;
import app.data.action.Priority;
import app.data.action.Status;

import kotlin.jvm.internal.Intrinsics;

public final class AddEditActionFragment extends ActionEditFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Action argAction = this.argAction;
        // With no argument action the screen is in add mode, and isTask picks the add title.
        // Otherwise the argument's own isTodo flag picks the edit title, so isTask is ignored when
        // editing.
        if (argAction == null) {
            if (this.isTask) {
                setTitleRes(R.string.add_task);
            } else {
                setTitleRes(R.string.add_appointment);
            }
        } else {
            Intrinsics.checkNotNull(argAction);
            if (argAction.isTodo) {
                setTitleRes(R.string.edit_task);
            } else {
                setTitleRes(R.string.edit_appointment);
            }
        }

        // Without this call the framework never asks this fragment for its menu, so the save item
        // would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.save_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        if (item.getItemId() == R.id.menu_save) {
            // When validation fails nothing is saved or reported, and the selection still returns
            // false.
            if (validateAction()) {
                ActionEditFragment.ActionEditListener listener;
                saveAction();
                // The listener is optional: saveAction has already run, so a save without a
                // listener simply reports nothing.
                if ((listener = this.listener) != null) {
                    Action action = this.action;
                    if (action == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("action");
                        throw null;
                    }
                    // The action's type code must have an entry in actionTypes, or checkNotNull
                    // throws. The status and priority lookups below are unchecked and can hand
                    // null to the listener.
                    Object actionTypeObject = this.actionTypes.get(action.actionType);
                    Intrinsics.checkNotNull(actionTypeObject);
                    ActionType actionType = (ActionType) actionTypeObject;
                    SimpleArrayMap statusMap = this.statuses;
                    Action action1 = this.action;
                    if (action1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("action");
                        throw null;
                    }
                    Status status = (Status) statusMap.get(action1.status);
                    SimpleArrayMap priorityMap = this.priorities;
                    Action action2 = this.action;
                    if (action2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("action");
                        throw null;
                    }
                    listener.onActionSaved(action, actionType, status, (Priority) priorityMap.get(action2.priority));
                }
            }

            // Both branches return false, so the selection is reported as not consumed even after
            // a successful save.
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
