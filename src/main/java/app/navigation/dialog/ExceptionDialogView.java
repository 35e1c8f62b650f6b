package app.navigation.dialog;

/**
 * Adds which OK action applies, read back by the result handler.
 */
public interface ExceptionDialogView extends SubTypeProvider {
    int getOkTypeAction();
}
