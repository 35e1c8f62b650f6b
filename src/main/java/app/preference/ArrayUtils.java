/*
 * Static helpers that build new String arrays and leave their inputs unchanged, box long arrays,
 * and pass cursor closing and deferred-request counts on to other helpers.
 */
package app.preference;

import android.database.Cursor;

import app.comm.util.CursorHelper;
import m1x.webservice.WebServiceHelper;

import java.util.Arrays;

/**
 * Array helpers for projections and selection arguments.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static String[] concat(String[] first, String[] second) {
        // For example, first {a,b} and second {c}: copyOf gives {a,b,null}, then arraycopy fills
        // index 2 to give {a,b,c}.
        String[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    public static String[] append(String[] array, String element) {
        String[] result = Arrays.copyOf(array, array.length + 1);
        // Fills the single extra slot that copyOf left null.
        result[array.length] = element;
        return result;
    }

    public static String[] appendElement(String[] array, String element) {
        return append(array, element);
    }

    public static Long[] toObjectArray(long[] array) {
        Long[] result = new Long[array.length];
        for (int i = 0; i < array.length; i++) {
            // Each primitive is autoboxed into a Long, so the result holds no null entries.
            result[i] = array[i];
        }
        return result;
    }

    public static void closeFinally(Cursor cursor, Throwable failure) {
        CursorHelper.closeFinally(cursor, failure);
    }

    /**
     * Number of queued (deferred) requests with the given tag.
     */
    public static long getLong(String tag) {
        return WebServiceHelper.getDeferredCount(tag);
    }
}
