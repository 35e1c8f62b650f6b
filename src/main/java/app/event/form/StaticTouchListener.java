/*
 * A stateless, shared touch listener that passes each touch to the spinner caption handler without
 * consuming it.
 */
package app.event.form;

import android.view.MotionEvent;
import android.view.View;

public final class StaticTouchListener implements View.OnTouchListener {
    /**
     * The constructor is private, so this is the only instance.
     */
    public static final StaticTouchListener INSTANCE=new StaticTouchListener();
    private StaticTouchListener() {
        super();
    }
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        app.actions.ui.CaptionAdapter.SpinnerCaptionViewHolder.Companion.onSpinnerTouch(view, motionEvent);
        // Returning false lets the view's own touch handling run after the spinner callback.
        return false;
    }
}
