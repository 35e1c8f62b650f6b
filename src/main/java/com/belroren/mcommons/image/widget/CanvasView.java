/*
 * Draws freehand strokes, shapes and text placement over an optional background bitmap, with an
 * undo-style history. Each touch-down in draw mode records a new path with a paint snapshot from
 * createPaint. Each move then rewrites that path for the chosen Drawer, and onDraw paints only the
 * first historyPosition entries of drawings. The history starts with a blank path from
 * initHistory, so getCurrentPath has an entry to read. In text mode a touch instead positions the
 * editor fragment's text input.
 */
package com.belroren.mcommons.image.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.drawing.LabelDrawable;
import app.viewer.ImageEditorFragment;

import java.util.ArrayList;
import java.util.List;

public class CanvasView extends View {

    public enum Mode {
        UNKNOWN,
        DRAW,
        TEXT
    }

    public enum Drawer {
        ARROW,
        PEN,
        LINE,
        RECTANGLE,
        CIRCLE,
        ELLIPSE
    }

    public interface OnTextInsertListener {
    }

    public Bitmap backgroundBitmap = null;

    /**
     * Entries at or after historyPosition are undone but kept until recordAction overwrites them.
     */
    public List<LabelDrawable> drawings = new ArrayList<>();
    public int historyPosition = 0;

    /**
     * Mode and drawer are read on each touch, so changes take effect on the next gesture, while
     * paint fields are captured by createPaint at touch-down.
     */
    public Mode mode = Mode.DRAW;
    public Drawer drawer = Drawer.PEN;
    public boolean isDrawing = false;
    public Paint.Style paintStyle = Paint.Style.STROKE;
    public int strokeColor = -65536;
    public Paint.Cap strokeCap = Paint.Cap.ROUND;

    public String text = "";
    public Typeface typeface = Typeface.DEFAULT;
    public float fontSize = 32.0f;
    public Paint.Align textAlign = Paint.Align.LEFT;
    public int textBackgroundColor;
    public float startX = 0.0f;
    public float startY = 0.0f;

    /**
     * Set through setOnTextInsertListener; text-mode touches require it to be the editor fragment.
     */
    public OnTextInsertListener textInsertListener;

    public CanvasView(Context context) {
        super(context);
        initHistory();
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHistory();
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHistory();
    }

    /**
     * Builds a fresh Paint from the current settings, so later changes to colour or style do not
     * alter strokes already recorded. Text mode switches to fill with zero stroke width.
     */
    public final Paint createPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(paintStyle);
        paint.setStrokeWidth(6.0f);
        paint.setStrokeCap(strokeCap);
        paint.setStrokeJoin(Paint.Join.MITER);
        if (mode == Mode.TEXT) {
            paint.setTypeface(typeface);
            paint.setTextSize(fontSize);
            paint.setTextAlign(textAlign);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0.0f);
        }
        paint.setColor(strokeColor);
        paint.setShadowLayer(0.0f, 0.0f, 0.0f, strokeColor);
        paint.setAlpha(255);
        return paint;
    }

    /**
     * Called by every constructor; it seeds index 0 with an empty path and sets historyPosition to
     * 1.
     */
    public final void initHistory() {
        drawings.add(new LabelDrawable.PathLabel(createPaint(), new Path()));
        historyPosition++;
    }

    /**
     * Returns the path of the newest visible entry, which is the one the current gesture recorded.
     */
    private Path getCurrentPath() {
        return drawings.get(historyPosition - 1).getPath();
    }

    /**
     * At the end of history the drawable is appended. Otherwise it replaces the entry at
     * historyPosition and every later entry is dropped. Example: size 5 with historyPosition 2
     * gives set(2) and historyPosition 3, then index 3 is removed twice, leaving size 3.
     */
    public final void recordAction(LabelDrawable labelDrawable) {
        if (historyPosition == drawings.size()) {
            drawings.add(labelDrawable);
            historyPosition++;
            return;
        }
        drawings.set(historyPosition, labelDrawable);
        int i = historyPosition + 1;
        historyPosition = i;
        int size = drawings.size();
        while (i < size) {
            drawings.remove(historyPosition);
            i++;
        }
    }

    /**
     * Toggling the drawing cache off and on forces it to be rebuilt from the current drawing
     * before a bitmap is made from it.
     */
    public Bitmap getBitmap() {
        setDrawingCacheEnabled(false);
        setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(getDrawingCache());
    }

    public String getText() {
        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null) {
            canvas.drawBitmap(backgroundBitmap, 0.0f, 0.0f, null);
        }
        for (int index = 0; index < historyPosition; index++) {
            drawings.get(index).draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 2 is ACTION_MOVE.
            case 0:
                switch (mode) {
                    case DRAW:
                        Path path = new Path();
                        startX = event.getX();
                        startY = event.getY();
                        path.moveTo(startX, startY);
                        // startX and startY stay fixed for the gesture and anchor the line,
                        // rectangle, ellipse, arrow and circle shapes.
                        recordAction(new LabelDrawable.PathLabel(createPaint(), path));
                        isDrawing = true;
                        break;
                    case TEXT:
                        startX = event.getX();
                        startY = event.getY();
                        int startXInt = (int) startX;
                        int startYInt = (int) startY;
                        // The listener is treated as the editor fragment, and its text input is
                        // moved to the touch point within the canvas bounds.
                        final ImageEditorFragment frag = (ImageEditorFragment)textInsertListener;
                        frag.textPending = true;
                        frag.textInput.setVisibility(View.VISIBLE);
                        final Rect cvRec = new Rect(
                                frag.canvasView.getLeft(),
                                frag.canvasView.getTop(),
                                frag.canvasView.getRight(),
                                frag.canvasView.getBottom()
                        );
                        final int teWidth = frag.textInput.getWidth();
                        final int teHeight = frag.textInput.getHeight();
                        int layoutPosX = cvRec.left + startXInt; // translation layout
                        int layoutPosY = cvRec.top + startYInt; // translation layout
                        //out of right bound
                        if((layoutPosX + teWidth) > cvRec.right){
                            layoutPosX = cvRec.right - teWidth;
                            frag.canvasView.setStartX(cvRec.width() - teWidth);
                        }
                        //out of bottom bound
                        if((layoutPosY + teHeight) > cvRec.bottom){
                            layoutPosY = cvRec.bottom - teHeight;
                            frag.canvasView.setStartY(cvRec.height() - teHeight);
                        }
                        frag.textInput.setTranslationX(layoutPosX);
                        frag.textInput.setTranslationY(layoutPosY);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                endStroke();
                break;
            case 2:
                float x = event.getX();
                float y = event.getY();
                if (mode == Mode.DRAW) {
                    if (isDrawing) {
                        // Moves reshape the path recorded at touch-down rather than adding new
                        // entries, so one gesture is one history step.
                        Path path = getCurrentPath();
                        switch (drawer) {
                            case PEN:
                                path.lineTo(x, y);
                                break;
                            case LINE:
                                path.reset();
                                path.moveTo(startX, startY);
                                path.lineTo(x, y);
                                break;
                            case RECTANGLE:
                                path.reset();
                                // Ordering the corners lets the rectangle be dragged in any
                                // direction.
                                float left = startX < x ? startX : x;
                                float right = startX < x ? x : startX;
                                float top = startY < y ? startY : y;
                                float bottom = startY < y ? y : startY;
                                path.addRect(left, top, right, bottom, Path.Direction.CCW);
                                break;
                            case ELLIPSE:
                                path.reset();
                                path.addOval(new RectF(startX, startY, x, y), Path.Direction.CCW);
                                break;
                            case ARROW:
                                path.reset();
                                path.moveTo(startX, startY);
                                path.lineTo(x, y);

                                float deltaX = x - startX;
                                float deltaY = y - startY;

                                // The head arms end 95% along the shaft and 5% of its length to
                                // either side. Example: from (0,0) to (100,0) the arms run (95,-5)
                                // to (100,0) to (95,5).
                                float arrowMarginLengthRatio = 0.95F;
                                float arrowMarginWidthRatio = 0.05F;

                                //clockwise +90
                                float margX = arrowMarginLengthRatio * deltaX + arrowMarginWidthRatio * deltaY;
                                float margY = arrowMarginLengthRatio * deltaY - arrowMarginWidthRatio * deltaX;
                                //counterclockwise -90
                                float margX1 = arrowMarginLengthRatio * deltaX - arrowMarginWidthRatio * deltaY;
                                float margY1 = arrowMarginLengthRatio * deltaY + arrowMarginWidthRatio * deltaX;

                                path.moveTo(margX + startX, margY + startY);
                                path.lineTo(x, y);
                                path.lineTo(margX1 + startX, margY1 + startY);
                                break;
                            case CIRCLE:
                                // The diameter is the longer side of the drag box, centred on its
                                // midpoint. Example: start (100,100) and finger (40,200) give a
                                // box of 40..100 by 100..200, so radius 50 and centre (70,150).
                                float newRadius;

                                float cLeft = startX < x ? startX : x;
                                float cRight = startX < x ? x : startX;
                                float cTop = startY < y ? startY : y;
                                float cBottom = startY < y ? y : startY;

                                float adjDxRadius = cRight - cLeft;
                                float adjDyRadius = cBottom - cTop;

                                if(adjDxRadius < adjDyRadius){
                                    newRadius = adjDyRadius/2.0f;
                                }else{
                                    newRadius = adjDxRadius/2.0f;
                                }

                                float midX = adjDxRadius/2.0f + cLeft;
                                float midY = adjDyRadius/2.0f + cTop;
                                path.reset();
                                path.addCircle(midX, midY, newRadius, Path.Direction.CCW);
                        }
                    }
                }
                break;
        }
        // UNKNOWN mode consumes the touch without redrawing.
        if (mode != Mode.UNKNOWN) {
            invalidate();
        }
        return true;
    }

    /**
     * Resets the start point only after a draw gesture, so the text position set on touch-down in
     * text mode survives the release.
     */
    public final void endStroke() {
        if (isDrawing) {
            startX = 0.0f;
            startY = 0.0f;
            isDrawing = false;
        }
    }

    public void setDrawer(Drawer drawer) {
        this.drawer = drawer;
    }

    public void setFontFamily(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * Negative sizes fall back to 32; zero is accepted.
     */
    public void setFontSize(float pixelFontSize) {
        if (pixelFontSize >= 0.0f) {
            fontSize = pixelFontSize;
        } else {
            fontSize = 32.0f;
        }
    }
    public void setStartX(float x) {this.startX = x;}
    public void setStartY(float y) {this.startY = y;}

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnTextInsertListener(OnTextInsertListener listener) {
        textInsertListener = listener;
    }

    public void setPaintStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextBackgroundColor(int bgColor) {
        this.textBackgroundColor = bgColor;
    }
}
