package app.db.tables;

import android.content.ContentValues;

/**
 * Single-row upserts and deletes for reference tables keyed by kco and code.
 */
public interface CodeKeyedDao {

    /**
     * Updates the (kco, code) row, or inserts it if none was updated.
     * @return true if a row was inserted or updated.
     */
    boolean upsertByCode(int kco, String code, ContentValues values);

    /**
     * Deletes the (kco, code) row.
     * @return true if a row was deleted.
     */
    boolean deleteByCode(int kco, String code);
}
