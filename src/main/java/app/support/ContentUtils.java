/*
 * Logging wrappers, DataException entries, in-process refresh broadcasts, cursor text joins, an
 * OkHttp client factory and argument checks. Loaders keyed on a URI reload when notifyChange
 * broadcasts REFRESH_CONTENT with that URI as data.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.braletix.mobile.msales.models.ReasonToMove;

import app.comm.data.DataException;
import app.comm.data.ServiceCall;
import app.data.action.ConsentSource;
import app.data.action.Person;
import app.db.tables.PersonDao;
import app.log.Logger;
import m1x.webservice.model.ServiceException;
import okhttp3.OkHttpClient;
import streamed.request.UserAgentInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static helpers of the app: logging of service and save errors, the error lists handed to the
 * screens, content change broadcasts for the loaders, cursor text and small preconditions.
 */
public final class ContentUtils {

    /**
     * Action of the local broadcast that makes a UriLoader reload; its data is the content URI.
     */
    public static final String REFRESH_CONTENT = "com.belroren.mcommons.REFRESH_CONTENT";

    private ContentUtils() {
    }

    // ----------------------------------------------------------------- logging

    public static void logMessage(String tag, String message) {
        Logger.info(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Logger.debug(tag, message);
    }

    public static void warn(String tag, String message) {
        Logger.warning(tag, message, null);
    }

    public static void logError(String tag, String message, Throwable e) {
        Logger.error(tag, message, e);
    }

    public static void logSaveError(String tag, String message, Throwable e) {
        Logger.error(tag, message, e);
    }

    public static void logException(String service, String operation, Throwable e) {
        // logRequestError and both one-throwable logServiceError overloads below end here, so they
        // all log this same text.
        Logger.error(service, "Error building the request for " + service + "/" + operation, e);
    }

    public static void logRequestError(String service, String operation, Throwable e) {
        logException(service, operation, e);
    }

    public static void logServiceError(String service, String operation, Throwable e) {
        logException(service, operation, e);
    }

    public static void logServiceError(String service, String operation, String transactionId, ServiceException error) {
        // The ServiceException is added to the text through string concatenation, and no throwable
        // is passed.
        Logger.error(service, "Error in " + service + "/" + operation + " (" + transactionId + "): " + error, null);
    }

    public static void logTransactionError(String service, String transactionId, String operation, Throwable e) {
        Logger.error(service, "Error handling " + service + "/" + operation + " (" + transactionId + ")", e);
    }

    // ----------------------------------------------------------------- error lists

    /**
     * Adds the DataException for a failed service call: a server error with a message becomes a
     * custom server error (8), anything else (no reply, client or transport error) a
     * communication error (3).
     */
    public static void addServiceError(List<DataException> exceptions, ServiceException error) {
        // Example: a from-service error with message "X" adds code 8 with "X", while a null error,
        // an empty message or an error from any other source adds code 3.
        if (error != null && !TextUtils.isEmpty(error.message)
                && (error.isFromService() || "Coins".equals(error.source))) {
            exceptions.add(new DataException(8, error.message, null));
        } else {
            // The cast to ServiceCall picks the constructor that takes a call rather than a
            // message.
            exceptions.add(new DataException(3, (ServiceCall) null));
        }
    }

    /**
     * Adds a parsing error (2).
     */
    public static void addParseError(List<DataException> exceptions) {
        exceptions.add(new DataException(2, (ServiceCall) null));
    }

    // ----------------------------------------------------------------- content changes

    /**
     * Tells the loaders of the URI that its content changed (there is no content provider: the
     * URI is the key of a local broadcast, see ObservableResultLoader).
     */
    public static void notifyChange(Context context, Uri uri) {
        // Receivers match on the action; the data URI tells each loader whether the change
        // concerns it.
        Intent intent = new Intent(REFRESH_CONTENT, uri);
        // LocalBroadcastManager delivers only inside this process, so no other app receives the
        // refresh.
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static void requestSync(Context context, Uri uri) {
        // Only broadcasts the refresh for the URI; nothing else is scheduled.
        notifyChange(context, uri);
    }

    public static void sendBroadcast(Context context, String action) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(action));
    }

    // ----------------------------------------------------------------- data helpers

    /**
     * PersonDao.savePerson with its defaulted arguments: bit 2 of the mask stands for "no
     * prospect id" (-1).
     */
    public static long savePersonDefaulted(PersonDao dao, Person person, long prospectId, int mask, Object marker) {
        // Example: mask 3 has bit 2 set, so the person is saved with -1, while mask 1 keeps the
        // given prospect id.
        if ((mask & 2) != 0) {
            prospectId = -1L;
        }
        return dao.savePerson(person, prospectId);
    }

    /**
     * The entry that stands for "no source chosen" at the top of the consent source lists.
     */
    public static ConsentSource defaultConsentSource(Context context) {
        // Each call returns a new object with empty code and description.
        return new ConsentSource("", "");
    }

    /**
     * Descriptions of comma-separated reason-to-move codes, joined with ", "; codes that are not
     * in the map are left out.
     */
    public static String reasonDescription(String codes, Map<String, ReasonToMove> reasons) {
        // Empty codes or a null map give "", and so do codes of which none has a non-empty
        // description.
        if (TextUtils.isEmpty(codes) || reasons == null) {
            return "";
        }
        List<String> descriptions = new ArrayList<>();
        for (String code : codes.split(",")) {
            String key = code.trim();
            ReasonToMove reason = reasons.get(key);
            if (reason == null) {
                // A code with no exact entry is tried again in upper case, so "abc" finds the
                // entry "ABC".
                reason = reasons.get(key.toUpperCase());
            }
            if (reason != null && !TextUtils.isEmpty(reason.description)) {
                descriptions.add(reason.description);
            }
        }
        return TextUtils.join(", ", descriptions);
    }

    /**
     * Title, first name and surname of the person columns of a joined prospect cursor.
     */
    public static String getFullName(Cursor cursor) {
        // Example: a null title, "Ann" and " Lee " give "Ann Lee".
        return join(" ", cursor, "Persons_ppp_title", "Persons_ppp_fname", "Persons_ppp_sname");
    }

    /**
     * Address lines and post code of the person columns of a joined prospect cursor.
     */
    public static String getAddress(String separator, Cursor cursor) {
        return join(separator, cursor, "Persons_ppp_add__1", "Persons_ppp_add__2", "Persons_ppp_add__3",
                "Persons_ppp_add__4", "Persons_ppp_pcode");
    }

    private static String join(String separator, Cursor cursor, String... columns) {
        StringBuilder builder = new StringBuilder();
        for (String column : columns) {
            // getColumnIndex returns -1 for an absent column, so a cursor without these aliases
            // yields "".
            int index = cursor.getColumnIndex(column);
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            // Values are trimmed and blank ones skipped, so the separator never appears twice in a
            // row or at either end.
            String value = cursor.getString(index).trim();
            if (value.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(separator);
            }
            builder.append(value);
        }
        return builder.toString();
    }

    // ----------------------------------------------------------------- http

    /**
     * An OkHttp client that sends the given User-Agent with every request.
     */
    public static OkHttpClient createUserAgentClient(String userAgent) {
        // Each call builds a separate client with its own connection pool and dispatcher.
        return new OkHttpClient.Builder().addInterceptor(new UserAgentInterceptor(userAgent)).build();
    }

    // ----------------------------------------------------------------- preconditions and math

    public static long requirePositive(long value, String message) {
        // Zero is rejected as well as negatives.
        if (value <= 0) {
            throw new IllegalArgumentException(message);
        }
        return value;
    }

    public static long checkInRange(long value, long min, long max, String name) {
        if (value < min || value > max) {
            // Example: 5 checked against [10, 20] as "x" throws "x is out of range of [10, 20]
            // (too low)".
            throw new IllegalArgumentException(String.format("%s is out of range of [%d, %d] (too %s)", name, min, max,
                    value < min ? "low" : "high"));
        }
        return value;
    }

    /**
     * Distance between two points.
     */
    public static float crossCheckCenter(int aX, int aY, int bX, int bY) {
        // Example: (0,0) and (3,4) give 5.0.
        double xDiff = aX - bX;
        double yDiff = aY - bY;
        return (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
    }
}
