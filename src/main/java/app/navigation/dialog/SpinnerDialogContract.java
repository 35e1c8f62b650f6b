/*
 * Contract through which a spinner dialog exposes the chosen item's position.
 */
package app.navigation.dialog;

public interface SpinnerDialogContract extends SubTypeProvider {
    int getSelectedItemPos();
}
