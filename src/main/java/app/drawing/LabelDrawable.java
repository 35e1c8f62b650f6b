package app.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;

public abstract class LabelDrawable {
	public final Paint paint;

	public LabelDrawable(Paint paint) {
		this.paint = paint;
	}
	
	/**
	 * Draws word-wrapped text inside a rounded background box of the given width, with 4 px
	 * padding on each side.
	 */
	public static class TextLabel extends LabelDrawable {
		
		public final String text;
		public final int width;
		public final float left, top;
		public final int color;
		
		public TextLabel(Paint paint, float left, float top, int width, String text, int color) {
			super(paint);
			this.left = left; this.top = top;
			this.width = width;
			this.text = text;
			this.color = color;
		}

		@Override public void draw(Canvas canvas) {
			if(text.length() <= 0)
			{
				return;
			}
			 
			float textX = left, textY = top;
			Paint mTextPaint = paint;

			final int LINE_BUF_SIZE = 256;
			// Room for 256 lines at first; the arrays grow when longer wrapped text needs more.
			int[] lineStarts = new int[LINE_BUF_SIZE];
			int[] lineEnds = new int[LINE_BUF_SIZE];

			// Set up a work rect
			Rect workRect = new Rect();

			Paint.FontMetricsInt metrics = mTextPaint.getFontMetricsInt();
			String mText = text;
			int mPadding = 4; 
			// For example, width 100 leaves mWidth = 92 for text.
			int mWidth = width - (2 * mPadding);
			
			// Estimate the number of characters in a line
			mTextPaint.getTextBounds("i", 0, 1, workRect);
			// The width of "i" is used as an estimate of the narrowest character, so the first
			// guess is usually too long and gets shrunk below; a zero-width "i" would divide by
			// zero.
			int mNumChars = mWidth / workRect.width();

			int mTotalHeight = 0;
			int mBreaks = 0;
			
			int textLength = mText.length();
			if (textLength > 0) {
				int lineHeight = -metrics.ascent + metrics.descent;

				// Never look past the end of the text
				if (mNumChars > textLength) 
					mNumChars = textLength;
				
				int lineBegin = 0;
				// Exclusive end of the line being fitted; the first line starts from the estimated character count
				int lineEnd = mNumChars;
				while (true) {
					// Skip over spaces at the beginning of a line
					if (lineBegin < textLength) {
						char c = mText.charAt(lineBegin);
						if ((c == '\n') || (c == '\r') || (c == '\t') || (c == ' ')) {
							lineBegin++;
							continue;
						}
					}
					// Shrink the line until it fits, breaking at a newline,
					// space or hyphen where possible
					int previousEnd = lineEnd + 1;
					while (lineEnd < previousEnd && lineEnd > lineBegin) {
						int breakIndex = mText.indexOf('\n', lineBegin);

						// Measure current text size
						mTextPaint.getTextBounds(mText, lineBegin, lineEnd, workRect);
						// The line fits when it is no wider than mWidth and contains no newline
						// before its end.
						if ((breakIndex < lineBegin || breakIndex >= lineEnd) && workRect.width() <= mWidth) {
							break;
						}
						int last = lineEnd - 1;
						if (breakIndex < lineBegin || breakIndex > last) {
							// Backtrack to the last space or hyphen after lineBegin
							int nextSpace = mText.lastIndexOf(' ', last);
							int hyphen = mText.lastIndexOf('-', last);
							// Prefers the later of space and hyphen, counting only breaks after
							// lineBegin.
							if (nextSpace > lineBegin && (hyphen < lineBegin || nextSpace > hyphen)) {
								breakIndex = nextSpace;
							} else if (hyphen > lineBegin) {
								breakIndex = hyphen;
							}
						}
						if (breakIndex >= lineBegin && breakIndex <= last) {
							char c = mText.charAt(last);
							// Keeps the break character on this line unless it is a newline or a
							// space.
							if (c != '\n' && c != ' ') {
								breakIndex++;
							}
							previousEnd = lineEnd;
							lineEnd = breakIndex;
							continue;
						}
						previousEnd = lineEnd;
						// When no break point exists, one character is dropped at a time until the
						// line fits.
						lineEnd = last;
					}
					// Nothing fitted, or only blanks remained, so wrapping ends.
					if (lineBegin >= lineEnd) {
						break;
					}

					// Leave a trailing newline or space out of the line
					int trim = 0;
					if (lineEnd < textLength) {
						char c = mText.charAt(lineEnd - 1);
						if (c == '\n' || c == ' ') 
							trim = 1;
					}

					if (mBreaks == lineStarts.length) {
						lineStarts = Arrays.copyOf(lineStarts, mBreaks * 2);
						lineEnds = Arrays.copyOf(lineEnds, mBreaks * 2);
					}
					lineStarts[mBreaks] = lineBegin;
					lineEnds[mBreaks] = lineEnd - trim;

					mBreaks += 1;

					// Space between lines
					if (mTotalHeight > 0)
						mTotalHeight += metrics.leading;	
					mTotalHeight += lineHeight;

					if (lineEnd >= textLength) {
						break;
					}
					lineBegin = lineEnd;
					// Each next line first tries the whole remaining text and then shrinks.
					lineEnd = textLength;
				}
			}
			
			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(color);
			backgroundPaint.setStyle(Paint.Style.FILL);
			backgroundPaint.setAntiAlias(true);
			
			// The box height is the total text height plus padding on both sides; with empty
			// wrapping it is just 8 px.
			RectF rect = new RectF(textX, textY, width + textX, mTotalHeight + textY + 2 * mPadding);
			canvas.drawRoundRect (rect, 4, 4, backgroundPaint); 

			// Draw the lines of text to the canvas
            textX += mPadding;
            textY += mPadding;
            
			if (mTotalHeight != 0) {
				// Baselines sit one ascent below the top; each line advances by ascent plus
				// descent plus leading, which matches the height measured above.
				int textH = -metrics.ascent;
				int lineSpace = metrics.descent + metrics.leading;
	
				int last = mBreaks - 1;
				for (int lineNo = 0; lineNo <= last; lineNo++) {
					int lineBegin = lineStarts[lineNo];
					int lineEnd = lineEnds[lineNo];
					canvas.drawText(mText.substring(lineBegin, lineEnd), textX, textY + textH, mTextPaint);
		
					textY += lineSpace + textH;
				}
			}
		}
		@Override
		public Path getPath() {
			return null;
		}
	}
	
	public static class PathLabel extends LabelDrawable {
		
		public final Path path;
		
        public PathLabel(Paint paint, Path path) {
        	super(paint);
            this.path = path;
        }

		@Override public void draw(Canvas canvas) { canvas.drawPath(path, paint); }
		/**
		 * Only path labels have a path; text labels return null.
		 */
		@Override public Path getPath() { return path; }
	}

	
    public abstract void draw(Canvas canvas);
    public abstract Path getPath();
};
