/*
 * Declares an empty interface with no methods or constants.
 */
package app.db.tables;

public interface ProspectMarker {
}
