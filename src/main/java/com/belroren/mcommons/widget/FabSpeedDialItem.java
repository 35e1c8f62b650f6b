/*
 * Wraps a FloatingActionButton as one item of a speed dial, loading its in and out animations once
 * at construction. hide(boolean) acts only while the item is VISIBLE; with animate it cancels any
 * running show animation and plays the hide animation before switching to INVISIBLE, and without
 * it the item just turns INVISIBLE.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.coinsglobal.msales.R;
/**
 * This class is a special FAB wrapper to support fab speed dial items
 * 
 *
 */
public class FabSpeedDialItem extends FloatingActionButton {

	/**
	 * The container's open path and the label code use these objects too, so they are public and
	 * shared rather than reloaded per call.
	 */
	public Animation showAnimation;
	public Animation hideAnimation;

	public FabSpeedDialItem(Context context) {
		this(context, null);
	}
	
	public FabSpeedDialItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public FabSpeedDialItem(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		showAnimation = AnimationUtils.loadAnimation(context, R.anim.mcm_fab_in);
		hideAnimation = AnimationUtils.loadAnimation(context, R.anim.mcm_fab_out);
	}

	public void hide(boolean animate) {
		if (getVisibility() == VISIBLE) {
			if (animate) {
				showAnimation.cancel();
				this.startAnimation(hideAnimation);
			}
			this.setVisibility(INVISIBLE);
		}
	}

}
