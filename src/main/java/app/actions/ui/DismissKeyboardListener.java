/*
 * A single stateless touch listener that forwards every touch to the spinner caption handler and
 * returns false, so the touched view's normal touch handling still runs.
 */
package app.actions.ui;

import android.view.MotionEvent;
import android.view.View;

public final class DismissKeyboardListener implements View.OnTouchListener {
    public static final DismissKeyboardListener instance = new DismissKeyboardListener();
    
    private DismissKeyboardListener() {
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Hand the touch to the spinner handler without consuming it
        CaptionAdapter.SpinnerCaptionViewHolder.Companion.onSpinnerTouch(view, event);
        return false;
    }
}
