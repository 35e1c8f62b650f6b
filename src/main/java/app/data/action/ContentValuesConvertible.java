package app.data.action;

import android.content.ContentValues;

/**
 * An interface for allowing an object to be directly converted to {@link ContentValues}.
 */
public interface ContentValuesConvertible {
    /**
     * Keys in the returned map are expected to match the columns the implementing class reads back
     * from a cursor.
     */
    ContentValues toContentValues();
}
