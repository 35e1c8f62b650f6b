/*
 * Base dialog that reads an integer subtype from its arguments at creation, defaulting to -1, and
 * exposes it through getSubType.
 */
package app.navigation.dialog;

import android.os.Bundle;

import app.login.TitledDialogFragment;

public abstract class SubTypeDialog<T> extends TitledDialogFragment<T> {
    public int subType;

    public int getSubType() {
        return subType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be set before onCreate, or this line throws a NullPointerException.
        subType = getArguments().getInt("subType", -1);
    }
}
