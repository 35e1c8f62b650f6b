package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d.j.m.m;
import d.j.m.r;
import d.p.a.a.b;

import ui.speeddial.ScrollVisibilityListener;

/**
 * Hides the floating button by shrinking and fading it on downward scroll and restores it on
 * upward scroll.
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    public static final Interpolator interpolator = new b();

    // While set, the FAB is not hidden again
    public boolean hidden = false;

    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

        // hidden blocks starting another hide animation while one is already running; the listener
        // receives this behavior.
        if (dyConsumed > 0 && !hidden && child.getVisibility() == View.VISIBLE) { // User scrolled down and the FAB is currently visible ->
            // hide the FAB
            r viewPropertyAnimatorCompat = m.b(child);
            View animatedView = viewPropertyAnimatorCompat.a.get();
            if (animatedView != null) {
                // Each step fetches the target view again, since it may have been released since
                // the last step.
                animatedView.animate().scaleX(0f);
            }
            animatedView = viewPropertyAnimatorCompat.a.get();
            if (animatedView != null) {
                animatedView.animate().scaleY(0f);
            }
            viewPropertyAnimatorCompat.a(0f);
            viewPropertyAnimatorCompat.d(interpolator);
            animatedView = viewPropertyAnimatorCompat.a.get();
            if (animatedView != null) {
                animatedView.animate().withLayer();
            }
            ScrollVisibilityListener listener = new ScrollVisibilityListener(this);
            animatedView = viewPropertyAnimatorCompat.a.get();
            if (animatedView != null) {
                viewPropertyAnimatorCompat.f(animatedView, listener);
            }

            viewPropertyAnimatorCompat.h();



        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) { // User scrolled up and the FAB is currently not visible -> show
            // the FAB
            r viewPropertyAnimatorCompat = m.b(child);
            View animatedView = viewPropertyAnimatorCompat.a.get();
            if (animatedView != null) {
                animatedView.animate().scaleX(1f);
            }
            animatedView = viewPropertyAnimatorCompat.a.get();
            if (animatedView != null) {
                animatedView.animate().scaleY(1f);
            }
            viewPropertyAnimatorCompat.a(1f);
            viewPropertyAnimatorCompat.d(interpolator);
            animatedView = viewPropertyAnimatorCompat.a.get();
            if (animatedView != null) {
                animatedView.animate().withLayer();
            }
            // Clearing the listener stops a callback left over from a hide animation from firing
            // at the end of the show animation.
            viewPropertyAnimatorCompat.e( null );
            viewPropertyAnimatorCompat.h();
        }
    }
}
