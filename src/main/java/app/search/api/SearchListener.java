package app.search.api;

/**
 * Marker type: registry key of the Filter table.
 */
public interface SearchListener {
}
