/*
 * Forwards every touch on the view it is attached to into AddRunEventFragment.onDevelopmentTouch
 * for its owner fragment, and consumes the event.
 */
package app.event.form;

import android.view.MotionEvent;
import android.view.View;

public final class DevelopmentTouchListener implements View.OnTouchListener {
    public final AddRunEventFragment owner;
    public DevelopmentTouchListener(AddRunEventFragment owner) {
        super();
        this.owner = owner;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        AddRunEventFragment.onDevelopmentTouch(owner, view, motionEvent);
        // Returning true marks the event consumed, so the view's own touch handling, such as click
        // detection, does not run.
        return true;
    }
}
