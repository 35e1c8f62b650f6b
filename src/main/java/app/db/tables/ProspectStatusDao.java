package app.db.tables;

/**
 * Lookup key and API of the ProspectStatus table, a reference table keyed by kco and code.
 */
public interface ProspectStatusDao extends CodeKeyedDao {
}
