/*
 * Saves one Action to the local cache database and, when it qualifies, hands it to the
 * communication helper for submission, all inside one database transaction. execute casts the
 * Context to BaseApplication to reach that helper, so it must be given the application context. If
 * saving or submitting throws, the transaction ends without being marked successful and the error
 * propagates. Otherwise it commits, and observers of ActionsContract.CONTENT_URI are notified.
 */
package app.cache.response;

import android.content.Context;

import app.comm.data.AbstractHandler;
import app.data.action.Action;
import app.db.tables.ActionsTable;
import app.db.tables.RowIdListener;
import app.login.BaseApplication;
import app.util.DateUtils;

public final class ActionSaveRequest extends AbstractHandler {
    public final Action action;

    public ActionSaveRequest(final Action action) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(action, "action");
        this.action = action;
    }

    @Override
    public void execute(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        SalesCacheDatabase cache = DateUtils.getCacheHelper(context);
        RowIdListener rowIdListener = cache.getActionsDao();
        CommunicationHelper communicationHelper = (CommunicationHelper) ((BaseApplication) context).communicationHelper;
        cache.database.beginTransaction();
        Action action;
        try {
            action = this.action;
            ActionsTable actionsTable = (ActionsTable)rowIdListener;
            // saveAction returns the row id, which is asserted non-null and written back to
            // action.id so the submitted action carries its cached id.
            Long id = actionsTable.saveAction(this.action);
            kotlin.jvm.internal.Intrinsics.checkNotNull(id);
            action.id = id;
            // Submits only if the action has no prospect (prospectId -1), or has one and a
            // non-empty key1, and it also either has a reference or is not inserting. For example,
            // prospectId 5 with an empty key1 is saved but not submitted.
            if (
                (this.action.prospectId != -1L && !this.action.key1.isEmpty() ||
                    this.action.prospectId == -1L) &&
                (this.action.hasReference() || !this.action.isInserting)
            ) {
                communicationHelper.submitAction(this.action);
            }
            cache.database.setTransactionSuccessful();
        } catch (Throwable th) {
            // Ending without setTransactionSuccessful rolls back the save before the error is
            // rethrown.
            cache.database.endTransaction();
            throw th;
        }
        cache.database.endTransaction();
        // Notifying after endTransaction means listeners requery committed data.
        app.support.AppHelpers.notifyChange(context, ActionsContract.CONTENT_URI);
    }
}
