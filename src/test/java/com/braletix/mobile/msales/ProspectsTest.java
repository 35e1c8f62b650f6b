/*
 * Drives the prospects screens end to end under Robolectric. openProspects logs in, picks the
 * development with chooseMeadowView and opens its drawer row; openSummary then clicks one card of
 * the cards RecyclerView, and the summary appears in that same activity. The helpers find, texts
 * and cards walk the live view tree and match by shown text rather than by id, so the tests read
 * what the user sees. openRow climbs from the matching TextView to its first clickable ancestor.
 * RunEventTest calls the same helpers in the same order, so changing what they return or how long
 * they wait affects both classes.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ids.ViewIds;

import com.coinsglobal.msales.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m1x.webservice.WebServiceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The prospects of a development and their search, the prospect summary, and its notes. */
@Config(qualifiers = "w400dp-h800dp")
public class ProspectsTest extends AppTest {

    @Test
    public void theSearchNarrowsTheListAndComesBackAfterARestart() throws Exception {
        Activity main = openProspects();
        // cards reads only the RecyclerView's attached children. The w400dp-h800dp screen of the
        // Config annotation keeps all three cards on screen, which is what lets this full-list
        // check pass.
        assertEquals(Arrays.asList("Mrs Anna Brown", "Ms Clara White", "Mr Peter Brown"), cards(main));

        // Opens the search panel. The idle that follows runs the posted UI work, so the search
        // text field exists before it is looked up.
        main.findViewById(ViewIds.mcm_menu_search).performClick();
        ShadowLooper.idleMainLooper();
        // The lower-case text matches both surnames here, so the search ignores case.
        main.<EditText>findViewById(ViewIds.search_fragment_text_view).setText("brown");
        main.findViewById(ViewIds.search_button).performClick();
        // The returned Intent is discarded; the call is made only to let the search apply before
        // the cards are read.
        LaunchApp.nextStarted(1000);
        assertEquals(Arrays.asList("Mrs Anna Brown", "Mr Peter Brown"), cards(main));

        // Builds a new activity from the same intent, as after a restart. The filtered list it
        // shows proves that the search outlives the activity instance.
        Activity again = LaunchApp.follow(main.getIntent());
        openRow(again, "Prospects");
        assertEquals(Arrays.asList("Mrs Anna Brown", "Mr Peter Brown"), cards(again));
    }

    @Test
    public void myProspectsShowsOnlyTheUsersOwn() throws Exception {
        Activity main = openProspects();
        main.findViewById(ViewIds.mcm_menu_search).performClick();
        ShadowLooper.idleMainLooper();
        // The label is checked first, so the test fails if the two boolean filters swap places in
        // the layout.
        CheckBox mine = main.findViewById(ViewIds.search_boolean_filter_checkbox);
        assertEquals(main.getString(R.string.my_prospect), mine.getText().toString());
        mine.performClick();
        main.findViewById(ViewIds.search_button).performClick();
        LaunchApp.nextStarted(1000);
        assertEquals(Arrays.asList("Ms Clara White"), cards(main));
        // A single local MyProspect row for the logged-in user backs the single card shown.
        assertEquals(1, count("MyProspect", "user_id='mjones'"));

        main.findViewById(ViewIds.search_another_boolean_filter_checkbox).performClick(); // and hide closed: all are open
        main.findViewById(ViewIds.search_button).performClick();
        LaunchApp.nextStarted(1000);
        // The second filter does not change the result, because the one remaining prospect is
        // open.
        assertEquals(Arrays.asList("Ms Clara White"), cards(main));
    }

    @Test
    public void theSummaryShowsTheProspectWithItsNotesActionsAndHistory() throws Exception {
        Activity main = openSummary();
        assertEquals("Ms Clara White", ((androidx.appcompat.app.AppCompatActivity) main).getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.editFab).getVisibility()); // the Details tab's edit button
        // texts reads every TextView under the pager, not only the shown page. The strings below
        // come from the details, notes, actions and history content, so each page holding one must
        // still be attached after the move to History.
        openRow(main.findViewById(R.id.slidingTabs), "History");
        String pages = texts(main.findViewById(R.id.viewPager), new StringBuilder()).toString();
        for (String shown : new String[]{"Warm", "clara.white@example.com", "Prefers upper floors.", "Show Clara the Cedar",
                "Enquiry", "Called the sales office", "Riverside Park"}) {
            // The whole collected text goes into the failure message, so a failing string can be
            // looked for in it.
            assertTrue(shown + " in " + pages, pages.contains(shown));
        }
    }

    @Test
    public void aNewNoteIsSavedListedAndSent() throws Exception {
        Activity main = openSummary();
        openRow(main.findViewById(R.id.slidingTabs), "Notes");
        main.findViewById(R.id.addFab).performClick();
        // The add button starts the note editor; follow turns its Intent into the running
        // activity.
        Activity note = LaunchApp.follow(LaunchApp.nextStarted(1000));
        note.<EditText>findViewById(R.id.prospectNotesEditText).setText("Asked for a brochure.");
        note.findViewById(R.id.menu_save).performClick();
        // Lets the save finish before the checks; the returned Intent is ignored.
        LaunchApp.nextStarted(1000);

        assertTrue(note.isFinishing());
        assertTrue(texts(main.findViewById(R.id.viewPager), new StringBuilder()).toString().contains("Asked for a brochure."));
        // The note's text is bound through the ? placeholder. inserting=1 marks a row that the
        // server has not yet confirmed.
        assertEquals(1, count("ProspectNotes", "notes=? AND inserting=1 AND prospectReference=5002", "Asked for a brochure."));
        // The note also waits in WebServiceHelper's pending data as a SubmitProspectNote request.
        assertTrue(WebServiceHelper.getPendingData(true).toString().contains("SubmitProspectNote"));

        // FLUSH sends the pending requests. Afterwards the row has inserting=0 and a positive
        // reference taken from the reply.
        runJob(FLUSH);
        assertEquals(1, count("ProspectNotes", "notes=? AND inserting=0 AND reference>0", "Asked for a brochure."));
        // chosen again, the development's notes are fetched: the server's copy is the note saved here
        openRow(main, "Developments");
        chooseMeadowView(main);
        // Still exactly one row, so the fetched copy is matched to the local note instead of being
        // added as a second one.
        assertEquals(1, count("ProspectNotes", "notes=?", "Asked for a brochure."));
    }

    /** Logs in, chooses Meadow View (J1001) and opens its Prospects drawer row. */
    static Activity openProspects() throws Exception {
        Activity development = chooseMeadowView(loginToMain());
        openRow(development, "Prospects");
        return development;
    }

    /** Chooses Meadow View on the developments list of the main screen: the development's data is loaded (again). */
    static Activity chooseMeadowView(Activity main) throws Exception {
        // The developments list fills in asynchronously. This polls up to 50 times, about five
        // seconds, until a developmentName view exists; if none appears, the click below throws
        // NullPointerException.
        for (int i = 0; i < 50 && main.findViewById(R.id.developmentName) == null; i++) {
            LaunchApp.nextStarted(100);
        }
        ((View) main.findViewById(R.id.developmentName).getParent()).performClick();
        // Choosing a development loads its data, hence the longer wait before following the
        // started screen.
        return LaunchApp.follow(LaunchApp.nextStarted(3000));
    }

    /** The prospects list, then the prospect's card (Clara White: the stand-in's prospect 5002 with a note, an action and an event). */
    static Activity openSummary() throws Exception {
        return openSummary("Ms Clara White");
    }

    static Activity openSummary(String name) throws Exception {
        Activity main = openProspects();
        RecyclerView list = main.findViewById(R.id.cardsRecyclerView);
        // indexOf gives -1 for a name not on the cards, and getChildAt(-1) gives null, so an
        // unknown name fails with NullPointerException.
        list.getChildAt(cards(main).indexOf(name)).performClick();
        LaunchApp.nextStarted(1000);
        // Returns the prospects host, not a new activity: the summary is shown in it, and the
        // tests read its title and tabs.
        return main;
    }

    /** Clicks the clickable row (drawer row, tab) that shows the text; returns the screen it starts, if any. */
    static Intent openRow(Object parent, String text) throws Exception {
        // An Activity is searched only inside its drawer list; any other parent is searched as a
        // View. A text found nowhere leaves row null, and the loop below then throws.
        View row = find(parent instanceof Activity ? ((Activity) parent).findViewById(R.id.mcm_drawer_list) : (View) parent, text);
        // Climbs from the matching TextView to the first clickable ancestor. A tree with no such
        // ancestor ends in a cast failure at the root.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Gives null when the click started no screen, as for a tab.
        return LaunchApp.nextStarted(1000);
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly and with case, and returns the first match in depth-first
        // child order.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static StringBuilder texts(View view, StringBuilder out) {
        // Visibility is not checked, so hidden views count. Buttons and EditTexts are TextViews
        // too and are included, one line each, in tree order.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** The names on the prospect cards shown. */
    private static List<String> cards(Activity main) {
        RecyclerView list = main.findViewById(R.id.cardsRecyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must hold a prospectName TextView, or this throws NullPointerException.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.prospectName)).getText().toString());
        }
        return names;
    }
}
