package app.login;

import app.search.SearchCriteria;
import app.search.SearchRequest;

/*
* Implemented by activities to accept fragments filter changes.
 */
public interface DataListener
{
    /**
     * Called when a fragment's filter criteria change.
     */
    void onCriteriaChanged(SearchCriteria searchFilter);

    void onSearchRequest(SearchRequest searchRequest, SearchCriteria filterClone);

    void promptBiometricSetup();
}
