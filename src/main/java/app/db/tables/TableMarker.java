package app.db.tables;

/**
 * Empty marker interface.
 */
public interface TableMarker {
}
