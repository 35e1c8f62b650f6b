/*
 * Tests the preference screen that the login menu opens. edit fills an EditTextPreference through
 * its dialog, and the results are read back from the default SharedPreferences in sp and from the
 * latest dialog shown. awaitCheck polls the activity's fetchMasterHostIsPending flag while the
 * master-host check runs in the background. The three tests cover a host check that passes and one
 * that fails, a refused update frequency, and a domain change that clears the stored data.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.belroren.mcommons.activity.BasePreferencesActivity;
import com.coinsglobal.msales.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings the login screen's menu opens. */
public class SettingsTest extends AppTest {
    /**
     * The same default preferences the app uses, so a test can seed values before opening settings
     * and read afterwards what the activity saved.
     */
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void newMasterHostIsSavedAndCheckedAgainstTheServer() throws Exception {
        // Removes any saved host, so the edit below is a real change.
        sp.edit().remove("masterHost").commit();
        BasePreferencesActivity prefs = openSettings();
        edit(prefs, "masterHost", server.url());
        awaitCheck(prefs);
        assertEquals(server.url(), sp.getString("masterHost", null));
        // The latest dialog is the wait dialog of the check; once the check succeeds it is no
        // longer showing.
        AlertDialog wait = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.mcm_login_configuration_wait_title), shadowOf(wait).getMessage().toString());
        assertFalse("the check ends without an error", wait.isShowing());

        // Nothing answers at this local address and port, so the check fails and the issue message
        // is shown.
        edit(prefs, "masterHost", "http://127.0.0.1:1");
        awaitCheck(prefs);
        assertShown(R.string.mcm_login_configuration_issue_message);
    }

    @Test
    public void updateFrequencyBelowTheMinimumIsRefused() throws Exception {
        BasePreferencesActivity prefs = openSettings();
        edit(prefs, "updateFrequency", "4");
        assertShown(R.string.update_frequency_message);
        // The refused value is not saved, and the preference keeps its earlier value.
        assertEquals("30", sp.getString("updateFrequency", null));
    }

    @Test
    public void domainChangeAsksThenCleansAllData() throws Exception {
        // Seeded to 1 so that the reset by the clean-up can be seen.
        sp.edit().putInt("touchIdEnabled", 1).commit();
        BasePreferencesActivity prefs = openSettings();
        edit(prefs, "domain", "OTHER");
        assertShown(R.string.domain_message);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The domain change empties the master host.
        assertEquals("", sp.getString("masterHost", null));
        assertEquals("OTHER", sp.getString("domain", null));
        // The clean-up runs in the background; this polls up to about five seconds for the reset.
        for (int i = 0; i < 200 && sp.getInt("touchIdEnabled", -1) != 0; i++) Thread.sleep(25);
        assertEquals("level 3 resets the biometric choice", 0, sp.getInt("touchIdEnabled", -1));
    }

    /** From the start: the login screen's menu item Settings. */
    private static BasePreferencesActivity openSettings() throws Exception {
        shadowOf(start()).clickMenuItem(R.id.mcm_menu_settings);
        return (BasePreferencesActivity) LaunchApp.follow(LaunchApp.nextStarted(2000));
    }

    /** Clicks the entry of the key in the list, types the text into its dialog and presses OK. */
    private static void edit(BasePreferencesActivity prefs, String key, String text) {
        ListView list = prefs.getListView();
        EditTextPreference p = (EditTextPreference) prefs.findPreference(key);
        for (int i = 0; i < list.getCount(); i++) {
            // Clicking the preference's position opens its dialog. A key missing from the list
            // opens nothing, and the dialog used below would then be an older one.
            if (list.getItemAtPosition(i) == p) list.performItemClick(null, i, i);
        }
        // Typing into the preference's EditText before OK is what gets the text saved.
        p.getEditText().setText(text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void awaitCheck(BasePreferencesActivity prefs) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds. The main looper is idled each round, so
        // the result posted by the check runs. A timeout returns silently and leaves the failure
        // to the assertions that follow.
        for (int i = 0; i < 200 && prefs.fetchMasterHostIsPending; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void assertShown(int message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog must still be showing, not just created.
        assertTrue(dialog.isShowing());
        assertEquals(text(message), shadowOf(dialog).getMessage().toString());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
