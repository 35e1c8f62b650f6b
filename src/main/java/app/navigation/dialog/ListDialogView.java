/*
 * Read access to a list dialog's selected code, whether one exists, and its subtype.
 */
package app.navigation.dialog;

public interface ListDialogView extends SubTypeProvider {
    String getSelectedCode();

    boolean hasSelection();
}
