/*
 * Contract for a component exposing its choice of type T, whether choosing is allowed, and its
 * subtype.
 */
package app.navigation.dialog;

public interface Chooser<T> extends SubTypeProvider {
    T getChoice();

    boolean isSelectable();
}
