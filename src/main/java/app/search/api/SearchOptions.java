package app.search.api;

/**
 * Marker type: registry key of the Terminology table.
 */
public interface SearchOptions {
}
