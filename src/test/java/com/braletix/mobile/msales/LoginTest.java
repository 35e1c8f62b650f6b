/*
 * Drives the login screen through four outcomes. A full login must reach the main screen and fill
 * local tables, an empty or wrong password must leave a dialog and start nothing, and a user with
 * two companies must pick one before login goes on. The static dialogText and dialogView helpers,
 * which other tests use too, search the latest showing dialog. A single recursive walk both
 * collects every visible TextView's text and returns the first one whose text equals the wanted
 * string.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.coinsglobal.msales.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Password login against the stand-in server, the data load after it, and the login's refusals. */
public class LoginTest extends AppTest {

    @Test
    public void passwordLoginLoadsTheDataAndOpensTheMainScreen() throws Exception {
        Activity main = loginToMain();

        assertEquals("com.braletix.mobile.msales.ui.MainActivity", main.getClass().getName());
        // The session file in app-private storage shows the login persisted its session.
        assertTrue(RuntimeEnvironment.getApplication().getFileStreamPath("sessionData").exists());
        assertTrue(count("Developments", null) > 0);
        assertTrue(count("Actions", null) > 0);
        assertTrue(count("EventRules", null) > 0);
    }

    @Test
    public void missingOrWrongPasswordStaysOnTheLoginScreen() throws Exception {
        Activity login = start();
        typeLogin(login, "mjones", "");
        // Null means no activity started within the second, so the app stayed on the login screen.
        assertNull(LaunchApp.nextStarted(1000));
        assertTrue(dialogText(), dialogText().contains(login.getString(R.string.e_no_user_pass)));
        // Dismissing the first error dialog makes the next dialogText read the authentication
        // error and not this one.
        dialogView("OK").performClick();

        typeLogin(login, "mjones", "wrong");
        // The wait is longer than before because the wrong password is only refused after a server
        // round trip.
        assertNull(LaunchApp.nextStarted(3000));
        assertTrue(dialogText(), dialogText().contains(login.getString(R.string.e_authentication)));
    }

    @Test
    public void aUserWithTwoCompaniesChoosesOne() throws Exception {
        typeLogin(start(), "jsmith", "Password1!");
        assertNull(LaunchApp.nextStarted(3000));
        assertTrue(dialogText(), dialogText().contains(RuntimeEnvironment.getApplication().getString(R.string.company_selection)));
        ListView companies = ShadowDialog.getLatestDialog().findViewById(R.id.mcm_list_dialog_list);
        // The row is picked by its shown company name, so the test doesn't depend on the order of
        // the list.
        shadowOf(companies).clickFirstItemContainingText("Southgate Homes");
        dialogView("OK").performClick();
        assertEquals("com.braletix.mobile.msales.ui.LoginWaitActivity", LaunchApp.nextStarted(3000).getComponent().getClassName());
        // A session company of 2 shows the chosen company was applied rather than the first one.
        assertEquals(2, ((MsalesApplication) RuntimeEnvironment.getApplication()).session.user.kco);
    }

    /** All the text of the dialog on top. */
    static String dialogText() {
        StringBuilder text = new StringBuilder();
        find(text, null);
        return text.toString();
    }

    /** The view of the dialog on top that shows the text (a button, a list row). */
    static View dialogView(String shown) {
        return find(new StringBuilder(), shown);
    }

    /**
     * Returns null when no dialog was ever shown or the latest one is dismissed, and text is then
     * left empty.
     */
    private static View find(StringBuilder text, String shown) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text, shown) : null;
    }

    private static View find(View view, StringBuilder text, String shown) {
        // A TextView ends the descent: its text is recorded, and children of TextView subclasses
        // are never visited.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            text.append(((TextView) view).getText()).append('\n');
            // With shown null, equals never matches, so the walk covers the whole tree and only
            // fills text.
            return ((TextView) view).getText().toString().equals(shown) ? view : null;
        }
        // The instanceof test sits in the loop condition, so a view that is not a group runs zero
        // iterations and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text, shown);
            // The walk stops at the first match in depth-first order, so text gathered after a
            // match is partial, and dialogView discards it anyway.
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
