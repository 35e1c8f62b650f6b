package app.login;

import androidx.annotation.NonNull;

public interface DialogFragmentCallback {

    String getTag();

    /**
     * The dialog is shown under this tag. Its owner maps the tag back to a dialog type.
     */
    void showDialogFragment(d.n.d.y fragmentManager, @NonNull String tag);

    void onDialogDismissed();
}
