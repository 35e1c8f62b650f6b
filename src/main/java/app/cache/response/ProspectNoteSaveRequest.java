/*
 * Saves one ProspectNote to the local cache and, when it qualifies, passes it to the communication
 * helper for submission, inside a single database transaction. execute casts the Context to
 * BaseApplication to read that helper, so it needs the application context. If saving or
 * submitting throws, the transaction ends unmarked and the error propagates. Otherwise it commits,
 * and observers of ProspectNotesContract.CONTENT_URI are notified.
 */
package app.cache.response;

import android.content.Context;

import app.comm.data.AbstractHandler;
import app.data.action.ProspectNote;
import app.db.tables.ProspectNoteDAO;
import app.db.tables.ProspectNotesTable;
import app.login.BaseApplication;
import app.util.DateUtils;

public final class ProspectNoteSaveRequest extends AbstractHandler {
    public final ProspectNote prospectNote;

    public ProspectNoteSaveRequest(final ProspectNote prospectNote) {
        super();
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(prospectNote, "prospectNote");
        this.prospectNote = prospectNote;
    }

    @Override
    public void execute(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        SalesCacheDatabase cache = DateUtils.getCacheHelper(context);
        CommunicationHelper communicationHelper = (CommunicationHelper) ((BaseApplication) context).communicationHelper;
        ProspectNoteDAO prospectNoteDao = cache.getProspectNoteDao();
        cache.database.beginTransaction();
        ProspectNote prospectNote;
        try {
            prospectNote = this.prospectNote;
            ProspectNotesTable prospectNotesTable = (ProspectNotesTable)prospectNoteDao;
            // The value returned by saveProspectNote is written to externalRef before the submit
            // check, so a submitted note carries it.
            prospectNote.externalRef = prospectNotesTable.saveProspectNote(this.prospectNote);
            // Submits only when prospectReference is not -1 and the note either has a reference or
            // is not inserting. For example, an inserting note with no reference is saved but not
            // submitted.
            if (
                this.prospectNote.prospectReference != -1L &&
                (this.prospectNote.hasReference() || !this.prospectNote.inserting)
            ) {
                communicationHelper.submitProspectNote(this.prospectNote);
            }
            cache.database.setTransactionSuccessful();
        } catch (final Throwable th) {
            // Ending without setTransactionSuccessful rolls back the save before the error is
            // rethrown.
            cache.database.endTransaction();
            throw th;
        }
        cache.database.endTransaction();
        // Runs after endTransaction, so observers read committed rows.
        app.support.AppHelpers.notifyChange(context, ProspectNotesContract.CONTENT_URI);
    }
}
