/*
 * Carries what ImageSaveTask's completion step reads: the editor whose canvas cache is dropped,
 * the activity, and whether that activity is finished after the save.
 */
package app.viewer;

import com.belroren.mcommons.image.app.ImageViewerActivity;

public class EditorSaveCallback implements ImageSaveTask.SaveCallback {
    public final ImageViewerActivity activity;
    public final boolean finishActivity;
    public final ImageEditorFragment editor;

    public EditorSaveCallback(ImageEditorFragment editor, boolean finishActivity, ImageViewerActivity activity) {
        this.editor = editor;
        this.finishActivity = finishActivity;
        this.activity = activity;
    }
}
