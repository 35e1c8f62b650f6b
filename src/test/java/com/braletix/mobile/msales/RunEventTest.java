/*
 * Runs events for a prospect from the History tab of its summary, reusing ProspectsTest's
 * navigation and ProspectAddTest's open, touch, queued and waitFor helpers. runEvent opens the
 * rule list from the add button, clicks the row showing the rule, saves, and waits until the
 * run-event form replaces the list in the same host activity. The tests then fill the form, save,
 * and check the local tables and the queued requests; after FLUSH they check what the server sent
 * back. pick drives the list-with-search dialogs that the form's spinners open. Saving works off
 * the main thread, which is why the checks wait through waitFor.
 */
package com.braletix.mobile.msales;

import static com.braletix.mobile.msales.ProspectAddTest.open;
import static com.braletix.mobile.msales.ProspectAddTest.queued;
import static com.braletix.mobile.msales.ProspectAddTest.touch;
import static com.braletix.mobile.msales.ProspectAddTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belroren.mcommons.widget.DateTimePicker;
import com.coinsglobal.msales.R;
import app.ui.ids.ViewIds;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.threeten.bp.LocalDate;

/** Running an event and its details, from the History tab of a prospect's summary. */
@Config(qualifiers = "w400dp-h800dp")
public class RunEventTest extends AppTest {

    /**
     * A subquery spliced into the count where clauses, so the checks need not know the prospect's
     * local id. It matches any person with this first name; if several rows match, SQLite compares
     * against the first one it returns.
     */
    private static final String PETER = "(SELECT prospect_id FROM Persons WHERE ppp_fname='Peter')";

    @Test
    public void aVisitWithAPlotIsSavedLinkedAndSent() throws Exception {
        // Peter Brown (5001) is linked to Meadow View only; the visit is on Riverside Park, plot 010
        Activity main = ProspectsTest.openSummary("Mr Peter Brown");
        Activity run = runEvent(main, "Site visit");
        touch(run.findViewById(R.id.eventDevelopmentSpinner));
        pick("Riverside Park");
        touch(run.findViewById(R.id.eventPlot1Spinner));
        // pick waits for the row to appear, so the plot list may load only after the development
        // is chosen.
        pick("010");
        // with a follow-up task
        run.findViewById(R.id.eventFollowUpCheckbox).performClick();
        // Picks the third action type by its position, so the check below depends on the adapter's
        // order. The idle lets the selection listener run before the subject is typed.
        run.<Spinner>findViewById(R.id.actionTypeSpinner).setSelection(2);
        ShadowLooper.idleMainLooper();
        run.<EditText>findViewById(R.id.actionSubjectEditText).setText("Send the Cedar brochure");
        // The click goes through the activity's options menu via its shadow, rather than through a
        // view found by id.
        shadowOf(run).clickMenuItem(R.id.menu_save);
        waitFor(() -> !queued("SubmitEvent").isEmpty());

        assertTrue(run.isFinishing());
        // The stored event carries the rule code, the chosen development and the plot.
        assertEquals(1, count("Events", "prospectId=" + PETER + " AND eventCode='VIS' AND job_num='J1002' AND requiredPlot1='010'"));
        // Before this save the prospect was linked only to the first development, so a second link
        // row was created by the visit.
        assertEquals(1, count("ProspectToDevelopment", "prospect_id=" + PETER + " AND job_num='J1002'"));
        // The follow-up action is written after the event, so the test waits for it.
        waitFor(() -> count("Actions", "subject='Send the Cedar brochure' AND todo=1") == 1);
        // one SubmitCaptions per caption set of the rule (10 and 20)
        assertEquals(2, queued("SubmitCaptions").size());
        runJob(FLUSH);
        assertTrue(queued("SubmitEvent").isEmpty());
        assertTrue(queued("SubmitCaptions").isEmpty());
        // A positive ref is the number the server returned for the event, written back after the
        // flush.
        assertEquals(1, count("Events", "prospectId=" + PETER + " AND eventCode='VIS' AND job_num='J1002' AND ref>0"));
        // chosen again, the development's events are fetched: the server's copy is the visit saved here
        ProspectsTest.openRow(main, "Developments");
        ProspectsTest.chooseMeadowView(main);
        // Still one row after the refetch, so the server's copy took the place of the local event
        // instead of being added beside it.
        assertEquals(1, count("Events", "prospectId=" + PETER + " AND eventCode='VIS' AND job_num='J1002'"));
    }

    @Test
    public void aDateOutsideTheRulesLimitsIsRefused() throws Exception {
        // closing a prospect may be neither back-dated nor forward-dated (restrict and fwdstop with 0 days)
        Activity run = runEvent(ProspectsTest.openSummary("Mr Peter Brown"), "Close prospect");
        TextView date = run.findViewById(R.id.eventDateTextView);
        // Kept to show that the refused date leaves the field unchanged.
        String today = date.getText().toString();
        date.performClick();
        ShadowLooper.idleMainLooper();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The OK button is found by its text; its root view is the same dialog, where the picker
        // lives.
        DateTimePicker picker = LoginTest.dialogView("OK").getRootView().findViewById(ViewIds.date_time_picker);
        // DatePicker months are zero-based, hence the minus one, while LocalDate months are 1 to
        // 12.
        picker.datePicker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        LoginTest.dialogView("OK").performClick();
        ShadowLooper.idleMainLooper();
        // The rule allows 0 days forward, so the message is formatted with "0".
        assertTrue(LoginTest.dialogText().contains(run.getString(R.string.date_after_error_message, "0")));
        assertEquals(today, date.getText().toString());
    }

    @Test
    public void anEventOfTheHistoryOpensItsDetails() throws Exception {
        Activity main = ProspectsTest.openSummary();
        ProspectsTest.openRow(main.findViewById(R.id.slidingTabs), "History");
        // The history row starts a details screen; open turns the Intent that openRow returns into
        // its activity.
        Activity details = open(ProspectsTest.openRow(main.findViewById(R.id.viewPager), "Called the sales office"));
        // Reads the whole window through its decor view, so toolbar text counts as well.
        String shown = ProspectsTest.texts(details.getWindow().getDecorView(), new StringBuilder()).toString();
        assertTrue(shown, shown.contains("Called the sales office") && shown.contains("Riverside Park"));
    }

    /** The prospect's summary, History tab, add button, then the rule chosen and saved: the run-event form. */
    private static Activity runEvent(Activity main, String rule) throws Exception {
        ProspectsTest.openRow(main.findViewById(R.id.slidingTabs), "History");
        main.findViewById(R.id.addFab).performClick();
        Activity host = open(LaunchApp.nextStarted(1000));
        RecyclerView rules = host.findViewById(R.id.eventsRecyclerView);
        // The rules are loaded after the screen starts, so the loop below waits until at least one
        // row is attached.
        waitFor(() -> rules.getChildCount() > 0);
        for (int i = 0; i < rules.getChildCount(); i++) {
            // Matches with contains, so a rule name that is part of another rule's text would have
            // both rows clicked.
            if (ProspectsTest.texts(rules.getChildAt(i), new StringBuilder()).toString().contains(rule)) {
                rules.getChildAt(i).performClick();
            }
        }
        // Saving confirms the chosen rule. The run-event form then appears in this same activity,
        // which the wait for eventDateTextView detects.
        shadowOf(host).clickMenuItem(R.id.menu_save);
        ShadowLooper.idleMainLooper();
        waitFor(() -> host.findViewById(R.id.eventDateTextView) != null);
        return host;
    }

    /** Chooses the row that shows the text in the list-with-search dialog and confirms it. */
    private static void pick(String text) throws Exception {
        waitFor(() -> LoginTest.dialogView(text) != null);
        View row = LoginTest.dialogView(text);
        // Climbs to the clickable row, as openRow does, since the text itself is not clickable.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The choice takes effect only when OK is pressed.
        LoginTest.dialogView("OK").performClick();
        ShadowLooper.idleMainLooper();
    }
}
