/*
 * Lays out one main floating action button in the bottom-right corner with speed-dial items
 * stacked above it, each with an optional text label to its left. Clicking the main button calls
 * open or close, which animate its icon, start the overlay animator if one applies, and post one
 * runnable per item on the handler, spaced by staggerDelay. isAnimating blocks new toggles until
 * close's final posted runnable clears it. onFinishInflate builds labels from content descriptions
 * and links each to its item by a view tag, and onMeasure and onLayout then reach each label
 * through that tag. hide and show drive the main button's own visibility animation and use
 * visibilityListener to ignore repeated calls.
 */
package com.belroren.mcommons.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import app.log.Logger;
import ui.speeddial.BackdropColorUpdater;
import ui.speeddial.ClickableOnEndListener;
import ui.speeddial.ClickableOnStartListener;
import ui.speeddial.FabLabelView;
import ui.speeddial.HideItemsRunnable;
import ui.speeddial.HideMainFabListener;
import ui.speeddial.OverlayColorUpdater;
import ui.speeddial.ResetStateRunnable;
import ui.speeddial.ShowMainFabListener;
import ui.speeddial.SpeedDialItemClickListener;

/**
 * Widget to display a FloatingActionButton that triggers showing multiple fab children items
 *
 */
public class FabWithSpeedDial extends ViewGroup {

	/**
	 * Default icons, used when the layout gives no open or close drawable.
	 */
	public static final int ADD_ICON_RES = R.drawable.mcm_ic_content_add;
	public static final int CLOSE_ICON_RES = R.drawable.mcm_ic_content_close;
	


	/**
	 * The first FloatingActionButton added that is neither a FabSpeedDialItem nor a label;
	 * onLayout throws if none was added.
	 */
	public com.google.android.material.floatingactionbutton.FloatingActionButton mainFab;
	/**
	 * Non-null only while a hide or show of the main button is in progress; FabVisibilityListener
	 * sets it back to null.
	 */
	public FabVisibilityListener visibilityListener;
	/**
	 * Taken in onFinishInflate before labels are appended, so the measure and layout loops cover
	 * the main button and items only, and reach labels through tags.
	 */
	public int childCount;
	/**
	 * Reset in onMeasure to the widest item, then raised in onLayout to at least the main button's
	 * width.
	 */
	public int maxItemWidth;
	public int itemSpacing;
	public int labelMargin;


	public Drawable openDrawable;
	public Drawable closeDrawable;
	public int toggleDuration;
	public boolean useRotation;

	public boolean isOpen = false;
	public boolean isAnimating = false;
	/**
	 * Milliseconds between posted item runnables; with 3 items the runnables fire at 50, 100 and
	 * 150 ms and the final one at 200 ms.
	 */
	public int staggerDelay = 50;
	/**
	 * Pixels by which onLayout lifts every label above its item's vertical centre.
	 */
	public int labelOffsetY = 0;
	/**
	 * Created with no looper argument, so it posts to the looper of the thread that constructs the
	 * view.
	 */
	public Handler handler = new Handler();
	public int overlayColor;
	public ValueAnimator overlayShowAnimator;
	public ValueAnimator overlayHideAnimator;


	public FabWithSpeedDial(Context context) {
		this(context, null);
	}

	public FabWithSpeedDial(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FabWithSpeedDial(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FabWithSpeedDial, defStyleAttr, 0);
		openDrawable = ta.getDrawable(R.styleable.FabWithSpeedDial_openDrawable);
		closeDrawable = ta.getDrawable(R.styleable.FabWithSpeedDial_closeDrawable);
		// Falls back to 200 ms when the attribute is absent.
		toggleDuration = ta.getInteger(R.styleable.FabWithSpeedDial_toggleDuration, 200);
		ta.recycle();

		if (toggleDuration < 1) {
			Logger.debug("FabWithSpeedDial", "Invalid 'openCloseAnimationDuration' value, using the default");
		}

		// Rotation is used only when neither drawable is given; if just one is given, the other
		// takes its default icon and the two crossfade.
		if (openDrawable == null && closeDrawable == null) {
			useRotation = true;
		}
		if (closeDrawable == null) {
			closeDrawable = ContextCompat.getDrawable(context, CLOSE_ICON_RES);
		}
		if (openDrawable == null) {
			openDrawable = ContextCompat.getDrawable(context, ADD_ICON_RES);
		}

		Resources res = context.getResources();
		itemSpacing = res.getDimensionPixelSize(
				R.dimen.mcm_fab_speed_dial_items_spacing);
		labelMargin = res.getDimensionPixelSize(
				R.dimen.mcm_fab_speed_dial_label_margin);

		overlayColor = Color.TRANSPARENT;
		// overlayColor stays transparent unless the theme attribute resolves to a color int; any
		// other resolved type is ignored.
		TypedValue value = new TypedValue();
		if (context.getTheme().resolveAttribute(R.attr
				.fabOverlayColor, value, true)) {
			if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
					&& value.type <=
					TypedValue.TYPE_LAST_COLOR_INT) {
				overlayColor = value.data;
			}
		}
		// Only the alpha is animated, while the RGB parts go to the updaters unchanged; a color of
		// 0x80000000 animates alpha from 0 to 128 when opening and back to 0 when closing.
		int overlayColorAlpha = Color.alpha(overlayColor);
		int overlayColorRed = Color.red(overlayColor);
		int overlayColorGreen = Color.green(overlayColor);
		int overlayColorBlue = Color.blue(overlayColor);
		overlayShowAnimator = ValueAnimator.ofInt(0,
				overlayColorAlpha);
		overlayShowAnimator.setDuration(toggleDuration);
		overlayShowAnimator.addUpdateListener(new OverlayColorUpdater(this,
				overlayColorRed, overlayColorGreen, overlayColorBlue));
		overlayShowAnimator.addListener(new ClickableOnStartListener(this));
		overlayHideAnimator = ValueAnimator.ofInt(overlayColorAlpha, 0);
		overlayHideAnimator.setDuration(toggleDuration);
		overlayHideAnimator.addUpdateListener(new BackdropColorUpdater(this,
				overlayColorRed, overlayColorGreen, overlayColorBlue));
		overlayHideAnimator.addListener(new ClickableOnEndListener(this));
	}


	@Override
	public void addView(View child, int index, LayoutParams params) {
		boolean valid = child instanceof com.google.android.material.floatingactionbutton.FloatingActionButton || child instanceof FabLabelView;
		if (!valid) {
			throw new RuntimeException("Not valid child, need to be a FloatingActionButton or FabSpeedDialItemLabel");
		}

		// this is the first fab we've found to be a direct child of this
		// container
		if (mainFab == null && !(child instanceof FabSpeedDialItem) && !(child instanceof FabLabelView)) {
			mainFab = (com.google.android.material.floatingactionbutton.FloatingActionButton)child;
			mainFab.setOnClickListener(new ToggleClickListener());
			mainFab.setImageDrawable(openDrawable);
			mainFab.setSize(FloatingActionButton.SIZE_NORMAL);
		} else if (!isInEditMode()) {
			child.setVisibility(View.INVISIBLE);
		}

		// Items are forced to mini size whatever the layout says.
		if (child instanceof FabSpeedDialItem) {
			((FabSpeedDialItem) child).setSize(FloatingActionButton.SIZE_MINI);
		}

		super.addView(child, index, params);
	}

	/**
	 * Toggles on each click of the main button, and ignores clicks while an animation is running.
	 */
	public class ToggleClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
                    if (!isAnimating) {
                        if (isOpen) {
                            close(null);
                        } else {
                            open();
                        }
                    }
        }
    }

	private void open() {
		if(isAnimating) {
			return;
		}

		// Set before any animation starts so that a second click during the stagger returns early.
		isAnimating = true;

		final Animator toggle ;

		if (overlayColor != Color.TRANSPARENT) {
			overlayShowAnimator.start();
		}

		// Rotates the main button by 45 degrees over the whole toggleDuration.
		if (useRotation) {
			toggle = ObjectAnimator.ofFloat(mainFab, "rotation", 0f, 45f);
			toggle.setDuration(toggleDuration);
		} else {
			// Crossfade: openDrawable goes from alpha 255 to 0, then closeDrawable from 0 to 255,
			// each over half of toggleDuration, so 200 ms gives 100 ms plus 100 ms.
			AnimatorSet toggleSet = new AnimatorSet();
			ObjectAnimator hideAnim = ObjectAnimator.ofPropertyValuesHolder(openDrawable, PropertyValuesHolder.ofInt("alpha", 255, 0));
			hideAnim.setTarget(openDrawable);
			hideAnim.setDuration(toggleDuration/2);
			hideAnim.addListener(new ShowMainFabListener(this));
			ObjectAnimator revealAnim = ObjectAnimator.ofPropertyValuesHolder(closeDrawable, PropertyValuesHolder.ofInt("alpha", 0, 255));
			revealAnim.setTarget(closeDrawable);
			revealAnim.setDuration(toggleDuration/2);
			toggleSet.playSequentially(hideAnim, revealAnim);
			toggle = toggleSet;
		}

		// set delay on each child
		int count = getChildCount();
		long delay = staggerDelay;
		// Walks children from last to first, the same order onLayout stacks them upward, so the
		// item nearest the main button is handled first.
		for (int i = count - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if (child instanceof com.google.android.material.floatingactionbutton.FloatingActionButton && child != mainFab && child.getVisibility() != View.GONE) {
				// Every non-main FloatingActionButton child must be a FabSpeedDialItem, or this
				// cast throws ClassCastException.
				final FabSpeedDialItem fb = (FabSpeedDialItem)child;
				handler.postDelayed(new HideItemsRunnable(this, fb), delay);
				delay += staggerDelay;
			}
		}
		// Posted one staggerDelay after the last item runnable, so it runs after all of them.
		handler.postDelayed(new ResetStateRunnable(this), delay);
		toggle.start();
	}

	/**
	 * close animates the icon back and hides the items in child order, the opposite of open, so
	 * the item farthest from the main button goes first. afterClose, if given, runs after the last
	 * item; for example, 2 items hide at 50 and 100 ms, afterClose runs at 150 ms and the state
	 * resets at 200 ms.
	 */
	public void close(final Runnable afterClose) {
		if (isAnimating) {
			return;
		}

		isAnimating = true;

		final Animator toggle ;
		if (overlayColor != Color.TRANSPARENT) {
			overlayHideAnimator.start();
		}
		if (useRotation) {
			toggle = ObjectAnimator.ofFloat(mainFab, "rotation", 45f, 0f);
			toggle.setDuration(toggleDuration);
		} else {
			AnimatorSet toggleSet = new AnimatorSet();
			ObjectAnimator hideAnim = ObjectAnimator.ofPropertyValuesHolder(closeDrawable, PropertyValuesHolder.ofInt("alpha", 255, 0));
			hideAnim.setTarget(closeDrawable);
			hideAnim.setDuration(toggleDuration/2);
			hideAnim.addListener(new HideMainFabListener(this));
			ObjectAnimator revealAnim = ObjectAnimator.ofPropertyValuesHolder(openDrawable, PropertyValuesHolder.ofInt("alpha", 0, 255));
			revealAnim.setTarget(openDrawable);
			revealAnim.setDuration(toggleDuration/2);
			toggleSet.playSequentially(hideAnim, revealAnim);
			toggle = toggleSet;
		}


		// set delay on each child
		int count = getChildCount();
		long delay = staggerDelay;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child instanceof com.google.android.material.floatingactionbutton.FloatingActionButton && child != mainFab && child.getVisibility() != View.GONE) {
				final FabSpeedDialItem fb = (FabSpeedDialItem)child;
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						fb.hide(true);
						// The label is found through the tag set in onFinishInflate, and it is
						// animated out only if it is still visible.
						FabLabelView label = (FabLabelView) fb.getTag(ViewIds.mcm_fab_label_tag);
						if (label != null && label.getVisibility() == View.VISIBLE) {
							label.showAnimation.cancel();
							label.startAnimation(label.hideAnimation);
							label.setVisibility(View.INVISIBLE);
						}
					}
				}, delay);
				delay += staggerDelay;
			}
		}
		if (afterClose != null) {
			handler.postDelayed(afterClose, delay);
			delay += staggerDelay;
		}
		// isOpen and isAnimating are cleared only here, after every item runnable and afterClose,
		// so toggles stay blocked for the whole stagger.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isOpen = false;
				isAnimating = false;

			}
		}, delay);
		toggle.start();
	}


	/**
	 * When the dial is open and idle, it closes first and hides the main button as the afterClose
	 * step; when it is closed it hides at once. During an animation it waits getChildCount() times
	 * staggerDelay, and that count includes labels, so 3 items, 3 labels and the main button give
	 * 350 ms. onHidden then sets the whole container GONE.
	 */
	public void hide() {
		if (visibilityListener == null && getVisibility() != View.GONE) {
			visibilityListener = new FabVisibilityListener();
			final Runnable hideMain = new Runnable() {
				@Override
				public void run() {
					if (mainFab != null) mainFab.hide(visibilityListener);
				}
			};

			if (!isAnimating) {
				if (isOpen) {
					close(hideMain);
				} else {
					hideMain.run();
				}
			} else {
				handler.postDelayed(hideMain, getChildCount() * staggerDelay);
			}
		}
	}

	/**
	 * The main button is set INVISIBLE first so that mainFab.show brings it back from a hidden
	 * state; the container itself becomes visible at once.
	 */
	public void show() {
		if (visibilityListener == null && getVisibility() != View.VISIBLE) {
			visibilityListener = new FabVisibilityListener();
			if (mainFab != null) {
				mainFab.setVisibility(INVISIBLE);
				mainFab.show(visibilityListener);
			}
			setVisibility(VISIBLE);
		}
	}

	@Override
	public boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ;
	}

	@Override
	public LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	public LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}


	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (getChildAt(i) == mainFab) continue;

			FabSpeedDialItem fb = (FabSpeedDialItem) getChildAt(i);
			if (fb.getTag(ViewIds.mcm_fab_label_tag) == null) {
				final CharSequence contentDescription = fb.getContentDescription();
				if (!TextUtils.isEmpty(contentDescription)) {
					final FabLabelView label = new FabLabelView(getContext(), null, R.attr.fabLabelStyle);
					label.setText(contentDescription);
					label.setOnClickListener(new SpeedDialItemClickListener(this, fb));
					addView(label);
					fb.setTag(ViewIds.mcm_fab_label_tag, label);
				}
			}
		}
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mainFab == null) throw new RuntimeException("No main FloatingActionButton present");

		// Get our dimensions
		final int mainFabWidth = mainFab.getMeasuredWidth();
		final int mainFabHeight = mainFab.getMeasuredHeight();

		maxItemWidth = Math.max(maxItemWidth, mainFabWidth);
		final int bottomFabRightOffset = r - getPaddingRight() - mainFabWidth;
		final int bottomFabBottomOffset = b - getPaddingBottom() - mainFabHeight;

		mainFab.layout(bottomFabRightOffset, bottomFabBottomOffset,
				bottomFabRightOffset + mainFabWidth, bottomFabBottomOffset + mainFabHeight);

		int startX = r - mainFab.getWidth()/2 - getPaddingRight();
		int startY = bottomFabBottomOffset - itemSpacing;

		// While closed, every layout pass hides the items and labels without animation.
		boolean showItems = isOpen || isInEditMode();
		for (int i = childCount - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			if (child == null || child == mainFab || child.getVisibility() == GONE) continue;

			int childX = startX - child.getMeasuredWidth()/2;
			int childY = startY - child.getMeasuredHeight();
			child.layout(childX, childY, childX + child.getMeasuredWidth(),
					childY + child.getMeasuredHeight());
			FabSpeedDialItem fb = (FabSpeedDialItem) child;
			if (!showItems) fb.hide(false);
			View label = (View) fb.getTag(ViewIds.mcm_fab_label_tag);
			if (label != null) {
				// labelX is the label's right edge, labelMargin to the left of the item, and
				// labelR is its left edge. The label is centred vertically on the item, then
				// lifted by labelOffsetY.
				int labelX = startX - (fb.getMeasuredWidth()/2 + labelMargin);
				int labelR = labelX - label.getMeasuredWidth();
				int labelY = childY - labelOffsetY + (fb.getMeasuredHeight() - label.getMeasuredHeight()) / 2;
				label.layout(labelR, labelY, labelX, labelY + label.getMeasuredHeight());
				if (!showItems) label.setVisibility(View.INVISIBLE);
			}

			startY = childY - itemSpacing;
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		maxItemWidth = 0;
		// Measure main fab
		if (mainFab != null) measureChildWithMargins(mainFab, widthMeasureSpec, 0, heightMeasureSpec, 0);

		// Measure child views and record the largest child width
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || child == mainFab) continue;
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			maxItemWidth = Math.max(maxItemWidth, child.getMeasuredWidth());
		}

		int maxChildWidth = 0;
		int maxChildHeight = 0;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE || child == mainFab) continue;
			int itemWidth = child.getMeasuredWidth();
			maxChildHeight += child.getMeasuredHeight();
			FabLabelView tv = (FabLabelView) child.getTag(ViewIds.mcm_fab_label_tag);
			if (tv != null) {
				// l is the inset that centres a narrower item within the widest item's column, and
				// the label is measured with the item width, labelMargin and l already counted as
				// used.
				int l = (maxItemWidth - child.getMeasuredWidth())/2;
				measureChildWithMargins(tv, widthMeasureSpec,
						child.getMeasuredWidth() + labelMargin + l,
						heightMeasureSpec, 0);
				maxChildWidth = Math.max(maxChildWidth, itemWidth + tv.getMeasuredWidth() + l);
			}
		}
		maxChildWidth = Math.max(maxItemWidth, maxChildWidth);
		maxChildWidth += getPaddingLeft();
		maxChildWidth += getPaddingRight();

		maxChildHeight += itemSpacing*(childCount-1);
		if (mainFab != null) maxChildHeight += mainFab.getMeasuredHeight();
		maxChildHeight += getPaddingTop();
		maxChildHeight += getPaddingBottom();

		int width = getLayoutParams().width == LayoutParams.MATCH_PARENT ?
				getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec) : maxChildWidth;

		int height = getLayoutParams().height == LayoutParams.MATCH_PARENT ?
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) : maxChildHeight;
		setMeasuredDimension(width, height);
	}

	/**
	 * Clears visibilityListener once the main button finishes hiding or showing, so the next hide
	 * or show call can run; after hiding it also sets the container GONE.
	 */
	public class FabVisibilityListener extends com.google.android.material.floatingactionbutton.FloatingActionButton.OnVisibilityChangedListener {

		@Override
		public void onHidden(com.google.android.material.floatingactionbutton.FloatingActionButton fab) {
			visibilityListener = null;
			setVisibility(GONE);

		}

		@Override
		public void onShown(com.google.android.material.floatingactionbutton.FloatingActionButton fab) {
			visibilityListener = null;
		}
	}
}
