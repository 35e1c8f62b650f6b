/*
 * Callback interface that hands one long row id to onRowId.
 */
package app.db.tables;

public interface RowIdListener {
    void onRowId(long rowId);
}
