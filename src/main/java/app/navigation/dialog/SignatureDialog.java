/*
 * Shows a drawing canvas for capturing a signature, preloaded from a saved bitmap or an existing
 * image file, and reports the result through getSignaturePath. The OK button writes a changed
 * drawing to a new PNG in a "signatures" folder under the app's files folder before reporting a
 * positive result. Cancel reports a negative one, and the third button wipes the canvas and
 * forgets both paths. The drawing survives recreation: onSaveInstanceState puts it into saved
 * state, onCreate reads it back and onCreateView applies it once. The button listener and the
 * lifecycle methods share the path fields and the signatureView created in onCreateView.
 */
package app.navigation.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.log.Logger;
import app.login.TitledDialogFragment;
import com.coinsglobal.msales.R;
import app.resources.StringResources;
import app.resources.ViewIds;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.widget.DrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SignatureDialog extends TitledDialogFragment<SignaturePathSource> implements SignaturePathSource {
    public String signaturePath;
    public String generatedPath;

    public Bitmap savedBitmap;
    public DrawView signatureView;

    @Override
    public String getSignaturePath() {
        // A file written by this dialog wins over the caller's path; after Clear both are null, so
        // null is returned.
        return generatedPath != null ? generatedPath : signaturePath;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        onCancelled(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signaturePath = getArguments().getString("signaturePath");
        if (savedInstanceState != null) {
            // The restored bitmap is held until onCreateView, where it takes precedence over
            // reloading signaturePath from disk.
            savedBitmap = savedInstanceState.getParcelable("bitmap");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.mcm_signature_dialog, container, false);
        signatureView = (DrawView) rootView.findViewById(ViewIds.signature_canvas);

        if (savedBitmap != null) {
            signatureView.setBitmap(savedBitmap, true);
            // Nulled so the restored bitmap is applied only once.
            savedBitmap = null;
        } else if (signaturePath != null && !signaturePath.isEmpty()) {
            signatureView.loadBitmapFromFile(signaturePath, true);
        }

        View btnOk = rootView.findViewById(ViewIds.dialog_ok);
        View btnCancel = rootView.findViewById(ViewIds.dialog_cancel);
        Button btnClear = (Button) rootView.findViewById(ViewIds.dialog_other);
        btnClear.setText(StringResources.dialog_clear);
        btnClear.setVisibility(View.VISIBLE);

        View.OnClickListener listener = new SignatureButtonListener();
        btnOk.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
        btnClear.setOnClickListener(listener);

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current drawing is stored under "bitmap", the key onCreate reads back.
        savedBitmap = signatureView.getBitmap();
        outState.putParcelable("bitmap", savedBitmap);
    }

    public class SignatureButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            if (viewId == ViewIds.dialog_ok) {
                // An untouched canvas skips file writing; the positive result then leaves
                // getSignaturePath on the earlier path.
                if (signatureView.dirty) {
                    Context context = getContext();
                    File file;
                    try {
                        File signaturesDir = new File(context.getFilesDir(), "signatures");
                        // exists() is checked first because mkdirs() returns false for a folder
                        // that is already there.
                        if (signaturesDir.exists() || signaturesDir.mkdirs()) {
                            file = Preferences.createTempFile("signature_", ".png", signaturesDir);
                            Logger.debug("SignatureUtils", "Created signature file " + file.getAbsolutePath());
                        } else {
                            Logger.warning("SignatureUtils", "Failed to create signatures folder - " + signaturesDir, null);
                            file = null;
                        }
                    } catch (Exception e) {
                        Logger.error("SignatureUtils", "Failed to generate signature file", e);
                        file = null;
                    }
                    if (file == null) {
                        // Returning here leaves the dialog open with no result reported, so the
                        // user can press OK again.
                        return;
                    }
                    // Only a file this dialog created is deleted; the caller's original file is
                    // left in place.
                    if (generatedPath != null) {
                        // Each successful OK thus leaves at most one generated file behind.
                        Preferences.deleteFile(generatedPath);
                    }
                    // If folder creation or file naming failed, the dialog stayed open above, so
                    // file is set here.
                    generatedPath = file.getAbsolutePath();

                    // Write the drawn signature to the new file as PNG
                    FileOutputStream stream = null;
                    try {
                        stream = new FileOutputStream(generatedPath);
                        // PNG is lossless, so the quality value 100 has no effect on the output.
                        signatureView.bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    } catch (Exception e) {
                        // A write failure is only logged; generatedPath already points at the new,
                        // possibly empty, file and the positive result is still reported.
                        Logger.error("DrawView", "Error writing bitmap", e);
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                onButtonResult(SignatureDialog.this, DialogInterface.BUTTON_POSITIVE);
            } else if (viewId == ViewIds.dialog_cancel) {
                onButtonResult(SignatureDialog.this, DialogInterface.BUTTON_NEGATIVE);
            } else {
                // Clear resets dirty so that a following OK without new strokes writes nothing,
                // and paints the canvas white.
                signatureView.dirty = false;
                Canvas canvas = signatureView.canvas;
                if (canvas != null) {
                    canvas.drawColor(Color.WHITE);
                }
                signatureView.invalidate();
                if (generatedPath != null) {
                    // Only the generated file is removed; signaturePath is just forgotten, so the
                    // caller's file stays on disk.
                    Preferences.deleteFile(generatedPath);
                }
                signaturePath = generatedPath = null;
            }
        }
    }
}
