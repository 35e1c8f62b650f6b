package app.db.tables;

/**
 * Lookup key of the LeadStatus table.
 */
public interface LeadStatusDao {
}
