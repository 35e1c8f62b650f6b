/*
 * Declares a single callback that receives a prospect id as a long.
 */
package app.db.tables;

public interface ProspectIdListener {
    void onProspectId(long id);
}
