package com.belroren.mcommons.controller.datahandling;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroren.comms.M1xRemoteDocument;
import com.belroren.mcommons.others.ObjectsUtils$EmptyResponseBodyException;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.EmptySignature;
import m1x.webservice.WebServiceHelper;
import m1x.webservice.model.message.ServiceRequest;
import app.log.Logger;
import app.resources.StringResources;
import app.login.BaseApplication;
import app.login.SessionExecutionManager;
import app.login.CleanDataRetryTask;
import app.loader.RemoteDocumentUrl;
import app.loader.LongSignature;
import com.coinsglobal.msales.R;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Preferences {

	public static BroadcastReceiver broadcastReceiver;
	public static boolean resetSuppressed;
	public static boolean resetPending;

	public static void setConnectionDetailsLocked(Context context, boolean locked) {
		PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext())
				.edit().putBoolean("connectionDetailsLocked", locked).apply();
	}

	public static void setMasterHost(Context context, String masterHost) {
		if (isConnectionDetailsLocked(context)) {
			Logger.info("Preferences", "Ignoring master host change");
			return;
		}
		PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit().putString("masterHost", masterHost).apply();
	}

	public static String getJsonString(JSONObject jsonObject, String name) throws JSONException {
		if (jsonObject.isNull(name)) {
			return "";
		} else {
			return jsonObject.getString(name);
		}
	}

	/**
	 * Returns true if the device supports tablet sized screens. The helper does not accept
	 * high resolution smart phones. It is returning true only for devices with an
	 * extra large screen.
	 *
	 * @param context The context
	 * @return True if the current device supports tablet sized screens with
	 * enough resolution.
	 */
	public static boolean isTablet(Context context) {
		// Masking keeps only the size bits of screenLayout; only the XLARGE size passes, so LARGE
		// screens count as phones here.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	public static boolean isConnectionDetailsLocked(Context context) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return settings.getBoolean("connectionDetailsLocked", false);
	}

	public static String getMasterHost(Context context) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return settings.getString("masterHost", "");
	}

	public static String getDomain(Context context) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// A null default separates "never stored" from a stored empty string, which is returned as
		// is and does not fall back to the resource default.
		String domain = settings.getString("domain", null);
		if(domain == null){
			domain = context.getString(StringResources.mcm_preferences_default_domain);
		}
		return domain;
	}

	/**
	 * @return The update frequency defined on application preferences.
	 */
	public static int getUpdateFrequency(Context context) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		String value = settings.getString("updateFrequency", null);
		if (value == null) {
			value = context.getString(StringResources.mcm_preferences_default_update_frequency);
		}
		// Throws NumberFormatException if the stored or default value is not a plain integer.
		return Integer.parseInt(value);
	}
	//-------------------------------------------------------------------------
	// BIOMETRIC VALUE

	/**
	 * Enumerated class codes used according to preference value.
	 */
	public enum BiometricEnabled {
		TOUCH_ID_ENABLED(1), TOUCH_ID_DISABLED(2), TOUCH_ID_NOT_SET(0);

		public final int code;

		BiometricEnabled(int value) {
			this.code = value;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("BiometricEnabled{");
			sb.append("code='").append(code).append('\'');
			sb.append('}');
			return sb.toString();
		}
	}

	/**
	 * Method that provides the Fingerprint authentication state stored in the
	 * current application SharedPreferences.
	 *
	 * @param context The application Context
	 * @return the stored biometric state, or TOUCH_ID_NOT_SET if no known
	 * value is stored.
	 */
	public static BiometricEnabled getBiometricEnabled(Context context) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Codes not listed in BiometricEnabled, and a missing key, both yield TOUCH_ID_NOT_SET.
		final int biometricEnableCode = settings.getInt("touchIdEnabled", BiometricEnabled.TOUCH_ID_NOT_SET.code);
		BiometricEnabled biometricEnabled = BiometricEnabled.TOUCH_ID_NOT_SET;
		for (int i = 0; i < BiometricEnabled.values().length; i++) {
			if (biometricEnableCode == BiometricEnabled.values()[i].code) {
				biometricEnabled = BiometricEnabled.values()[i];
				break;
			}
		}
		return biometricEnabled;
	}

	public static void setTouchIdEnabled(Context context, BiometricEnabled touchIdValue) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt("touchIdEnabled", touchIdValue.code).apply();
	}

	/**
	 * Method that checks if the azureAd is enabled in the current application
	 * SharedPreferences.
	 *
	 * @param context The context
	 * @return true if azureAd is enabled
	 */
	public static boolean isAzureAdEnabled(Context context) {
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return settings.getBoolean("azuread", false);
	}

	public static DateFormat getDateTimeFormat(Context context) {
		java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
		java.text.DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		// Builds one pattern from the user's date and time settings, for example "M/d/yy" plus
		// "h:mm a" gives "M/d/yy h:mm a". The casts fail with ClassCastException if the platform
		// returns a DateFormat that is not a SimpleDateFormat.
		final String format = ((SimpleDateFormat) dateFormat).toPattern() + " " + ((SimpleDateFormat) timeFormat).toPattern();
		return new SimpleDateFormat(format, Locale.getDefault());
	}

	public static boolean isTableEmpty(SQLiteDatabase db, String table) {
		// The table name is concatenated into the SQL, so it must be a known identifier. EXISTS
		// yields 1 on the first row found, without counting every row.
		final String query = "SELECT EXISTS(SELECT 1 FROM " + table + ")";
		final long value = DatabaseUtils.longForQuery(db, query, null);
		return value == 0;
	}

	public static int countRows(SQLiteDatabase db, String table, String whereClause, String[] whereArgs) {
		final long count;
		count = DatabaseUtils.queryNumEntries(db, table, whereClause, whereArgs);
		// queryNumEntries returns a long, so counts above Integer.MAX_VALUE throw here instead of
		// wrapping to a negative int.
		if (count < Integer.MIN_VALUE || count > Integer.MAX_VALUE) {
			throw new ArithmeticException("the value overflows an int");
		}

		return (int) count;
	}

	public static boolean columnExists(SQLiteDatabase db, String table, String column) {
		boolean exists = false;
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		if (cursor != null) {
			final int nameColumnIndex = cursor.getColumnIndex("name");
			while (cursor.moveToNext()) {
				String columnName = cursor.getString(nameColumnIndex);
				// SQLite column names are case insensitive, so the comparison ignores case.
				if (column.equalsIgnoreCase(columnName)) {
					exists = true;
					break;
				}
			}
			cursor.close();
		}
		return exists;
	}

	/**
	 * Backslash must be escaped first, or the backslashes added for % and _ would be doubled. The
	 * query must declare ESCAPE '\' for this to work. For example, "50%_a" becomes "%50\%\_a%".
	 */
	public static String escapeLikePattern(String str) {
		str = str.replace("\\", "\\\\");
		str = str.replace("%", "\\%");
		str = str.replace("_", "\\_");
		return "%" + str + "%";
	}

	public static CharSequence trimWhitespace(CharSequence string) {
		int start = 0;
		int end = string.length();
		while (start < end) {
			char c = string.charAt(start);

			// Character.isWhitespace does not treat the no-break space U+00A0 as whitespace, so it
			// is checked separately.
			boolean charIsWhiteSpace = Character.isWhitespace(c) || c == '\u00A0';
			if (charIsWhiteSpace) {
				start++;
			} else {
				break;
			}
		}
		// start < end stops the second loop from passing the first, so an all-whitespace input
		// gives an empty sequence.
		while (start < end) {
			char c = string.charAt(end - 1);
			final boolean charIsWhiteSpace = Character.isWhitespace(c) || c == '\u00A0';
			if (charIsWhiteSpace) {
				end--;
			} else {
				break;
			}
		}
		return string.subSequence(start, end);
	}

	/**
	 * Application restrictions with name "restrictions_pending" and the "M1xDomain"
	 * value are used to manage locked state of the domain.
	 * <p/>
	 * Locked state means that Android device was registered with MDM server that
	 * is hosting application configuration and restrictions for the application.
	 * It will cause the settings ui to be hidden and the values to be taken
	 * from RestrictionsManager. This also enables application to prevent user
	 * from logging in the wrong domain.
	 *
	 * @param context The context
	 */
	public static void applyRestrictions(Context context) {
		final RestrictionsManager restrictionsManager = (RestrictionsManager) context.getSystemService(
				Context.RESTRICTIONS_SERVICE);
		if (restrictionsManager == null) {
			// Nothing to do if we do not have a restriction manager
			return;
		}
		Bundle appRestrictions = restrictionsManager.getApplicationRestrictions();
		// An empty bundle means restrictions were removed, so the lock is released and stored
		// values are kept.
		if (appRestrictions == null || appRestrictions.isEmpty()) {
			// Disconnect from Mdm
			Logger.prepare();
			// restrictions cleared, clear internal phone lock
			setConnectionDetailsLocked(context, false);
			return;
		}
		if (appRestrictions.containsKey("restrictions_pending")) {
			Logger.prepare();
			// restrictions pending, clear internal phone lock
			setConnectionDetailsLocked(context, false);
		} else {
			Logger.prepare();
			final String domain = appRestrictions.getString("M1xDomain");
			if (!TextUtils.isEmpty(domain)) {
				final String previousDomain = Preferences.getDomain(context);
				// The domain is compared without regard to case, so "Corp" and "corp" count as the
				// same domain and no reset happens.
				if (domain.equalsIgnoreCase(previousDomain)) {
					// Same domain: lock it and run a reset that was deferred earlier
					setConnectionDetailsLocked(context, true);
					// resetSession only sets resetPending when there is no previous session. The
					// deferred reset runs once the same domain is confirmed.
					if (resetPending) {
						resetSession(context);
						resetPending = false;
					}
				} else {
					// New domain: reset the session and store the locked connection details
					resetSession(context);
					final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
					final SharedPreferences.Editor editor = sharedPreferences.edit();
					// The master host is written here directly, because setMasterHost would ignore
					// the change while the lock is on.
					editor.putString("domain", domain).putString("masterHost", "").putBoolean("connectionDetailsLocked", true).apply();
				}
			} else {
				Logger.info("ProfileRestrictions", "Domain value is empty");
				setConnectionDetailsLocked(context, false);
			}
		}
	}

	/**
	 * Reset session, or mark the reset as pending if there is no previous session.
	 */
	public static void resetSession(Context context) {
		final BaseApplication baseApplication = (BaseApplication) context.getApplicationContext();
		if (baseApplication.hasPreviousSession) {
			// Logout and restart happen only while the app is visible. Data cleanup is queued in
			// both cases.
			if (baseApplication.visible) {
				baseApplication.logoutAndRestart();
			}
			// The retry task has to be set before requesting the clean level and pausing
			// execution, so the paused manager has a task to run later.
			SessionExecutionManager.pendingTask = new CleanDataRetryTask(baseApplication);
			SessionExecutionManager.requestCleanLevel(baseApplication, 3);
			SessionExecutionManager.pauseExecution();
			Logger.verbose("BaseApplication", "Reset session", null);
			baseApplication.hasPreviousSession = false;
			// The saved session is cleared before the in-memory one, so a restart cannot restore
			// the old session.
			baseApplication.saveSession(null);
			baseApplication.session = null;
		} else {
			// When resets are suppressed, no pending flag is set, so the reset is dropped.
			if (!resetSuppressed) {
				resetPending = true;
			}
		}
	}

	//-------------------------------------------------------------------------
	// ASSERTion methods

	public static boolean objectsEqual(Object a, Object b) {
		// Equal references, including both null, count as equal. A null a with a non-null b is not
		// equal.
		return a == b || (a != null && a.equals(b));
	}

	public static void checkNotNull(Object objectReference) {
		if (objectReference == null) {
			throw new NullPointerException("The value cannot be null");
		}
	}

	public static void checkNotEmptyArray(Object[] values) {
		if ((values == null || values.length == 0)) {
			throw new IllegalArgumentException("The value cannot be null or empty");
		}
	}

	public static void checkNotEmptyBody(ServiceRequest serviceRequest) {
		// A null request and an empty or null payload both throw.
		if (!(serviceRequest != null && !TextUtils.isEmpty(serviceRequest.payload))) {
			throw new ObjectsUtils$EmptyResponseBodyException();
		}
	}

	//-------------------------------------------------------------------------
	// GENERIC util functions

	/**
	 * Starts an activity to send an e-mail if possible or shows a message if
	 * there is no email application available.
	 *
	 * @param context The context
	 * @param emailTo The e-mail address of the recipient
	 */
	public static void sendEmail(Context context, String emailTo) {
		try {
			String[] TO = {emailTo};
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
			// The message/rfc822 type limits the chooser to email apps.
			emailIntent.setType("message/rfc822");
			context.startActivity(emailIntent);
		} catch (ActivityNotFoundException ex) {
			final Toast toast = Toast.makeText(context, StringResources.no_email_application, Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/**
	 * Start an activity to dial a phone number if possible or shows a message
	 * if there is no dial phone application available.
	 *
	 * @param context The context
	 * @param phoneNo The phone number.
	 */
	public static void dialPhone(Context context, String phoneNo) {
		// A null number is only logged. An empty number still opens the dialer with "tel:".
		if (phoneNo != null) {
			try {
				Intent phone = new Intent(Intent.ACTION_VIEW);
				phone.setData(Uri.parse("tel:" + phoneNo));
				context.startActivity(phone);
			} catch (ActivityNotFoundException ex) {
				final Toast toast = Toast.makeText(context, StringResources.no_phone_application, Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			Logger.debug("GenericUtils", "Null number");
		}

	}

	/**
	 * Builds the document source for the given url, or returns null if no
	 * remote document is available for it.
	 */
	public static RemoteDocumentUrl buildDocumentSource(BaseApplication baseApplication, String urlString) {
		final M1xRemoteDocument remoteShortcut = WebServiceHelper.getRemoteDocument(urlString, "Document");
		if (remoteShortcut != null) {
			return new RemoteDocumentUrl(remoteShortcut);
		} else {
			Logger.debug("ImageLoadingHelper", "Not valid session or base url available to calculate the url");
			return null;
		}
	}

	//-------------------------------------------------------------------------
	// Glide utils

	public static <T> DrawableRequestBuilder<T> buildImageRequest(Context context, Class<T> kls) {
		DrawableTypeRequest<T> req = Glide.with(context).from(kls);
		req.animate(android.R.anim.fade_in);
		req.placeholder(R.drawable.mcm_ic_image_placeholder);
		req.error(R.drawable.mcm_ic_image_error);
		req.fitCenter();
		req.diskCacheStrategy(DiskCacheStrategy.RESULT);
		return req;
	}


	public static Key fileSignature(String fullPath) {
		Key key;
		if (fullPath == null || fullPath.isEmpty() || !(fullPath.startsWith("/") || fullPath.startsWith("file://"))) {
			key = EmptySignature.obtain();
		} else {
			try {
				final File file = new File(fullPath.startsWith("file://") ? fullPath.substring("file://".length()) : fullPath);
				try {
					// File.lastModified returns 0 for a missing file, so all missing files share
					// one signature instead of throwing.
					key = new LongSignature(file.lastModified());
				} catch (Exception errorReadingDate) {
					key = EmptySignature.obtain();
				}
			} catch (Exception errorOpeningFile) {
				key = EmptySignature.obtain();
			}
		}
		return key;
	}

	/**
	 * Joins all Strings that are not null or empty into one with given separator.
	 *
	 * @return an empty string if all values are null or empty.
	 */
	public static String joinNonEmpty(String separator, Iterable<? extends CharSequence> coll) {
		boolean first = true;
		StringBuilder result = new StringBuilder();
		// Empty and null elements are skipped before the separator is added, so no doubled or
		// leading separators appear. For example, ["a", "", "b"] with "," gives "a,b".
		for (CharSequence string : coll) {
			if (!TextUtils.isEmpty(string)) {
				if (first) {
					first = false;
				} else {
					result.append(separator);
				}
				result.append(string);
			}
		}
		return result.toString();
	}

	/**
	 * Joins all Strings that are not null or empty into one with given separator.
	 *
	 * @return an empty string if all values are null or empty.
	 */
	public static String joinNonEmptyVarargs(String separator, CharSequence... coll) {
		boolean first = true;
		StringBuilder result = new StringBuilder();
		for (CharSequence string : coll) {
			if (!TextUtils.isEmpty(string)) {
				if (first) {
					first = false;
				} else {
					result.append(separator);
				}
				result.append(string);
			}
		}
		return result.toString();
	}

	/**
	 * A hash that agrees with equalsIgnoreCase: each char is folded the same way it compares them.
	 */
	public static int caseInsensitiveHash(String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}

	public static java.util.List<String> splitToList(String value, char separatorChar) {
		if (value == null) {
			return java.util.Collections.emptyList();
		}
		// Parts are trimmed and blank ones dropped, so "a, ,b," with ',' gives [a, b]. A null
		// input gives an immutable empty list.
		String[] split = TextUtils.split(value, java.util.regex.Pattern.quote(String.valueOf(separatorChar)));
		java.util.List<String> list = new java.util.ArrayList<>(split.length);
		for (String part : split) {
			part = part.trim();
			if (!TextUtils.isEmpty(part)) {
				list.add(part);
			}
		}
		return list;
	}

	/**
	 * Finds the child view with the given id.
	 *
	 * @throws IllegalArgumentException if the view doesn't exist.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewOrThrow(View view, int id) {
		View child = view.findViewById(id);
		if (child == null) {
			throw new IllegalArgumentException("View doesn't exist");
		}
		// The cast is unchecked. A wrong T fails with ClassCastException at the caller's
		// assignment.
		return (T) child;
	}

	/**
	 * Hides the soft keyboard for the given view.
	 *
	 * @param view The view.
	 */
	public static void hideKeyboard(Context context, View view, boolean explicit) {
		if (view != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			// When explicit is false, HIDE_IMPLICIT_ONLY leaves a keyboard the user opened on
			// purpose.
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), (!explicit ? InputMethodManager.HIDE_IMPLICIT_ONLY : 0));
		}
	}

	public static boolean deleteFile(final String fullPath) {
		if (TextUtils.isEmpty(fullPath)) {
			return false;
		}
		try {
			final File file = new File(fullPath);
			return file.delete();
		} catch (final SecurityException errorSecurityPermissionOnDelete) {
			Logger.debug("GenericUtils", "Fail to delete the '" + fullPath + "' for security manager check fails");
			return false;
		}
	}

	/**
	 * Copies a file from successPath file path to failPath in low level mode.
	 *
	 * @param successPath The file path from take the source bytes.
	 * @param failPath    The file path where the bytes will be copied.
	 * @return true if the copy success otherwise false.
	 */
	public static boolean copyFile(File successPath, File failPath) {
		FileChannel source = null;
		FileChannel destination = null;
		try {
			// getParentFile returns null for a bare file name, and this line would then throw
			// NullPointerException.
			failPath.getParentFile().mkdirs();

			// The source is opened read only, so it must already exist.
			source = new RandomAccessFile(successPath, "r").getChannel();
			// Opening with "rw" does not truncate, so the destination is truncated before the
			// copy.
			destination = new RandomAccessFile(failPath, "rw").getChannel();
			destination.truncate(0);
			// A single transferTo may move fewer bytes than requested, and the method still
			// reports success.
			source.transferTo(0, source.size(), destination);
			return true;
		} catch (FileNotFoundException errorFileNotFound) {
			Logger.error("GenericUtils", "Fail to copy file", errorFileNotFound);
		} catch (IOException errorReadingWritingFile) {
			Logger.error("GenericUtils", "Fail to copy file", errorReadingWritingFile);
		} finally {
			try {
				if (source != null) {
					source.close();
				}
			} catch (IOException ignored) {
			}
			try {
				if (destination != null) {
					destination.close();
				}
			} catch (IOException ignored) {
			}
		}
		return false;
	}

	public static File createTempFile(String prefix, String suffix, File parentFolder) {
		// The same minimum prefix length as File.createTempFile.
		if (prefix.length() < 3) {
			throw new IllegalArgumentException("prefix must be at least 3 characters");
		}
		if (suffix == null) {
			suffix = ".tmp";
		}
		File result;
		try {
			do {
				// The name uses the current millisecond. On a clash, the loop retries until the
				// clock moves on and createNewFile succeeds.
				result = new File(parentFolder, new StringBuilder(prefix).append(System.currentTimeMillis()).append(suffix).toString());
			} while (!result.createNewFile());
		} catch (IOException errorCreatingFile) {
			// Rethrows the checked IOException without declaring it. The throw statement is needed
			// because sneakyThrow never returns.
			throw sneakyThrow(errorCreatingFile);
		}
		return result;
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
