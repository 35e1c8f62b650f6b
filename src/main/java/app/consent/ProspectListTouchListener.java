/*
 * Passes every touch on its view to the fragment's first desired-location handler and consumes it.
 */
package app.consent;

import android.view.MotionEvent;
import android.view.View;

import com.braletix.mobile.msales.ui.prospects.AddEditProspectFragment;

public final class ProspectListTouchListener implements View.OnTouchListener {

    public final AddEditProspectFragment fragment;

    public ProspectListTouchListener(AddEditProspectFragment aContext) {
        this.fragment = aContext;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        fragment.onDesiredLocation1Touch(view, motionEvent);
        // true keeps the view's default touch handling from running after the fragment's handler.
        return true;
    }
}
