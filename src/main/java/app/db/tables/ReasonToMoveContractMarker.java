/*
 * Declares no members, so it serves only as a type name.
 */
package app.db.tables;

@SuppressWarnings({"squid:S1214", "unused"})
public interface ReasonToMoveContractMarker {
}
