/*
 * Image button that tints its image with a ColorStateList read from the tintCompact attribute. On
 * each drawable-state change it applies the color for the current state as a color filter. The
 * one-argument constructor reads no attributes, so such a button is never tinted.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.coinsglobal.msales.R;
public class TintableImageButton extends AppCompatImageButton {
    public TintableImageButton(Context context) {
        super(context);
    }

    public ColorStateList tintList;

    public TintableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Default style attribute used only by this constructor; the three-argument one uses
        // whatever the caller passes.
        final int defStyleAttr = R.attr.tintableImageButtonStyle;

        TypedArray a =
                context.obtainStyledAttributes(attrs,
                        R.styleable.TintableImageButton,
                        defStyleAttr,
                        0);

        tintList = a.getColorStateList(R.styleable.TintableImageButton_tintCompact);

        a.recycle();
    }

    public TintableImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a =
                context.obtainStyledAttributes(attrs,
                R.styleable.TintableImageButton,
                defStyleAttr,
                0);

        tintList = a.getColorStateList( R.styleable.TintableImageButton_tintCompact );

        a.recycle();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        // Also runs from the base constructor, before tintList is assigned, when the null check
        // skips it. A list that is not stateful is never applied here. A color of 0 is used when
        // no state matches.
        if (tintList != null && tintList.isStateful()) {
            final int newColor =
                    tintList.getColorForState(getDrawableState(), 0);

            setColorFilter(newColor);
        }

    }

}
