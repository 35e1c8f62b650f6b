/*
 * A retained fragment that fetches a remote document image through Glide on a background thread
 * and copies the downloaded file to a given local path. It then asks the hosting viewer activity
 * to show the editor, or shows an error toast and finishes the activity. The image key and
 * destination path come in as arguments from newInstance. onCreate checks them and starts the
 * task; onDestroy cancels it.
 */
package app.viewer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.FutureTarget;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.image.app.ImageViewerActivity;

import app.login.BaseApplication;
import app.login.BaseFragment;
import app.loader.RemoteDocumentUrl;
import app.log.Logger;
import com.coinsglobal.msales.R;
import app.resources.ids.StringResourceIds;

import java.io.File;
import java.util.concurrent.ExecutionException;

/**
 * Downloads the image into a local file before it is edited
 */
public class ImageDownloadFragment extends BaseFragment<ImageViewerActivity<?, ?>> {
    /**
     * Created and started in onCreate, cancelled in onDestroy.
     */
    public DownloadTask downloadTask;

    /**
     * These argument keys must match the ones read in onCreate. Both values must be non-empty, or
     * onCreate throws.
     */
    public static ImageDownloadFragment newInstance(String key, String path) {
        Bundle args = new Bundle();
        args.putString("dmPagelistRowid", key);
        args.putString("destination", path);

        ImageDownloadFragment fragment = new ImageDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mcm_image_download, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance does not go through onCreate again on a configuration change, so a
        // rotation does not start a second download.
        setRetainInstance(true);

        Bundle args = getArguments();
        String imageKey = args.getString("dmPagelistRowid");
        String path = args.getString("destination");


        // Fails before any download starts when the key or destination is missing or empty.
        if (imageKey == null || imageKey.length() == 0) {
            throw new IllegalArgumentException("The value cannot be null or empty");
        }

        if (path == null || path.length() == 0) {
            throw new IllegalArgumentException("The value cannot be null or empty");
        }

        File target = new File(path);
        downloadTask = new DownloadTask(getContext(), imageKey, target);
        // The thread pool executor runs this alongside other AsyncTasks instead of queueing it on
        // the default serial executor.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) interrupts the background thread. An interrupted futureTarget.get() lands
        // in the catch, and a cancelled task does not reach onPostExecute.
        downloadTask.cancel(true);
    }

    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Object data) {
        return false;
    }


    public class DownloadTask extends AsyncTask<Void, Void, Boolean> {
        public final Context context;
        public final String imageKey;
        public final File file;

        public DownloadTask(Context context, String imageKey, File file) {
            this.context = context;
            this.imageKey = imageKey;
            this.file = file;
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            boolean success = false;
            // The application context keeps the Glide request independent of the fragment's
            // activity.
            BaseApplication application = (BaseApplication) context.getApplicationContext();
            RemoteDocumentUrl source = Preferences.buildDocumentSource(application, imageKey);
            // If no source can be built for the key, nothing is downloaded and the task returns
            // false, which leads to the error toast.
            if (source != null) {
                RequestManager imageLoader = Glide.with(application);
                DrawableTypeRequest<RemoteDocumentUrl> sourceRequest = imageLoader.from(RemoteDocumentUrl.class);
                sourceRequest.load(source);
                // Low priority keeps this download behind visible image loads; only the source is
                // cached, as the raw file is what gets copied. Integer.MIN_VALUE for both sizes
                // asks for the original size rather than a resized one. The request is started on
                // the loader's main handler while this background thread waits on the future.
                FutureTarget<File> futureTarget = sourceRequest.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
                try {
                    // wait for the source image downloadedFile
                    File downloadedFile = futureTarget.get();
                    if (downloadedFile != null) {
                        // The downloaded file is copied to the destination, so the editor works on
                        // its own file rather than on the file Glide returned.
                        Preferences.copyFile(downloadedFile, file);
                        success = true;
                    }
                } catch (InterruptedException | ExecutionException e) {
                    // A failed or interrupted download leaves success false.
                    Logger.info("ImageLoadingHelper", "Fail to cache image");
                } finally {
                    // Runs on success and failure alike, releasing the future target.
                    Glide.clear(futureTarget);
                }
            }

            return success;
        }

        @Override
        public void onPostExecute(Boolean success) {
            // Runs on the main thread, so the activity's fragments can be switched here directly.
            ImageViewerActivity activity = (ImageViewerActivity) host;

            if (success) {
                activity.showEditFragment();
            } else {
                // On failure the viewer closes after a short toast, because the editor needs the
                // local file to open.
                Toast.makeText(activity, StringResourceIds.mcm_error_image_downloading_message, Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }
    }
}
