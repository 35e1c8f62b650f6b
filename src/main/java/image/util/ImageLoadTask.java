/*
 * Resolves a document source for a key off the main thread with Preferences.buildDocumentSource.
 * Back on the main thread, it loads that source through Glide into the given image view. The load
 * is skipped with a log line when no source was built. It is also skipped when the context is an
 * activity that is already destroyed, since Glide refuses loads for destroyed activities.
 */
package image.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.login.BaseApplication;
import app.loader.RemoteDocumentUrl;
import app.log.Logger;

/**
 * Load image asynchronously
 */
public final class ImageLoadTask extends AsyncTask<Void, Void, RemoteDocumentUrl> {
    public final BaseApplication application;
    public final String imageUrl;
    public final Context context;
    public final ImageView imageView;

    public ImageLoadTask(BaseApplication application, String imageUrl, Context context, ImageView imageView) {
        this.application = application;
        this.imageUrl = imageUrl;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public RemoteDocumentUrl doInBackground(Void... voids) {
        return Preferences.buildDocumentSource(application, imageUrl);
    }

    @Override
    public void onPostExecute(RemoteDocumentUrl documentImageUrl) {
        boolean loadImage = true;

        if (documentImageUrl == null) {
            loadImage = false;
            Logger.debug("ImageLoadingHelper", "Invalid documentImageUrl");
        }

        // The activity can be destroyed while doInBackground runs, so this is checked here rather
        // than earlier.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            loadImage = false;
        }

        if (loadImage) {
            DrawableRequestBuilder<RemoteDocumentUrl> req = Preferences.buildImageRequest(context, RemoteDocumentUrl.class);
            // ALL caches both the source data and the transformed result on disk.
            req.diskCacheStrategy(DiskCacheStrategy.ALL);
            req.load(documentImageUrl);
            req.into(imageView);
        } else {
            Logger.info("ImageLoadingHelper", "Not alive activity context");
        }
    }
}
