/*
 * Static helpers for the rest of the app. They cover preference writes, the installation id,
 * error-list entries, log lines, streamed request parts, text splitting and joining, and intents
 * that open screens by class name. Content, name, address and consent helpers pass straight to
 * ContentUtils, so both classes give the same results.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.comm.data.DataException;
import app.data.action.ConsentSource;
import app.log.Logger;

/**
 * The app's shared static helpers (preferences, intents to the msales screens, content refresh,
 * text helpers and log lines), called from every part of the app.
 *
 * The screens are named by class name so that this helper does not depend on the screen classes.
 */
public final class AppHelpers {

    private AppHelpers() {
    }

    // ---------------------------------------------------------------------------------------
    // Preferences and identity

    /** Stores the time the app was last left (ms), read back by IdleAuthTimer. */
    public static void setLastVisibleTime(Context context, long time) {
        // apply writes in the background and returns at once.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putLong("_lastVisibleTime", time).apply();
    }

    /** Stores the pending clean level read by SessionExecutionManager. */
    public static void setPendingCleanLevel(Context context, int level) {
        // commit writes synchronously and returns only after the value is stored, unlike the apply
        // call above.
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit()
                .putInt("_pendingCleanLevel", level).commit();
    }

    /**
     * The installation id: the device's ANDROID_ID, or else a random id generated once and kept
     * in the preference "_installationId".
     */
    public static synchronized String getInstallationId(Context context) {
        // ANDROID_ID can be null, which is the only case that falls back to the stored random id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            // synchronized on the class means two callers that both see no stored id cannot each
            // create and store a different UUID.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            id = preferences.getString("_installationId", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                preferences.edit().putString("_installationId", id).apply();
            }
        }
        return id;
    }

    // ---------------------------------------------------------------------------------------
    // Errors and logging

    /** The failure of a login that returned no user: an authentication error (code 1). */
    public static void addAuthenticationError(List<DataException> exceptions) {
        // The cast to String picks the DataException constructor that takes a message rather than
        // a ServiceCall.
        exceptions.add(new DataException(1, (String) null));
    }

    public static void logDebug(String className, String tag, String message) {
        Log.d(className, tag + ": " + message);
    }

    public static void logDebug(String className, String tag) {
        Log.d(className, tag);
    }

    /** A web-service call that failed on the client side. */
    public static void logServiceError(String service, String method, Throwable e) {
        // The service name is both the log tag and the first part of the message.
        Logger.error(service, "Service call " + service + "/" + method + " failed", e);
    }

    public static void logError(String tag, String message, Throwable e) {
        Logger.error(tag, message, e);
    }

    // ---------------------------------------------------------------------------------------
    // Content

    /** Tells the loaders watching the given content URI (or a parent of it) to reload. */
    public static void notifyChange(Context context, Uri uri) {
        ContentUtils.notifyChange(context, uri);
    }

    /**
     * Opens the file at the given path (or file: URI) as one part of a streamed request: as it is
     * for the JSON types 0 and 2, Base64-encoded for the other types.
     */
    public static InputStream openStreamPart(int type, String path) {
        // A "file:" URI is reduced to its path, and any other string is used as a path as it is.
        String file = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
        try {
            InputStream in = new FileInputStream(file);
            // The final true makes Base64InputStream encode rather than decode, and NO_WRAP adds
            // no line breaks.
            return type == 0 || type == 2 ? in : new Base64InputStream(in, Base64.NO_WRAP, true);
        } catch (FileNotFoundException e) {
            // The checked exception is wrapped, so callers see an unchecked failure.
            throw new RuntimeException("Cannot open " + path, e);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Text

    /** "Yes" or "No". */
    public static String yesNo(boolean value) {
        return value ? "Yes" : "No";
    }

    /** Part {@code index} of {@code text} split at {@code separator}; "" when absent. */
    public static String splitPart(String text, char separator, int index) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Pattern.quote makes characters such as '.' or '|' split literally. The limit of -1 keeps
        // trailing empty parts: "a,,b," split at ',' gives four parts, so index 3 is "" and index
        // 5 is also "".
        String[] parts = text.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
        return index < parts.length ? parts[index].trim() : "";
    }

    /** Part {@code index} of the JSON string field {@code name} split at {@code separator}. */
    public static String splitJsonPart(JSONObject json, String name, char separator, int index) {
        // isNull is checked first because optString on a JSON null returns the text "null".
        return splitPart(json.isNull(name) ? "" : json.optString(name, ""), separator, index);
    }

    /**
     * The descriptions of comma-separated codes, joined by ", " (a code with no entry in the map
     * shows as itself).
     */
    public static String describeCodes(String codes, Map<String, ?> descriptions) {
        if (codes == null || codes.isEmpty()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Example: "A, ,B" with map {A=Alpha} gives "Alpha, B"; the blank code is skipped and B
        // has no entry, so it stays as itself.
        for (String code : codes.split(",")) {
            code = code.trim();
            if (code.isEmpty()) {
                continue;
            }
            // With a null map every code shows as itself.
            Object description = descriptions == null ? null : descriptions.get(code);
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(description != null ? description.toString() : code);
        }
        return text.toString();
    }

    /** The person's name (title, first name, surname) from a row with the "Persons_" aliases. */
    public static String getFullName(Cursor cursor) {
        return ContentUtils.getFullName(cursor);
    }

    /** The person's address lines and postcode from a row with the "Persons_" aliases. */
    public static String getAddress(String separator, Cursor cursor) {
        return ContentUtils.getAddress(separator, cursor);
    }

    /**
     * The empty consent source (no code, no description) shown first in the consent source
     * spinners; equal to every other empty source.
     */
    public static ConsentSource defaultConsentSource(Context context) {
        return ContentUtils.defaultConsentSource(context);
    }

    // ---------------------------------------------------------------------------------------
    // Intents to the msales screens

    private static Intent screen(Context context, String className) {
        // setClassName takes the package from the context, so the named class must belong to this
        // app's package.
        return new Intent().setClassName(context, className);
    }

    /** Adds a note to the prospect (ProspectNoteDialogActivity). */
    public static Intent addNoteIntent(Context context, long prospectId, long reference) {
        return screen(context, "com.braletix.mobile.msales.ui.prospects.notes.ProspectNoteDialogActivity")
                .putExtra("prospect_id_key", prospectId)
                .putExtra("prospect_reference_key", reference);
    }

    /** Adds a task for the prospect (AddActionActivity). */
    public static Intent addTaskIntent(Context context, long prospectId, long reference) {
        // Tasks and appointments share one builder and differ only in is_task_key.
        return addAction(context, true, prospectId, reference);
    }

    /** Adds an appointment for the prospect (AddActionActivity). */
    public static Intent addAppointmentIntent(Context context, long prospectId, long reference) {
        return addAction(context, false, prospectId, reference);
    }

    private static Intent addAction(Context context, boolean task, long prospectId, long reference) {
        return screen(context, "com.braletix.mobile.msales.ui.my_actions.AddActionActivity")
                .putExtra("is_task_key", task)
                .putExtra("prospect_id_key", prospectId)
                .putExtra("prospect_reference_key", reference);
    }

    /** Creates a new prospect from the lookup criteria for the development (AddProspectActivity). */
    public static Intent addProspectIntent(Context context, Parcelable criteria, String jobNum) {
        return screen(context, "com.braletix.mobile.msales.ui.prospects.AddProspectActivity")
                .putExtra("SEARCH_PROSPECT_CRITERIA_ARG", criteria)
                .putExtra("JOB_NUM_ARG", jobNum);
    }

    /** Runs an event for the prospect on the development (AddNewProspectEventActivity). */
    public static Intent runEventIntent(Context context, String jobNum, long prospectId, long reference, int kco) {
        // This screen reads the reference under "prospect_ref_key", not the
        // "prospect_reference_key" used by the note and action intents.
        return screen(context, "com.braletix.mobile.msales.ui.prospects.run_events.AddNewProspectEventActivity")
                .putExtra("job_num_key", jobNum)
                .putExtra("prospect_id_key", prospectId)
                .putExtra("prospect_ref_key", reference)
                .putExtra("kco_key", kco);
    }

    /** The main screen for the development, opened on the screen with the given tag. */
    public static Intent mainScreenIntent(Context context, String tag, String developmentName, String jobNum,
                           ArrayList<? extends Parcelable> levelsOfInterest) {
        // Builds the same intent as the overload below and adds only the selected tag.
        return mainScreenIntent(context, developmentName, jobNum, levelsOfInterest).putExtra("SELECTED_TAG_ARG", tag);
    }

    /** The main screen for the development. */
    public static Intent mainScreenIntent(Context context, String developmentName, String jobNum,
                            ArrayList<? extends Parcelable> levelsOfInterest) {
        // putParcelableArrayListExtra needs an ArrayList, which is why the parameter is not a
        // List.
        return screen(context, "com.braletix.mobile.msales.ui.MainActivity")
                .putExtra("DEVELOPMENT_NAME_ARG", developmentName)
                .putExtra("DEVELOPMENT_JOB_NUM_ARG", jobNum)
                .putParcelableArrayListExtra("LEVELS_OF_INTEREST_ARG", levelsOfInterest);
    }
}
