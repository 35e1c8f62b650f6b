package app.db.tables;

/**
 * Lookup key of the Prospects table (ProspectDaoImpl).
 */
public interface ProspectDao extends TableMarker {
}
