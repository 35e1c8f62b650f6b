package app.search.api;

/**
 * Marker type: registry key of the Location_Updates table.
 */
public interface SearchFilter {
}
