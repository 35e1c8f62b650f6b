/*
 * Callback pair through which search UI asks the host to open the search panel for a request and
 * its criteria, and to close the filter again.
 */
package app.login;

import app.search.SearchCriteria;
import app.search.SearchRequest;

/**
 * Keeps the search state that a search menu controller hands on: the search panel is shown with a request
 * and its criteria, and hidden again.
 */
public interface SearchableActivityListener
{
    void showSearch(SearchRequest searchRequest, SearchCriteria criteria);

    void hideSearchFilter();
}
