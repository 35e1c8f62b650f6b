/*
 * Read-only view of an alert for result receivers: its type and whether it was inform-only.
 */
package app.navigation.dialog;

public interface AlertDialogState {
    boolean isInformOnly();

    int getAlertType();
}
