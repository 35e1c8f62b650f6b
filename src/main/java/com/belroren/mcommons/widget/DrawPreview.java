/*
 * ImageView for previewing a DrawView in the layout editor. At construction it chooses a black
 * background with DrawView's inverting color filter, or white with no filter, from the
 * invertColors attribute, which falls back to the theme's invertDrawColors boolean. When it is
 * sized in edit mode, it shows a bitmap of random lines from DrawView.
 */
package com.belroren.mcommons.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.coinsglobal.msales.R;
/**
 * An {@link ImageView} which can be used within Android's layout editor to preview a {@link DrawView}.
 * @see DrawView#createRandomLinesBitmap
 */
@SuppressLint("AppCompatCustomView")
public class DrawPreview extends ImageView {

    public final void applyInvertColors(final Context context, final AttributeSet attrs, final int defStyle) {
        TypedValue value = new TypedValue();
        // The theme default is true only if the attribute resolves to a boolean whose value is
        // nonzero.
        boolean colorValue = context.getTheme()
                .resolveAttribute(R.attr.invertDrawColors, value, true)
                && value.type == TypedValue.TYPE_INT_BOOLEAN
                && value.data != 0;
        TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.DrawView, defStyle, 0);
        final boolean invert;
        try {
            // The view's own invertColors attribute, when present, overrides the theme default.
            invert = a.getBoolean(R.styleable.DrawView_invertColors, colorValue);
        } finally {
            a.recycle();
        }

        if (invert) {
            setBackgroundColor(Color.BLACK);
            setColorFilter(new ColorMatrixColorFilter(DrawView.INVERT_MATRIX));
        } else {
            setBackgroundColor(Color.WHITE);
            clearColorFilter();
        }
    }

    public DrawPreview(final Context context) {
        super(context);
        applyInvertColors(context, null, 0);
    }

    public DrawPreview(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyInvertColors(context, attrs, 0);
    }

    public DrawPreview(final Context context, final AttributeSet attrs,
                       final int defStyle) {
        super(context, attrs, defStyle);
        applyInvertColors(context, attrs, defStyle);
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // A zero width or height is skipped, and outside the layout editor no bitmap is set.
        if (w != 0 && h != 0) {
            if (isInEditMode()) {
                setImageBitmap(DrawView.createRandomLinesBitmap(w, h));
            }
        }
    }
}
