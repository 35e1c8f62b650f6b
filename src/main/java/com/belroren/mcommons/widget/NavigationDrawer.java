/*
 * DrawerLayout that can show its left drawer already open in the layout preview. Every constructor
 * calls readAttributes, which stores the open attribute in openOnLayout only in edit mode, so at
 * runtime the flag stays false unless code sets it. While the flag is set, onLayout opens the left
 * drawer before each layout pass.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import com.coinsglobal.msales.R;
public class NavigationDrawer extends DrawerLayout
{

    public NavigationDrawer(Context context) {
        super(context);
        readAttributes(context,null,0);
    }

    public NavigationDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs,0);
    }

    public NavigationDrawer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context,attrs,defStyleAttr);
    }

    public boolean openOnLayout = false;

    public final void readAttributes(Context context, AttributeSet attrs, int defStyle) {

        if ( !isInEditMode() ) {
            // attributes are only read in the layout preview
            return;
        }

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationDrawer, defStyle, 0);


        this.openOnLayout = ta.getBoolean(
                R.styleable.NavigationDrawer_open,
                false);

        ta.recycle();
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs on every layout pass, so a drawer closed while the flag is set is opened again at
        // the next layout.
        if ( openOnLayout ) {
            openDrawer(Gravity.LEFT);
        }
        super.onLayout(changed, l, t, r, b);
    }
}
