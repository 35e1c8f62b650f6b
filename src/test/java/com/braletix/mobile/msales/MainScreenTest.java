/*
 * Tests the main screen after login: its drawer rows, its footer buttons, and the dashboard
 * reached by choosing the Meadow View development. openMeadowView rewrites the server's data file
 * so every action and event falls on today, restarts the server on that copy, points the app's
 * host preference at it and logs in. The dashboard tests then compare the five counters read by
 * counts with numbers that only hold with those dates. drawerRows reads the labels from the drawer
 * list's rendered children.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.coinsglobal.msales.R;

import m1x.server.M1xServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's drawer, choosing a development and its dashboard. */
@Config(qualifiers = "w400dp-h800dp")
public class MainScreenTest extends AppTest {

    @Test
    public void theDrawerListsTheRowsAndItsFooterReachesTheScreens() throws Exception {
        Activity main = loginToMain();

        // Before a development is chosen the drawer has only these two rows, and choosing one adds
        // Dashboard and Prospects, as the second test shows.
        assertEquals(Arrays.asList("Developments", "My actions"), drawerRows(main));
        assertEquals("Developments", ((AppCompatActivity) main).getSupportActionBar().getTitle());
        String[][] footer = {{"mcmDrawerSettings", "SettingsActivity"}, {"mcm_drawer_info", "ApplicationInfoActivity"},
                {"mcm_change_password", "ChangePasswordActivity"}};
        for (String[] button : footer) {
            // Footer ids are looked up by name from each pair, whose second entry is the activity
            // class the button must start.
            main.findViewById(main.getResources().getIdentifier(button[0], "id", main.getPackageName())).performClick();
            // Each start is consumed by nextStarted but no activity is built, so main stays
            // current and the next iteration sees only the next button's intent.
            assertEquals("com.belroren.mcommons.activity." + button[1], LaunchApp.nextStarted(1000).getComponent().getClassName());
        }
        main.findViewById(R.id.mcm_drawer_logout).performClick();
        // The logout click starts nothing, and this call only drains the looper so the
        // confirmation dialog gets shown.
        LaunchApp.nextStarted(500);
        assertTrue(LoginTest.dialogText().contains(main.getString(R.string.logout_message)));
    }

    @Test
    public void choosingADevelopmentLoadsItAndShowsItsDashboard() throws Exception {
        Activity dashboard = openMeadowView();

        // Choosing the development writes one link row for the user and job.
        assertEquals(1, count("UserDevelopment", "user_id='mjones' AND job_num='J1001'"));
        assertEquals(Arrays.asList("Developments", "Dashboard", "My actions", "Prospects"), drawerRows(dashboard));
        assertEquals("J1001 - Meadow View", ((AppCompatActivity) dashboard).getSupportActionBar().getSubtitle());
        // mjones's actions on J1001: one appointment today, no task; its two prospects have three events this week
        // (their first ones too) and one of them is HOT, the hot level of the stand-in's configuration.
        assertEquals(Arrays.asList("0", "1", "3", "2", "1"), counts(dashboard));
    }

    @Test
    public void theRefreshMenuRefetchesTheJobsData() throws Exception {
        Activity dashboard = openMeadowView();
        // Builds an ISO-8601 UTC timestamp with fixed-width, zero-padded fields, so the SQL text
        // comparison with date_time orders the same way as time.
        String now = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
        // No update row is newer than now before the refresh, so the later positive count shows
        // the refresh wrote them.
        assertEquals(0, count("Last_Updates", "date_time > ?", now));

        shadowOf(dashboard).clickMenuItem(R.id.menu_refresh);
        // The refresh starts no activity, so this call serves as a bounded 3 s wait that keeps
        // draining the looper while the fetch finishes.
        LaunchApp.nextStarted(3000);

        // fetched again: the caption data and actions of the job's prospects take the server's new time
        assertTrue(count("Last_Updates", "date_time > ?", now) > 0);
        // The counters match their values before the refresh, so refetching did not count the
        // job's data twice.
        assertEquals(Arrays.asList("0", "1", "3", "2", "1"), counts(dashboard));
    }

    /** Restarts the stand-in server on its data file with the actions and events dated today, logs in and chooses Meadow View. */
    private Activity openMeadowView() throws Exception {
        // The server's default data file is only read, and the edited copy goes to a temp file.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(M1xServer.DEFAULT_DATA)), StandardCharsets.UTF_8));
        // Each pair names a JSON array and its date field, and every row gets today's ISO date
        // from LocalDate.now().
        for (String[] dated : new String[][]{{"actions", "hsa_actdate"}, {"events", "htr_date"}}) {
            JSONArray rows = data.getJSONArray(dated[0]);
            for (int i = 0; i < rows.length(); i++) {
                rows.getJSONObject(i).put(dated[1], LocalDate.now().toString());
            }
        }
        Path file = Files.createTempFile("m1x-data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // Port 0 lets the system pick a free port, so the preference below takes the URL from the
        // running server.
        server = M1xServer.start(0, file);
        // commit writes synchronously, so the new host is stored before loginToMain runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("masterHost", server.url()).commit();

        Activity main = loginToMain();
        TextView card = main.findViewById(R.id.developmentName);
        assertEquals("Meadow View", card.getText().toString());
        ((View) card.getParent()).performClick();
        // Waits up to 3 s for the development's start and follows it to the last activity, the
        // dashboard.
        return LaunchApp.follow(LaunchApp.nextStarted(3000));
    }

    private static List<String> drawerRows(Activity main) {
        ViewGroup list = main.findViewById(R.id.mcm_drawer_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows currently present as children are read, so a drawer list longer than the
            // screen would be cut short.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.mcm_drawer_item_text)).getText().toString());
        }
        return rows;
    }

    /**
     * The ids are read in the order of the expected lists: tasks today, appointments today,
     * enquiries this week, new prospects this week, hot prospects.
     */
    private static List<String> counts(Activity dashboard) {
        List<String> counts = new ArrayList<>();
        for (int id : new int[]{R.id.tasksTodayTextView, R.id.appointmentsTodayTextView, R.id.enquiriesThisWeekTextView,
                R.id.newProspectsThisWeekTextView, R.id.hotProspectsTextView}) {
            counts.add(((TextView) dashboard.findViewById(id)).getText().toString());
        }
        return counts;
    }
}
