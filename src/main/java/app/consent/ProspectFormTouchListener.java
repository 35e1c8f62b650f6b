/*
 * Sends every touch on its view to the fragment's second desired-location handler and consumes the
 * event.
 */
package app.consent;

import android.view.MotionEvent;
import android.view.View;

import com.braletix.mobile.msales.ui.prospects.AddEditProspectFragment;

public final class ProspectFormTouchListener implements View.OnTouchListener {

    public final AddEditProspectFragment fragment;

    public ProspectFormTouchListener(AddEditProspectFragment aContext) {this.fragment = aContext;}

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        fragment.onDesiredLocation2Touch(view, motionEvent);
        // Returning true consumes the touch, so the view's own touch handling does not run.
        return true;
    }
}
