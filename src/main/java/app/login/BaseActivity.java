/*
 * Base activity that connects each screen to the shared application, its communication helper and
 * the dialog and request managers, and routes events between them. onCreate must run before the
 * other methods, because it sets these fields and the listener set. Results of background work
 * come in through handleAsyncData and handleResult, which show a toast, pass the response to the
 * request manager, or send the event to the activity and its weakly held fragment listeners.
 * onResume replays the application's pending update flags in the same way and drops the ones a
 * listener consumed. Dialogs are built by type in showDialog, and their answers return through
 * takeAction into handleDialogResult.
 */
package app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.fragment.app.Fragment;

import app.comm.data.CommunicationHelper;
import app.comm.data.ContextTask;
import app.comm.data.DataException;
import app.comm.data.DataSaver;
import app.comm.data.Response;
import app.log.Logger;
import m1x.webservice.WebServiceHelper;
import app.navigation.dialog.AlertDialogFragment;
import app.navigation.dialog.EditDialogFragment;
import app.resources.CommonIds;
import com.coinsglobal.msales.R;
import app.resources.McmIds;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.ui.base.ListBase;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.User;

import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArraySet;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public abstract class BaseActivity<T extends CommunicationHelper<?>,U extends BaseApplication<?>>
		extends ListBase implements FragmentActions {
	/**
	 * Taken from the application's communication helper in onCreate, and null until then.
	 */
	public T model;
	public U application;
	public Menu menu;
	public boolean destroyed = false;
	/**
	 * Singleton request manager set in onCreate. It starts fetches, runs save tasks and routes
	 * responses.
	 */
	public RequestManager dialogManager;
	/**
	 * Holds shown dialog fragments keyed by dialog type. Created lazily in onCreate or
	 * onAttachFragment, whichever runs first.
	 */
	public DialogManager dialogController;
	/**
	 * Fragments that receive events. They are held weakly, so a listener that is gone gets pruned
	 * in notifyListeners instead of being kept alive.
	 */
	public Set<WeakReference<FragmentActions>> listeners;
	/**
	 * Static, so the first activity created loads it from preferences once per process, and every
	 * activity then shares it.
	 */
	public static DateFormat dateFormat;
	/**
	 * True only when the theme's isDialogWhenLarge attribute resolves to a nonzero integer or
	 * boolean. Such activities never update the session's current class on resume.
	 */
	public boolean isDialogWhenLarge;

	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date) {
		DateFormat sdf;
		String timestamp;

		sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		timestamp = "";
		if (date != null) {
			try {
				timestamp = sdf.format(date);
			} catch (Exception e) {
				Logger.info("DateUtils", e.getMessage());
			}
		}
		return timestamp;
	}
	
	/**
	 * Writes the epoch day with a literal midnight time part and no time zone. Epoch day 0 is the
	 * epoch's own day, and each added 1 moves one calendar day forward. parseDateToEpochDay
	 * reverses this.
	 */
	public static String formatLocalDate(long epochDay) {
		DateTimeFormatter formatter2 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00");
		LocalDate date2 = LocalDate.ofEpochDay(epochDay);
		String text = date2.format(formatter2);
		return text;
	}

	@SuppressLint("SimpleDateFormat")
	public static Date parseDate(String date) {
		DateFormat sdf;
		Date parseDate;

		sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getDefault());
		parseDate = new Date();
		if (date != null) {
			try {
				parseDate = sdf.parse(date);
			} catch (ParseException e) {
				Logger.info("DateUtils", e.getMessage());
			}
		}
		return parseDate;
	}

	@SuppressLint("SimpleDateFormat")
	public static Date parseDateGmt(String date) {
		DateFormat sdf;
		Date parseDate;
		
		sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		parseDate = new Date();
		if (date != null) {
			try {
				parseDate = sdf.parse(date);
			} catch (ParseException e) {
				Logger.info("DateUtils", e.getMessage());
			}
		}
		return parseDate;
	}
	
	/**
	 * Returns an epoch day count. The inverse of formatLocalDate. The time part must be literally
	 * "00:00:00", otherwise LocalDate.parse throws.
	 */
	public static long parseDateToEpochDay(String date) {
			DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'00:00:00");
			// A DateTimeParseException is not caught here and reaches the caller, unlike
			// parseDate, which falls back to the current time.
			LocalDate date2 = LocalDate.parse(date, formatter);
			long epochDay = date2.toEpochDay();
			return epochDay;
	}

	/**
	 * First offers the event to this activity's own consumeEvent and ignores its result, then
	 * offers it to every live listener. Returns true if any listener consumed it. Because |= does
	 * not short-circuit, every listener still sees the event after one has consumed it. The
	 * listener set must exist (onCreate or ensureListeners) or this fails on null.
	 */
	public final boolean notifyListeners(int type, boolean asPending) {
		consumeEvent(type, asPending);
		boolean handled = false;
		List<WeakReference<FragmentActions>> toRemove = new ArrayList<>(
				listeners.size());
		for (WeakReference<FragmentActions> reference : listeners) {
			FragmentActions listener = reference.get();
			// Listener might have gc-ed
			if (listener != null) {
				handled |= listener.consumeEvent(type, asPending);
			} else {
				// Cleared references are gathered and removed in a single call after the loop,
				// which costs one copy of the copy-on-write set instead of one copy per removal.
				toRemove.add(reference);
			}
		}
		// Remove unreferenced pointers
		listeners.removeAll(toRemove);
		return handled;
	}

	/**
	 * NOTE: thin method, avoid logic/additional methods
	 *
	 * @param asPending notify as pending update if not consumed?
	 * @return consumed event?
	 */
	@Override
	public boolean consumeEvent(int type, boolean asPending) {
		// The only case handled here is a pending update of this type, which shows the
		// config-updates alert. If an alert is already up, showDialog appends the text to it. The
		// base always reports the event as not consumed.
		if (asPending && type == -2147483645) {
			showDialog(this, -7, -1,
					getResources().getString(StringResources.config_updates), true);
		}
		return false;
	}

	public final void ensureListeners() {
		if (listeners == null) {
			// A copy-on-write set lets onResume and handleResult iterate while listeners are added
			// elsewhere. WeakReference compares by identity, so adding a second reference to the
			// same fragment creates a second entry.
			listeners = new CopyOnWriteArraySet<>();
		}
	}

	@Override
	public final boolean isActive() {
		// False from onDestroy onward and while the activity is finishing.
		return !destroyed && !isFinishing();
	}
	
	/**
	 * Subclasses return false to stop onResume from updating the session's current activity class.
	 */
	public boolean allowsDialogs() {
		return true;
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		// Registers dialog fragments, including ones the fragment manager restores, under the type
		// code mapped from their tag. showDialog can then find them to append or update text. A
		// tag with no code is logged and the fragment is not tracked.
		if (fragment instanceof  DialogFragmentCallback) {
			if (dialogController == null) {
				dialogController = new DialogManager(getSupportFragmentManager());
			}
			DialogFragmentCallback callback = (DialogFragmentCallback) fragment;
			DialogManager fragments = dialogController;
			Integer type = DialogManager.DIALOG_TYPE_CODES.get(callback.getTag());
			if (type != null) {
				fragments.fragments.put(type, callback);
			} else {
				Logger.info("DialogFragments",
						"Fragment " + callback.getClass().getSimpleName() + " don't have type");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The orientation request applies only where the resource marks the device as a phone.
		if (getResources().getBoolean(CommonIds.isPhone)) {
			setRequestedOrientation(15);
		}
		// These fields and dialogController are set before super.onCreate, because fragments
		// restored during super.onCreate attach through onAttachFragment, which uses
		// dialogController.
		application = (U) getApplication();
		model = (T) application.communicationHelper;
		dialogManager = RequestManager.getInstance();
		if (dialogController == null) {
			dialogController = new DialogManager(getSupportFragmentManager());
		}

		ensureListeners();

		TypedValue value = new TypedValue();
		getTheme().resolveAttribute(R.attr.isDialogWhenLarge, value, true);
		// Only integer-typed values, booleans included, are read. If the theme lacks the
		// attribute, the field stays false.
		if (value.type >= TypedValue.TYPE_FIRST_INT && value.type <= TypedValue.TYPE_LAST_INT) {
			isDialogWhenLarge = (value.data != 0);
		}

		synchronized (this) {
			if (dateFormat == null) {
				dateFormat = Preferences.getDateTimeFormat(this);
			}
		}
		destroyed = false;
		super.onCreate(savedInstanceState);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setHomeButtonEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
		}
		if (!BaseApplication.inTestEnvironment) {
			promptBiometricSetup();
		}
	}

	public void promptBiometricSetup() {
		// Prompt user to integrate with fingerprint sensor if not done
		Preferences.BiometricEnabled enabled = Preferences.getBiometricEnabled(application);
		M1xWebServiceUser sessionUser = application.getSessionUser();
		boolean isAzureAdEnabled = Preferences.isAzureAdEnabled(this);
		// A session user that exists and has an empty password counts as subscribed.
		boolean isSubscribed = (sessionUser != null && TextUtils.isEmpty(sessionUser.password));
		boolean canPrompt;
		// Defer Azure AD login rather than prompting for TouchId subscription
		if (isAzureAdEnabled && isSubscribed) {
			canPrompt = false;
		} else {
			// Otherwise, prompting requires the device to report that it can authenticate with
			// biometrics right now.
			canPrompt = (BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS);
		}
		// Only an unset preference leads to a prompt; once the preference is enabled or disabled,
		// no dialog appears. handleDialogResult matches this alert's subtype to save the user's
		// choice and the encrypted password.
		if (enabled == Preferences.BiometricEnabled.TOUCH_ID_NOT_SET) {
			if (canPrompt) {
				showDialog(this, -7,
						-2147483645,
						0,
						getResources().getString(StringResources.enable_fingerprint_message),
						false, true,
						StringResources.yes_i_do, StringResources.dialog_cancel,
						1);
			} else {
				Preferences.setTouchIdEnabled(this, Preferences.BiometricEnabled.TOUCH_ID_NOT_SET);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		U app = application;
		// Only a change of foreground activity updates the static current activity. The session's
		// current class is updated only when a session exists, this activity allows dialogs, and
		// it is not dialog-when-large. The property change with an empty name and null values only
		// tells session listeners that something changed.
		if (BaseApplication.currentActivity != this) {
			BaseApplication.currentActivity = this;
			Logger.debug("BaseApplication",
					"Current activity = " + BaseApplication.currentActivity.getClass().getSimpleName(),
					null);
			if (app.session != null && !isDialogWhenLarge && allowsDialogs()) {
				Session session = app.session;
				Class<?> activityClass = BaseApplication.currentActivity.getClass();
				if (session.currentActivityClass != activityClass) {
					session.currentActivityClass = activityClass;
					session.pCSupport.firePropertyChange("", null, null);
				}
			}
		}

		application.setVisible(true);
		NotificationManager notificationManager = (NotificationManager) application
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears the app's notification posted with no tag and this id whenever any activity comes
		// to the front.
		notificationManager.cancel(null, -1);

		// Iterates a snapshot, so notifyListeners and the removals below cannot disturb the loop.
		// Each flag is replayed as not pending. Only flags that some listener consumed are
		// removed; the rest wait for the next resume.
		Set<Integer> pendingFlags = new CopyOnWriteArraySet<>(application.pendingUpdateFlags);
		List<Integer> toRemove = new ArrayList<>(pendingFlags.size());
		for (Integer pendingFlag : pendingFlags) {
			if (notifyListeners(pendingFlag, false)) {
				toRemove.add(pendingFlag);
			}
		}
		for (Integer removeFlag : toRemove) {
			// Cast to int so List.remove(int) is not chosen by mistake. pendingUpdateFlags is treated
			// as an index-free collection here.
			application.pendingUpdateFlags.remove((int) removeFlag);
		}
		runPendingTask();
	}

	/**
	 * Runs the task at most once per call. skipNext swallows one resume. Otherwise a pending task
	 * runs once when ready, and pending is cleared so it does not run again. Failing that, a
	 * periodic task runs when more than interval ms have passed since lastRunTime; for example,
	 * interval 60000 with the last run 90000 ms ago runs. A pending task that is not ready can
	 * still run through the periodic branch.
	 */
	public void runPendingTask() {
		PendingTask task = application.pendingTask;
		if (task != null) {
			if (task.skipNext) {
				task.skipNext = false;
			} else if (task.pending && task.ready) {
				task.pending = false;
				Logger.prepare();
				task.execute(this);
			} else if (task.periodic && System.currentTimeMillis() - task.lastRunTime > task.interval) {
				Logger.prepare();
				task.execute(this);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(McmIds.mcm_base, menu);
		// Kept so subclasses can show items later. The refresh item starts hidden, and findItem
		// relies on the base menu containing it.
		this.menu = menu;
		if (menu != null) {
			MenuItem refreshItem = menu.findItem(ViewIds.mcm_menu_refresh);
			refreshItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up arrow enabled in onCreate acts as back.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Use this in place of setContentView. The given layout is inflated into the content container
	 * of a base layout whose toolbar becomes the action bar.
	 */
	public void setContentWithToolbar(int layoutResId) {
		setContentView(R.layout.mcm_base_dialog_with_toolbar);
		Toolbar toolbar = (Toolbar) findViewById(ViewIds.mcm_activity_toolbar);
		setSupportActionBar(toolbar);
		ViewGroup contentLayout = (ViewGroup) findViewById(ViewIds.mcm_activity_content);
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		layoutInflater.inflate(layoutResId, contentLayout);
	}
	
	/** Make a dialog on the activity itself */
	@Override
	public void showDialog(int dialogType, int subType, Object...args) {
		showDialog(this, dialogType, subType, args);
	}
	
	/** NOTE: The dialog would be owned by caller */
	public void showDialog(FragmentActions owner, int dialogType,
							  int subType, Object...args) {
		DialogManager manager = this.dialogController;
		if (owner == null) {
			owner = this;
		}
		DialogManager fragments = manager;
		synchronized (fragments) {
			Logger.prepare();
			// With an alert up whose message is "A", args[0] "B" makes it "AB", while "A" is left
			// unchanged because it is already contained. The stored message is trimmed, but the
			// view shows the untrimmed text. An alert with no message is left unchanged, and no
			// second alert is created in either case.
			if (dialogType == -7) {
				// Append the message to the alert already shown
				AlertDialogFragment alert = (DialogManager.AlertDialog) fragments.fragments.get(-7);
				if (alert != null) {
					CharSequence current = alert.message;
					if (current != null) {
						CharSequence addition = (CharSequence) args[0];
						if (TextUtils.indexOf(current, addition) == -1) {
							CharSequence combined = TextUtils.concat(current, addition);
							alert.message = Preferences.trimWhitespace(combined);
							alert.messageView.setText(combined);
						}
					}
					return;
				}
			}
			// Only subtype -4 of the extended edit dialog updates in place, from args[1]. A null
			// text keeps the old value and still shows no new dialog.
			if (dialogType == -11 && subType == -4) {
				// Update the text of the edit dialog already shown
				EditDialogFragment<?> edit = (DialogManager.EditDialogEx) fragments.fragments.get(-11);
				if (edit != null) {
					String text = (String) args[1];
					if (text != null) {
						edit.value = text;
						edit.populateEditText();
					}
					return;
				}
			}
			fragments.onDialogAction(dialogType);
			DialogFragmentCallback dialog = null;
			String tag;
			switch (dialogType) {
				case -15:
					dialog = new DialogManager.SearchableListDialogFactory().create(subType, args);
					tag = "mcm:listWithSearchDialog";
					break;
				case -14:
					dialog = new DialogManager.SingleSelectionDialogFactory().create(subType, args);
					tag = "mcm:singleSelectionDialog";
					break;
				case -13:
					dialog = new DialogManager.MultiSelectionDialogFactory().create(subType, args);
					tag = "mcm:multiSelectionDialog";
					break;
				case -12:
					dialog = new DialogManager.SignatureDialogFactory().create(subType, args);
					tag = "mcm:signatureDialog";
					break;
				case -11:
					dialog = new DialogManager.EditDialogExFactory().create(subType, args);
					tag = "mcm:editDialogEx";
					break;
				// Unknown types are logged and then fall into the -10 case: no fragment is
				// created, so the warning below is logged and nothing is shown.
				default:
					Logger.info("DialogFragments", "Unknown dialog type " + dialogType);
					// fall through
				case -10:
					tag = null;
					break;
				case -7:
					dialog = new DialogManager.AlertDialogFactory().create(subType, args);
					tag = "mcm:alertDialog";
					break;
				case -6:
					dialog = new DialogManager.EditDialogFactory().create(subType, args);
					tag = "mcm:editDialog";
					break;
				case -5:
					dialog = new DialogManager.DateTimeDialogFactory().create(subType, args);
					tag = "mcm:dateTimeDialog";
					break;
				case -4:
					dialog = new DialogManager.SpinnerDialogFactory().create(subType, args);
					tag = "mcm:spinnerDialog";
					break;
				case -3:
					dialog = new DialogManager.ExceptionDialogFactory().create(subType, args);
					tag = "mcm:exceptionDialog";
					break;
				case -2:
					dialog = new DialogManager.ProgressDialogFactory().create(subType, args);
					tag = "mcm:progressDialog";
					break;
				case -1:
					dialog = new DialogManager.ListDialogFactory().create(subType, args);
					tag = "mcm:listDialog";
					break;
			}
			try {
				if (dialog != null) {
					// Stored before showing, so it stays in the map even if show throws. Every
					// type except -2 also records its owner in the shared dialogs map.
					fragments.fragments.put(dialogType, dialog);
					dialog.showDialogFragment(fragments.fragmentManager, tag);
					if (dialogType != -2) {
						DialogManager.dialogs.put(dialogType, owner);
					}
				} else {
					Logger.warning("DialogFragments", "Fragment not created", null);
				}
			} catch (Exception e) {
				Logger.error("DialogFragments", "Exception in showing dialog", e);
			}
		}
	}

	public void confirmLogout() {
		// An OK answer reaches handleDialogResult, which logs out and restarts.
		showDialog(this, -7, -2147483647,
				getResources().getString(StringResources.logout_message), false, true);
	}

	@Override
	public void fetchData(boolean showProgress, Object... parameters) {
		showProgress(this, showProgress, null, parameters);
	}

	@SuppressWarnings("unchecked")
	public void showProgress(FragmentActions handler, boolean fromScratch,
							 String message, Object... params) {
		String progressMessage = null;
		// Only a fetch from scratch shows the loading text; otherwise the message stays null.
		if (fromScratch) {
			progressMessage = getResources().getString(StringResources.loading_message);
		}
		// A null handler falls back to this activity. This passes false, while the retry in
		// handleDialogResult passes true.
		dialogManager.startFetch(handler == null ? this : handler, false,
				progressMessage, params);
	}

	@Override
	public void dismissDialogByType(int dialogType) {
		// Passes the type to the dialog manager, the same call showDialog makes before it creates
		// a dialog.
		dialogController.onDialogAction(dialogType);
	}

	@Override
	public BaseFragment<?> findChildFragment(String tag) {
		return (BaseFragment<?>) getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public final FragmentActions findHandler() {
		// Returns the activity onResume last recorded, which need not be this one.
		return BaseApplication.currentActivity;
	}

	@Override
	public Response saveToComm(Object... params) {
		// Any save path that reaches this base method throws, so subclasses that save must
		// override it.
		throw new UnsupportedOperationException();
	}

	@Override
	@Deprecated
	public void saveData(Object... parameters) {
		runAsyncTask(this, parameters);
	}

	public void runAsyncTask(FragmentActions handler, Object... parameters) {
		// The task is created and started while holding the request manager's lock.
		synchronized(dialogManager)
		{
			new RequestManager.SaveTask(handler, parameters).execute();
		}
	}

	@Override
	public final boolean handleAsyncData(
			Bundle result, int requestId, Response response) {
		return handleResult(this, result, requestId, response);
	}

	/**
	 * Reads type and message from the result bundle; a missing type reads as 0 and goes to the
	 * listener branch. A toast type shows the message, and a response type passes the response to
	 * the request manager; both count as handled. Other types go to the handler as a pending
	 * event: an activity uses notifyListeners, where only its listeners' answers count, and a
	 * fragment uses its own consumeEvent. Any other handler gets false.
	 */
	public boolean handleResult(FragmentActions handler, Bundle result,
			int requestId, Response response) {
		boolean handled;
		int resultType = result.getInt("type");
		String message = result.getString("message");

		if (handler == null) {
			handler = this;
		}
		handled = true;
		if (resultType == -2147483646) {
			Toast toast = Toast.makeText(application, message, Toast.LENGTH_LONG);
			toast.show();
		} else if (resultType == -2147483647) {
			dialogManager.handleResponse(handler, requestId, response);
		} else {
			handled = false;
			if (handler instanceof BaseActivity) {
				handled = ((BaseActivity<?,?>) handler).notifyListeners(resultType, true);
			} else if (handler instanceof BaseFragment) {
				handled = handler.consumeEvent(resultType, true);
			}
		}
		return handled;
	}

	@Override
	public final void takeAction(int dialogType, int resultCode, Object data) {
		// Shared handling runs first. onDialogResult is asked only if that declines, and the
		// action is logged only when both decline.
		if (!handleDialogResult(this, dialogType, resultCode, data)
				&& !onDialogResult(dialogType, resultCode, data)) {
			Logger.info("BaseActivity", "Unhandled action: dialogType = " + dialogType + " dialogSubType = " + resultCode);
		}
	}

	public boolean handleDialogResult(FragmentActions dialogRef, int dialogType,
			int dialogResultCode, Object data) {
		boolean result;

		result = true;
		// The exception dialog's result code is reused as the single fetch parameter for the
		// retry, this time shown with the retrying message.
		if (dialogType == -3) {
			dialogManager.startFetch(dialogRef, true,
					getResources().getString(StringResources.retrying_message), dialogResultCode);
		} else if (dialogType == -7  // Alert
				&& dialogResultCode == -2147483647
				&& "OK".equals(data)) {
			application.logoutAndRestart();
		} else if (dialogType == -7 // Alert
				&& dialogResultCode == -2147483645) {
			if ("OK".equals(data)) {
				// The choice is stored either way, so promptBiometricSetup will not ask again.
				// Base64 without wrapping keeps each value on one line. The pair's first element
				// goes under userEncPassword and the second under userVector.
				Preferences.setTouchIdEnabled(this, Preferences.BiometricEnabled.TOUCH_ID_ENABLED);
				// The password of this login, encrypted, for the login screen's fingerprint button
				// (BaseLoginActivity reads it back, BiometricCallback decrypts it).
				User user = application.getSessionUser();
				if (user != null) {
					kotlin.Pair<byte[], byte[]> stored = new KeystoreAesDecryptor(getString(StringResources.secret_key_name)).encrypt(user.password);
					android.preference.PreferenceManager.getDefaultSharedPreferences(application).edit()
							.putString("userEncPassword", android.util.Base64.encodeToString(stored.getFirst(), android.util.Base64.NO_WRAP))
							.putString("userVector", android.util.Base64.encodeToString(stored.getSecond(), android.util.Base64.NO_WRAP)).apply();
				}
			} else {
				Preferences.setTouchIdEnabled(this, Preferences.BiometricEnabled.TOUCH_ID_DISABLED);
			}
		} else if (dialogType == -1 // List
				&& dialogResultCode == -2130706421) {
			String selected = (String) data;
			int oldKco = application.getSessionUser().kco;
			Logger.prepare();
			BaseApplication<?> app = application;
			// Throws NumberFormatException, before anything has changed, if the selected item is
			// not an integer.
			int newKco = Integer.parseInt(selected);
			User user = app.getSessionUser();
			// The current value is copied into a local here, so the logout thread below still uses
			// it after user.kco is changed.
			int kco = user.kco;
			String domain = user.domain;
			String id = user.id;
			// Log out of the current kco before restarting with the selected one
			Collection<?> pendingData = WebServiceHelper.getPendingData(false);
			String payload = app.communicationHelper.serialize(id, pendingData);
			CommunicationHelper<?>.Client client = app.communicationHelper.client;
			// a network call: off the main thread
			new Thread(() -> client.logout(domain, kco, -1, payload, "")).start();
			Intent intent = app.createHomeIntent();
			// These flags clear the whole task, so the home activity starts on its own.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// The session is marked invalid. The same user object, now carrying the selected
			// value, goes into the intent and becomes the application user.
			app.session.invalid = true;
			user.kco = newKco;
			intent.putExtra("USER_ARG", user);
			app.applicationUser = user;
			CommunicationHelper<?> helper = app.communicationHelper;
			User sessionUser = app.session.user;
			Preferences.checkNotNull(sessionUser);
			helper.setUser(sessionUser);
			app.startActivity(intent);
			// The static current activity is finished after the new task has been started.
			Activity activity = BaseApplication.currentActivity;
			if (activity != null) {
				activity.finish();
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void updateCommData(ContextTask commDataTask) {
		DataSaver saver;
		// The saver singleton is created under the class lock, so concurrent callers share one
		// instance.
		synchronized (DataSaver.class) {
			if (DataSaver.instance == null) {
				DataSaver.instance = new DataSaver();
			}
			saver = DataSaver.instance;
		}
		// The task must not keep a reference to its enclosing instance
		Class<?> taskClass = commDataTask.getClass();
		// Anonymous and local classes are not member classes, so this check lets them through.
		if (taskClass.isMemberClass() && !Modifier.isStatic(taskClass.getModifiers())) {
			throw new IllegalStateException("This must be a static inner member class");
		}
		SessionExecutionManager.beginSession();
		Context applicationContext = getApplicationContext();
		// Posted to the saver's handler with the application context instead of this activity.
		saver.handler.post(new DataSaver.SaveTask(applicationContext, commDataTask));
	}

	@Override
	public void onPause() {
		super.onPause();
		application.setVisible(false);
	}

	@Override
	public void onDestroy() {
		// Set before super.onDestroy, so isActive is already false during teardown.
		destroyed = true;
		super.onDestroy();
	}

	@SuppressLint("CommitPrefEdits")
	public void openActivity(Class<?> cls, boolean finish) {
		Intent intent = new Intent(BaseActivity.this, cls);

		int intentFlags = Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;
		intent.setFlags(intentFlags);
		startActivity(intent);
		// With finish true, this activity leaves the back stack after starting the target.
		if (finish) {
			finish();
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public int resolveCode(int type, DataException msg) {
		// In the base class, every type and error maps to 0.
		return 0;
	}
}
