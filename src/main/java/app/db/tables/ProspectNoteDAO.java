/*
 * Declares one operation that removes notes for a given prospect id.
 */
package app.db.tables;

public interface ProspectNoteDAO {
    void deleteNotesByProspect(long prospectId);
}
