/*
 * Async loader base that caches the last result, hands it to a started loader, and frees replaced
 * or dropped results through the releaseResources hook. onReset and onStartLoading cast this to
 * UriLoader, so subclasses must be UriLoaders. While started, a UriLoader with a content URI
 * listens for local refresh broadcasts for that URI, and reset unregisters it. Starting redelivers
 * any cached result and forces a load when content changed or nothing is cached.
 */
package app.comm.data;

import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.PatternMatcher;

import com.belroren.mcommons.controller.datahandling.Preferences;

/**
 * @param <T> the type for the returned result
 */
public abstract class ObservableResultLoader<T> extends androidx.loader.content.AsyncTaskLoader<T> {

    /**
     * Last delivered result; null means nothing is cached, which makes onStartLoading force a
     * load.
     */
    public T result;

    public ObservableResultLoader(Context context) {
        super(context);
    }

    /**
     * Default does nothing. isResetting is true when an older result is being replaced and false
     * when a result is being dropped.
     */
    public void releaseResources(T result, boolean isResetting) {
    }

    @Override
    public void deliverResult(T data) {
        // A result that arrives after the loader was reset is released without being kept.
        if (isReset()) {
            if (data != null) {
                releaseResources(data, false);
            }
            return;
        }

        T oldResult = result;
        // Stored even while stopped, so the next onStartLoading can deliver it without reloading.
        result = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The old result is released only after the new one is delivered, and the identity check
        // stops a redelivered result from being released.
        if (oldResult != null && oldResult != data) {
            releaseResources(oldResult, true);
        }
    }

    @Override
    public void onReset() {
        // Any pending load is cancelled before the cached result is released and cleared.
        cancelLoad();

        if (result != null) {
            releaseResources(result, false);
            result = null;
        }

        final UriLoader loader = ((UriLoader) this);
        if (loader.changeReceiver != null) {
            Preferences.checkNotNull(loader.changeReceiver);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(loader.getContext()).unregisterReceiver(loader.changeReceiver);
            // Clearing the field lets the next onStartLoading register a fresh receiver.
            loader.changeReceiver = null;
        }
    }

    @Override
    public void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }

        final UriLoader loader = ((UriLoader) this);
        // Registers at most once per start/reset cycle, and only when the loader has a content
        // URI.
        if (loader.changeReceiver == null && loader.contentUri != null) {
            loader.changeReceiver = loader.new ChangeReceiver();
            final Uri contentUri = loader.contentUri;
            Preferences.checkNotNull(loader.changeReceiver);
            Preferences.checkNotNull(contentUri);
            if (Uri.EMPTY == contentUri) {
                throw new IllegalArgumentException("contentUri cannot be empty");
            }
            // listen for refresh broadcasts that target this content URI
            final IntentFilter filter = new IntentFilter("com.belroren.mcommons.REFRESH_CONTENT");
            filter.addDataScheme(contentUri.getScheme());
            // getPort gives -1 when the URI has no port, so the authority is then registered with
            // port "-1".
            filter.addDataAuthority(contentUri.getHost(), Integer.toString(contentUri.getPort()));
            // A prefix match, so broadcasts for child paths also reach this loader.
            filter.addDataPath(contentUri.getPath(), PatternMatcher.PATTERN_PREFIX);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(loader.getContext()).registerReceiver(loader.changeReceiver, filter);
        }

        // takeContentChanged also clears the flag, so one change causes one reload.
        boolean configChange = takeContentChanged();

        if (configChange || result == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
