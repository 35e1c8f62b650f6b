/*
 * Builds a read-only view of one action by inflating the action editor's layout and disabling
 * every field. onCreate reads the action and its optional type, priority and status from the
 * arguments and sets the title. onCreateView hides the rows that do not apply, then fills the
 * texts, checkboxes and single-entry spinners. The options menu adds an edit item that passes the
 * action to the host. Whether the action is a task or an appointment, taken from action.isTodo,
 * drives the title, the visible rows and the menu label.
 */
package app.prospect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.braletix.mobile.msales.ui.base.BaseFragment;
import com.coinsglobal.msales.R;

import java.util.Collections;

import app.data.action.Action;
import app.data.action.ActionType;
import app.data.action.Priority;
import app.data.action.Status;
import app.ui.ids.ViewIds;

/**
 * Shows one action read-only, in the fields of the action editor; the edit item of the menu hands
 * the action to the host (OnActionEditListener). Arguments: "action_key", "action_type_key",
 * "priority_key", "status_key" (the last two may be absent).
 */
public final class ActionDetailsFragment extends BaseFragment {

    /**
     * Implemented by the host activity, which swaps in the editor for the action.
     */
    public interface OnActionEditListener {
        void onEditAction(Action action);
    }

    /**
     * Only this fragment's own menu item uses this id, and onOptionsItemSelected matches on it.
     */
    private static final int MENU_EDIT = Menu.FIRST;

    public Action action;
    public ActionType actionType;
    public Priority priority;
    public Status status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        // The action argument must be present, because onCreate and onCreateView use it without a
        // null check.
        action = args.getParcelable("action_key");
        actionType = args.getParcelable("action_type_key");
        priority = args.getParcelable("priority_key");
        status = args.getParcelable("status_key");
        setTitleRes(action.isTodo ? R.string.task : R.string.appointment);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_edit_action_fragment, container, false);
        // Tasks show due date, priority, status and percent; other actions show the end date and
        // time, as in the editor.
        int taskRows = action.isTodo ? View.VISIBLE : View.GONE;
        // The end date and time row is the opposite of the task rows: it is shown for appointments
        // and hidden for tasks.
        root.findViewById(ViewIds.actionEndDateTimeContainer).setVisibility(action.isTodo ? View.GONE : View.VISIBLE);
        root.<TableRow>findViewById(ViewIds.actionDueDateContainer).setVisibility(taskRows);
        root.<TableRow>findViewById(ViewIds.actionPriorityContainer).setVisibility(taskRows);
        root.<TableRow>findViewById(ViewIds.actionStatusContainer).setVisibility(taskRows);
        root.<TableRow>findViewById(ViewIds.actionPercentCompletedContainer).setVisibility(taskRows);

        setText(root, ViewIds.actionSubjectEditText, action.subject);
        setText(root, ViewIds.actionDate, action.getFormattedDate());
        setText(root, ViewIds.actionTime, action.getFormattedTime());
        setText(root, ViewIds.actionEndDate, action.getFormattedEndDate());
        setText(root, ViewIds.actionEndTime, action.getFormattedEndTime());
        setText(root, ViewIds.actionDueDate, action.getFormattedDueDate());
        // The percentage is shown as a plain number, so 40 displays as "40".
        setText(root, ViewIds.actionPercentCompletedEditText, String.valueOf(action.percentComplete));
        setText(root, ViewIds.actionDescriptionEditText, action.description);
        setText(root, ViewIds.actionProgressEditText, action.progressNotes);
        setText(root, ViewIds.actionReminderDateTime, action.getFormattedReminder());

        CheckBox reminder = root.findViewById(ViewIds.actionReminderCheckbox);
        reminder.setChecked(action.hasReminder);
        reminder.setEnabled(false);
        CheckBox complete = root.findViewById(ViewIds.actionCompleteCheckbox);
        complete.setChecked(action.isComplete);
        complete.setEnabled(false);

        // Each spinner shows only the action's own value.
        setSpinner(root, ViewIds.actionTypeSpinner, actionType == null ? action.actionType : actionType.description);
        // When no Status was passed, the action's own status field is shown in place of a
        // looked-up description.
        setSpinner(root, ViewIds.actionStatusSpinner, status == null ? action.status : status.description);
        setSpinner(root, ViewIds.actionPrioritySpinner, priority == null ? action.priority : priority.description);
        return root;
    }

    /**
     * Sets the text, then disables the view so it cannot be edited.
     */
    private static void setText(View root, int id, String text) {
        TextView view = root.findViewById(id);
        view.setText(text);
        // The fields are for reading only
        view.setEnabled(false);
        // Only an EditText takes input, so only it also loses focusability, which stops a tap from
        // focusing it.
        if (view instanceof EditText) {
            view.setFocusable(false);
        }
    }

    private void setSpinner(View root, int id, String text) {
        Spinner spinner = root.findViewById(id);
        // A one-item adapter means the spinner can never offer another value, and a null text
        // becomes an empty entry instead of a null item.
        spinner.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.mcm_simple_spinner_item_dropdown,
                Collections.singletonList(text == null ? "" : text)));
        spinner.setEnabled(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item is added in code with the MENU_EDIT id, and its label follows isTodo in the
        // same way as the title.
        MenuItem edit = menu.add(Menu.NONE, MENU_EDIT, Menu.NONE,
                action.isTodo ? R.string.edit_task : R.string.edit_appointment);
        edit.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT) {
            // The host is checked only when the item is clicked; if it does not implement the
            // listener, the click is only logged.
            if (host instanceof OnActionEditListener) {
                ((OnActionEditListener) host).onEditAction(action);
            } else {
                logNotAttached("onEditAction");
            }
            // Reports the click as handled in both branches, so the superclass never sees
            // MENU_EDIT.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
