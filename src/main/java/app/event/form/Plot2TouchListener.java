/*
 * Forwards every touch on the view it is attached to into AddRunEventFragment.onPlot2Touch for its
 * owner fragment, and consumes the event.
 */
package app.event.form;

import android.view.MotionEvent;
import android.view.View;

public final class Plot2TouchListener implements View.OnTouchListener {
    public final AddRunEventFragment owner;
    public Plot2TouchListener(AddRunEventFragment owner) {
        super();
        this.owner = owner;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        AddRunEventFragment.onPlot2Touch(owner, view, motionEvent);
        // Returning true marks the event consumed, so the view's own touch handling does not run.
        return true;
    }
}
