/*
 * Loader base that runs queryCursor on a background thread and registers a force-load observer on
 * the cursor, so a content change triggers a new load.
 */
package app.comm.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class CursorResultLoader extends UriLoader<Cursor> {
	public androidx.loader.content.Loader<Cursor>.ForceLoadContentObserver observer;

	public CursorResultLoader(final Context context) {
		super(context);
		observer = new ForceLoadContentObserver();
	}

	public CursorResultLoader(final Context context, final Uri contentUri) {
		super(context, contentUri);
		observer = new ForceLoadContentObserver();
	}

	public abstract Cursor queryCursor();

	@Override
	public void releaseResources(Cursor cursor, boolean isResetting) {
		if (!isResetting && cursor != null) {
			cursor.close();
		}
	}

	@Override
	public Cursor loadInBackground() {
		final Cursor cursor = queryCursor();
		if (cursor != null) {
			// getCount makes the query execute here, off the main thread, before the cursor is
			// delivered.
			cursor.getCount();
			cursor.registerContentObserver(observer);
		}
		return cursor;
	}
}
