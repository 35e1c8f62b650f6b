/*
 * Joins the search data source and table handler contracts; DatabaseHelper uses one as its
 * queryTable.
 */
package app.comm.data;

import app.search.api.SearchDataSource;

public interface QueryableTable extends SearchDataSource, TableHandler {
}
