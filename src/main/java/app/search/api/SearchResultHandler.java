package app.search.api;

/**
 * Marker type: registry key of the Photo table.
 */
public interface SearchResultHandler {
}
