/*
 * Loader base that keeps a content Uri and offers a broadcast receiver that calls onContentChanged
 * on every broadcast it receives.
 */
package app.comm.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class UriLoader<T> extends ObservableResultLoader<T> {
	public ChangeReceiver changeReceiver;
	public Uri contentUri;

	public UriLoader(Context context) {
		super(context);
	}

	/**
	 * Rejects a null Uri; the context-only constructor leaves contentUri null.
	 */
	public UriLoader(Context context, Uri uri) {
		super(context);
		if (uri == null) {
			throw new IllegalArgumentException("'contentUri' can not be null");
		}
		contentUri = uri;
	}

	public class ChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onContentChanged();
		}
	}
}
