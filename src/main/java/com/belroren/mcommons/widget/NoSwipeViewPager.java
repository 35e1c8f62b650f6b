/*
 * Pager built on BaseViewPager whose constructor calls setSwipeEnabled(false) right after the base
 * constructor.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;

public class NoSwipeViewPager extends BaseViewPager {

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSwipeEnabled(false);
    }

}
