/*
 * Checks that the main screen's drawer footer opens the settings screen and the application-info
 * screen after a base-class login reaches the main screen. Each click is followed by waiting for
 * the next started intent and building that activity, then reading the built screen's widgets. The
 * expected pending-submission count is read from the same buffer the info screen reads, so the two
 * agree whatever the login queued.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belroren.mcommons.activity.SettingsFragment;
import com.coinsglobal.msales.R;

import m1x.webservice.WebServiceHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The drawer's Settings, and its info button, which opens the application info. */
@Config(qualifiers = "w400dp-h720dp")
public class InfoTest extends AppTest {

    @Test
    public void drawerOpensSettingsAndTheInfoOfTheLoggedInUser() throws Exception {
        Activity main = loginToMain();
        main.findViewById(R.id.mcmDrawerSettings).performClick();
        // nextStarted waits up to 2 s for the settings start, and follow then creates it and any
        // activity it goes on to start, returning the last one.
        FragmentActivity settings = (FragmentActivity) LaunchApp.follow(LaunchApp.nextStarted(2000));
        assertEquals("com.belroren.mcommons.activity.SettingsActivity", settings.getClass().getName());
        SettingsFragment fragment = (SettingsFragment) settings.getSupportFragmentManager().findFragmentByTag("SettingsFragment");
        // A non-null parent shows the biometric switch was placed in the settings layout, not
        // merely constructed.
        assertNotNull(fragment.biometricSwitch.getParent());

        main.findViewById(R.id.mcm_drawer_info).performClick();
        // The drawer click goes to main again because follow built the settings screen as a
        // separate activity. This click starts a fresh intent that is consumed here.
        Activity info = LaunchApp.follow(LaunchApp.nextStarted(2000));
        assertEquals("com.belroren.mcommons.activity.ApplicationInfoActivity", info.getClass().getName());
        assertEquals("mjones", text(info, R.id.info_user));
        assertEquals("1", text(info, R.id.info_kco));
        assertEquals("DEMO", text(info, R.id.info_domain));
        // the login's device activity waits in the submit buffer
        assertEquals(String.valueOf(WebServiceHelper.getPendingData(false).size()), text(info, R.id.info_pending_submissions));
        RecyclerView config = info.findViewById(R.id.info_configuration_recyclerview);
        // A child count above zero needs the list to have been laid out, which follow's visible()
        // and its final looper idle provide.
        assertTrue("config values listed", config.getChildCount() > 0);
    }

    /**
     * Reads a TextView's shown text and throws NullPointerException when the id is not in the
     * screen's layout.
     */
    private static String text(Activity a, int id) {
        return a.<TextView>findViewById(id).getText().toString();
    }
}
