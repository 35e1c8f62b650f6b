/*
 * Columns and content URI for cached actions. PROJECTION aliases each Actions column as
 * Actions_column, so a cursor over a join can hold them beside other tables' columns without name
 * clashes.
 */
package app.cache.response;

import android.net.Uri;

public final class ActionsContract {

    public static final ActionsContract NONE = null;

    /**
     * Each alias is the table name, an underscore, then the column name, so _id becomes
     * Actions__id with two underscores.
     */
    public static final String[] PROJECTION = new String[]{
        "Actions._id AS Actions__id",
        "Actions.kco AS Actions_kco",
        "Actions.user_id AS Actions_user_id",
        "Actions.ref AS Actions_ref",
        "Actions.prospectId AS Actions_prospectId",
        "Actions.type AS Actions_type",
        "Actions.key1 AS Actions_key1",
        "Actions.key2 AS Actions_key2",
        "Actions.key3 AS Actions_key3",
        "Actions.todo AS Actions_todo",
        "Actions.actionType AS Actions_actionType",
        "Actions.subject AS Actions_subject",
        "Actions.location AS Actions_location",
        "Actions.time AS Actions_time",
        "Actions.endTime AS Actions_endTime",
        "Actions.allDay AS Actions_allDay",
        "Actions.private AS Actions_private",
        "Actions.description AS Actions_description",
        "Actions.progressNotes AS Actions_progressNotes",
        "Actions.reminder AS Actions_reminder",
        "Actions.reminderDate AS Actions_reminderDate",
        "Actions.reminderTime AS Actions_reminderTime",
        "Actions.dueDate AS Actions_dueDate",
        "Actions.date AS Actions_date",
        "Actions.endDate AS Actions_endDate",
        "Actions.status AS Actions_status",
        "Actions.priority AS Actions_priority",
        "Actions.percentComplete AS Actions_percentComplete",
        "Actions.complete AS Actions_complete",
        "Actions.inserting AS Actions_inserting",
        "Actions.updated AS Actions_updated",
    };

    /**
     * ActionSaveRequest notifies this URI after a save that does not throw, so observers
     * registered here can reload.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.coinsglobal.msales/actions");
}
