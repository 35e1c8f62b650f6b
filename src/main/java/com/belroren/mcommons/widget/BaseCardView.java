/*
 * Draws a status strip over a CardView along its start edge. The setters store a colour, icon or
 * label, then updateStrip sets the strip width as left content padding and redraws. After the
 * children are drawn, dispatchDraw paints the strip within the card's rounded outline, then the
 * icon at its top and the rotated label below it.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

/**
 * Card with a status strip along its start edge. The strip takes the status colour and can hold a
 * status icon at its top and a status label written bottom-up along it; the card content is kept
 * clear of the strip.
 */
public class BaseCardView extends CardView {
    /**
     * Transparent means no colour; the strip then appears only with an icon or a label.
     */
    public int statusColor = Color.TRANSPARENT;
    public Drawable statusIcon;
    public CharSequence statusLabel;

    /**
     * Takes its colour from setStatusColor.
     */
    public final Paint stripPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * White text of 11 sp, centred on the x given to drawText.
     */
    public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    /** Width of the strip when it shows only the colour. */
    public int colorStripWidth;
    /** Width of the strip when it also shows an icon or a label. */
    public int fullStripWidth;
    public int iconSize;

    public BaseCardView(Context context) {
        super(context);
        init();
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so dp and sp sizes are converted once at construction.
     */
    public void init() {
        colorStripWidth = dp(6);
        fullStripWidth = dp(24);
        iconSize = dp(16);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        // dispatchDraw draws the strip over the content area.
        setWillNotDraw(false);
    }

    /**
     * Rounds to whole pixels; at density 2, dp(6) is 12.
     */
    public int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void setStatusColor(int color) {
        statusColor = color;
        stripPaint.setColor(color);
        updateStrip();
    }

    public void setStatusIcon(int drawableRes) {
        // Resource id 0 clears the icon.
        statusIcon = drawableRes == 0 ? null : ContextCompat.getDrawable(getContext(), drawableRes);
        updateStrip();
    }

    public void setStatusLabel(int labelRes) {
        statusLabel = labelRes == 0 ? null : getContext().getText(labelRes);
        updateStrip();
    }

    /**
     * An icon or label gives 24 dp whatever the colour; a colour alone gives 6 dp; nothing gives
     * 0.
     */
    public int getStripWidth() {
        if (statusIcon != null || statusLabel != null) return fullStripWidth;
        return statusColor != Color.TRANSPARENT ? colorStripWidth : 0;
    }

    /**
     * Moves the content clear of the strip and redraws.
     */
    public void updateStrip() {
        // Only the left content padding is set; the other three are reset to 0 on every call.
        setContentPadding(getStripWidth(), 0, 0, 0);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the strip lies on top of them.
        super.dispatchDraw(canvas);
        int stripWidth = getStripWidth();
        if (stripWidth == 0) return;

        // The strip sits inside the card's own padding (where the shadow is drawn) and follows
        // its rounded corners.
        float left = getPaddingLeft() - getContentPaddingLeft();
        float top = getPaddingTop() - getContentPaddingTop();
        float bottom = getHeight() - (getPaddingBottom() - getContentPaddingBottom());
        bounds.set(left, top, getWidth() - (getPaddingRight() - getContentPaddingRight()), bottom);
        clipPath.reset();
        clipPath.addRoundRect(bounds, getRadius(), getRadius(), Path.Direction.CW);

        // The clip and the later rotation last until the matching restore.
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawRect(left, top, left + stripWidth, bottom, stripPaint);

        float labelTop = top;
        if (statusIcon != null) {
            // Icon centred across the strip with the same margin above; a 24 dp strip and 16 dp
            // icon leave 4 dp each side.
            int iconLeft = (int) (left + (stripWidth - iconSize) / 2f);
            int iconTop = (int) top + (stripWidth - iconSize) / 2;
            statusIcon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
            statusIcon.draw(canvas);
            // The label area starts below the icon.
            labelTop = iconTop + iconSize;
        }
        if (statusLabel != null) {
            // Written bottom-up, centred in the part of the strip below the icon.
            float centerX = left + stripWidth / 2f;
            float centerY = (labelTop + bottom) / 2f;
            // Turns the canvas a quarter turn around the label centre so the text runs bottom to
            // top.
            canvas.rotate(-90, centerX, centerY);
            Paint.FontMetrics metrics = labelPaint.getFontMetrics();
            // ascent is negative, so this centres the text on centerY; ascent -10 and descent 3
            // give baseline centerY + 3.5.
            float baseline = centerY - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(statusLabel, 0, statusLabel.length(), centerX, baseline, labelPaint);
        }
        // Drops the clip and rotation so later drawing is unaffected.
        canvas.restore();
    }
}
