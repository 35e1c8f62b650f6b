/*
 * Lets dialog fragments be tracked by tag and shown or dismissed through default methods. These
 * methods cast the implementer to DialogFragment, so implementers must be one.
 */
package app.login;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public interface DialogFragmentCallback {

    String getTag();

    default void showDialogFragment(FragmentManager fragmentManager, @NonNull String tag) {
        ((DialogFragment) this).show(fragmentManager, tag);
    }

    default void onDialogDismissed() {
        ((DialogFragment) this).dismissAllowingStateLoss();
    }
}
