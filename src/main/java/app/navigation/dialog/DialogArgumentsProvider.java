/*
 * A ValueProvider that also supplies a dialog type code and the arguments bundle for building a
 * dialog.
 */
package app.navigation.dialog;

import android.os.Bundle;

public interface DialogArgumentsProvider extends ValueProvider {

    int getDialogType();

    Bundle getDialogArgs();

}
