package app.viewer;

import android.view.ViewGroup;
import android.widget.ImageView;

import e.c.a.r.h.d_2;

/**
 * Shows the loaded image and sizes the canvas to the image's intrinsic size so drawing coordinates
 * match image pixels.
 */
public class EditorImageTarget extends d_2 {
    public final ImageEditorFragment editor;

    public EditorImageTarget(ImageEditorFragment editor, ImageView image) {
        super(image);
        this.editor = editor;
    }

    @Override
    public void k(e.c.a.n.j.e.b drawable) {
        ((ImageView) c).setImageDrawable(drawable);
        ViewGroup.LayoutParams params = editor.canvasView.getLayoutParams();
        // Both dimensions are copied so the canvas overlays the image exactly.
        params.width = drawable.getIntrinsicWidth();
        params.height = drawable.getIntrinsicHeight();
        editor.canvasView.setLayoutParams(params);
    }
}
