/*
 * Base ViewPager that can size itself to its pages. In any dimension whose measure spec is not
 * EXACTLY, it measures each attached child without limit in that dimension. It then measures
 * again, fixing that dimension to the largest child size found.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public abstract class WrapContentViewPager extends ViewPager {
    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean wrapContentWidth = false;
        boolean wrapContentHeight = false;
        // Get the width mode
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Get the height mode
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Both AT_MOST and UNSPECIFIED count as wrapping.
        if(heightMode != MeasureSpec.EXACTLY){
            wrapContentHeight = true;
        }
        if(widthMode != MeasureSpec.EXACTLY){
            wrapContentWidth = true;
        }
        // The first pass lets ViewPager lay out its children before they are measured again below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(wrapContentWidth || wrapContentHeight) {
            int largestHeight = 0;
            int largestWidth = 0;
            // Only attached children count, so pages that have not been created do not affect the
            // size; with no children the wrapped size is 0.
            for(int i = 0; i < this.getChildCount(); i++) {
                View child = this.getChildAt(i);
                child.measure(
                        (wrapContentWidth != false) ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : widthMeasureSpec,
                        (wrapContentHeight != false) ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : heightMeasureSpec);
                int childHeight = child.getMeasuredHeight();
                if(childHeight > largestHeight) {
                    largestHeight = childHeight;
                }
                int childWidth = child.getMeasuredWidth();
                if(childWidth > largestWidth) {
                    largestWidth = childWidth;
                }
            }
            // If we have wrapped in a particular dimension, change it to the largest child we found in that dimension
            if(wrapContentHeight)
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(largestHeight, MeasureSpec.EXACTLY);
            if(wrapContentWidth)
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(largestWidth, MeasureSpec.EXACTLY);
            // Example: an AT_MOST height with pages 120 and 300 tall becomes an EXACTLY 300 height
            // for this second pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
