/*
 * Shows a local image with a drawing canvas over it and a toolbar of shape, pencil, text and color
 * tools. Tool buttons go through onClick. It highlights the chosen button, commits any pending
 * text and sets the canvas mode and drawer. The options menu saves, undoes or redoes by moving
 * canvasView.historyPosition over canvasView.drawings. Saving takes the canvas bitmap and hands it
 * to ImageSaveTask with an EditorSaveCallback. The screen orientation stays locked from onCreate
 * until onDestroy.
 */
package app.viewer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.braletix.widget.VerticalSlideColorPicker;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.image.app.ImageViewerActivity;
import com.belroren.mcommons.image.widget.CanvasView;

import app.login.BaseFragment;
import app.drawing.LabelDrawable;
import com.coinsglobal.msales.R;
import app.resources.ids.ModuleLayoutIds;
import app.resources.ids.ViewIds;

public class ImageEditorFragment extends BaseFragment<ImageViewerActivity<?, ?>> implements View.OnClickListener, CanvasView.OnTextInsertListener {
    /**
     * Overlay that records the drawings; EditorImageTarget resizes it to the image's intrinsic
     * size.
     */
    public CanvasView canvasView;
    /**
     * Each picker change sets the canvas stroke color.
     */
    public VerticalSlideColorPicker.OnColorChangeListener colorChangeListener = new VerticalSlideColorPicker.OnColorChangeListener() {
        @Override
        public void onColorChange(int selectedColor) {
            canvasView.setPaintStrokeColor(selectedColor);
        }
    };
    /**
     * commitText records the text field only while this is true, and sets it back to false
     * afterwards.
     */
    public boolean textPending;
    public VerticalSlideColorPicker colorPicker;
    /**
     * Only the keyboard's Done action commits the text. Other actions return false so the default
     * handling still runs.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                commitText();
                handled = true;
            }
            return handled;
        }
    };
    public EditText textInput;
    public ImageView imageView;
    public String imagePath;
    /**
     * The seven buttons whose highlight selectTool manages; the color picker button is not among
     * them.
     */
    public ImageButton[] toolButtons;
    public ImageButton colorPickerButton;

    /**
     * Records the typed text as a label at the canvas's startX/startY, with the field's current
     * width and the canvas's text background color. It then clears and hides the field and closes
     * the keyboard. It is called before tool switches, saving and undo so typed text is not lost.
     */
    public void commitText() {
        if (textPending) {
            String text = textInput.getText().toString();
            int width = textInput.getWidth();
            canvasView.recordAction(new LabelDrawable.TextLabel(canvasView.createPaint(), canvasView.startX, canvasView.startY, width, text, canvasView.textBackgroundColor));
            // Redraws the canvas so the new label appears.
            canvasView.invalidate();
            textInput.setText(null);
            textInput.setVisibility(View.GONE);
            Preferences.hideKeyboard(host, textInput, true);
            textPending = false;
        }
    }

    public void setColorPickerVisible(boolean visible) {
        // With true, the picker's visibility is toggled and a canvas touch listener is installed.
        // The next touch on the canvas hides the picker, and returning false lets the canvas still
        // handle that touch.
        if (visible) {
            colorPicker.setVisibility(colorPicker.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            // hide when click outside
            canvasView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    setColorPickerVisible(false);
                    return false;
                }
            });
        } else {
            // Removing the listener stops later canvas touches from reaching this method.
            colorPicker.setVisibility(View.INVISIBLE);
            canvasView.setOnTouchListener(null);
        }
    }

    /**
     * The color picker button is skipped, so the current tool stays highlighted while a color is
     * picked. Any other click highlights only the matching tool button.
     */
    public final void selectTool(View view) {
        if (view == colorPickerButton) {
            return;
        }
        for (int i = 0; i < toolButtons.length; i++) {
            ImageButton button = toolButtons[i];
            if (button == view) {
                button.setSelected(true);
            } else {
                button.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        selectTool(view);

        // Every button except the text tool commits pending text first. Pressing the text button
        // again keeps the field open.
        if (viewId != ViewIds.mcm_text_button) {
            commitText();
        }

        // Shape and pencil buttons set DRAW mode with their drawer. The text button sets only TEXT
        // mode, and the color button changes neither, so the current tool stays active.
        if (viewId == ViewIds.mcm_arrow_button) {
            canvasView.setMode(CanvasView.Mode.DRAW);
            canvasView.setDrawer(CanvasView.Drawer.ARROW);
        } else if (viewId == ViewIds.mcm_square_button) {
            canvasView.setMode(CanvasView.Mode.DRAW);
            canvasView.setDrawer(CanvasView.Drawer.RECTANGLE);
        } else if (viewId == ViewIds.mcm_line_button) {
            canvasView.setMode(CanvasView.Mode.DRAW);
            canvasView.setDrawer(CanvasView.Drawer.LINE);
        } else if (viewId == ViewIds.mcm_pencil_button) {
            canvasView.setMode(CanvasView.Mode.DRAW);
            canvasView.setDrawer(CanvasView.Drawer.PEN);
        } else if (viewId == ViewIds.mcm_circle_button) {
            canvasView.setMode(CanvasView.Mode.DRAW);
            canvasView.setDrawer(CanvasView.Drawer.CIRCLE);
        } else if (viewId == ViewIds.mcm_text_button) {
            canvasView.setMode(CanvasView.Mode.TEXT);
        } else if (viewId == ViewIds.mcm_oval_button) {
            canvasView.setMode(CanvasView.Mode.DRAW);
            canvasView.setDrawer(CanvasView.Drawer.ELLIPSE);
        }

        // Example: the picker is INVISIBLE, so true is passed and it toggles to VISIBLE. A second
        // press passes false, which hides it and removes the touch listener. Any other button
        // hides it.
        if (viewId == ViewIds.mcm_pick_color_button) {
            setColorPickerVisible(colorPicker.getVisibility() == View.INVISIBLE);
        } else {
            setColorPickerVisible(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mcm_image_editor, container, false);

        imageView = (ImageView) Preferences.findViewOrThrow(view, ViewIds.mcm_document_image);
        canvasView = (CanvasView) Preferences.findViewOrThrow(view, ViewIds.mcm_drawing_view);
        colorPicker = (VerticalSlideColorPicker) Preferences.findViewOrThrow(view, ViewIds.mcm_color_picker);
        textInput = (EditText) Preferences.findViewOrThrow(view, ViewIds.mcm_text_to_draw);
        colorPickerButton = (ImageButton) Preferences.findViewOrThrow(view, ViewIds.mcm_pick_color_button);

        // Typed text wraps onto new lines, up to 256 of them, instead of scrolling sideways.
        textInput.setHorizontallyScrolling(false);
        textInput.setMaxLines(256);
        textInput.setOnEditorActionListener(editorActionListener);

        colorPicker.setOnColorChangeListener(colorChangeListener);
        colorPickerButton.setOnClickListener(this);

        canvasView.setOnTextInsertListener(this);
        // The canvas copies the field's font size, typeface and background color, so drawn labels
        // match the text as typed. The cast requires the layout to give the field a plain color
        // background.
        canvasView.setFontSize(textInput.getTextSize());
        canvasView.setFontFamily(textInput.getTypeface());
        canvasView.setTextBackgroundColor(((ColorDrawable) textInput.getBackground()).getColor());

        ImageButton squareButton = (ImageButton) Preferences.findViewOrThrow(view, ViewIds.mcm_square_button);
        squareButton.setOnClickListener(this);

        ImageButton arrowButton = (ImageButton) Preferences.findViewOrThrow(view, ViewIds.mcm_arrow_button);
        arrowButton.setOnClickListener(this);

        ImageButton lineButton = (ImageButton) Preferences.findViewOrThrow(view, ViewIds.mcm_line_button);
        lineButton.setOnClickListener(this);

        ImageButton circleButton = (ImageButton) Preferences.findViewOrThrow(view, ViewIds.mcm_circle_button);
        circleButton.setOnClickListener(this);

        ImageButton pencilButton = (ImageButton) Preferences.findViewOrThrow(view, ViewIds.mcm_pencil_button);
        pencilButton.setOnClickListener(this);

        ImageButton textButton = (ImageButton) Preferences.findViewOrThrow(view, ViewIds.mcm_text_button);
        textButton.setOnClickListener(this);

        ImageButton ovalButton = (ImageButton) Preferences.findViewOrThrow(view, ViewIds.mcm_oval_button);
        ovalButton.setOnClickListener(this);

        // selectTool scans the whole array, so the order here does not matter.
        toolButtons = new ImageButton[]{arrowButton, squareButton, pencilButton, lineButton, circleButton, textButton, ovalButton};

        // This only highlights the pencil button. It does not call setMode or setDrawer, so the
        // canvas keeps its own initial mode.
        selectTool(pencilButton);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // imagePath is read from the arguments in onCreate, which runs before this method.
        if (imagePath == null) {
            throw new IllegalArgumentException("No valid imagePath parameter");
        }

        // The image loads into EditorImageTarget, which also sizes the canvas once the drawable is
        // ready.
        DrawableRequestBuilder<String> request = Preferences.buildImageRequest(host, String.class);
        request.load(imagePath);
        request.dontAnimate();
        request.signature(Preferences.fileSignature(imagePath));
        request.into(new EditorImageTarget(this, imageView));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        imagePath = args.getString("imagePath");
        // Keeps the current orientation while editing; onDestroy unlocks it.
        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        int id = item.getItemId();
        if (id == ViewIds.mcm_image_edit_save) {
            ImageViewerActivity parent = (ImageViewerActivity) host;
            // standardLaunch decides who closes the activity. If true, the save callback finishes
            // it after the file is written. If false, it is finished right here with RESULT_OK
            // while the save continues in the background.
            boolean finishActivity = parent.standardLaunch;
            // Pending text is committed first so it ends up in the saved bitmap.
            commitText();
            EditorSaveCallback callback = new EditorSaveCallback(this, finishActivity, parent);

            // ImageSaveTask scales this bitmap to the file's pixel size and draws it over the
            // decoded file.
            Bitmap operationResult = canvasView.getBitmap();
            ImageSaveTask saveTask = new ImageSaveTask(getContext(), imagePath, operationResult, callback);
            saveTask.save();

            if (!finishActivity) {
                parent.setResult(Activity.RESULT_OK);
                parent.finish();
            }

            handled = true;
        } else if (id == ViewIds.mcm_image_edit_redo) {
            // historyPosition is how many entries of drawings are shown; redo shows one more, up to
            // the full list.
            if (canvasView.historyPosition < canvasView.drawings.size()) {
                canvasView.historyPosition++;
                canvasView.invalidate();
                // reset the text insertion point
                canvasView.startX = 0.0F;
                canvasView.startY = 0.0F;
            }
            handled = true;
        } else if (id == ViewIds.mcm_image_edit_undo) {
            // Undo commits pending text first; redo does not.
            commitText();
            // Undo stops at 1, so the first history entry stays shown. Example: with 3 drawings at
            // position 3, two undos reach 1 and a third does nothing.
            if (canvasView.historyPosition > 1) {
                canvasView.historyPosition--;
                canvasView.invalidate();
                // reset the text insertion point
                canvasView.startX = 0.0F;
                canvasView.startY = 0.0F;
            }
            handled = true;
        } else {
            // Unhandled items go to the base class.
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the orientation lock set in onCreate.
        host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ModuleLayoutIds.mcm_image_editor_options, menu);
    }

    @Override
    public boolean onDialogResult(int requestCode, int resultCode, Object data) {
        return false;
    }
}
