package com.belroren.mcommons.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.coinsglobal.msales.R;
import app.log.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A widget to display drawable bitmap and support basic drawing on top of 
 * the image as well.
 *
 */
public class DrawView extends View {
	
	/**
	 * Color matrix that maps each RGB channel c to 255 - c and keeps alpha unchanged, so white
	 * paper draws as black and black strokes as white.
	 */
	public static final float[] INVERT_MATRIX = {
		-1,  0,  0,  0, 255,
		 0, -1,  0,  0, 255,
		 0,  0, -1,  0, 255,
		 0,  0,  0,  1,   0
	};
	
	public Bitmap bitmap;
	public Canvas canvas;
	public Paint bitmapPaint;
	public WeakReference<ExecutorService> executorRef  = new WeakReference<>(null);
	public float lastX = 0, lastY = 0;
	public Paint strokePaint;
	public boolean drawEnabled;
	public boolean dirty;


	public DrawView(Context context) {
		this(context, null);
	}
	
	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(true);
		
		TypedValue tv = new TypedValue();
		// Counts as the theme default only when the attribute resolves to a true boolean; a
		// missing or non-boolean value leaves the default false.
		boolean definedDefaultInvert = context.getTheme().resolveAttribute(R.attr.invertDrawColors, tv, true) && tv.type == TypedValue.TYPE_INT_BOOLEAN && tv.data != 0;
		
		boolean invertColors;
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DrawView, 0, 0);
		try {				
			// A value set on the view itself takes precedence over the theme-wide default.
			invertColors = a.getBoolean(R.styleable.DrawView_invertColors, definedDefaultInvert);
		} finally {
			// Recycled in finally so the TypedArray goes back to the pool even if reading throws.
			a.recycle();
		}
		
		bitmapPaint = new Paint();
		if(invertColors) {
			bitmapPaint.setColorFilter(new ColorMatrixColorFilter(INVERT_MATRIX));
		}

		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		strokePaint.setColor(Color.BLACK);
		strokePaint.setAntiAlias(true);
		
		drawEnabled = true;
	}
		
	/**
	 * Lazily creates one single-thread executor, so decodes run one at a time in submission order.
	 * Only a weak reference is kept, so once collected a new executor is made on the next call.
	 */
	private Executor getExecutor() {
		ExecutorService es = executorRef.get();
		if(es == null) {
			es = Executors.newSingleThreadExecutor();
			executorRef = new WeakReference<ExecutorService>(es);
		}
		return es;
	}

	/**
	 * Decodes the file off the UI thread and replaces the current bitmap. A missing file or a
	 * decode that returns null leaves the old bitmap in place; errors are only logged.
	 */
	public void loadBitmapFromFile(final String fileLocation, final boolean drawEnabled) {
		getExecutor().execute(new Runnable() {
		
			@Override
			public void run() {
				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		        FileInputStream str = null;
		        try {
		        	str = new FileInputStream(fileLocation);	        	
		        	// Decoded mutable, as the canvas that touches draw on needs.
		        	BitmapFactory.Options options = new BitmapFactory.Options();
		        	options.inMutable = true;
		            final Bitmap b = BitmapFactory.decodeStream(str, null, options);
		            if(b != null) {
		            	// Handed to the UI thread, so the old bitmap is not recycled while onDraw or a
		            	// touch uses it.
		            	DrawView.this.post(new Runnable() {
		            		@Override
		            		public void run() {
		            			DrawView.this.setBitmapInternal(b, drawEnabled);
		            		}
		            	});
		            }
		        } catch (Exception e) {
		        	Logger.error("DrawView", "Error reading bitmap", e);
		        } finally {
		        	if(str != null) {
		        		try {
		        			str.close();
		        		} catch (IOException ex) {}
		        	}
		        }
			}
		});
	}
	
	/**
	 * Creates a white bitmap crossed by random black line segments.
	 */
	public static Bitmap createRandomLinesBitmap(int width, int height) {
        // -1 marks that no point exists yet, so the first random point only starts the path.
        // Sixteen points give fifteen segments.
        int last = -1;
        int lastY = 0;
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Random rand = new Random();
        Paint p = new Paint();
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(2);
		p.setColor(Color.BLACK);
        for(int i = 0; i < 16; ++i) {
        	int x = rand.nextInt(width);
            int y = rand.nextInt(height);
            if(last != -1) {
            	c.drawLine(last, lastY, x, y, p);
            }
            last = x;
            lastY = y;
        }
        return b;
    }
	
	/**
	 * Takes ownership of b, which must be mutable, and recycles the previous bitmap, so callers must
	 * not keep using a bitmap they handed in earlier. Runs on the UI thread.
	 */
	public void setBitmapInternal(Bitmap b, boolean drawEnabled) {
		try {
			this.drawEnabled = drawEnabled;
			dirty = true;
			if(this.bitmap != null) {
				bitmap.recycle();
			}
			this.bitmap = b;
			// Touches draw on the new bitmap, not on the recycled one.
			canvas = new Canvas(b);
		} catch (Exception ex) {
			Logger.error("DrawView", "Error setting bitmap", ex);
		}

		// Redraws with the new bitmap.
		this.postInvalidate();
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
		}
	}
	
	
		
	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeightt) {
		if(width != 0 && height != 0) {	    	
	    	if(isInEditMode()) {
	    		// Layout-editor preview shows random lines instead of a blank page.
	    		bitmap = createRandomLinesBitmap(width, height);
	    	} else {
		        if(bitmap == null) {
		        	bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		        	canvas = new Canvas(bitmap);
		        	canvas.drawColor(Color.WHITE);
		        } else {
		        	// Stretches the existing drawing to the new size. The source is recycled only
		        	// when a new object was returned, because createScaledBitmap may hand back the
		        	// same instance.
		        	Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
		        	if (newBitmap != bitmap) {
		        		bitmap.recycle();
		        		bitmap = newBitmap;
		        	}
		        	// Canvas needs a mutable bitmap, and decoded or scaled bitmaps may be
		        	// immutable, so a mutable RGB_565 copy replaces it.
		        	if(!bitmap.isMutable()) {		
		        		Bitmap copy = bitmap.copy(Bitmap.Config.RGB_565, true);        		        		
		        		bitmap.recycle();
		        		bitmap = copy;
		        	}
		        	// Canvas is rebuilt on every size change because strokes must go into the
		        	// current bitmap object.
		        	canvas = new Canvas(bitmap);
		        }	    		
	    	}
        }
	}

	/**
	 * canvas is set only in onSizeChanged and setBitmapInternal, so touches before the first
	 * non-zero layout or bitmap would fail.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!drawEnabled) {
			return false;
		}
		
		float x = event.getX();
		float y = event.getY();
		
		int action = event.getAction();
		
		dirty = true;
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				lastX = x;
				lastY = y;
			    canvas.drawPoint(lastX, lastY, strokePaint);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				// Stops scrolling parents from taking over the gesture while a stroke is drawn.
				getParent().requestDisallowInterceptTouchEvent(true);
			    // Joins the previous point to this one, so the line stays continuous even when
			    // move events arrive far apart.
			    canvas.drawLine(lastX, lastY, event.getX(), event.getY(), strokePaint);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				break;
		}
		
		return true;
	}

	@Override
	public boolean performClick() {
		return false;
	}
	
	public void setBitmap(Bitmap bitmap, boolean drawEnabled) {
		// Passes a mutable copy so that the recycle in setBitmapInternal never touches the caller's
		// bitmap and the canvas can draw on it.
		setBitmapInternal(bitmap.copy(Bitmap.Config.RGB_565, true), drawEnabled);
	}

	public void setDrawEnabled(boolean enabled) {
		this.drawEnabled = enabled;
	}
}
