package app.db.tables;

/**
 * Lookup key and API of the LevelOfInterest table, a reference table keyed by kco and code.
 */
public interface LevelOfInterestDao extends CodeKeyedDao {
}
