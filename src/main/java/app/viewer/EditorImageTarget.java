/*
 * Glide target for the editor's base image. When the load finishes it shows the drawable in the
 * image view and resizes the editor's canvas to the same size.
 */
package app.viewer;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

public class EditorImageTarget extends ImageViewTarget<GlideDrawable> {
    public final ImageEditorFragment editor;

    public EditorImageTarget(ImageEditorFragment editor, ImageView image) {
        super(image);
        this.editor = editor;
    }

    @Override
    public void setResource(GlideDrawable drawable) {
        view.setImageDrawable(drawable);
        // The canvas takes the drawable's intrinsic pixel size. ImageSaveTask later scales the
        // canvas bitmap from that size to the decoded file's size.
        ViewGroup.LayoutParams params = editor.canvasView.getLayoutParams();
        params.width = drawable.getIntrinsicWidth();
        params.height = drawable.getIntrinsicHeight();
        editor.canvasView.setLayoutParams(params);
    }
}
