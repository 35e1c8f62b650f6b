package app.navigation.dialog;

/**
 * Implemented by dialogs whose result is a file path to a drawn signature.
 */
public interface SignaturePathSource {
    /**
     * Returns signature path chosen by the user, or the initial one if it has not been changed
     * @return signature path or null
     */
    String getSignaturePath();
}
