/*
 * Operations that search code calls on its host screen, in addition to FragmentActions.
 */
package app.search.ui;

import app.login.FragmentActions;
import app.search.SearchCriteria;

public interface ViewHelper extends FragmentActions {

    void showSearch();
    void setHasOptionsMenu(boolean hasMenu);
    void showResults(SearchCriteria searchState);
    void hideLoading();

}
