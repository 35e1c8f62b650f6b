/*
 * Text view that draws its text turned a quarter turn. Measuring runs with width and height
 * swapped and then swaps the result, so text is laid out horizontally and the view takes the
 * rotated size. Drawing rotates the canvas and paints the text layout directly; topDown chooses
 * clockwise or counter-clockwise.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.coinsglobal.msales.R;
public class VerticalTextView
        extends AppCompatTextView
{
    public final boolean topDown;

    public VerticalTextView(Context context) {
        this(context,null);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        this(context,attrs, android.R.attr.textViewStyle);
    }
    public VerticalTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalTextView, defStyle, 0);

        topDown = a.getBoolean(R.styleable.VerticalTextView_topDown, false);

        a.recycle();

        final int gravity = getGravity();

        // Bottom vertical gravity becomes top, keeping the horizontal part; other vertical
        // gravities stay as they are.
        if (Gravity.isVertical(gravity) && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();

        canvas.save();

        if (topDown) {
            // Moves to the right edge and turns clockwise so the text reads top to bottom; the
            // other branch starts at the bottom edge and reads upward.
            canvas.translate(getWidth(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getHeight());
            canvas.rotate(-90);
        }

        // Padding is applied in the rotated frame, before the layout is drawn.
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());

        getLayout().draw(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: if the swapped measure gives 200 wide and 40 tall, the view ends up 40 wide and
        // 200 tall.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);

        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }


}
