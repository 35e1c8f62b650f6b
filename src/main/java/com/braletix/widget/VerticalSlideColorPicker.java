/*
 * Draws a vertical capsule filled with a top-to-bottom gradient of a color list and lets the user
 * pick a color by touching along it. onSizeChanged builds the capsule path, the gradient and the
 * bounds of its straight section. onDraw paints them and, on the first pass after a refresh,
 * captures the drawing cache into cacheBitmap. Touches clamp y into the bounds and read the
 * center-column pixel of that bitmap. The chosen color moves a cursor line drawn in an
 * inverted-luminance gray and goes to an optional listener.
 */
package com.braletix.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.coinsglobal.msales.R;

/**
 * Slide Color Picker Showing Vertical Slide Picker from Color List.
 */
public class VerticalSlideColorPicker extends View {
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint luminancePaint;
    public Path path;

    /**
     * Set when the cursor is positioned before cacheBitmap exists; onDraw repeats the positioning
     * once the bitmap is captured.
     */
    public boolean needsCursorUpdate;
    public boolean needsCacheRefresh = true;
    public Bitmap cacheBitmap;
    public float cursorY;

    public int defaultColor = 0;
    public int selectedColor = 0;

    // xml
    public int borderColor;
    public float borderWidth;
    public int[] colors;

    // view size
    public int width;
    public int height;

    // figures
    public float centerX;
    public float radius;
    public RectF bounds;

    public VerticalSlideColorPicker(Context context) {
        super(context);
        // borderColor and borderWidth stay 0 on this path, unlike the XML constructor's defaults
        // of white and 5.
        colors = context.getResources().getIntArray(R.array.vscp_default_colors);
        initPaints();
    }

    /**
     * Set a color to be selected.
     * @param color Color int to be shown.
     */
    private void setColor(int color) {
        // With defaultColor 0, the call from initPaints changes nothing, so luminancePaint keeps
        // the border color it copied from strokePaint.
        if (this.selectedColor != color) {
            this.selectedColor = color;
            updateCursorPosition();
            updateLuminanceColor();
        }
    }

    public final void initPaints() {

        setWillNotDraw(false);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        path = new Path();

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // Uses borderColor and borderWidth as they stand, so they must be set before this runs.
        strokePaint.setColor(borderColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(borderWidth);

        luminancePaint = new Paint(strokePaint);

        // Enables the cache that onDraw captures into cacheBitmap for color sampling.
        setDrawingCacheEnabled(true);
        setColor(defaultColor);
    }

    public final void updateCursorPosition() {
        if (cacheBitmap == null) {
            needsCursorUpdate = true;
            return;
        }
        needsCursorUpdate = false;

        int index;
        // Exact-match search; an unlisted color leaves index at colors.length, and the cursor then
        // goes to the top.
        for (index = 0; index < colors.length && colors[index] != selectedColor; index++) ;
        // Entries are spaced evenly: with top 20, bottom 280 and 5 colors the step is 65, so index
        // 2 gives 150.
        if (index < colors.length)
            cursorY = (bounds.bottom - bounds.top) / (colors.length - 1) * index + bounds.top;
        else
            cursorY = bounds.top;
    }

    /**
     * Create a color inverted the selected color for better readability
     */
    public final void updateLuminanceColor() {
        // Relative luminance of the selected color
        int color = this.selectedColor;
        // Channels are linearized with the sRGB curve, weighted into relative luminance, then
        // inverted. White gives 255, inverted to 0 (black); pure red gives 0.2126*255 = 54,
        // inverted to 201.
        double r = Color.red(color) / 255.0;
        r = r < 0.03928 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);
        double g = Color.green(color) / 255.0;
        g = g < 0.03928 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);
        double b = Color.blue(color) / 255.0;
        b = b < 0.03928 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);
        int l = (int) ((r * 0.2126 + g * 0.7152 + b * 0.0722) * 255.0);

        // invert luminance
        l = 255 - l;

        luminancePaint.setColor(Color.rgb(l, l, l));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, fillPaint);
        canvas.drawPath(path, strokePaint);

        // On this pass the cursor line is skipped; invalidate schedules another pass that draws
        // it.
        if (needsCacheRefresh) {
            cacheBitmap = getDrawingCache();
            needsCacheRefresh = false;

            if (needsCursorUpdate)
                // The cursor position was requested before the first draw, while cacheBitmap was still null
                updateCursorPosition();
            invalidate();
        } else
            canvas.drawLine(bounds.left + borderWidth / 2, cursorY, bounds.right - borderWidth / 2, cursorY, luminancePaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;

        // With width 40, height 300 and borderWidth 5: centerX is 20, radius 15 and bounds (5, 20,
        // 35, 280), leaving 20 pixels at each end for the rounded caps.
        centerX = width / 2;
        radius = width / 2 - borderWidth;
        bounds = new RectF(centerX - radius,
                borderWidth + radius,
                centerX + radius,
                height - (borderWidth + radius));

        // upper part
        final float up = borderWidth + radius;
        // bottom part
        final float dn = height - up;
        path.reset();
        path.moveTo(centerX - radius, dn);
        path.lineTo(centerX - radius, up);
        path.arcTo(new RectF(centerX - radius, up - radius, centerX + radius, up + radius), 180, 180, false);
        path.lineTo(centerX + radius, dn);
        path.arcTo(new RectF(centerX - radius, dn - radius, centerX + radius, dn + radius), 0, 180, false);
        path.close();

        // The gradient spans only the straight section; CLAMP fills the caps with the first and
        // last colors.
        Shader cursorShader = new LinearGradient(0, bounds.top, 0, bounds.bottom, colors, null, Shader.TileMode.CLAMP);
        fillPaint.setShader(cursorShader);

        // Each size change resets the selection to defaultColor and reports it, dropping any
        // touched color.
        selectedColor = defaultColor;

        updateCursorPosition();
        if(colorListener!=null)
            colorListener.onColorChange(defaultColor);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clamping keeps the sampled row on the gradient: a touch at y -10 samples bounds.top.
        cursorY = Math.min(event.getY(), bounds.bottom);
        cursorY = Math.max(bounds.top, cursorY);

        // cacheBitmap must have been captured by a draw before the first touch.
        selectedColor = cacheBitmap.getPixel(width / 2, (int) cursorY);
        updateLuminanceColor();

        if(colorListener != null)
            colorListener.onColorChange(selectedColor);
        
        invalidate();
        return true;
    }

    /**
     * Set the color of the widget border
     */
    public void setBorderColor(int color) {
        this.borderColor = color;
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * Set the width of widget border
     */
    public void setBorderWidth(float width) {
        // strokePaint keeps the width it got in initPaints. The new value reaches the cursor inset
        // now and the geometry at the next onSizeChanged.
        this.borderWidth = width;
        invalidate();
    }

    /**
     * Set array of the colors to show in the list
     */
    public void setColors(int[] colors) {
        this.colors = colors;
        if (bounds != null)
            fillPaint.setShader(new LinearGradient(0, bounds.top, 0, bounds.bottom, colors, null, Shader.TileMode.CLAMP));
        // Makes onDraw recapture cacheBitmap so touches sample the new gradient.
        needsCacheRefresh = true;
        invalidate();
    }

    public OnColorChangeListener colorListener;

    /**
     * Set the OnColorChangeListener that calls back when any color selected.
     */
    public void setOnColorChangeListener(OnColorChangeListener colorChangeListener) {
        this.colorListener = colorChangeListener;
    }

    /**
     * Color Change Listener to respond to the selected color.
     */
    public interface OnColorChangeListener {
        void onColorChange(int selectedColor);
    }

    public VerticalSlideColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSlideColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.VerticalSlideColorPicker,
                defStyleAttr, 0);

        try {
            borderColor = a.getColor(R.styleable.VerticalSlideColorPicker_vBorderColor, Color.WHITE);
            borderWidth = a.getDimension(R.styleable.VerticalSlideColorPicker_vBorderWidth, 5);
            int colorArray = a.getResourceId(R.styleable.VerticalSlideColorPicker_vColors, R.array.vscp_default_colors);
            colors = a.getResources().getIntArray(colorArray);
            defaultColor = a.getColor(R.styleable.VerticalSlideColorPicker_vDefaultColor, defaultColor);
        } finally {
            a.recycle();
        }
        // Runs after the attributes are read so the paints get the border color and width.
        initPaints();
    }
}
