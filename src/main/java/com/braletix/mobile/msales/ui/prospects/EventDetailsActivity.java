/*
 * Shows the details of one event passed in the launching intent, titling the screen with its
 * description and placing a details fragment in the container.
 */
package com.braletix.mobile.msales.ui.prospects;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.coinsglobal.msales.R;

import app.data.action.Event;
import app.actions.ui.SessionCheckFragment;
import app.consent.EventDetailsFragment;

public final class EventDetailsActivity extends SessionCheckFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithToolbar(R.layout.details_activity);
        // The event arrives under the prospect_arg key and must be present, since its description
        // is read right away.
        Event event = getIntent().getParcelableExtra("prospect_arg");
        setTitle(event.eventDesc);
        // Adds the fragment only on first creation when none is tagged yet, because a recreated
        // activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null
                && getSupportFragmentManager().findFragmentByTag("EventDetailsFragment") == null) {
            Fragment fragment = new EventDetailsFragment();
            Bundle arguments = new Bundle();
            arguments.putParcelable("event_key", event);
            fragment.setArguments(arguments);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragmentContainer, fragment, "EventDetailsFragment")
                    .commit();
        }
    }
}
