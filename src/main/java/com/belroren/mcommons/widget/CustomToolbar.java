/*
 * Toolbar whose navigation click can be taken over: the listener given to
 * setNavigationOnClickListener is wrapped, and at each click preferentialNavigationListener runs
 * instead whenever it is set.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public class CustomToolbar extends Toolbar {
    /**
     * Checked at click time, so it can be set or cleared before or after the navigation listener.
     */
    public OnClickListener preferentialNavigationListener;

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setNavigationOnClickListener(final OnClickListener clickListener) {
        // A null listener is passed through unwrapped, which removes click handling.
        if (clickListener == null) {
            super.setNavigationOnClickListener(null);
        } else {
            super.setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (preferentialNavigationListener != null) {
                        preferentialNavigationListener.onClick(v);
                    } else {
                        clickListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setPreferentialNavigationListener(OnClickListener listener) {
        this.preferentialNavigationListener = listener;
    }
}
