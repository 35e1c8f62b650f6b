/*
 * Forwards every touch on the view it is attached to into AddRunEventFragment.onHouseType1Touch
 * for its owner fragment, and consumes the event.
 */
package app.event.form;

import android.view.MotionEvent;
import android.view.View;

public final class HouseType1TouchListener implements View.OnTouchListener {
    public final AddRunEventFragment owner;
    public HouseType1TouchListener(AddRunEventFragment owner) {
        super();
        this.owner = owner;
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        AddRunEventFragment.onHouseType1Touch(owner, view, motionEvent);
        // Returning true marks the event consumed, so the view's own touch handling, such as click
        // detection, does not run.
        return true;
    }
}
