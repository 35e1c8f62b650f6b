package app.navigation.dialog;

import com.belroren.mcommons.model.ListDialogElem;

import java.util.ArrayList;

/**
 * Gives the chosen elements, ordered as in the list.
 */
public interface MultiSelectView extends SubTypeProvider {
    ArrayList<ListDialogElem> getSelectedOptions();
}
