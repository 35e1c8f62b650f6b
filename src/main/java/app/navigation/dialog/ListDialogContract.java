/*
 * Contract through which a list dialog exposes the option the user selected.
 */
package app.navigation.dialog;

import com.belroren.mcommons.model.ListDialogElem;

public interface ListDialogContract extends SubTypeProvider {
    ListDialogElem getSelectedOption();
}
