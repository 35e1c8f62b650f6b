/*
 * The flag is read once from the swipeEnabled style attribute, defaulting to true, and can be
 * changed later through either setter. While it is off, both touch callbacks return false without
 * calling ViewPager's handling, so drags never change pages.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.coinsglobal.msales.R;
/**
 * ViewPager whose navigation by swiping can be turned off
 */
public class BaseViewPager extends ViewPager {

    public boolean swipeEnabled;

    public BaseViewPager(Context context) {
        this(context, null);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is not passed to the superclass; it is used only for the attribute lookup
        // below.
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseViewPager, defStyleAttr, 0);
        swipeEnabled = a.getBoolean(R.styleable.BaseViewPager_swipeEnabled, true);

        // The TypedArray must be recycled after its value has been read.
        a.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(swipeEnabled){
            return super.onInterceptTouchEvent(event);
        } else{
            // Never intercepting leaves the whole gesture to child views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(swipeEnabled){
            return super.onTouchEvent(event);
        } else{
            // Not consuming the event keeps the pager from starting a drag; setCurrentItem still
            // changes pages.
            return false;
        }
    }

    public void setPagingEnabled(boolean enabled){
        setSwipeEnabled(enabled);
    }

    public void setSwipeEnabled(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}
