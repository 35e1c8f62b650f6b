/*
 * Result contract for date dialogs: a SubTypeProvider that also supplies the chosen date as a
 * formatted string.
 */
package app.navigation.dialog;

public interface DateTimeValueProvider extends SubTypeProvider {


    String getFormattedDate();

}
