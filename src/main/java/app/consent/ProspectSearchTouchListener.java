/*
 * Sends each touch on its view to the fragment's onEventRulesTouch handler and consumes it.
 */
package app.consent;

import android.view.MotionEvent;
import android.view.View;

import com.braletix.mobile.msales.ui.prospects.AddEditProspectFragment;

public final class ProspectSearchTouchListener implements View.OnTouchListener {

    public final AddEditProspectFragment fragment;

    public ProspectSearchTouchListener(AddEditProspectFragment aFragment) {this.fragment = aFragment;}

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        fragment.onEventRulesTouch(view, motionEvent);
        // true marks the touch as handled, so the view's own handling is skipped.
        return true;
    }
}
