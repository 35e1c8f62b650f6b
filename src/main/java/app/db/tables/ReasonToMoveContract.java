/*
 * Adds no members of its own beyond those CodeKeyedDao declares.
 */
package app.db.tables;

@SuppressWarnings({"squid:S1214", "unused"})
public interface ReasonToMoveContract extends CodeKeyedDao {
}
