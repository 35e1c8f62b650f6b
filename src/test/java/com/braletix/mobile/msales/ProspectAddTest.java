/*
 * Exercises the prospect lookup and the add-prospect screen reached from a development's prospects
 * list. Activities are built directly from captured intents with open. Results are handed back by
 * hand with receiveResult, because separately built activities don't exchange results;
 * lookupIntent keeps the lookup's request intent for that. Checks go to the app's database through
 * count and to the request buffer through queued, and waitFor polls conditions set by background
 * work. The main test follows a new prospect from lookup through save, the queued submission, a
 * buffer flush and a refetch of the development.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.action.SearchProspectCriteria;
import com.braletix.mobile.msales.ui.prospects.AddProspectActivity;
import com.braletix.mobile.msales.ui.prospects.ProspectLookupActivity;
import com.braletix.mobile.msales.ui.prospects.run_events.AddNewProspectEventActivity;
import com.belroren.comms.M1xBufferFlushService;
import com.coinsglobal.msales.R;
import m1x.webservice.BufferDatabase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The prospect lookup and adding a prospect: from the add button of a development's prospects. */
@Config(qualifiers = "w400dp-h800dp")
public class ProspectAddTest extends AppTest {

    @Test
    public void lookupListsTheServersMatchAndCancelDropsTheTemporaryRows() throws Exception {
        Activity main = ProspectsTest.openProspects();
        Activity lookup = openLookup(main);
        // The two-letter first name is below the lookup's minimum, so the check shows an error
        // dialog instead of searching.
        type(lookup, "Pe", "Brown", "NH1");
        lookup.findViewById(R.id.checkDuplicates).performClick();
        // The validation dialog comes straight from the click on the main thread, so one idle is
        // enough to show it.
        ShadowLooper.idleMainLooper();
        assertTrue(LoginTest.dialogText().contains("at least 3 characters"));
        LoginTest.dialogView("OK").performClick();
        type(lookup, "Pet", "Bro", "NH1");
        lookup.findViewById(R.id.checkDuplicates).performClick();
        RecyclerView list = lookup.findViewById(R.id.personsLookupCardsRecyclerView);
        // The search completes asynchronously, so the test polls until cards appear.
        waitFor(() -> list.getChildCount() > 0);
        // the stand-in's prospect 5001 (Peter and Anna Brown) stored as a temporary row, one card per person
        assertEquals(1, count("Prospects", "temp=1 AND hvi_ref=5001"));
        // One prospect row gives two cards because the server's prospect has two people, each
        // shown as its own card.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Mr Peter Brown", list.getChildAt(0).<TextView>findViewById(R.id.personName).getText().toString());
        lookup.onBackPressed();
        // Back sets the lookup's result, and handing it to main by hand lets the prospects screen
        // remove the temporary rows.
        shadowOf(main).receiveResult(lookupIntent, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
        // The temporary rows are deleted asynchronously, so the test polls until none remain.
        waitFor(() -> count("Prospects", "temp=1") == 0);
    }

    @Test
    public void newProspectWithTwoContactsIsSavedAndSubmitted() throws Exception {
        // the lookup finds no duplicate of Tom Green, "continue" goes on to a new prospect for the development
        Activity main = ProspectsTest.openProspects();
        Activity lookup = openLookup(main);
        type(lookup, "Tom", "Green", "NH9 9ZZ");
        lookup.findViewById(R.id.checkDuplicates).performClick();
        // The continue button only becomes visible once the search has returned without a match.
        waitFor(() -> lookup.findViewById(R.id.coninueCreateProspect).getVisibility() == View.VISIBLE);
        lookup.findViewById(R.id.coninueCreateProspect).performClick();
        // The lookup's result reaches main, which then starts the add screen carrying the typed
        // values.
        shadowOf(main).receiveResult(lookupIntent, shadowOf(lookup).getResultCode(), shadowOf(lookup).getResultIntent());
        Activity add = open(LaunchApp.nextStarted(2000));
        assertEquals("Tom", add.<EditText>findViewById(R.id.firstNameEditText).getText().toString());
        // After a second contact is added, the same name field ids hold the new contact, so the
        // setText calls fill that contact and not the first.
        add.findViewById(R.id.menu_add_contact).performClick();
        ShadowLooper.idleMainLooper();
        add.<EditText>findViewById(R.id.firstNameEditText).setText("Jane");
        add.<EditText>findViewById(R.id.secondNameEditText).setText("Green");
        // Picks the first real entry of lead status, prospect status and reason to move, and lead
        // status is mandatory for this company.
        showProspectTab(add, R.id.leadStatusSpinner, R.id.prospectStatusesSpinner, R.id.prospectReasonToMoveSpinner);
        // initial event: the rule picker, then the event form for the result
        touch(add.findViewById(R.id.prospectInitialEvent));
        waitFor(() -> LoginTest.dialogView("Enquiry") != null);
        ((View) LoginTest.dialogView("Enquiry").getParent()).performClick();
        LoginTest.dialogView("OK").performClick();
        Intent formIntent = LaunchApp.nextStarted(2000);
        Activity form = open(formIntent);
        // Four caption rows are awaited, and they become the four CaptionData rows checked later.
        waitFor(() -> form.<RecyclerView>findViewById(R.id.captionsRecyclerView).getChildCount() == 4);
        shadowOf(form).clickMenuItem(R.id.menu_save);
        // The saved event form's result is handed to the add screen by hand before the prospect
        // itself is saved.
        shadowOf(add).receiveResult(formIntent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(add).clickMenuItem(R.id.menu_save);
        // Saving completes asynchronously, and the queued SubmitProspect request marks its end.
        waitFor(() -> !queued("SubmitProspect").isEmpty());

        assertTrue(add.isFinishing());
        // The subquery finds the new prospect's id through its first contact's name and is reused
        // by the checks below.
        String tom = "(SELECT prospect_id FROM Persons WHERE ppp_fname='Tom' AND ppp_sname='Green')";
        assertEquals(1, count("Prospects", "_id=" + tom + " AND kco=1 AND leadStatus='NEW' AND hvi_status<>''"));
        assertEquals(2, count("Persons", "prospect_id=" + tom + " AND ppp_fname IN ('Tom','Jane')"));
        // the consents nobody answered are saved as no answer, without a source
        assertEquals(6, count("PersonConsent", "personId IN (SELECT _id FROM Persons WHERE prospect_id=" + tom + ") AND dpc_consent='' AND dpc_source=''"));
        assertEquals(1, count("ProspectToDevelopment", "prospect_id=" + tom + " AND job_num='J1001'"));
        assertEquals(1, count("Events", "prospectId=" + tom + " AND eventCode='ENQ'"));
        assertEquals(4, count("CaptionData", "prospectId=" + tom));
        // The first queued body is parsed, and its persons come in the order entered, the first
        // contact first.
        JSONObject body = new JSONObject(queued("SubmitProspect").get(0));
        JSONArray persons = body.getJSONArray("personalDetails");
        assertEquals("Tom Jane", persons.getJSONObject(0).getString("ppp_fname") + " " + persons.getJSONObject(1).getString("ppp_fname"));
        assertEquals("ENQ", body.getJSONArray("event").getJSONObject(0).getString("hev_code"));
        // the stub takes it when the buffer is flushed: the request leaves the queue, the prospect is no longer "inserting"
        M1xBufferFlushService.flushPendingRequests(RuntimeEnvironment.getApplication());
        // After the flush the request has left the buffer and the server's references are written
        // back to the local rows.
        assertTrue(queued("SubmitProspect").isEmpty());
        assertEquals(1, count("Prospects", "_id=" + tom + " AND inserting=0 AND hvi_ref>0"));
        assertEquals(2, count("Persons", "prospect_id=" + tom + " AND ppp_intref>0"));
        // chosen again, the development's prospects are fetched: the server's copy is the prospect saved here
        ProspectsTest.openRow(main, "Developments");
        ProspectsTest.chooseMeadowView(main);
        // Still exactly one row with this id, so the fetched copy was merged into the local
        // prospect, not added beside it.
        assertEquals(1, count("Prospects", "_id=" + tom));
        assertEquals(2, count("Persons", "ppp_sname='Green'"));
        // the initial event is held once, with the server's reference
        assertEquals(1, count("Events", "eventCode='ENQ' AND prospectRef=(SELECT hvi_ref FROM Prospects WHERE _id=" + tom + ")"));
        // ref>0 shows the local initial event now carries the server's reference.
        assertEquals(1, count("Events", "prospectId=" + tom + " AND eventCode='ENQ' AND ref>0"));
    }

    @Test
    public void editingAProspectShowsItsStoredContact() throws Exception {
        Activity main = ProspectsTest.openSummary();
        main.findViewById(R.id.editFab).performClick();
        // follow builds the edit screen once its start is seen within a second.
        Activity edit = LaunchApp.follow(LaunchApp.nextStarted(1000));
        // Clara White's stored third address line, which the stand-in sends
        assertEquals("Westshire", edit.<EditText>findViewById(R.id.address3EditText).getText().toString());
    }

    @Test
    public void missingLeadStatusAndInitialEventAreReported() throws Exception {
        loginToMain();
        // Opens the add screen directly with the intent the app builds, skipping the lookup.
        Activity add = openNewProspect();
        // lead status is mandatory for company 1 (HS/LOISCORE); no initial event chosen
        showProspectTab(add, R.id.prospectStatusesSpinner, R.id.prospectReasonToMoveSpinner);
        // Saving without a lead status or an initial event must be refused.
        shadowOf(add).clickMenuItem(R.id.menu_save);
        ShadowLooper.idleMainLooper();
        String shown = LoginTest.dialogText();
        assertTrue(shown, shown.contains("Please select the lead status.") && shown.contains("Please select the initial event."));
        // A prospect status was picked, so its message must not appear among the errors.
        assertFalse(shown.contains("prospect status"));
        assertFalse(add.isFinishing());
        // A refused save stores no prospect at all.
        assertEquals(0, count("Prospects", null));
    }

    /**
     * Set by openLookup and later passed to receiveResult, which pairs the result with this
     * request intent. JUnit makes a fresh instance for each test, so one test's value never
     * reaches another.
     */
    private Intent lookupIntent;

    /** The add button of the prospects list: the lookup screen. */
    private Activity openLookup(Activity main) throws Exception {
        main.findViewById(R.id.addButton).performClick();
        lookupIntent = LaunchApp.nextStarted(2000);
        return open(lookupIntent);
    }

    /**
     * Builds and shows only this intent's activity without following further starts, then idles so
     * posted work runs.
     */
    static Activity open(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** AddProspectActivity as ProspectsFragment starts it after "continue" in the lookup (AppHelpers.addProspectIntent), after login. */
    private static Activity openNewProspect() throws Exception {
        // The criteria carry the typed names, postcode and flag, with J1001 as the development's
        // job number.
        return open(app.support.AppHelpers.addProspectIntent(RuntimeEnvironment.getApplication(), new SearchProspectCriteria("Tom", "Green", "NH9 9ZZ", false), "J1001"));
    }

    /** Opens the prospect tab and picks the first real entry of each spinner. */
    private static void showProspectTab(Activity add, int... spinners) throws Exception {
        add.findViewById(R.id.menu_prospect).performClick();
        ShadowLooper.idleMainLooper();
        // The spinners fill asynchronously, and more than one entry means real entries have
        // arrived after index 0.
        waitFor(() -> add.<Spinner>findViewById(R.id.prospectStatusesSpinner).getCount() > 1);
        for (int id : spinners) {
            add.<Spinner>findViewById(id).setSelection(1);
        }
        // Lets the selection listeners run before the caller goes on.
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity lookup, String first, String last, String postCode) {
        lookup.<EditText>findViewById(R.id.prospectLookupFirstNameEditText).setText(first);
        lookup.<EditText>findViewById(R.id.prospectLookupSecondNameEditText).setText(last);
        lookup.<EditText>findViewById(R.id.prospectLookupPostCodeEditText).setText(postCode);
    }

    static void touch(View view) {
        // The event's down and event times are 0 and it sits at (1,1); only the release is sent,
        // with no ACTION_DOWN first.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The bodies of the buffered requests of the operation (Submit_Requests of the app's buffer db M1xLBuffer). */
    static List<String> queued(String operation) {
        List<String> bodies = new ArrayList<>();
        // Reads the buffer database directly with a parameterised query, and try-with-resources
        // closes the cursor.
        try (Cursor c = BufferDatabase.getInstance(RuntimeEnvironment.getApplication()).database
                .rawQuery("SELECT serialized_body FROM Submit_Requests WHERE operation=?", new String[] {operation})) {
            while (c.moveToNext()) {
                bodies.add(c.getString(0));
            }
        }
        return bodies;
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each wait, so one already true returns at once. After 15
        // s the loop gives up, and the final assert fails if the condition is still false.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
