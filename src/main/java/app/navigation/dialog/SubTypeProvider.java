/*
 * Contract for a component that reports an integer subtype, which dialogs use to pick variants.
 */
package app.navigation.dialog;

public interface SubTypeProvider {
    int getSubType();
}
