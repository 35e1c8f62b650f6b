package app.search.api;

/**
 * Marker type: registry key of the Signatures table.
 */
public interface SearchHistory {
}
