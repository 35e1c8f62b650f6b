package app.db.tables;

/**
 * Lookup key of the Developments table (DevelopmentsTable).
 */
public interface ConsentSettingsContract {
}
