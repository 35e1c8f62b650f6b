/*
 * Gives the ActionType table the kco-and-code upsert and delete contract.
 */
package app.db.tables;

public interface ActionTypeDao extends CodeKeyedDao {}
