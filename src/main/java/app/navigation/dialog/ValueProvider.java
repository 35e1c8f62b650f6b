/*
 * Contract for something exposing an integer code paired with a string value.
 */
package app.navigation.dialog;

public interface ValueProvider {
    int getCode();

    String getValue();
}
