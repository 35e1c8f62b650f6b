/*
 * Builds a speed-dial floating action button for the photo list by inflating its content layout
 * into itself and optionally tinting the inner button. Every constructor routes to initView.
 * initView reads the PhotoListFloatingActionButton styleable attributes from the XML attributes
 * and default style.
 */
package com.belroren.mcommons.image.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.coinsglobal.msales.R;
import app.ui.ids.ViewIds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belroren.mcommons.widget.FabWithSpeedDial;

/**
 * The View provides a FloatingActionButton with Speed Dial on the page(photo list)
 */

public class PhotoListFloatingActionButton extends FabWithSpeedDial {

    public PhotoListFloatingActionButton(Context context) {
        super(context);
        initView(context, null, 0);
    }


    public PhotoListFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public PhotoListFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {

        //init view
        LayoutInflater.from(context).inflate(R.layout.mcm_photo_list_fab_content, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.PhotoListFloatingActionButton, defStyle, 0);

        // The tint is applied only when the attribute is set, so otherwise the inner button keeps
        // its own background. The lookup runs after inflation because mcm_photo_fab lives in the
        // inflated layout.
        if (typedArray.hasValue(R.styleable.PhotoListFloatingActionButton_backgroundTint)) {
            ColorStateList tintColorStateList = typedArray
                    .getColorStateList(R.styleable.PhotoListFloatingActionButton_backgroundTint);
            FloatingActionButton fab = findViewById(ViewIds.mcm_photo_fab);
            fab.setBackgroundTintList(tintColorStateList);
        }
        // The TypedArray must be recycled once it has been read.
        typedArray.recycle();
    }

}
