/*
 * Columns and content URI for cached prospect notes. Each column is aliased ProspectNotes_column
 * so a joined cursor keeps names distinct, and _id becomes ProspectNotes__id.
 */
package app.cache.response;

import android.net.Uri;

public final class ProspectNotesContract {

    public static final ProspectNotesContract NONE = null;

    public static final String[] PROJECTION = new String[]{
        "ProspectNotes._id AS ProspectNotes__id",
        "ProspectNotes.kco AS ProspectNotes_kco",
        "ProspectNotes.userName AS ProspectNotes_userName",
        "ProspectNotes.userId AS ProspectNotes_userId",
        "ProspectNotes.reference AS ProspectNotes_reference",
        "ProspectNotes.prospectId AS ProspectNotes_prospectId",
        "ProspectNotes.prospectReference AS ProspectNotes_prospectReference",
        "ProspectNotes.notes AS ProspectNotes_notes",
        "ProspectNotes.date AS ProspectNotes_date",
        "ProspectNotes.inserting AS ProspectNotes_inserting",
        "ProspectNotes.updated AS ProspectNotes_updated",
    };

    /**
     * ProspectNoteSaveRequest notifies this URI after a save that does not throw.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.coinsglobal.msales/prospect_notes");
}
