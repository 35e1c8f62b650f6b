/*
 * Static helpers for cursor reads, string building, hash combining and closing a resource. They
 * hold no state, and the private constructor keeps the class from being instantiated.
 */
package app.comm.util;

import android.database.Cursor;

import java.io.Closeable;

/**
 * Cursor and string helpers: non-null column reads, toString builders, closing with a pending
 * failure.
 */
public final class CursorHelper {

    private CursorHelper() {
    }

    /**
     * The string of the named column; a null value is an error (the message names the read).
     */
    public static String getNonNullString(Cursor cursor, String column, String expression) {
        // expression is used only in the message: with "row.name" a null value throws "row.name
        // must not be null".
        String value = cursor.getString(cursor.getColumnIndex(column));
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
        return value;
    }

    public static StringBuilder startBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder joinBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    /**
     * Appends value, the closing quote and the text of the next field.
     */
    public static StringBuilder appendField(StringBuilder builder, Object value, char quote, String next) {
        // With value "W", quote '\'' and next ", next=" the builder gets W', next= appended, and
        // the same builder is returned for chaining.
        return builder.append(value).append(quote).append(next);
    }

    public static String concat(String text, int number) {
        return text + number;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * result * multiplier + the hash of value (0 for null).
     */
    public static int combineHash(Object value, int result, int multiplier) {
        // Applied once per field: combineHash("a", 1, 31) gives 1*31 + 97 = 128.
        return result * multiplier + (value != null ? value.hashCode() : 0);
    }

    /**
     * Closes the closeable; a failure while closing is added to the pending failure, if any.
     */
    public static void closeFinally(Closeable closeable, Throwable failure) {
        // A null closeable is ignored whether or not there is a pending failure.
        if (closeable == null) {
            return;
        }
        // With no pending failure an IOException from close is rethrown wrapped in a
        // RuntimeException; unchecked exceptions pass through as they are.
        if (failure == null) {
            try {
                closeable.close();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            // With a pending failure, anything close throws, even an Error, is attached to it as
            // suppressed. The pending failure is not rethrown here, so the caller must throw it.
            try {
                closeable.close();
            } catch (Throwable closeFailure) {
                failure.addSuppressed(closeFailure);
            }
        }
    }
}
