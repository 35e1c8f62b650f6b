/*
 * Tests the image viewer activity in two ways: showing a document fetched from the server by its
 * page-list row id, and editing a local PNG in the image editor fragment. Native graphics mode
 * gives bitmaps real pixels, which the editor test reads back from the canvas and from the saved
 * file. waitFor polls the main looper while Glide loads and saves run on other threads.
 * drawLineAcross places each stroke inside the area where the picture is actually shown.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import app.resources.ids.ViewIds;
import app.viewer.ImageEditorFragment;
import com.belroren.mcommons.image.app.ImageViewerActivity;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The document viewer (started by its intent) and the image editor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentsTest extends AppTest {

    @Test
    public void viewerShowsADocumentFromTheServer() throws Exception {
        loginToMain();
        // Action view with a dmPagelistRowid extra makes the viewer fetch that document from the
        // server.
        Activity viewer = LaunchApp.follow(new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class)
                .setAction("view").putExtra("dmPagelistRowid", "site-plan-J1001"));
        ImageView image = viewer.findViewById(ViewIds.mcm_document_image);
        waitFor(() -> image.getDrawable() instanceof GlideBitmapDrawable); // fetched and decoded (not the error image)
    }

    @Test
    public void editorDrawsUndoesRedrawsAndSavesIntoTheFile() throws Exception {
        // A 100 by 100 white PNG in the app's files directory is the image to edit; the save later
        // overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.png");
        Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageViewerActivity<?, ?> viewer = (ImageViewerActivity<?, ?>) LaunchApp.follow(
                new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra("imagePath", file.getPath()));
        // The editor fragment is found by its tag so that its views and bitmaps can be read
        // directly.
        ImageEditorFragment editor = (ImageEditorFragment) viewer.getSupportFragmentManager().findFragmentByTag("PhotoEditFragment");
        waitFor(() -> editor.imageView.getDrawable() instanceof GlideBitmapDrawable);
        // A further 100 ms of looper time after decoding lets layout finish before sizes are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View root = editor.getView();
        root.findViewById(ViewIds.mcm_pick_color_button).performClick();
        // A draw pass, done as the screen would draw, comes before the color picker's visibility
        // is checked.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888))); // as the screen draws it
        assertEquals(View.VISIBLE, editor.colorPicker.getVisibility());
        View canvas = editor.canvasView;
        // where the picture shows in the editor's views: the strokes go to them as a user's touches do
        RectF picture = new RectF(editor.imageView.getDrawable().getBounds());
        // The drawable's bounds are in the drawable's own coordinates; the image matrix maps them
        // to where the picture sits in the view.
        editor.imageView.getImageMatrix().mapRect(picture);
        root.findViewById(ViewIds.mcm_line_button).performClick();
        drawLineAcross(root, picture);
        shadowOf(viewer).clickMenuItem(ViewIds.mcm_image_edit_undo);
        // After undo, the canvas bitmap's centre pixel is 0, fully transparent, so the stroke is
        // gone.
        assertEquals(0, editor.canvasView.getBitmap().getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2));
        drawLineAcross(root, picture);
        shadowOf(viewer).clickMenuItem(ViewIds.mcm_image_edit_save);
        waitFor(viewer::isFinishing);
        // Saving finishes the viewer; pixel (50,75) lies on the redrawn line, so it must no longer
        // be white.
        assertNotEquals(Color.WHITE, BitmapFactory.decodeFile(file.getPath()).getPixel(50, 75));
    }

    /** A line across the lower quarter of the picture, touched on the editor's root view. */
    private static void drawLineAcross(View root, RectF picture) {
        long t = SystemClock.uptimeMillis();
        // Three quarters of the way down the picture; in the 100-pixel picture that is row 75, the
        // row read after saving.
        float y = picture.top + picture.height() * 3 / 4;
        // The stroke runs from a tenth of the width in from the left edge to a tenth in from the
        // right edge.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, picture.left + picture.width() / 10, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, picture.right - picture.width() / 10, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, picture.right - picture.width() / 10, y, 0));
    }

    /** Runs the main looper (background loads and saves go on meanwhile) until the condition holds, for up to 5 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Stops as soon as the condition holds or 5 s have passed, whichever comes first.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // Checks the condition once more, so an expired wait fails with the message timed out.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
