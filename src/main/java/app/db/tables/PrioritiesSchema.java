/*
 * Declares an empty marker interface that PrioritiesTable implements and passes as a class to its
 * base constructor.
 */
package app.db.tables;

public interface PrioritiesSchema {}
