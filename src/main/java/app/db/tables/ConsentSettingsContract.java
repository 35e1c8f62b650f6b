package app.db.tables;

/**
 * Marker interface used as a lookup key; no implementing table is among these classes.
 */
public interface ConsentSettingsContract {
}
