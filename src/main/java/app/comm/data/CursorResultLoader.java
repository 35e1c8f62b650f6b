package app.comm.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class CursorResultLoader extends UriLoader {
	public d.r.b.b<Cursor>.a observer;

	public CursorResultLoader(final Context context) {
		super(context);
		observer = new d.r.b.b.a();
	}

	public CursorResultLoader(final Context context, final Uri contentUri) {
		super(context, contentUri);
		observer = new d.r.b.b.a();
	}

	public abstract Cursor queryCursor();

	@Override
	public void releaseResources(Object result, boolean isResetting) {
		Cursor cursor = (Cursor) result;
		if (!isResetting && cursor != null) {
			cursor.close();
		}
	}

	@Override
	public Object k() {
		final Cursor cursor = queryCursor();
		// getCount forces the query to run on this loader thread before the cursor is returned.
		if (cursor != null) {
			cursor.getCount();
			cursor.registerContentObserver(observer);
		}
		return cursor;
	}
}
