/*
 * Builds a settings screen that is either one flat list, built in onPostCreate when isLoggedOut is
 * true, or a set of headers that open the four fragments. It keeps preference summaries in step
 * with stored values and asks for confirmation before destructive actions. A
 * PreferenceChangeListener, registered in onResume and removed in onPause by the activity or by
 * the fragment that owns it, sees each stored change. A domain change can reset the session; other
 * string changes start a master-host check through fetchMasterHost. That check runs a
 * LoginStatusLoader whose Boolean result reaches onMasterHostFetched. The clearDone and
 * fetchMasterHostIsPending flags are shared with the listeners and saved in the instance state.
 */
package com.belroren.mcommons.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.belroren.mcommons.controller.datahandling.Preferences;

import androidx.appcompat.app.ActionBar;

import app.resources.CommonIds;
import app.resources.MiscResources;
import app.resources.StringResources;
import app.comm.data.CommunicationHelper;
import app.log.Logger;
import app.login.BaseApplication;
import app.login.CleanDataRetryTask;
import app.login.SessionExecutionManager;
import app.preference.DelegatingPreferenceActivity;
import m1x.webservice.WebServiceHelper;

import java.util.Iterator;
import java.util.List;

/**
 * The activity is its own LoaderCallbacks. Every loader it creates is a LoginStatusLoader, and
 * each result goes to onMasterHostFetched.
 */
public abstract class BasePreferencesActivity extends DelegatingPreferenceActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Shared by all instances. Zero means the value has not been read yet; setupUpdateFrequency
     * fills it from a string resource. Until that happens, isValidUpdateFrequency compares against
     * 0.
     */
    public static int minUpdateFrequency;

    /**
     * Set in onPostCreate only when the activity has its own preference screen. It stays null in
     * header mode, which is why onResume and onPause check it before registering or unregistering.
     */
    public PreferenceChangeListener preferenceListener;
    /**
     * Set to true only by initSession. PreferenceChangeListener reads it under the activity's
     * lock, and once it is true a domain edit no longer brings up the reset prompt.
     */
    public boolean clearDone;
    /**
     * Set by fetchMasterHost and cleared by onMasterHostFetched, so a second request is ignored
     * while one is running. It is saved so onCreate can reattach the loader after the activity is
     * recreated.
     */
    public boolean fetchMasterHostIsPending;
    public AlertDialog waitDialog;
    public boolean updateFrequencyEnabled;
    public boolean debugEnabled;

    /**
     * Reacts to every stored preference change for one screen. It keeps a cached copy of the
     * domain so that an edit can be compared with the old value, and restored if the user declines
     * the reset.
     */
    public static class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
        public PreferenceScreen screen;
        public Context context;
        public final BasePreferencesActivity activity;
        public String domain;
        public boolean domainDialogShowing;

        /**
         * The activity must be a BasePreferencesActivity, otherwise the cast throws. The domain is
         * cached at construction, before any edit arrives.
         */
        public PreferenceChangeListener(Activity activity, PreferenceScreen screen) {
            this.screen = screen;
            this.context = screen.getContext();
            this.activity = (BasePreferencesActivity)activity;
            loadDomain();
        }

        /**
         * The cached domain defaults to an empty string. Because it is a snapshot, it still holds
         * the old value when onSharedPreferenceChanged runs for a new one.
         */
        public void loadDomain() {
            SharedPreferences sp = screen.getSharedPreferences();
            String preferencesHost = sp.getString("masterHost", "");
            domain = sp.getString("domain", "");
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, final String key) {
            boolean done;
            // initSession is synchronized on the same activity, so this read sees a completed
            // reset.
            synchronized(this.activity) {
                done = this.activity.clearDone;
            }
            // A prompt appears only when no reset has happened yet, the key is "domain", no prompt
            // is already open, and an old domain was cached. Changing "a" to "b" prompts. Setting
            // the first domain, with "" cached, takes the else branch, which only caches the new
            // value.
            if (!done && key.equals("domain") && !this.domainDialogShowing && !TextUtils.isEmpty(this.domain)) {
                this.domainDialogShowing = true;
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setMessage(StringResources.domain_message).
                setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // Yes: show the new domain, clear the stored master host, reset the
                        // session, cache the new domain and check the master host again.
                        BasePreferencesActivity.setDomainSummary(PreferenceChangeListener.this.screen);
                        Preferences.setMasterHost(context, "");
                        PreferenceChangeListener.this.activity.initSession();
                        PreferenceChangeListener.this.loadDomain();
                        BasePreferencesActivity.fetchMasterHost(PreferenceChangeListener.this.activity);
                        PreferenceChangeListener.this.domainDialogShowing = false;
                    }
                }).
                setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // No: the cached old domain is written back into the field, which undoes
                        // the edit.
                        BasePreferencesActivity.setDomainText(PreferenceChangeListener.this.screen, PreferenceChangeListener.this.domain);
                        PreferenceChangeListener.this.domainDialogShowing = false;
                    }
                }).show();
            } else {
                this.domainDialogShowing = false;
                // The first domain set is cached here, so the next change to it goes through the
                // prompt.
                if (key.equals("domain") && TextUtils.isEmpty(this.domain)) {
                    loadDomain();
                }
                // getString throws ClassCastException when the stored value is not a String. In
                // that case the key is logged, and neither the summary update nor the master-host
                // check runs.
                try {
                    Preference p = this.screen.findPreference(key);
                    String value = sharedPreferences.getString(key, "");
                    if (p != null) {
                        p.setSummary(value);
                    }
                    // Any string change starts a check. The check does nothing while one is
                    // already pending.
                    BasePreferencesActivity.fetchMasterHost(this.activity);
                } catch (ClassCastException cce) {
                    Logger.info("BasePreferencesActivity", "Fail to convert preference '" + key + "'");
                }
            }
        }
    }

    /**
     * Handles clicks on the "clearData" and "clearSubmitBuffer" preferences. Each click opens a
     * yes/no dialog.
     */
    public static class ClearClickListener implements Preference.OnPreferenceClickListener {
        public BasePreferencesActivity activity;
        public boolean dialogShowing;

        public ClearClickListener(BasePreferencesActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            String key = preference.getKey();
            if ("clearData".equals(key)) {
                new AlertDialog.Builder(this.activity)
                    .setMessage(StringResources.clear_all_message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // initSession acts only while clearDone is false. The toast is shown
                            // either way.
                            ClearClickListener.this.activity.initSession();
                            Toast.makeText(ClearClickListener.this.activity,
                                           "All data cleared", Toast.LENGTH_SHORT).show();
                            ClearClickListener.this.dialogShowing = false;
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClearClickListener.this.dialogShowing = false;
                        }
                    })
                    .show();
                return true;
            } else if ("clearSubmitBuffer".equals(key)) {
                new AlertDialog.Builder(this.activity)
                    .setMessage(StringResources.clear_communication_buffer_message)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The buffer is cleared under the same monitor that initSession and
                            // the change listener use.
                            synchronized(ClearClickListener.this.activity) {
                                WebServiceHelper.clearBuffer();
                            }
                            Toast.makeText(ClearClickListener.this.activity,
                                           "Communication buffer cleared", Toast.LENGTH_SHORT).show();
                            ClearClickListener.this.dialogShowing = false;
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClearClickListener.this.dialogShowing = false;
                        }
                    })
                    .show();
                return true;
            }
            // Returning false for any other key leaves the click to default handling.
            return false;
        }
    }

    /**
     * The connection pane used in header mode. It owns its own change listener and registers it
     * only while resumed.
     */
    public static class ConnectionPreferenceFragment extends PreferenceFragment {
        public PreferenceChangeListener preferenceListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(MiscResources.mcm_pref_connection);
            PreferenceScreen screen = getPreferenceScreen();
            BasePreferencesActivity.disableHostFields(screen);
            BasePreferencesActivity.setDomainSummary(screen);
            // The hosting activity must be a BasePreferencesActivity for the listener's cast.
            this.preferenceListener = new PreferenceChangeListener(getActivity(), getPreferenceScreen());
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this.preferenceListener);
        }
    }

    /**
     * The application pane. The update-frequency row is shown only when alarms are enabled.
     */
    public static class ApplicationPreferenceFragment extends PreferenceFragment {
        public PreferenceChangeListener preferenceListener;
        public boolean updateFrequencyEnabled;

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // onAttach runs before onCreate, so the flag is already set when the screen is built
            // below.
            this.updateFrequencyEnabled = BaseApplication.alarmsEnabled;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(MiscResources.mcm_pref_application);
            PreferenceScreen screen = getPreferenceScreen();
            if (this.updateFrequencyEnabled) {
                BasePreferencesActivity.setUpdateFrequencySummary(screen);
                BasePreferencesActivity.setupUpdateFrequency(screen);
            } else {
                Preference updateFrequencyPreference = screen.findPreference("updateFrequency");
                screen.removePreference(updateFrequencyPreference);
            }
            Activity activity = getActivity();
            BasePreferencesActivity.setupClearData(activity, screen);
            this.preferenceListener = new PreferenceChangeListener(activity, screen);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this.preferenceListener);
        }
    }

    /**
     * The debug pane. isValidFragment accepts it, but onBuildHeaders drops its header when the app
     * is not debuggable.
     */
    public static class DebugPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(MiscResources.mcm_pref_debug);
            Activity activity = getActivity();
            PreferenceScreen screen = getPreferenceScreen();
            BasePreferencesActivity.setupClearSubmitBuffer(activity, screen);
        }
    }

    public static class AboutPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(MiscResources.mcm_pref_about);
            BasePreferencesActivity.setVersionSummary(getPreferenceScreen());
        }
    }

    /**
     * Checks the master-host configuration off the main thread and caches the last Boolean result.
     */
    public static class LoginStatusLoader extends AsyncTaskLoader {
        public Boolean lastResult;

        public LoginStatusLoader(Context context) {
            super(context);
            this.lastResult = null;
        }

        @Override
        public void onStartLoading() {
            // Only a cached true is redelivered. A null or false result forces a new load, so a
            // failed check is retried each time loading starts.
            if (this.lastResult != null && this.lastResult) {
                super.deliverResult(this.lastResult);
            } else {
                forceLoad();
            }
        }

        @Override
        public void deliverResult(Object data) {
            // Every delivered result, including one from a fresh load, is cached for
            // onStartLoading.
            this.lastResult = (Boolean)data;
            super.deliverResult(this.lastResult);
        }

        @Override
        public Object loadInBackground() {
            Context context = getContext();
            // The result is true when a configuration was returned and false when null came back.
            return CommunicationHelper.fetchMasterHostConfig(context) != null;
        }
    }

    /**
     * Shows a wait dialog and restarts the loader with id -1. Restarting builds a new
     * LoginStatusLoader through onCreateLoader, with no cached result, so a real load always runs.
     * Calls made while a check is pending are ignored.
     */
    public static void fetchMasterHost(BasePreferencesActivity activity) {
        if (!activity.fetchMasterHostIsPending) {
            activity.fetchMasterHostIsPending = true;
            activity.waitDialog = new AlertDialog.Builder(activity).setMessage(StringResources.mcm_login_configuration_wait_title).show();
            activity.getLoaderManager().restartLoader(-1, null, activity);
        }
    }

    /**
     * Returns true exactly when Preferences.isTablet is false. No login state is read here.
     */
    public static boolean isLoggedOut(Context context) {
        return !Preferences.isTablet(context);
    }

    public static void setupClearSubmitBuffer(Activity activity, PreferenceScreen screen) {
        BasePreferencesActivity ba = (BasePreferencesActivity)activity;
        ClearClickListener clearListener = new ClearClickListener(ba);
        Preference p = screen.findPreference("clearSubmitBuffer");
        if (p != null) {
            p.setOnPreferenceClickListener(clearListener);
        }
    }

    /**
     * Attaches a ClearClickListener to "clearData" if the screen has it. The activity must be a
     * BasePreferencesActivity.
     */
    public static void setupClearData(Activity activity, PreferenceScreen screen) {
        BasePreferencesActivity ba = (BasePreferencesActivity)activity;
        ClearClickListener clearListener = new ClearClickListener(ba);
        Preference p = screen.findPreference("clearData");
        if (p != null) {
            p.setOnPreferenceClickListener(clearListener);
        }
    }

    /**
     * Reads the minimum once per process and installs a validator on "updateFrequency". Returning
     * false rejects the new value, so the stored value stays as it was.
     */
    public static void setupUpdateFrequency(PreferenceScreen screen) {
        final Context context = screen.getContext();
        if (minUpdateFrequency == 0) {
            boolean debugBuild = ((BaseApplication<?>) context.getApplicationContext()).isDebuggable();
            // parseInt throws if the resource does not hold a plain integer.
            minUpdateFrequency = Integer.parseInt(context.getString(StringResources.mcm_preferences_min_update_frequency));
        }
        Preference p = screen.findPreference("updateFrequency");
        // One builder serves every rejected attempt on this screen.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (p != null) {
            p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (!BasePreferencesActivity.isValidUpdateFrequency(newValue.toString())) {
                        builder.setMessage(StringResources.update_frequency_message);
                        builder.setPositiveButton(android.R.string.ok, null);
                        builder.show();
                        return false;
                    } else return true;
                }
            });
        }
    }

    /**
     * The screen must contain "domain", or this throws. If no domain is stored, the summary is set
     * to null.
     */
    public static void setDomainSummary(PreferenceScreen screen) {
        SharedPreferences sp = screen.getSharedPreferences();
        String domain = sp.getString("domain", null);
        Preference p = screen.findPreference("domain");
        p.setSummary(domain);
    }

    public static void setUpdateFrequencySummary(PreferenceScreen screen) {
        SharedPreferences sp = screen.getSharedPreferences();
        String updateFrequency = sp.getString("updateFrequency", null);
        Preference p = screen.findPreference("updateFrequency");
        p.setSummary(updateFrequency);
    }

    public static void setDomainText(PreferenceScreen screen, String domain) {
        // The "domain" preference must be an EditTextPreference. setText stores the value, which
        // fires the change listeners.
        EditTextPreference etp = (EditTextPreference)screen.findPreference("domain");
        etp.setText(domain);
    }

    public static void setVersionSummary(PreferenceScreen screen) {
        Context context = screen.getContext();
        BaseApplication application = (BaseApplication)(context.getApplicationContext());
        Preference p = screen.findPreference("version");
        p.setSummary(application.getVersionName());
    }

    /**
     * The pending flag is cleared first, so a new check can start right away. When valid is false,
     * a configuration-issue dialog follows.
     */
    public void onMasterHostFetched(Boolean valid) {
        this.fetchMasterHostIsPending = false;
        if (this.waitDialog != null) {
            this.waitDialog.hide();
        }
        if (!valid) {
            new AlertDialog.Builder(this).
            setMessage(StringResources.mcm_login_configuration_issue_message).
            setPositiveButton(android.R.string.yes, null).show();
        }
    }

    /**
     * When connection details are locked, both "masterHost" and "domain" must exist on the screen.
     */
    public static void disableHostFields(PreferenceScreen screen) {
        Context context = screen.getContext();
        if (Preferences.isConnectionDetailsLocked(context)) {
            Preference mhp = screen.findPreference("masterHost");
            Preference dp = screen.findPreference("domain");
            mhp.setEnabled(false);
            dp.setEnabled(false);
        }
    }

    /**
     * Empty or non-numeric input is invalid. For a minimum of 15, "10" fails, "abc" fails and "30"
     * passes.
     */
    public static boolean isValidUpdateFrequency(String frequency) {
        boolean valid;
        if (!TextUtils.isEmpty(frequency)) {
            try {
                valid = Integer.parseInt(frequency) >= minUpdateFrequency;
            } catch (NumberFormatException nfe) {
                valid = false;
            }
        } else valid = false;
        return valid;
    }

    /**
     * Synchronized so a clearDone read from the listener sees a whole reset. Only the first call
     * acts: it schedules a clean-data retry task, requests clean level 3 and pauses execution.
     */
    public synchronized void initSession() {
        if (!this.clearDone) {
            this.clearDone = true;
            BaseApplication application = (BaseApplication)getApplication();
            SessionExecutionManager.pendingTask = new CleanDataRetryTask(application);
            SessionExecutionManager.requestCleanLevel(application, 3);
            SessionExecutionManager.pauseExecution();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean isValidFragment(String fragmentName) {
        boolean valid = ConnectionPreferenceFragment.class.getName().equals(fragmentName) ||
                        ApplicationPreferenceFragment.class.getName().equals(fragmentName) ||
                        AboutPreferenceFragment.class.getName().equals(fragmentName) ||
                        DebugPreferenceFragment.class.getName().equals(fragmentName);
        return valid;
    }

    @Override
    public void onBuildHeaders(List<PreferenceActivity.Header> target) {
        if (!isLoggedOut(this)) {
            loadHeadersFromResource(MiscResources.mcm_pref_headers, target);
            if (!this.debugEnabled) {
                Iterator<Header> it = target.iterator();
                Header header = null;
                while (it.hasNext()) {
                    header = it.next();
                    String fragment = header.fragment;
                    if (DebugPreferenceFragment.class.getName().equals(fragment)) {
                        break;
                    } else {
                        // header is reset on each mismatch, so after the loop it is non-null only
                        // if the loop broke on the debug entry.
                        header = null;
                    }
                }
                if (header != null) {
                    target.remove(header);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getResources().getBoolean(CommonIds.isPhone)) {
            setRequestedOrientation(15);
        }
        // Both flags are set before super.onCreate because PreferenceActivity's onCreate calls
        // onBuildHeaders, which reads debugEnabled.
        this.updateFrequencyEnabled = BaseApplication.alarmsEnabled;
        this.debugEnabled = ((BaseApplication) getApplication()).isDebuggable();
        // With readAgain false, defaults are written only the first time.
        PreferenceManager.setDefaultValues(this, MiscResources.mcm_pref_application, false);
        PreferenceManager.setDefaultValues(this, MiscResources.mcm_pref_connection, false);
        Preferences.applyRestrictions(this);
        super.onCreate(savedInstanceState);
        ActionBar bar = getDelegate().getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setElevation(0.0f);
        }
        // After recreation, initLoader reuses a loader kept by the LoaderManager under the same
        // id, or creates one. The wait dialog is shown again.
        if (savedInstanceState != null) {
            this.clearDone = savedInstanceState.getBoolean("clearDone");
            this.fetchMasterHostIsPending = savedInstanceState.getBoolean("fetchMasterHostIsPending");
            if (this.fetchMasterHostIsPending) {
                getLoaderManager().initLoader(-1, null, this);
                this.waitDialog = new AlertDialog.Builder(this).setMessage(StringResources.mcm_login_configuration_wait_title).show();
            }
        }
    }

    @Override
    public Loader<Boolean> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored; every loader is a LoginStatusLoader.
        return new LoginStatusLoader(getApplicationContext());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // data always comes from loadInBackground, so it is a non-null Boolean.
        onMasterHostFetched((Boolean)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        ;
    }

    @Override
    public boolean onIsMultiPane() {
        // Because isLoggedOut is the negation of isTablet, this returns the same value as
        // Preferences.isTablet.
        return Preferences.isTablet(this) && !isLoggedOut(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.preferenceListener != null) {
            PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        boolean loggedOut = isLoggedOut(this);
        if (loggedOut) {
            addPreferencesFromResource(MiscResources.mcm_pref_empty);
            PreferenceCategory category;
            category = new PreferenceCategory(this);
            PreferenceScreen screen = getPreferenceScreen();
            category.setTitle(StringResources.pref_header_connection);
            screen.addPreference(category);
            addPreferencesFromResource(MiscResources.mcm_pref_connection);
            category = new PreferenceCategory(this);
            category.setTitle(StringResources.pref_header_application);
            screen.addPreference(category);
            addPreferencesFromResource(MiscResources.mcm_pref_application);
            if (!this.updateFrequencyEnabled) {
                // The update-frequency row is removed from the root screen, which is where the
                // application resource appended it.
                Preference updateFrequencyPreference = screen.findPreference("updateFrequency");
                screen.removePreference(updateFrequencyPreference);
            }
            if (this.debugEnabled) {
                category = new PreferenceCategory(this);
                category.setTitle(StringResources.pref_header_debug);
                screen.addPreference(category);
                addPreferencesFromResource(MiscResources.mcm_pref_debug);
            }
            category = new PreferenceCategory(this);
            category.setTitle(StringResources.pref_header_about);
            screen.addPreference(category);
            addPreferencesFromResource(MiscResources.mcm_pref_about);
        }
        // Summaries, validators and click listeners are wired up only after all rows exist.
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            BasePreferencesActivity.setDomainSummary(screen);
            BasePreferencesActivity.setVersionSummary(screen);
            if (this.updateFrequencyEnabled) {
                SharedPreferences sp = screen.getSharedPreferences();
                String updateFrequency = sp.getString("updateFrequency", null);
                Preference p = screen.findPreference("updateFrequency");
                p.setSummary(updateFrequency);
                BasePreferencesActivity.setupUpdateFrequency(screen);
            }
            ClearClickListener clearListener = new ClearClickListener(this);
            Preference p = screen.findPreference("clearData");
            if (p != null) {
                p.setOnPreferenceClickListener(clearListener);
            }
            BasePreferencesActivity.disableHostFields(screen);
            if (this.debugEnabled) {
                clearListener = new ClearClickListener(this);
                p = screen.findPreference("clearSubmitBuffer");
                if (p != null) {
                    p.setOnPreferenceClickListener(clearListener);
                }
            }
            // Created last, so the listener caches the domain as stored once the screen is
            // complete.
            this.preferenceListener = new PreferenceChangeListener(this, screen);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.preferenceListener != null) {
            PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this.preferenceListener);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("clearDone", this.clearDone);
        outState.putBoolean("fetchMasterHostIsPending", this.fetchMasterHostIsPending);
    }

}
