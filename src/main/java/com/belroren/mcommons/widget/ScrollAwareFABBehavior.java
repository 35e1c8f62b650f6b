/*
 * CoordinatorLayout behavior that hides a FloatingActionButton while content scrolls down and
 * brings it back when content scrolls up. It accepts every vertical nested scroll, then reacts in
 * onNestedScroll to the sign of the consumed vertical distance. A positive distance starts a
 * shrink-and-fade animation that carries a ScrollVisibilityListener built with this behavior. A
 * negative distance makes the button visible and grows it back to full size.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import ui.speeddial.ScrollVisibilityListener;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * One static interpolator shared by every instance, for both the hide and the show animations.
     */
    public static final Interpolator interpolator = new FastOutSlowInInterpolator();

    // While set, the FAB is not hidden again
    public boolean hidden = false;

    /**
     * CoordinatorLayout creates behaviors named in layout XML through this two-argument
     * constructor; the arguments are not used.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Accepting vertical scrolls is what makes onNestedScroll receive them; for other axes the
        // decision goes to the base behavior.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                               View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

        // Example: dyConsumed 12 while the button is visible and hidden is false starts the hide;
        // dyConsumed 0 matches neither branch.
        if (dyConsumed > 0 && !hidden && child.getVisibility() == View.VISIBLE) { // User scrolled down and the FAB is currently visible ->
            // hide the FAB
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(child);
            // This method never makes the button invisible, so the show branch below only runs
            // after its visibility has been changed elsewhere.
            viewPropertyAnimatorCompat.scaleX(0f);
            viewPropertyAnimatorCompat.scaleY(0f);
            viewPropertyAnimatorCompat.alpha(0f);
            viewPropertyAnimatorCompat.setInterpolator(interpolator);
            viewPropertyAnimatorCompat.withLayer();
            ScrollVisibilityListener listener = new ScrollVisibilityListener(this);
            viewPropertyAnimatorCompat.setListener(listener);

            viewPropertyAnimatorCompat.start();



        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) { // User scrolled up and the FAB is currently not visible -> show
            // the FAB
            child.setVisibility(View.VISIBLE);
            // Visibility is set before animating, because an invisible view would not display the
            // grow animation.
            ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(child);
            viewPropertyAnimatorCompat.scaleX(1f);
            viewPropertyAnimatorCompat.scaleY(1f);
            viewPropertyAnimatorCompat.alpha(1f);
            viewPropertyAnimatorCompat.setInterpolator(interpolator);
            viewPropertyAnimatorCompat.withLayer();
            // The animator belongs to this view, so this clears the hide listener and keeps it
            // from also receiving the show animation's events.
            viewPropertyAnimatorCompat.setListener( null );
            viewPropertyAnimatorCompat.start();
        }
    }
}
