/*
 * Text view that can draw a filled circle behind its text. The color and an on/off flag come from
 * XML attributes, defaulting to a fixed app color and to showing the circle; setters change them
 * later and redraw. The flag survives recreation through a SavedState parcel, while the color does
 * not.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatTextView;

import com.coinsglobal.msales.R;
public class TextViewWithCircularIndicator extends AppCompatTextView {

    public boolean showIndicatorFlag;
    public final Paint circlePaint = new Paint();

    public TextViewWithCircularIndicator(Context context) {
        this(context,null);
    }

    public TextViewWithCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Fallback color, used when the circleColor attribute is absent.
        @ColorInt int circleColor = androidx.core.content.ContextCompat.getColor(context, R.color.coins_flat_blue);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TextViewWithCircularIndicator,
                0, 0
        );
        try {
            circleColor = a.getColor(R.styleable.TextViewWithCircularIndicator_circleColor, circleColor);
            // The indicator is shown unless the layout turns it off.
            showIndicatorFlag = a.getBoolean(R.styleable.TextViewWithCircularIndicator_showIndicator, true);
        } finally {
            a.recycle();
        }

        circlePaint.setAntiAlias(true);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    public void setCircleColor(int color)
    {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setShowIndicator(boolean showIndicator)
    {
        // Redraws only when the value really changes.
        if ( showIndicatorFlag != showIndicator ) {
            showIndicatorFlag = showIndicator;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (showIndicatorFlag) {
            final float textSize = getTextSize();

            final int width = getWidth();
            final int height = getHeight();

            final double sizeBoxRatio = 2.1;
            // Radius is the smaller of min(width, height)/2.1 and textSize/0.8. Example: a 100x60
            // view with 30px text gives 60/2.1 ≈ 28.6 and 37.5, so the radius is 28.6.
            final double boxSize = Math.min(width, height) / sizeBoxRatio;
            final float fontRatio = 0.8f;
            final double fontSize = textSize / fontRatio;
            final double desiredSize = Math.min(boxSize, fontSize);
            // Drawn before super.onDraw so the text is painted on top. Integer division puts the
            // center on whole pixels.
            canvas.drawCircle(width / 2, height / 2, (float) desiredSize, circlePaint);
        }
        super.onDraw(canvas);
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState ss = new SavedState(superState);

        ss.showIndicator = this.showIndicatorFlag;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState made by onSaveInstanceState; any other Parcelable would fail this
        // cast.
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());

        setShowIndicator(ss.showIndicator);
    }

    public static class SavedState extends View.BaseSavedState {
        public boolean showIndicator;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            // Must match writeToParcel: one byte, where any positive value means shown.
            showIndicator = in.readByte() > 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeByte(this.showIndicator ? (byte) 1 : (byte) 0);
        }

        /**
         * Parcelable requires this static CREATOR to rebuild the state from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

}
