/*
 * Declares an interface with no members of its own that extends CodeKeyedDao.
 */
package app.db.tables;

public abstract interface SchemaTable extends CodeKeyedDao {}
