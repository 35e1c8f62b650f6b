package app.search.api;

/**
 * Marker type: registry key of the Entity_Associated_Data table.
 */
public interface SearchCallback {
}
