/*
 * An AsyncTask that merges an edited overlay bitmap into an image file on disk and reports back
 * through an EditorSaveCallback. In the background it decodes the file and scales the overlay to
 * the file's pixel size. It copies the decoded pixels into a new mutable bitmap through a
 * memory-mapped temp file, draws the overlay on top, and rewrites the file in a format chosen from
 * its extension. onPostExecute then finishes the activity or shows a saved or error toast.
 */
package app.viewer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import app.support.AppHelpers;

import app.log.Logger;
import app.resources.ids.StringResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class ImageSaveTask extends AsyncTask<Void, Void, Boolean> {
    public final Context context;
    public Bitmap bitmap;
    /**
     * onPostExecute casts this to EditorSaveCallback, so only that type works here.
     */
    public SaveCallback callback;
    public String imageUrl;

    /**
     * Declares no methods; the completion step reads EditorSaveCallback's fields instead.
     */
    public interface SaveCallback {
    }

    public ImageSaveTask(Context context, String imageUrl, Bitmap bitmap, SaveCallback callback) {
        this.context = context;
        this.imageUrl = imageUrl;
        this.bitmap = bitmap;
        this.callback = callback;
    }

    public void save() {
        super.execute((Void[]) null);
    }

    @Override
    public Boolean doInBackground(Void... voids) {

        final Context c = context;

        String imageUrl = this.imageUrl;
        Bitmap bitmap = this.bitmap;

        // The format follows the file extension. Example: "photo.png" gives "png", then
        // "image/png", then PNG. An unknown or missing extension leaves the format null, which
        // falls back to JPEG before writing.
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(imageUrl).toString());
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String mimeType = mime.getMimeTypeFromExtension(extension);

        Bitmap.CompressFormat compressFormat = null;
        if ("image/jpeg".equals(mimeType)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if ("image/png".equals(mimeType)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if ("image/webp".equals(mimeType)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        }

        //1. we read the source original file into a bitmap
        Bitmap localimage = BitmapFactory.decodeFile(new File(imageUrl).getAbsolutePath());
        int width = localimage.getWidth();
        int height = localimage.getHeight();

        //2. we resize source image to the same size
        Bitmap myImg = Bitmap.createScaledBitmap(bitmap, width, height, true);

        //3. we copy the original into a mutable bitmap through a memory-mapped temp file
        Bitmap mutableBitmap = null;
        try {
            File file = File.createTempFile("image", ".tmp", c.getCacheDir());

            RandomAccessFile memoryMappedFileReader = new RandomAccessFile(file, "rw");

            // Mapping getAllocationByteCount bytes read-write grows the temp file to that size,
            // which is enough room for copyPixelsToBuffer.
            MappedByteBuffer bitmapData = memoryMappedFileReader
                    .getChannel()
                    .map(FileChannel.MapMode.READ_WRITE,
                            0,
                            localimage.getAllocationByteCount()
                    );

            // copy the pixels into the mapped file
            localimage.copyPixelsToBuffer(bitmapData);

            // get a mutable bitmap of the same size and fill it with the copied pixels
            mutableBitmap = Bitmap
                    .createBitmap(width, height, localimage.getConfig());
            localimage.recycle();

            ((Buffer) bitmapData).position(0);
            mutableBitmap.copyPixelsFromBuffer(bitmapData);

            memoryMappedFileReader.getChannel().close();
            memoryMappedFileReader.close();
            // The temp file is deleted once the pixels are in memory.
            file.delete();

        } catch (IOException e) {
            Logger.error("ImageUtils", "Error mapping bitmap", e);
            return false;
        }

        //4. we are ready to merge by creating a new canvas and putting both...
        Canvas canvas = new Canvas(mutableBitmap);
        // Drawn at the origin with no paint, so the original pixels stay visible wherever the
        // overlay is transparent.
        canvas.drawBitmap(myImg, 0, 0, null);

        localimage.recycle();

        myImg.recycle();

        if (compressFormat == null) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        }

        boolean success = true;

        //5. finally the merged bitmap is written back to the file
        try {
            FileOutputStream fos = new FileOutputStream(imageUrl);
            // Quality 100 is the highest setting for JPEG and WEBP; PNG ignores it.
            mutableBitmap.compress(compressFormat, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            Logger.error("ImageUtils", "Error scaling bitmap and merging it with file", e);
            success = false;
        }

        mutableBitmap.recycle();

        return success;
    }

    @Override
    public void onPostExecute(Boolean success) {
        // Runs on the main thread; with a null callback nothing is reported.
        SaveCallback callback = this.callback;
        if (callback != null) {
            boolean saved = success;
            EditorSaveCallback saveCallback = (EditorSaveCallback) callback;
            saveCallback.editor.canvasView.destroyDrawingCache();
            // When finishActivity is true, the activity closes with RESULT_OK whether or not the
            // save worked. Otherwise the editor already finished it, and only the outcome is
            // shown.
            if (saveCallback.finishActivity) {
                Activity activity = saveCallback.activity;
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                ImageEditorFragment editor = saveCallback.editor;
                if (saved) {
                    Context editorContext = editor.getContext();
                    AppHelpers.notifyChange(editorContext, Uri.parse(new StringBuilder("content://").append(editorContext.getPackageName()).append("/photos").toString()));

                    Toast.makeText(editor.getContext(), StringResourceIds.mcm_image_saved_message, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(editor.getContext(), StringResourceIds.mcm_error_image_saving_message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
