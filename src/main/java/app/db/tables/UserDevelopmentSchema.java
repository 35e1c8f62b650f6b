/*
 * Declares an empty marker interface that UserDevelopmentTable implements and passes to its base
 * constructor.
 */
package app.db.tables;

public interface UserDevelopmentSchema {}
