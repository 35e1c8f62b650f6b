/*
 * Bottom-sheet dialog base that shows an optional title and opens fully expanded. The title comes
 * from the arguments, with a resource id under "titleRes" taking precedence over a literal
 * "title". Subclasses receive clicks through ButtonListener, which maps the OK and cancel views to
 * onButtonResult with the positive or negative button constant.
 */
package app.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.resources.ViewIds;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class TitledDialogFragment<T> extends BottomSheetDialogFragment {
    public CharSequence title;

    /**
     * Carries the payload, so the dialog gets back the object the buttons were built for; clicks
     * on any other view are ignored.
     */
    public static class ButtonListener<D extends TitledDialogFragment<S>, S> implements View.OnClickListener {
        public final D dialog;
        public final S payload;

        public ButtonListener(D dialog, S payload) {
            this.dialog = dialog;
            this.payload = payload;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == ViewIds.dialog_ok) {
                dialog.onButtonResult(payload, DialogInterface.BUTTON_POSITIVE);
            } else if (id == ViewIds.dialog_cancel) {
                dialog.onButtonResult(payload, DialogInterface.BUTTON_NEGATIVE);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);

        Bundle bundle = getArguments();
        // getArguments must not be null here. A zero or missing titleRes falls back to the title
        // text, which may itself be null.
        int res = bundle.getInt("titleRes");
        if (res != 0)
            title = getString(res);
        else
            title = bundle.getCharSequence("title");
    }

    public void onButtonResult(T object, int result) {
    }

    public void onCancelled(T object) {

    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        // An empty or null title leaves the title view as the layout defines it.
        if (!TextUtils.isEmpty(title)) {
            TextView viewTitle = v.findViewById(ViewIds.mcm_dialog_title);
            viewTitle.setVisibility(View.VISIBLE);
            viewTitle.setText(title);
        }

        final Dialog dlg = getDialog();
        if (dlg != null)
        {
            // The sheet is sized in onShow, when it has been laid out and has its real height.
            // Setting the peek height to that full height keeps the sheet from settling partway
            // open.
            dlg.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                            FrameLayout bottomSheet = (FrameLayout) d.findViewById(ViewIds.design_bottom_sheet);

                            // show the sheet expanded at its full height
                            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();

                            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                            behavior.setPeekHeight(bottomSheet.getHeight());
                            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                            // Requests layout on the coordinator's parent so the new peek height
                            // and state take effect.
                            coordinatorLayout.getParent().requestLayout();
                        }
            });
        }
    }
}
