/*
 * Wraps the Material floating action button so screens can call its animated show and hide with a
 * listener and a from-user flag; both two-argument calls go straight to Material's one-argument
 * show(listener) and hide(listener).
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Material floating action button whose animated show and hide can be called with a visibility
 * listener and a from-user flag, as the screens do.
 */
public class FloatingActionButton extends com.google.android.material.floatingactionbutton.FloatingActionButton {

    /**
     * The three constructors only delegate to Material's; the two-argument one is the one layout
     * inflation uses when the button is declared in XML.
     */
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the button with its animation; the listener (may be null) hears when it is shown.
     * Material only takes requests as the user's, so fromUser is always the case here.
     */
    public void show(OnVisibilityChangedListener listener, boolean fromUser) {
        show(listener);
    }

    /**
     * Hides the button with its animation; the listener (may be null) hears when it is hidden.
     */
    public void hide(OnVisibilityChangedListener listener, boolean fromUser) {
        hide(listener);
    }
}
