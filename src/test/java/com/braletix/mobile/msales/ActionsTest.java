/*
 * Drives the actions screens end to end. Each test logs in through AppTest and opens the My
 * actions list from the drawer with openMyActions. It then clicks rows, tabs or menu items and
 * checks the outcome three ways: the visible views, rows of the cache's Actions table through
 * count, and the number of requests deferred under ActionsTag. Every save is followed by a
 * LaunchApp.nextStarted call with a timeout before the database is read. The last test also runs
 * the flush job and the update alarm to follow a new task to the server and back.
 */
package com.braletix.mobile.msales;

import static com.braletix.mobile.msales.LoginTest.dialogText;
import static com.braletix.mobile.msales.LoginTest.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.braletix.mobile.msales.widgets.StickyHeaderRecyclerView;
import com.coinsglobal.msales.R;

import java.util.concurrent.TimeUnit;

import m1x.webservice.WebServiceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** My actions (mark done, call, e-mail, notes), an action's details and edit, adding a task. */
public class ActionsTest extends AppTest {

    @Test
    public void markingAnActionDoneAsksFirstThenSavesItAndQueuesTheSubmit() throws Exception {
        Activity main = loginToMain();
        // On the main screen reached straight after login, My actions sits at drawer index 1; from
        // a development's screen, as in the second test, it sits at index 2.
        StickyHeaderRecyclerView list = openMyActions(main, 1);
        // The first card's done checkbox; the card is row 0 of the inner list, not an adapter
        // position.
        CheckBox done = row(list, 0).findViewById(R.id.actionDone);

        // Clicking asks for confirmation first; idling the main looper lets the dialog show before
        // dialogText reads it.
        done.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(dialogText(), dialogText().contains(main.getString(R.string.set_action_done_confirmation_message)));
        // Cancel must leave the box unchecked and must write nothing to the cache.
        dialogView("Cancel").performClick();
        assertFalse(done.isChecked());
        assertEquals(0, count("Actions", "ref=9003 AND complete=1"));

        done.performClick();
        ShadowLooper.idleMainLooper();
        // OK saves; the nextStarted call bounds the wait for the save at 2 s.
        dialogView("OK").performClick();
        LaunchApp.nextStarted(2000);
        // The row is both complete and flagged updated=1, and exactly one submit is queued under
        // ActionsTag rather than sent.
        assertEquals(1, count("Actions", "ref=9003 AND complete=1 AND updated=1"));
        assertEquals(1L, WebServiceHelper.getDeferredCount("ActionsTag"));
        // A done action leaves the list; here it was the only row, so the count drops to zero.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anActionOfADevelopmentCallsMailsAndOpensDetailsThatEditAndSave() throws Exception {
        RecyclerView developments = loginToMain().findViewById(R.id.cardsRecyclerView);
        // Opening the first development card starts a second main screen, which is followed so its
        // drawer can be used.
        developments.getChildAt(0).performClick();
        Activity main = LaunchApp.follow(LaunchApp.nextStarted(2000));
        View card = row(openMyActions(main, 2), 0);

        card.findViewById(R.id.actionContactPhoneButton).performClick();
        // The phone button starts an intent whose data is a tel: URI built from the contact's
        // number.
        assertEquals("tel:07700 900003", LaunchApp.nextStarted(500).getDataString());
        card.findViewById(R.id.actionContactEmail).performClick();
        assertEquals(Intent.ACTION_SEND, LaunchApp.nextStarted(500).getAction());
        card.findViewById(R.id.actionNotes).performClick();
        // The notes button starts the note dialog activity, which is recognised by the end of its
        // class name.
        assertTrue(LaunchApp.nextStarted(500).getComponent().getClassName().endsWith("ProspectNoteDialogActivity"));

        card.findViewById(R.id.actionCard).performClick();
        Activity details = LaunchApp.follow(LaunchApp.nextStarted(500));
        // Each details tab is clicked and the looper idled, so that tab's fields are shown before
        // their text is read.
        details.findViewById(R.id.menu_prospect).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Warm", details.<TextView>findViewById(R.id.prospectLevelOfInterest).getText().toString());
        details.findViewById(R.id.menu_contact).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Clara", details.<TextView>findViewById(R.id.contactFirstName).getText().toString());
        details.findViewById(R.id.menu_action).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Show Clara the Cedar", details.<TextView>findViewById(R.id.actionSubjectEditText).getText().toString());

        // The Menu.FIRST item lets the subject be edited; the isEnabled check at the end shows
        // that saving turns editing off again.
        shadowOf(details).clickMenuItem(Menu.FIRST);
        ShadowLooper.idleMainLooper();
        details.<EditText>findViewById(R.id.actionSubjectEditText).setText("Show Clara the Birch");
        shadowOf(details).clickMenuItem(R.id.menu_save);
        LaunchApp.nextStarted(2000);
        // The new subject is bound as the query argument; updated=1 marks the row as changed on
        // the device.
        assertEquals(1, count("Actions", "ref=9003 AND subject=? AND updated=1", "Show Clara the Birch"));
        assertEquals(1L, WebServiceHelper.getDeferredCount("ActionsTag"));
        assertFalse(details.<TextView>findViewById(R.id.actionSubjectEditText).isEnabled());
    }

    @Test
    public void aNewTaskNeedsASubjectThenIsSavedQueuedAndListed() throws Exception {
        Activity main = loginToMain();
        StickyHeaderRecyclerView list = openMyActions(main, 1);
        // The add-task item starts the add screen, which is followed so its menu can be clicked.
        main.findViewById(R.id.addTaskFSDItem).performClick();
        Activity add = LaunchApp.follow(LaunchApp.nextStarted(500));
        assertEquals(main.getString(R.string.add_task), add.getTitle().toString());

        // Saving with no subject shows a dialog whose text starts with the enter-subject message
        // and a newline; after OK the add screen must still be open.
        shadowOf(add).clickMenuItem(R.id.menu_save);
        ShadowLooper.idleMainLooper();
        assertTrue(dialogText(), dialogText().startsWith(main.getString(R.string.enter_subject_message) + "\n"));
        dialogView("OK").performClick();
        assertFalse(add.isFinishing());

        add.<EditText>findViewById(R.id.actionSubjectEditText).setText("Ring the bank");
        shadowOf(add).clickMenuItem(R.id.menu_save);
        LaunchApp.nextStarted(2000);
        assertTrue(add.isFinishing());
        assertEquals(1, count("Actions", "subject=? AND todo=1 AND actionType='CALL' AND status='0' AND priority='2'", "Ring the bank"));
        assertEquals(1L, WebServiceHelper.getDeferredCount("ActionsTag"));
        // The list now holds two rows, the existing action and the new task.
        assertEquals(2, list.getAdapter().getItemCount());

        // sent, then refetched by the background update: the server's copy is the task saved here
        runJob(FLUSH);
        // After the flush, the task has a positive ref and its inserting flag is cleared.
        assertEquals(1, count("Actions", "subject=? AND ref>0 AND inserting=0", "Ring the bank"));
        BackgroundUpdateTest.fireAlarm();
        runJob(FLUSH);
        // After the refetch and a second flush there is still one row for the subject, so the
        // server's copy replaced the local one instead of being added beside it.
        assertEquals(1, count("Actions", "subject=?", "Ring the bank"));
    }

    /** Opens the My actions row of the drawer (at index) and returns its list. */
    private static StickyHeaderRecyclerView openMyActions(Activity main, int index) throws Exception {
        RecyclerView drawer = main.findViewById(R.id.mcm_drawer_list);
        // Scrolling first makes the row exist; findViewHolderForAdapterPosition returns null for a
        // row that is not laid out.
        drawer.scrollToPosition(index);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        drawer.findViewHolderForAdapterPosition(index).itemView.performClick();
        // Waits up to 1 s for anything the click starts, then idles so the list is filled before
        // it is returned.
        LaunchApp.nextStarted(1000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return main.findViewById(R.id.actionsList);
    }

    private static View row(StickyHeaderRecyclerView list, int position) {
        // The sticky-header list's first child is the inner RecyclerView; position counts laid-out
        // children, so only visible rows can be reached.
        return ((RecyclerView) list.getChildAt(0)).getChildAt(position);
    }
}
