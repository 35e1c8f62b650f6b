/*
 * Declares the callbacks a host implements to hear of a changed Prospect, Person, Action or text,
 * plus a submit call carrying an Action with its selected type, priority, status, Prospect and
 * Person.
 */
package app.actions.ui;

import app.data.action.Action;
import app.data.action.ActionType;
import app.data.action.Person;
import app.data.action.Priority;
import app.data.action.Prospect;
import app.data.action.Status;

public interface ActionCallbacks {
    void onVisitChanged(Prospect prospect);
    void onProspectChanged(Person person);
    void onActionChanged(Action action);
    void onTextChanged(String text);
    void onSubmit(Action action, ActionType selectType, Priority selectedPriority, Status selectedStatus, Prospect selectedContract, Person selectedBuyer);
}
